package com.melredor.sdk.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

	/**
	 * RSA/ECB/PKCS1Padding encryption of plain (in charset) with an X.509 public key given in
	 * Base64. Returns the cipher text in Base64 without line breaks, or null when it fails.
	 */
	public static String encrypt(String plain, String publicKeyBase64, String charset) {
		try {
			byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(charset)), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("MLSDK", "RSA encrypt failed: " + e);
			return null;
		}
	}
}
