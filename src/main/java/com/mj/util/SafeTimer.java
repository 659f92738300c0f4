package com.mj.util;

/**
 * Created by MjLayout and MjAdapter and kept; it holds no state of its own.
 */
public final class SafeTimer {
}
