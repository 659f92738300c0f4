package com.umeng.fb;

/** Stand-in for the Umeng feedback SDK (outside code): how a new reply is announced. */
public enum NotificationType {
	AlertDialog
}
