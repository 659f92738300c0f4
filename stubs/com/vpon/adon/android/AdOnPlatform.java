package com.vpon.adon.android;

/**
 * Stand-in for the Vpon ad SDK (outside code): the ad platform a licence key belongs to.
 */
public enum AdOnPlatform {
	CN, TW
}
