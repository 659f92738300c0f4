package com.mj.obj;

/**
 * One ad network entry of the client config: its type picks the adapter, the keys go to it.
 */
public final class Ration {
	public int type;
	public int adType;
	public int strategy;
	public String appId = "";
	public String slotId = "";
	public String key = "";
	public String key2 = "";
	public boolean testMode;
}
