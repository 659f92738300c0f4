/*
 * Static probes of the device and its environment: pixel scaling, zero-default parsing,
 * installed-package checks, checks of cached APK files on external storage, device identifiers,
 * network type, operator prefix, OS release and a meta-data key. getDeviceID joins getImei with
 * getIDByMAC, and getImei, getImsi and getIDByMAC consult isPermission before their telephony or
 * Wi-Fi calls. getInstalledPackages builds the pipe-delimited string that the three-argument
 * isAppInstalled searches. The four download helpers look in the same per-app cache folder and
 * differ only in file suffix and action. Display density is cached in a static field shared by all
 * callers.
 */
package net.bradavo.show.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import net.bradavo.show.obj.Apps;

public class Util {

    /**
     * -1.0 means not yet computed. getScreenPixels fills it once and reuses it afterwards, except
     * that a targetSdkVersion below 4 resets it to 1.0 on each call.
     */
    public static double density = -1.0;

    // 屏幕适配
    public static int getScreenPixels(Context context, int dipPixels) {
        // Targets below SDK 4 are left unscaled; otherwise the density is read from the resources
        // once and cached. Any failure stores 1.0, so later calls also skip the lookup. Example:
        // 48 dip at density 1.5 returns 72.
        try {
            int sdkVersion = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0).targetSdkVersion;
            if (sdkVersion < 4) {
                density = 1.0;
            } else if (density == -1.0) {
                DisplayMetrics dm = new DisplayMetrics();
                density = context.getResources().getDisplayMetrics().density;

            }
        } catch (Exception e) {
            L.e("", "get density error", e);
            density = 1.0;
        }
        // Truncates toward zero: 10 dip at density 1.33 gives 13.3 and returns 13.
        return (int) (density > 0.0 ? dipPixels * density : dipPixels);
    }

    public static String installedPks = "";

    public static int parseInt(Object obj) {
        int value = 0;
        try {
            // A null argument or text such as "12a" throws inside the try and leaves 0, so callers
            // cannot tell a real 0 from bad input.
            value = Integer.parseInt(obj.toString());
        } catch (Exception e) {
        }
        return value;
    }

    public static double parseDouble(Object obj) {
        double value = 0.0;
        try {
            // Same zero-default rule as parseInt: "3.5" gives 3.5, while null or "abc" gives 0.0.
            value = Double.parseDouble(obj.toString());
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 是否安装
     */
    public static boolean isAppInstalled(Context c, String app) {
        boolean yesOrNo = false;
        try {
            // Being installed is inferred from getApplicationInfo not throwing;
            // GET_UNINSTALLED_PACKAGES also lets packages uninstalled with their data kept be
            // found.
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(
                    app, PackageManager.GET_UNINSTALLED_PACKAGES);
            yesOrNo = true;
        } catch (Exception e) {
            yesOrNo = false;
        }
        return yesOrNo;
    }

    public static String getInstalledPackages(Context cntext) {
        StringBuilder pkBuilder = new StringBuilder();
        PackageManager pm = cntext.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);

        // The leading pipe plus one after each name gives a form like "|a.b|c.d|", so every name
        // is bounded on both sides; an empty package list yields just "|".
        pkBuilder.append("|");
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            pkBuilder.append(p.packageName);
            pkBuilder.append("|");
        }
        return pkBuilder.toString();
    }

    public static boolean isAppInstalled(Context c, String app, String apps) {
        try {
            // Wrapping the name in pipes stops "a.b" from matching inside "|a.bc|", and both sides
            // are lowercased so case is ignored. A null name or list throws and is caught as
            // false.
            if (apps.toLowerCase().contains("|" + app.toLowerCase() + "|")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * url encode
     *
     * @return url encode
     */
    public static String urlEncode(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Only chars whose code lies in [19968, 40623) are percent-encoded, one at a time,
            // through URLEncoder with the default charset. Every other char, including spaces and
            // reserved symbols, is copied unchanged.
            int unicode = str.charAt(i);
            if (19968 <= unicode && unicode < 40623) {
                String urlEncode = URLEncoder.encode(""
                        + (char) unicode);
                stringBuilder.append(urlEncode);
            } else {
                stringBuilder.append((char) unicode);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * app是否下载
     */
    public static boolean isAppDownloadeds(Context context, Apps apps) {
        // Returns false when external storage is not mounted or on any exception. Otherwise it is
        // true only if <storage root>/Mogo/Offer/Cache//<own package>/<pkName>.apk exists; File
        // normalises the doubled slash.
        boolean isDownloaded = false;
        try {
            // 父文件夹路径 与目标路径
            String externalStoragePath = "";
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return isDownloaded;
            } else {
                File sdDir = null;
                sdDir = Environment.getExternalStorageDirectory();// 获取根目录
                externalStoragePath = sdDir.getAbsolutePath() + "/"
                        + "Mogo/Offer/Cache/"
                        + "/"
                        + context.getApplicationContext().getPackageName()
                        + "/";
                // Only the finished .apk name counts; a .apk.tmp file from an unfinished download
                // is checked by isAppDownloading instead.
                File file = new File(externalStoragePath + apps.pkName + ".apk");
                if (file.exists()) {
                    isDownloaded = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDownloaded;
    }

    /**
     * 删除.apk.tmp
     */
    public static void deleteDownloadingApp(Context context, Apps apps) {
        // Removes <pkName>.apk.tmp from the same cache folder the download checks use. It does
        // nothing when storage is unmounted or the file is absent, and the result of delete() is
        // ignored.
        try {
            // 父文件夹路径 与目标路径
            String externalStoragePath = "";
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return;
            } else {
                File sdDir = null;
                sdDir = Environment.getExternalStorageDirectory();// 获取根目录
                externalStoragePath = sdDir.getAbsolutePath() + "/"
                        + "Mogo/Offer/Cache/"
                        + "/"
                        + context.getApplicationContext().getPackageName()
                        + "/";
                File file = new File(externalStoragePath + apps.pkName + ".apk.tmp");
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * app是否在下载
     */
    public static boolean isAppDownloading(Context context, Apps apps) {
        // Reports whether the .apk.tmp file exists, so a package can count as downloading (tmp
        // present) but not yet downloaded (apk absent).
        boolean isDownloaded = false;
        try {
            // 父文件夹路径 与目标路径
            String externalStoragePath = "";
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return isDownloaded;
            } else {
                File sdDir = null;
                sdDir = Environment.getExternalStorageDirectory();// 获取根目录
                externalStoragePath = sdDir.getAbsolutePath() + "/"
                        + "Mogo/Offer/Cache/"
                        + "/"
                        + context.getApplicationContext().getPackageName()
                        + "/";
                File file = new File(externalStoragePath + apps.pkName
                        + ".apk.tmp");
                if (file.exists()) {
                    isDownloaded = true;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Extra verbose logging of the result for one hard-coded package name only.
        if (apps.pkName.equals("com.oupeng.mini.android")) {
            L.v("bol", "/" + isDownloaded);
        }
        return isDownloaded;
    }

    /**
     * app是否下载
     */
    public static boolean isAppDownloaded(Context context, String pkName) {
        // Same check as isAppDownloadeds but takes the package name directly, so callers without
        // an Apps object can use it.
        boolean isDownloaded = false;
        try {
            // 父文件夹路径 与目标路径
            String externalStoragePath = "";
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return isDownloaded;
            } else {
                File sdDir = null;
                sdDir = Environment.getExternalStorageDirectory();// 获取根目录
                externalStoragePath = sdDir.getAbsolutePath() + "/"
                        + "Mogo/Offer/Cache/"
                        + "/"
                        + context.getApplicationContext().getPackageName()
                        + "/";
                File file = new File(externalStoragePath + pkName + ".apk");
                if (file.exists()) {
                    isDownloaded = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDownloaded;
    }

    //获取设备码
    public static String getDeviceID(Context context) {
        // Appends the IMEI (at least 15 characters from getImei), then the MAC without colons, or
        // twelve zeros when no MAC was read. Example: 15 digits plus 12 hex characters make 27,
        // and five zeros pad that to 32. Longer values are never truncated.
        StringBuffer tmDevice = new StringBuffer();
        try {
            tmDevice.append(getImei(context));
            String macAdd = Util.getIDByMAC(context);
            if (!TextUtils.isEmpty(macAdd)) {
                macAdd = macAdd.replace(":", "");
            } else {
                macAdd = "000000000000";
            }
            tmDevice.append(macAdd);

            while (tmDevice.length() < 32) {
                tmDevice.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, whatever was appended before the exception is returned, which may be
            // shorter than 32 characters.
            L.w(MainLoadCavasUtil.ADMOGO, "Failed to take mac as IMEI");
        }
        L.e(tmDevice);
        return tmDevice.toString();
    }

    /**
     * Returns the host address of the first non-loopback address found, IPv4 or IPv6 in
     * enumeration order. It returns null when there is none or when interface enumeration throws
     * SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            L.e("WifiPreference IpAddress", e.toString());
        }

        return null;
    }

    static public String getImei(Context context) {
        // Without READ_PHONE_STATE the id is never read and the result is fifteen zeros. With it,
        // a null id counts as empty, shorter ids are zero-padded to 15 characters and longer ones
        // are kept whole.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer imeiBuilder = new StringBuffer();
        try {
            // 如果有read_phone_state权限
            if (Util.isPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE)) {
                // 获取DEVICE_ID（IMEI）
                String deviceId = tm.getDeviceId();
                if (deviceId == null) {
                    deviceId = "";
                }
                imeiBuilder.append(deviceId);
            }

            while (imeiBuilder.length() < 15) {
                imeiBuilder.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.w(MainLoadCavasUtil.ADMOGO, "Failed Get IMEI");
        }
        return imeiBuilder.toString();
    }

    static public boolean isPermission(Context context, String permission) {
        PackageManager pkManager = context.getPackageManager();
        // True only when the package manager reports the permission as granted to this app's own
        // package name.
        boolean state = (pkManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        return state;
    }

    static private String getIDByMAC(Context context) {
        String macId = null;
        // Records whether Wi-Fi was already enabled or enabling, so that only a state this method
        // changed gets undone.
        boolean state = false;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        try {
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                    || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                state = true;
            }
            // 如果是WIFI开启的，就不用再设置
            if (!state && Util.isPermission(context, android.Manifest.permission.CHANGE_WIFI_STATE)) {
                // 开启wifi，为读取mac准备
                wifiManager.setWifiEnabled(true);
            }
            // 获取MAC
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macId = wifiInfo.getMacAddress();
        } catch (Exception e) {
            L.i(MainLoadCavasUtil.ADMOGO,
                    "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
        } finally {
            // Runs in finally, so Wi-Fi switched on above is switched off again even when reading
            // the MAC throws.
            if (!state && Util.isPermission(context, android.Manifest.permission.CHANGE_WIFI_STATE)) {
                // 关闭wifi
                wifiManager.setWifiEnabled(false);
            }
        }
        // Null when the Wi-Fi calls failed, in which case getDeviceID substitutes twelve zeros.
        return macId;
    }

    static public String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Follows the same rules as getImei: the subscriber id is read only with READ_PHONE_STATE,
        // null counts as empty, and the result is zero-padded to at least 15 characters.
        StringBuffer imsiBuilder = new StringBuffer();
        try {
            // 如果有read_phone_state权限
            if (Util.isPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE)) {
                // 获取IMSI
                imsiBuilder.append(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
            }

            while (imsiBuilder.length() < 15) {
                imsiBuilder.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.w(MainLoadCavasUtil.ADMOGO, "Failed Get IMSI");
        }
        return imsiBuilder.toString();
    }

    // 获取分辨率
    static public String getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels of the current display metrics, for example "1080x1920".
        return new StringBuilder().append(dm.widthPixels).append("x")
                .append(dm.heightPixels).toString();
    }

    // 获取屏幕尺寸
    static public String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        // Builds the same pixel string as getResolution; no physical size is computed.
        return new StringBuilder().append(dm.widthPixels).append("x")
                .append(dm.heightPixels).toString();
    }

    // 获取网络类型
    static public String getNT(Context context) {
        // Returns the lowercased type name of the active network, or "" when no network is active
        // or the name is null.
        String res = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            res = networkInfo.getTypeName();
            if (res != null) {
                res = res.toLowerCase();
            } else {
                res = "";
            }
        }
        return res;

    }

    // 获取网络类型
    static public String getNetType(Context context) {
        // Same computation and result as getNT.
        String res = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            res = networkInfo.getTypeName();
            if (res != null) {
                res = res.toLowerCase();
            } else {
                res = "";
            }
        }
        return res;
    }

    // 获取运营商
    static public String getOR(Context context, String imsi) {
        String res = "";
        // Takes the first five characters, so "12345678901" gives "12345", while anything shorter,
        // such as "123", gives "00000". A null imsi throws NullPointerException.
        if (imsi.length() >= 5) {
            res = imsi.substring(0, 5);
        } else {
            res = "00000";
        }
        return res;

    }

    static public String getOperator(Context context, String imsi) {
        String res = "";
        // Same computation as getOR.
        if (imsi.length() >= 5) {
            res = imsi.substring(0, 5);
        } else {
            res = "00000";
        }
        return res;
    }

    // 获取操作系统版本
    static public String getOS(Context context) {
        // Returns the platform release string, independent of the context argument.
        return Build.VERSION.RELEASE;
    }

    // 获取OS 信息
    static public String getOSInfo(Context context) {
        // Same value as getOS.
        return Build.VERSION.RELEASE;
    }


    /**
     * 返回admogoKey
     */
    public static String getAdMogoKey(Context context) {
        // Reads ADMOGO_KEY from the meta-data of the activity whose class matches the context's
        // class. It falls back to application meta-data only when that activity has no meta-data
        // bundle, so a bundle without the key still gives null. If no activity of that class is
        // declared, NameNotFoundException is caught and null returned.
        String packname = context.getPackageName();
        String activityName = context.getClass().getName();
        String admogoKey = null;
        PackageManager packageManager = context.getPackageManager();

        ActivityInfo activityInfo;
        try {
            activityInfo = packageManager.getActivityInfo(new ComponentName(
                            packname, activityName),
                    PackageManager.GET_META_DATA);
            Bundle metaData = activityInfo.metaData;
            if (metaData != null) {
                admogoKey = metaData.getString("ADMOGO_KEY");
            } else {
                ApplicationInfo app = packageManager.getApplicationInfo(
                        packname, PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                if (bundle != null) {
                    admogoKey = bundle.getString("ADMOGO_KEY");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return admogoKey;
    }


}
