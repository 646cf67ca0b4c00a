/*
 * Computes HMAC-SHA256 of UTF-8 text under a UTF-8 key and renders the 32-byte digest as 64
 * lowercase hex characters.
 */
package com.ia.anti_addiction.codec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    private static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (bytes != null && i < bytes.length) {
            // Masking with 0xFF turns negative bytes into 0 to 255; one-digit results get a
            // leading zero, e.g. byte 0x0A gives "a", then "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                buffer.append('0');
            }
            buffer.append(hex);
            i++;
        }
        return buffer.toString().toLowerCase();
    }

    public static String hmacSha256(String data, String key) {
        // If any exception occurs, including a null key or null data, this empty initial value is
        // what is returned.
        String hmacSha256 = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA256");
            mac.init(secret_key);
            byte[] bytes = mac.doFinal(data.getBytes("utf-8"));
            hmacSha256 = toHex(bytes);
        } catch (Exception ignored) {
        }

        return hmacSha256;
    }

}
