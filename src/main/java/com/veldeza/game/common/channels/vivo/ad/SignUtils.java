/*
 * Builds a request signature from a string map. Empty values and the signature and signMethod keys
 * are dropped, and the rest are joined as a key-sorted key=value query. The MD5 of the app key is
 * appended, and the MD5 of that whole string is returned.
 */
package com.veldeza.game.common.channels.vivo.ad;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtils {
    /**
     * Example: {b=2, a=1, signature=x, c=} filters to {a=1, b=2} and builds "a=1&b=2". The
     * 32-character md5(appKey) is appended to that text, and the combined string is hashed again
     * to give the result.
     */
    public static String sign(Map<String, String> params, String appKey) {
        Map<String, String> map = filterParams(params);
        String str = buildQuery(map, true, false);
        String result = str + "" + md5(appKey);
        return md5(result);
    }

    /**
     * Returns a new map and leaves the caller's map as it is; null or empty input gives an empty
     * map, and the two excluded keys match case-insensitively.
     */
    public static Map<String, String> filterParams(Map<String, String> params) {

        Map<String, String> result = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value == null || value.equals("")) {
                    continue;
                }
                if (key.equalsIgnoreCase("signature")) {
                    continue;
                }
                if (key.equalsIgnoreCase("signMethod")) {
                    continue;
                }
                result.put(key, value);
            }
        }
        return result;
    }

    public static String buildQuery(Map<String, String> params, boolean isSort, boolean urlEncode) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // 是否排序
        if (isSort) {
            // Natural String order compares character codes, so uppercase keys sort before
            // lowercase ones.
            Collections.sort(keys);
        }
        StringBuilder sb = new StringBuilder();
        String value;

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            value = params.get(key);
            if (urlEncode) {
                try {
                    // If encoding throws, the unencoded value is kept.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            // The last pair gets no trailing &, so one entry yields just key=value and an empty
            // map yields an empty string.
            if (i == keys.size() - 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append(key).append("=").append(value).append("&");
            }
        }
        return sb.toString();
    }

    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("utf-8"));
            byte[] resultByteArray = messageDigest.digest();
            // lowercase hex, two digits per byte
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < resultByteArray.length; i++) {
                // Bytes below 0x10 print as one hex digit, so a 0 is put in front: 0x0a becomes
                // "0a", keeping the 16-byte digest at 32 lowercase characters.
                if (Integer.toHexString(resultByteArray[i] & 0xff).length() == 1) {
                    hex.append("0");
                    hex.append(Integer.toHexString(resultByteArray[i] & 0xff));
                } else {
                    hex.append(Integer.toHexString(resultByteArray[i] & 0xff));
                }
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ignored) {

        } catch (UnsupportedEncodingException ignored) {
        }
        // Reached only when MD5 or UTF-8 is unavailable, giving null just as for null input.
        return null;
    }
}
