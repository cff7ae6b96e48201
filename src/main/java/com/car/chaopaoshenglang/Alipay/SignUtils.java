/*
 * Builds and signs payment order requests. getOrderInfo packs the order fields into a JSON string,
 * and getOutTradeNo makes an order number from the current time. sign returns a Base64 RSA
 * signature over a content string, using a Base64-encoded PKCS#8 private key. The methods share no
 * state, so callers combine them in whatever order they need.
 */
package com.car.chaopaoshenglang.Alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SignUtils {
    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(getAlgorithms(rsa2));

            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A true value selects SHA256WithRSA, and false selects SHA1WithRSA.
     */
    private static String getAlgorithms(boolean rsa2) {
        return rsa2 ? SIGN_SHA256RSA_ALGORITHMS : SIGN_ALGORITHMS;
    }

    public static String getOrderInfo(String body, String subject, String orderNo, String time_limit, String price, String payType) {
        Map<String,Object> payMap = new HashMap<String,Object>();
        payMap.put("body",body);
        payMap.put("subject",subject);
        payMap.put("out_trade_no",orderNo);
        payMap.put("timeout_express",time_limit);
        payMap.put("total_amount",price);
        payMap.put("product_code",payType);
        return new JSONObject(payMap).toString();
    }

    public static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        // Appending the epoch milliseconds to the 14-digit timestamp gives about 27 digits. Two
        // calls made in the same millisecond return the same value.
        key = key + System.currentTimeMillis();
        return key;
    }
}
