/*
 * Checks whether a package is installed and opens its launcher activity. Each method turns any
 * failure into false instead of throwing.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.AlsaLia.net.engine.LogUtil;

/**
 * This class checks whether a package is installed on the user's phone
 * and launches it.
 */
public class PackageHelper {
	/**
	 * Check to see if this package has been installed in user's phone
	 */
	public static boolean isPackageInstalled(Context context,String packagePath) {
		// Starts as true. A lookup that throws (for example, an unknown package) or returns null
		// makes it false. GET_UNINSTALLED_PACKAGES also accepts packages removed with their data
		// kept.
		boolean result = true;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packagePath,
					                        PackageManager.GET_UNINSTALLED_PACKAGES);
			if(info == null)
				result = false;
        } catch (Exception e) {
        	result = false;
        }
		return result;
	}
	
	/**
	 * Launching the package with the given package name to user's phone
	 * @param context
	 * @param packageName
	 * @return
	 *      true if install and open success
	 *      false if not install or open fail  
	 */
	public static boolean openPackage(Context context, String packageName){
        boolean result = true;
        try{
            Intent intent = new Intent();
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null){
                // NEW_TASK lets the activity start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);    
            }else{
            	// No launch intent means the package is missing or has no launcher entry.
            	result = false;
            }
        }catch(Exception e){
            LogUtil.error("[ERR]", "openPackage: " + e);
            result = false;
        }
        return result;
    }
}
