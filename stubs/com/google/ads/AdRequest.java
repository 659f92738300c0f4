package com.google.ads;

/** Stand-in for the AdMob SDK (outside code): one ad request. */
public class AdRequest {

	public enum ErrorCode {
		/** The request cannot be served, e.g. the ad unit id is empty. */
		INVALID_REQUEST
	}
}
