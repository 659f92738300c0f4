/*
 * Converts dip values to pixels, works out a two-letter country code and builds an MD5 hex string.
 * getCountryCode tries the telephony network country, then the default locale, and checks each
 * candidate with isCountryCode against a fixed table, falling back to "cn". convertToHex hashes a
 * string on its own. The only shared state is the public ADMOGO string, which Util passes as a log
 * tag.
 */
package net.bradavo.show.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class MainLoadCavasUtil {

    /**
     * Public and not final, so any caller can reassign it; Util uses it as the tag for its warning
     * and info logs.
     */
    public static String ADMOGO = "MainLoadCavas";


    // 生成int 值
    public static int convertToScreenPixels(int dipPixels, double density) {
        // Delegates to the double overload and truncates toward zero, so 3 dip at density 1.5
        // gives 4.5 and returns 4.
        return (int) convertToScreenPixels((double) dipPixels, density);
    }


    public static double convertToScreenPixels(double dipPixels, double density) {
        // A density of zero or less is treated as unknown and the dip value comes back unscaled:
        // 10 dip at density 2.0 gives 20.0, but at -1.0 it gives 10.0.
        return density > 0 ? dipPixels * density : dipPixels;
    }

    // 获取国家代码
    public static String getCountryCode(Context context) {
        // matches() must cover the whole input, so only exactly two lowercase ASCII letters pass;
        // empty or three-letter codes fail.
        Pattern pattern = Pattern.compile("[a-z][a-z]");
        // Nothing here checks permissions or catches exceptions, so any exception thrown by the
        // telephony calls below reaches the caller.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        /**
         * 读取deviceid，有效时优先取网络国家代码，否则取系统区域的国家代码，均无效时默认 cn
         */
        String code = "cn";
        String deviceid = tm.getDeviceId();
        // With a non-null id that differs from the fixed zero string, the network country is tried
        // first and the locale only as its fallback; otherwise only the locale is consulted.
        if (deviceid != null && !deviceid.equals("000000000000000")) {
            // Lowercased so it can match the pattern, and isCountryCode uppercases it again for
            // the lookup. An empty ISO code fails the pattern and drops through to the locale.
            code = tm.getNetworkCountryIso().toLowerCase();
            if (pattern.matcher(code).matches()) {
                // The empty branch keeps a code found in the table; a well-formed code missing
                // from the table is replaced by the default.
                if (isCountryCode(code)) {

                } else {
                    code = "cn";
                }
            } else {
                // Reached only when the network code is not two lowercase letters; for example a
                // network value of "" with locale country "US" yields "us".
                code = Locale.getDefault().getCountry().toLowerCase();
                if (pattern.matcher(code).matches()) {
                    if (isCountryCode(code)) {

                    } else {
                        code = "cn";
                    }
                } else {
                    code = "cn";
                }
            }
        } else {
            // Same locale check as the inner fallback, reached without consulting the network at
            // all.
            code = Locale.getDefault().getCountry().toLowerCase();
            if (pattern.matcher(code).matches()) {
                if (isCountryCode(code)) {

                } else {
                    code = "cn";
                }
            } else {
                code = "cn";
            }
        }
        // Every path ends with either a code that passed both the pattern and the table, or "cn",
        // which is itself in the table.
        return code;

    }

    // 判断是否是合法的国家代码
    public static boolean isCountryCode(String countryCode) {
        // A fresh map is built on every call, and only its keys are used because the Boolean
        // values are never read. Repeated keys such as LC, VC and ZA just overwrite their earlier
        // entry.
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("AO", true);
        map.put("AF", true);
        map.put("AL", true);
        map.put("DZ", true);
        map.put("AD", true);
        map.put("AI", true);
        map.put("AG", true);
        map.put("AR", true);
        map.put("AM", true);
        map.put("AU", true);
        map.put("AT", true);
        map.put("AZ", true);
        map.put("BS", true);
        map.put("BH", true);
        map.put("BD", true);
        map.put("BB", true);
        map.put("BY", true);
        map.put("BE", true);
        map.put("BZ", true);
        map.put("BJ", true);
        map.put("BM", true);
        map.put("BO", true);
        map.put("BW", true);
        map.put("BR", true);
        map.put("BN", true);
        map.put("BG", true);
        map.put("BF", true);
        map.put("MM", true);
        map.put("BI", true);
        map.put("CM", true);
        map.put("CA", true);
        map.put("CF", true);
        map.put("TD", true);
        map.put("CL", true);
        map.put("CN", true);
        map.put("CO", true);
        map.put("CG", true);
        map.put("CK", true);
        map.put("CR", true);
        map.put("CU", true);
        map.put("CY", true);
        map.put("CZ", true);
        map.put("DK", true);
        map.put("DJ", true);
        map.put("DO", true);
        map.put("EC", true);
        map.put("EG", true);
        map.put("SV", true);
        map.put("EE", true);
        map.put("ET", true);
        map.put("FJ", true);
        map.put("FI", true);
        map.put("FR", true);
        map.put("GF", true);
        map.put("GA", true);
        map.put("GM", true);
        map.put("GE", true);
        map.put("DE", true);
        map.put("GH", true);
        map.put("GI", true);
        map.put("GR", true);
        map.put("GD", true);
        map.put("GU", true);
        map.put("GT", true);
        map.put("GN", true);
        map.put("GY", true);
        map.put("HT", true);
        map.put("HN", true);
        map.put("HK", true);
        map.put("HU", true);
        map.put("IS", true);
        map.put("IN", true);
        map.put("ID", true);
        map.put("IR", true);
        map.put("IQ", true);
        map.put("IE", true);
        map.put("IL", true);
        map.put("IT", true);
        map.put("JM", true);
        map.put("JP", true);
        map.put("JO", true);
        map.put("KH", true);
        map.put("KZ", true);
        map.put("KE", true);
        map.put("KR", true);
        map.put("KW", true);
        map.put("KG", true);
        map.put("LA", true);
        map.put("LV", true);
        map.put("LB", true);
        map.put("LS", true);
        map.put("LR", true);
        map.put("LY", true);
        map.put("LI", true);
        map.put("LT", true);
        map.put("LU", true);
        map.put("MO", true);
        map.put("MG", true);
        map.put("MW", true);
        map.put("MY", true);
        map.put("MV", true);
        map.put("ML", true);
        map.put("MT", true);
        map.put("MU", true);
        map.put("MX", true);
        map.put("MD", true);
        map.put("MC", true);
        map.put("MN", true);
        map.put("MS", true);
        map.put("MA", true);
        map.put("MZ", true);
        map.put("NA", true);
        map.put("NR", true);
        map.put("NP", true);
        map.put("NL", true);
        map.put("NZ", true);
        map.put("NI", true);
        map.put("NE", true);
        map.put("NG", true);
        map.put("KP", true);
        map.put("NO", true);
        map.put("OM", true);
        map.put("PK", true);
        map.put("PA", true);
        map.put("PG", true);
        map.put("PY", true);
        map.put("PE", true);
        map.put("PH", true);
        map.put("PL", true);
        map.put("PF", true);
        map.put("PT", true);
        map.put("PR", true);
        map.put("QA", true);
        map.put("RO", true);
        map.put("RU", true);
        map.put("LC", true);
        map.put("VC", true);
        map.put("SM", true);
        map.put("ST", true);
        map.put("SA", true);
        map.put("SN", true);
        map.put("SC", true);
        map.put("SL", true);
        map.put("SG", true);
        map.put("SK", true);
        map.put("SI", true);
        map.put("SB", true);
        map.put("SO", true);
        map.put("ZA", true);
        map.put("ES", true);
        map.put("LK", true);
        map.put("LC", true);
        map.put("VC", true);
        map.put("SD", true);
        map.put("SR", true);
        map.put("SZ", true);
        map.put("SE", true);
        map.put("CH", true);
        map.put("SY", true);
        map.put("TW", true);
        map.put("TJ", true);
        map.put("TZ", true);
        map.put("TH", true);
        map.put("TG", true);
        map.put("TO", true);
        map.put("TT", true);
        map.put("TN", true);
        map.put("TR", true);
        map.put("TM", true);
        map.put("UG", true);
        map.put("UA", true);
        map.put("AE", true);
        map.put("GB", true);
        map.put("US", true);
        map.put("UY", true);
        map.put("UZ", true);
        map.put("VE", true);
        map.put("VN", true);
        map.put("YE", true);
        map.put("YU", true);
        map.put("ZA", true);
        map.put("ZW", true);
        map.put("ZR", true);
        map.put("ZM", true);
        // The argument is uppercased before lookup, so "us" and "US" both return true; a null
        // argument throws NullPointerException.
        return map.containsKey(countryCode.toUpperCase());
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. Null or empty input gives "", and the fixed fifteen-zero input gives itself
     * twice plus "00", also 32 characters.
     */
    public static String convertToHex(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                if (!str.equals("000000000000000")) {
                    byte[] data = str.getBytes();
                    MessageDigest hashMD5 = MessageDigest.getInstance("MD5");
                    data = hashMD5.digest(data);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < data.length; i++) {
                        int b = data[i];
                        // Java bytes are signed, so adding 256 maps -1 to 255 before it is
                        // formatted.
                        if (b < 0)
                            b += 256;
                        // Pads values below 16 with a leading zero so every byte gives exactly two
                        // hex digits; for example 10 becomes "0a", and the 16 digest bytes give 32
                        // characters.
                        if (b < 16)
                            sb.append("0");
                        sb.append(Integer.toHexString(b));
                    }
                    return sb.toString();
                } else {
                    return new StringBuilder(str).append(str).append("00")
                            .toString();

                }

            } else {
                return "";
            }
        } catch (NoSuchAlgorithmException e) {
            // If the MD5 lookup fails, the caller gets "", the same result as for empty input.
            e.printStackTrace();
            return "";
        }
    }

}
