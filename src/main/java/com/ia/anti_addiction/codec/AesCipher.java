/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key read afresh on
 * each call from the anti-addiction manager's current config. encrypt turns UTF-8 text into Base64
 * ciphertext and decrypt reverses it; both build the IV the same way, so output of one feeds the
 * other. Any exception during key setup or ciphering is swallowed and yields null.
 */
package com.ia.anti_addiction.codec;

import android.util.Base64;

import com.ia.anti_addiction.AntiAddictionManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    public static final AesCipher INSTANCE = new AesCipher();
    private AesCipher() {
    }

    public static final String decrypt(String data) {
        try {
            AntiAddictionManager.Config config = AntiAddictionManager.INSTANCE.getConfig();
            // A null config or a null key both fall back to an empty string instead of throwing
            // here.
            String s = config != null ? config.getAesKey() : null;
            if (s == null) {
                s = "";
            }
            /* 这里使用AES密钥 */
            SecretKeySpec key = new SecretKeySpec(s.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] encrypted1 = data.getBytes(StandardCharsets.UTF_8);
            // Input must be Base64 text; decoding with DEFAULT flags accepts what encrypt emits.
            byte[] encrypted2 = Base64.decode(encrypted1, Base64.DEFAULT);
            // The IV is a new array one cipher block long, built exactly as in encrypt, so
            // ciphertext from encrypt decrypts here under the same key.
            byte[] iv = new byte[cipher.getBlockSize()];
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] plainBytes = cipher.doFinal(encrypted2);
            return new String(plainBytes, Charset.forName("UTF-8"));
        } catch (Exception e) {
        }
        // Malformed Base64, bad padding or a key length AES rejects all end here, so callers get
        // null rather than an exception.
        return null;
    }

    public static final String encrypt(String data) {
        try {
            AntiAddictionManager.Config config = AntiAddictionManager.INSTANCE.getConfig();
            String s = config != null ? config.getAesKey() : null;
            if (s == null) {
                s = "";
            }
            SecretKeySpec key = new SecretKeySpec(s.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted1 = data.getBytes(StandardCharsets.UTF_8);
            byte[] encrypted2 = cipher.doFinal(encrypted1);
            // DEFAULT flags insert line breaks into long output, which decrypt's DEFAULT decoding
            // accepts.
            return Base64.encodeToString(encrypted2, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return null;
    }

}
