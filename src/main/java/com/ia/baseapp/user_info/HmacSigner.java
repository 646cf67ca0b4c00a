/*
 * Computes HMAC-SHA256 over a UTF-8 message with a UTF-8 secret and renders the digest as
 * lowercase hex.
 */
package com.ia.baseapp.user_info;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
	
	private static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; data != null && i < data.length; ++i) {
			// Masking with 255 maps signed bytes to 0–255, and single-digit results get a leading
			// zero, so each byte yields two characters, e.g. 0x0A becomes "0a".
			String hexString = Integer.toHexString(data[i] & 255);	
			if(hexString.length() == 1) {
				builder.append('0');
			}		
			builder.append(hexString);		
		}	    
		return builder.toString().toLowerCase();
	}
	
	public static String hmacSha256(String message, String secret) {
		String digest = "";
		try {			
			Mac mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes("utf-8"), "HmacSHA256");
			mac.init(secretKeySpec);
			byte[] data = mac.doFinal(message.getBytes("utf-8"));
			digest = toHex(data);
			
		} catch (Exception e) {}
		return digest;
	}
}
