/*
 * Serializable holder for an app's version, description, size and icon string.
 */
package net.bradavo.show.obj;

import java.io.Serializable;

public class AppDetail implements Serializable {
	public String version;//版本号
	public String appDes;//应用描述
	public int asize;//应用大小
	public String appIcon;
}
