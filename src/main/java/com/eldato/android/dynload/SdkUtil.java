package com.eldato.android.dynload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

public class SdkUtil {

    static String appKey;
    static String manufacturer;
    static Context appContext;
    private static String packageName;

    public static String stackTraceToString(Throwable e) {
	ByteArrayOutputStream byteStream = null;
	PrintStream printStream = null;
	String str = "";
	try {
	    byteStream = new ByteArrayOutputStream();
	    printStream = new PrintStream(byteStream, true);
	    e.printStackTrace(printStream);
	    printStream.flush();
	    byteStream.flush();

	    str = byteStream.toString();
	} catch (Exception ignored) {
	    if (printStream != null)
		printStream.close();
	    if (byteStream != null) {
		try {
		    byteStream.close();
		} catch (IOException closeError) {
		}
	    }
	} finally {
	    if (printStream != null)
		printStream.close();
	    if (byteStream != null) {
		try {
		    byteStream.close();
		} catch (IOException closeError) {
		}
	    }
	}
	return str;
    }

    public static void initialize(Context context) {
	appContext = context;

	packageName = context.getPackageName();

	manufacturer = Build.MANUFACTURER.toLowerCase();

	PackageManager packageManager = context.getPackageManager();

	try {
	    ApplicationInfo applicationInfo = packageManager
		    .getApplicationInfo(packageName, 128);

	    Bundle metaData = applicationInfo.metaData;

	    if (metaData != null) {
		Object value = metaData.get("ELDATO_APPKEY");
		if (value != null)
		    appKey = value.toString();
	    }
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
    }


    

    
    public static void sendErrorReport(String category, Throwable error) {
	SharedPreferences prefs = appContext.getSharedPreferences(
			"clientSdkConfig", 0);

	if (prefs.getBoolean("automation_turn_on", false))
	    new Thread(new CrashMailSender(category, error)).start();
    }
    
    public List getPendingReports(){
	return null;
    }
}
