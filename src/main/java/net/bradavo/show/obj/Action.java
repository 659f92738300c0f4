/*
 * Integer codes for action kinds as public int constants; the values jump from 4 to 10.
 */
package net.bradavo.show.obj;

public class Action {
	public static final int ACTION_ACTIVE = 3;
	public static final int ACTION_ACTIVE_TWICE = 4;
	public static final int ACTION_DOWNLOAD = 1;
	public static final int ACTION_INSTALL = 2;
	public static final int ACTION_SELF = 10;
	
}
