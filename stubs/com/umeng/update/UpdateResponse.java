package com.umeng.update;

/** Stand-in for the Umeng update SDK (outside code): the description of a newer version. */
public class UpdateResponse {
	String version;
	String updateLog;
	String path;
}
