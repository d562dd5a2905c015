package com.iapppay.alpha.sdk.main;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the iAppPay SDK's order helper (the vendor SDK can't be had):
 * the order's transdata JSON is signed with the app's RSA private key
 * (Base64 PKCS#8), and a payment's sign value is checked with the RSA public key (Base64 X.509).
 */
public class IAppPayOrderUtils {

    private static final String ALGORITHM = "SHA256withRSA";

    private final Map<String, Object> transdata = new LinkedHashMap<>();

    public void setAppid(String appid) {
        transdata.put("appid", appid);
    }

    public void setWaresid(int waresid) {
        transdata.put("waresid", waresid);
    }

    public void setCporderid(String cporderid) {
        transdata.put("cporderid", cporderid);
    }

    public void setAppuserid(String appuserid) {
        transdata.put("appuserid", appuserid);
    }

    public void setPrice(double price) {
        transdata.put("price", price);
    }

    public void setWaresname(String waresname) {
        transdata.put("waresname", waresname);
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        transdata.put("cpprivateinfo", cpprivateinfo);
    }

    public void setNotifyurl(String notifyurl) {
        transdata.put("notifyurl", notifyurl);
    }

    /** transdata=&lt;JSON&gt;&amp;sign=&lt;RSA sign&gt;&amp;signtype=RSA; throws on a bad key. */
    public String getTransdata(String privateKey) {
        return signed("transdata", new JSONObject(transdata).toString(), privateKey);
    }

    /** True when the sign value's data carries a valid RSA sign for the public key. */
    public static boolean checkPayResult(String signValue, String publicKey) {
        try {
            Map<String, String> fields = new HashMap<>();
            for (String pair : signValue.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(fields.get("transdata").getBytes("UTF-8"));
            return signature.verify(Base64.decode(fields.get("sign"), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    protected static String signed(String name, String data, String privateKey) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(data.getBytes("UTF-8"));
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            return name + "=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8")
                    + "&signtype=RSA";
        } catch (Exception e) {
            throw new IllegalArgumentException("签名失败: " + e.getMessage(), e);
        }
    }
}
