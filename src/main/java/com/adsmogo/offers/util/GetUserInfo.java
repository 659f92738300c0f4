/*
 * Static helpers that read device, SIM, network, screen, locale, location and app-package details
 * and return them as strings in fixed formats. Several values are cached in static fields after
 * the first successful read and reused on later calls, whatever context is then passed. Many
 * methods swallow failures and return an empty string, a zero-padded placeholder or a fallback
 * value instead of throwing. GetCPUInfo and getMemoryInfo read /proc files by running cat through
 * run. These three methods are synchronized static, so they share the class lock.
 */
package com.adsmogo.offers.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bradavo.show.util.L;

public class GetUserInfo {
	/**
	 * Static caches filled lazily by the getters below. Null, or -1 for versionCode, marks a value
	 * that has not been read yet.
	 */
	private static String mAndroidId;
	private static String languageCountry;
	private static int versionCode = -1;
	private static String versionName;
	private static String ipAddress;
	private static String applicationName;
	private static String screenSize;
	private static String CPUInfo;
	private static String memoryInfo;
	private static String deviceName;
	private static String packageName;
	private static String mnc;
	private static String mcc;

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getDeviceName() {
		// Reads Build.MODEL on every call and overwrites the field; the cached value is never
		// consulted.
		deviceName = Build.MODEL;
		return deviceName;
	}

	/**
	 * 获取imei
	 */
	public static String getImei(Context mainConstant) {

		TelephonyManager tm = (TelephonyManager) mainConstant
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Without READ_PHONE_STATE nothing is appended, and the result is 15 zeros. If getDeviceId
		// returns null, StringBuffer appends the text "null", padding makes that "null" plus 11
		// zeros, and the final replace turns it into 15 zeros. IDs of 15 or more characters are
		// returned unpadded.
		StringBuffer tmDevice = new StringBuffer();

		try {
			if (isPermission(mainConstant, "android.permission.READ_PHONE_STATE")) {
				tmDevice.append(tm.getDeviceId());
			}

			while (tmDevice.length() < 15) {
				tmDevice.append("0");
			}
		} catch (Exception e) {
			L.w(MogoOffersUtil.ADSMOGO, "Failed to as IMEI：" + e.getMessage());
		}

		return tmDevice.toString().replace("null", "0000");
	}

	/**
	 * 获取手机操作系统版本
	 */
	public static String getOS() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取Device ID
	 */
	public static String getDeviceID(Context mainConstant){
		TelephonyManager tm = (TelephonyManager) mainConstant
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Builds IMEI, colon, MAC, colon, then zero padding. For example, a 15-character IMEI, a
		// colon, 12 MAC digits with their colons removed and another colon make 29 characters, and
		// three zeros bring it to 32. A null or empty MAC becomes 12 zeros.
		StringBuffer tmDevice = new StringBuffer();

		try {
			if (isPermission(mainConstant, "android.permission.READ_PHONE_STATE")) {
				tmDevice.append(tm.getDeviceId());
			}
			while (tmDevice.length() < 15) {
				tmDevice.append("0");
			}
			tmDevice.append(":");
			String macAdd = getIDByMAC(mainConstant);
			if(!TextUtils.isEmpty(macAdd)){
				macAdd = macAdd.replace(":", "");
			}else{
				macAdd = "000000000000";
			}
			tmDevice.append(macAdd);
			tmDevice.append(":");
			while (tmDevice.length() < 32) {
				tmDevice.append("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w(MogoOffersUtil.ADSMOGO, "Failed to take mac as IMEI");
		}

		// If anything throws, the partly built string is still returned, after the same
		// null-to-0000 replacement as in getImei.
		return tmDevice.toString().replace("null", "0000");
	}

	/**
	 * Checks the permission against this app's own package name through PackageManager.
	 */
	public static boolean isPermission(Context mainConstant, String permission) {
		boolean isbb = false;
		PackageManager packageManager = mainConstant.getPackageManager();
		if (packageManager.checkPermission(permission,
				mainConstant.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			isbb = true;
		}
		return isbb;
	}

	/**
	 * 获取mac地址作为用户适用终端的ID
	 */
	public static String getIDByMAC(Context mainConstant) {
		// Returns null rather than an empty string when the Wi-Fi service or connection info
		// cannot be read. getDeviceID handles both cases with TextUtils.isEmpty.
		String macAddress = null;
		WifiManager wifiManager = null;
		try {
			wifiManager = (WifiManager) mainConstant
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception ex) {
			L.i(
					MogoOffersUtil.ADSMOGO,
					"Could not read MAC, forget to include ACCESS_WIFI_STATE permission?",
					ex);
		}

		return macAddress;

	}

	/**
	 * 网络类型。可选值为：0 – 无网络，1 – 移动网络，2 – WIFI
	 */
	public static String getNetworkType(Context mainConstant) {
		// Stays "0" when there is no active network. The type names mobile and wifi, compared
		// case-insensitively, map to "1" and "2"; any other type name is returned as it is.
		String netWorkType = "0";

		ConnectivityManager connManager = (ConnectivityManager) mainConstant
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			netWorkType = networkInfo.getTypeName();
			if (netWorkType.equalsIgnoreCase("mobile")) {
				netWorkType = "1";
			} else if (netWorkType.equalsIgnoreCase("wifi")) {
				netWorkType = "2";
			}

		} 
		return netWorkType;
	}

	/**
	 * 获取手机品牌
	 */
	public static String getBrand() {
		return android.os.Build.BRAND;
	}
	
	/**
	 * 运营商id
	 */
	public static String getOperators(Context m){
		TelephonyManager tm = (TelephonyManager)m.getSystemService(Context.TELEPHONY_SERVICE);
		String mno = "00000";
		// Falls back to "00000" when the SIM operator string is null or empty.
		String  IMSI = tm.getSimOperator();
		if (IMSI == null || IMSI.equals(""))
		{
			mno = "00000";
		} else {
			mno = IMSI;
		}
		String result = mno;
		return result;
	}

	/**
	 * 获取CPU信息
	 * 
	 * @return 返回CPU数目及频率信息
	 */
	public synchronized static String GetCPUInfo() {
		// The result is cached once assigned. If run fails it returns an empty string, which
		// parses to "&cc=1&cm=", and that value is cached too.
		if (null == CPUInfo) {
			try {
				// 1.得到CPU数目,bogomips
				String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
				String cmdinfo = run(args, "/system/bin/");
				String[] cpuinfopair = cmdinfo.split("\n");
				int cpuCount = 0;
				String bogoMips = "";
				for (int i = 0; i < cpuinfopair.length; ++i) {
					// Splits each line into key and value on a tab, colon and space. The last
					// processor index seen is kept, so indices 0 to 3 give cpuCount 3 and "cc=4"
					// below.
					String[] pair = cpuinfopair[i].split("\t: ");
					if (pair[0].equals("processor")) {
						cpuCount = Integer.parseInt(pair[1]);
					}
					if (pair[0].equals("BogoMIPS")) {
						bogoMips = pair[1];
					}
				}
				// Produces a query-string fragment such as "&cc=4&cm=38.40"; cm holds the last
				// BogoMIPS value found, or is empty.
				CPUInfo = "&cc=" + (cpuCount + 1) + "&cm=" + bogoMips;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return CPUInfo;
	}

	/**
	 * 获取手机内存信息
	 * 
	 * @param context
	 * @return 返回内存大小
	 */
	public synchronized static String getMemoryInfo(Context context) {

		// Uses only the first /proc/meminfo line: the text after its colon, with tabs and spaces
		// removed and lowercased, so "MemTotal:  1024000 kB" becomes "1024000kb". Any failure
		// leaves the cache null, so null is returned and the read is retried on the next call.
		if (null == memoryInfo) {
			String memories = "";

			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(outInfo);
			try {
				String[] args = { "/system/bin/cat", "/proc/meminfo" };
				String cmdinfo = run(args, "/system/bin/");
				String[] cpuinfopair = cmdinfo.split("\n");
				String[] pair = cpuinfopair[0].split(":");
				memories = pair[1].replace("\t", "").replace(" ", "")
						.toLowerCase();
				memoryInfo = memories;
			} catch (Exception ex) {
				L.i("fetch_process_info", "ex=" + ex.toString());
			}
		}
		return memoryInfo;
	}

	/**
	 * Starts the command with stderr merged into stdout and reads the output until end of stream,
	 * decoding each 1024-byte chunk with the default charset. Despite the throws clause, every
	 * exception inside is caught and printed, and the output gathered so far is returned.
	 */
	synchronized public static String run(String[] cmd, String workdirectory)
			throws IOException {
		String result = "";
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			// 设置一个路径
			if (workdirectory != null) {
				builder.directory(new File(workdirectory));
			}
			// 将标准输入流和错误输入流合并
			builder.redirectErrorStream(true);
			Process process = builder.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			int len;
			while ((len = in.read(re)) != -1) {

				result = result + new String(re, 0, len);// 得到cmd 执行后反馈回来的 信息
			}
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 获取系统ip
	 * 
	 * @return
	 */

	private static String getLocalIPAddress() {

		// Returns the first non-loopback address of the first interface that has one; it may be
		// IPv4 or IPv6, depending on enumeration order. The result is an empty string if no such
		// address exists or enumeration fails.
		try {

			for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
					.getNetworkInterfaces(); mEnumeration.hasMoreElements();) {

				NetworkInterface intf = mEnumeration.nextElement();

				for (Enumeration<InetAddress> enumIPAddr = intf
						.getInetAddresses(); enumIPAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIPAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException ex) {

			L.e("Error", ex.toString());
		}
		return "";
	}

	private static boolean mathStr(String regex, String input) {
		Matcher matcher;

		// Compiles the pattern on every call, and the whole input must match, not just part of it.
		Pattern p = Pattern.compile(regex);
		matcher = p.matcher(input);
		return matcher.matches();
	}

	/**
	 * 获取包名
	 * 
	 * @param mainConstant
	 * @return 返回包名
	 */
	public static String getPackageName(Context mainConstant) {
		// Cached from the first context passed in.
		if (packageName == null) {
			packageName = mainConstant.getPackageName();
		}
		return packageName;

	}

	/**
	 * 获得当前软件版本名称
	 * 
	 * @param mainConstant
	 * @return 返回版本名称
	 */
	public static String getVersionName(Context mainConstant) {

		if (versionName == null) {
			try {
				// Spaces are encoded as %20. The value falls back to "1.0" if the package or its
				// version name is not found, and is cached afterward.
				versionName = mainConstant
						.getPackageManager()
						.getPackageInfo(getPackageName(mainConstant), 0).versionName
						.replace(" ", "%20");
			} catch (Exception e) {

				versionName = "1.0";
			}

		}
		return versionName;
	}
	

	/**
	 * 获取当前应用的名称
	 * 
	 * @param mainConstant
	 * @return 返回当前应用名称
	 */
	public static String getApplicationName(Context mainConstant) {
		if (applicationName == null) {
			try {
				applicationName = mainConstant.getPackageManager()
						.getApplicationLabel(mainConstant.getApplicationInfo())
						.toString();
			} catch (Exception e) {

				// An empty label is cached as well, so a failed lookup is not retried.
				applicationName = "";
			}
		}
		return applicationName;
	}

	/**
	 * 获得当前软件版本号
	 * 
	 * @param mainConstant
	 * @return
	 */
	public static int getVersionCode(Context mainConstant) {

		// Only NameNotFoundException falls back to 1, and either outcome is cached.
		if (versionCode == -1) {
			try {
				versionCode = mainConstant
						.getPackageManager()
						.getPackageInfo(getPackageName(mainConstant), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {

				versionCode = 1;
			}

		}
		return versionCode;
	}

	/**
	 * 得到设备屏幕的大小
	 */
	public static String getScreenSize(Context mainConstant) {

		// The shorter side is always written first, so a landscape 1920x1080 display and a
		// portrait 1080x1920 display both give "1080*1920". The value is computed once and cached.
		if (screenSize == null) {
			WindowManager wm = (WindowManager) mainConstant
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			if (width < height) {
				screenSize = width + "*" + height;
			} else {
				screenSize = height + "*" + width;
			}
		}
		return screenSize;
	}

	/**
	 * 得到设备屏幕的宽度*
	 */
	public static String getScreenWidth(Context mainConstant) {
		String sWH = "";
		try {
			sWH = getScreenSize(mainConstant);
			// The asterisk is escaped because split takes a regular expression. Element 0 is the
			// shorter side whatever the orientation, and any failure yields an empty string.
			sWH = sWH.split("\\*")[0];
		} catch (Exception e) {
		}

		return sWH;
	}

	/**
	 * 获取设备屏幕的高度*
	 */
	public static String getScreenHeight(Context mainConstant) {

		String sWH = "";
		try {
			sWH = getScreenSize(mainConstant);
			// Element 1 is the longer side, because getScreenSize writes the shorter side first.
			sWH = sWH.split("\\*")[1];
		} catch (Exception e) {
		}
		return sWH;
	}

	/**
	 * 获得运营商名称*
	 */
	public static String getProvidersName(Context con) {
		String ProvidersName = "";
		// getImsi pads an unreadable IMSI to 15 zeros, so that case matches no prefix and gives an
		// empty name. Prefixes 46000 and 46002 map to the first name, 46001 to the second and
		// 46003 to the third.
		String IMSI = getImsi(con);
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "China Mobile";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "China Unicom";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "China Telecom";
		}
		return ProvidersName;
	}

	/** 获取IMSI值 **/
	public static String getImsi(Context mainConstant){
		TelephonyManager tm = (TelephonyManager) mainConstant
				.getSystemService(Context.TELEPHONY_SERVICE);
				// A null subscriber ID or a missing permission leaves the buffer empty, and
				// padding then yields 15 zeros. Unlike getImei, the text "null" cannot appear
				// here.
				StringBuffer ImsiStr = new StringBuffer();
				try {
					if (isPermission(mainConstant, "android.permission.READ_PHONE_STATE")) {
						ImsiStr.append((tm.getSubscriberId()==null?"":tm.getSubscriberId()));
					}
					while (ImsiStr.length() < 15) {
						ImsiStr.append("0");
					}
				} catch (Exception e) {
					e.printStackTrace();
					L.w(MogoOffersUtil.ADSMOGO, "Failed Get IMSI");
				}
		return ImsiStr.toString();
	}

	/**
	 * 得到Mcc信息
	 */
	public static String getMccInfo(Context mainConstant) {

		String s = "";
		try {

			if (mcc == null) {
				TelephonyManager tel = (TelephonyManager) mainConstant
						.getSystemService(Context.TELEPHONY_SERVICE);
				String networkOperator = tel.getNetworkOperator();

				if (networkOperator != null) {

					// Takes the first three characters, so "46000" gives "460". An operator string
					// shorter than three characters, such as an empty one, makes substring throw.
					// That exception is swallowed, mcc stays null, and the read is retried on the
					// next call.
					mcc = networkOperator.substring(0, 3);
				}
			}

			s = mcc == null ? "" : mcc;
		} catch (Exception e) {

		}
		return s;

	}

	/**
	 * 获取安卓ID
	 * 
	 * @param appContext
	 * @return
	 */
	public static String getAndroidId(Context appContext) {

		if (mAndroidId != null) {
			return mAndroidId;
		}
		// Falls back to Settings.System with the same key when Secure returns null. If both return
		// null the cache stays null and the lookup repeats on the next call.
		mAndroidId = Settings.Secure.getString(appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		if (mAndroidId == null) {

			mAndroidId = Settings.System.getString(
					appContext.getContentResolver(),

					Settings.Secure.ANDROID_ID);
		}
		return mAndroidId;
	}

	/**
	 * 运营商代码信息*
	 */
	public static String getMncInfo(Context mainConstant) {

		String s = "";
		try {

			if (mnc == null) {

				TelephonyManager tel = (TelephonyManager) mainConstant
						.getSystemService(Context.TELEPHONY_SERVICE);
				String networkOperator = tel.getNetworkOperator();

				if (networkOperator != null) {
					// Keeps everything after the first three characters, so "46000" gives "00". A
					// shorter string throws, and that is swallowed as in getMccInfo.
					mnc = networkOperator.substring(3);
				}
			}
			s = mnc == null ? "" : mnc;
		} catch (Exception e) {

		}
		return s;

	}

	/**
     * 获取手机网络的基站
     * 
     * @param context
     * @return
     */
    public static String getCell(Context context) {
        String cell = "";
        try {
            TelephonyManager mTelNet = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The cast throws ClassCastException when the phone reports a non-GSM cell location.
            // That is swallowed and an empty string is returned.
            GsmCellLocation location = (GsmCellLocation) mTelNet
                    .getCellLocation();

            if (location != null) {
                cell = location.getCid() + "";
            }
        } catch (Exception e) {
        }
        return cell;
    }

    /**
     * 获取手机网络的的位置区域码（LAC）
     * 
     * @param context
     * @return
     */
    public static String getLac(Context context) {
        String lac = "";
        try {
            TelephonyManager mTelNet = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Same cast and fallback to an empty string as in getCell.
            GsmCellLocation location = (GsmCellLocation) mTelNet
                    .getCellLocation();
            if (location != null) {
                lac = location.getLac() + "";
            }
        } catch (Exception e) {
        }
        return lac;
    }

	/**
     * 获取手机的号码
     * 
     * @param context
     * @return
     */
    public static String getLineNumber(Context context) {
        String lineNum = "";
        try {
            TelephonyManager mTelNet = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // getLine1Number can return null, which becomes an empty string. An exception is
            // logged and also leaves the empty string.
            lineNum = mTelNet.getLine1Number();

            if (lineNum == null) {
                lineNum = "";
            }

        } catch (Exception e) {
            L.e(MogoOffersUtil.ADSMOGO, "get getLineNumber err:" + e.getMessage());
        }
        return lineNum;
    }
    
    /**
     * 获取当前是否可以读取SD卡
     */
    public static boolean IsCanUseSdCard() {
		boolean canUsed = false;
		try {
			// True only for MEDIA_MOUNTED, so read-only media report false.
			canUsed = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"get IsCanUseSdCard err:" + e);
		}
		return canUsed;
	}
    
    public static String getLanguageCountry() {
		// Cached once non-empty, for example "zh_CN", so a later change of the default locale is
		// not picked up. With no country set, the result ends in an underscore, such as "en_".
		if (!TextUtils.isEmpty(languageCountry)) {
			return languageCountry;
		}
		languageCountry = Locale.getDefault().getLanguage() + "_"
				+ Locale.getDefault().getCountry();
		return languageCountry;
	}
    

    /**
     * 获取经纬度
     * @param activity
     * @return
     */
    public static String getLocationFromGPSOrNET(Activity activity){
    	   String la = "";
    	   // Tries the last known GPS fix first, then the network provider's. The result is
    	   // "latitude longitude" separated by a space, or an empty string when neither provider
    	   // has a fix or a call throws. No new fix is requested.
    	   LocationManager loctionManager = (LocationManager) activity  
    			.getSystemService(Context.LOCATION_SERVICE);  
	       try {
	    	   Location location =null;
	    	   String provider = LocationManager.GPS_PROVIDER; 
	    	   location = loctionManager.getLastKnownLocation(provider); 
			      if(null==location){
				 provider = LocationManager.NETWORK_PROVIDER;
				 location = loctionManager.getLastKnownLocation(provider);
			      }
			      
			      if (null!=location) {
						la = location.getLatitude()+" "+location.getLongitude();
				  }  
			
		 } catch (Exception e) {
			  la = "";
		 }
	     return la;
   }
}
