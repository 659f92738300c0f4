package com.alipay.android;

/**
 * Parameter key names used in Alipay requests. The string values are what gets sent, so renaming a
 * value changes the request.
 */
final class AlixDefine {
    //partner
    public static final String partner = "partner";
    
    //SDK defines the user profile
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String DEVICE = "device";
    public static final String SID = "sid";
    public static final String VERSION = "version";
    public static final String USER_AGENT = "user_agent";
    public static final String URL = "URL";
    public static final String platform = "platform";
    /**
     * This is the separator between key=value pairs, not a parameter name.
     */
    public static final String split = "&";
    public static final String charset = "charset";
    public static final String data = "data";

    //security relative defines
    public static final String sign = "sign";
    public static final String KEY = "key";
    public static final String sign_type = "sign_type";

    public static final String AlixPay = "AlixPay";
    //defines the action
    public static final String action = "action";
    public static final String actionUpdate = "update";
    
}
