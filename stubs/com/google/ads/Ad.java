package com.google.ads;

/** Stand-in for the AdMob SDK (outside code): an ad that listener callbacks name. */
public interface Ad {
}
