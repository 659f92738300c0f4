package com.drarelin.mi.third.net.http;

/**
 * A network task with its own thread: start() runs it.
 */
public abstract class BackgroundTask extends Thread {
}
