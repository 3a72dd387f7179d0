/*
 * Computes an HMAC-SHA256 signature as hex text.
 */
package com.landaRen.support.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACUtils {
    /** HMAC-SHA256 of the data under the key, as lower-case hex; "" when the key is null. */
    public static String sha256HMAC(String data, String key) {
        if (key == null) return "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // A null data throws here and is caught, giving "" just as a failed Mac does.
            byte[] bytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // b & 0xff makes each byte 0 to 255, so -1 prints as "ff"; the 32-byte result gives 64
            // hex characters.
            for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
