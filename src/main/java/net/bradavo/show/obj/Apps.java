/*
 * Serializable record of one listed app: names, package names, icon, download URL, hash, score,
 * size, download progress and an optional AppDetail. The status field starts at INIT, and the six
 * int constants name its states.
 */
package net.bradavo.show.obj;

import java.io.Serializable;

public class Apps implements Serializable, Comparable{
	public static final int INIT = 0;
	public static final int DOWNLOADING = 1;
	public static final int PAUSED = 2;
	public static final int PREPARED = 3;
	public static final int INSTALLED = 4;
	public static final int RUNED = 5;

	public String appName;
	public String desction;
	public String pkName;
	public String pkNameServer;
	public String icon;
	public String url;
	public String id;
	public int score;
	public int nwid;
	public int asize;
	public int action;
	public String actdes;
	public String hash;
	public String ownerId;
	public int curact;
	public boolean hasPic=true;
	public int serverID;
	public int status = INIT;
	public double curProgressD;
	public int curProgress;
	public int maxLength;
	public AppDetail appDetail;
	
	@Override
	public int compareTo(Object another) {
		  return 0;
	}	
}
