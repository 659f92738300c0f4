package net.bradavo.show.obj;

/**
 * app_trace表的一行
 */
public class Traces {
	public String aid;
	public String uuid;
	public String adid;
	public String adpk;
	public String date;
	public int nwid;
	public int type;
}
