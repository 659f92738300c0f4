/*
 * Plain holder for an installed app's package name, display name, version name and version code;
 * fields are public, set directly, and start as null or 0.
 */
package com.dranero.escore.sdk.widget;

/**
 * 手机应用包信息
 */
public class AppInfo{       
	public String packageName;     //包名
	public String appName;         //名称
    public String appVersionName;  //版本名
    public int    appVersionCode;  //版本号
    
    public AppInfo(){
    	
    }

	@Override
	public String toString() {
		// Builds a one-line debug text of all four fields; null names print as "null".
		return "AppPackageInfo [packageName=" + packageName + ", appName="
				+ appName + ", appVersionName=" + appVersionName
				+ ", appVersionCode=" + appVersionCode + "]";
	}
   
}
