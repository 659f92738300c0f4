package com.adsmogo.adapters;

/**
 * Custom event platforms, for which the app's listener names the adapter class. No ration type
 * maps to one here.
 */
public enum AdsMogoCustomEventPlatformEnum {
}
