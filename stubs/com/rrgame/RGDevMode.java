package com.rrgame;

/** Stand-in for the RenRen game (Ader) offer-wall SDK (outside code): run mode. */
public enum RGDevMode {
	RELEASE_MODE
}
