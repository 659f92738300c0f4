package com.drarelin.mi.third.webcache;

/**
 * The host of an ad page, handed to the page's JS actions.
 */
public interface ActionCallback {
}
