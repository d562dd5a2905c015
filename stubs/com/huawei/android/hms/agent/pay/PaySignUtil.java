package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Stand-in for the HMS agent's pay signature check. The stand-in pay service signs a paid result
 * with its own RSA key (SHA256withRSA over the signed fields as sorted key=value pairs); the
 * merchant's server hands the public key to the app, which checks results with it.
 */
public class PaySignUtil {

    private static KeyPair keyPair;

    /** True when the result's signature verifies with the public key (X.509, Base64). */
    public static boolean checkSign(PayResultInfo result, String publicKey) {
        if (result == null || result.getSign() == null || publicKey == null || publicKey.isEmpty()) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(content(result));
            return signature.verify(Base64.getDecoder().decode(result.getSign()));
        } catch (Exception e) {
            return false;
        }
    }

    /** The pay service's public key, X.509 and Base64, as the merchant gets it. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    /** The pay service's signature of a result. */
    public static String sign(PayResultInfo result) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(content(result));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized KeyPair keys() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    private static byte[] content(PayResultInfo result) {
        return ("amount=" + result.getAmount() + "&orderID=" + result.getOrderID() + "&requestId="
                + result.getRequestId() + "&returnCode=" + result.getReturnCode() + "&time=" + result.getTime())
                .getBytes(StandardCharsets.UTF_8);
    }
}
