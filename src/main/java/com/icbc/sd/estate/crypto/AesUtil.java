/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding, writing the ciphertext out as hex
 * and reading it back from hex. Both directions derive the key the same way in keyOf, and every
 * checked failure is wrapped in an IllegalStateException.
 */
package com.icbc.sd.estate.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密钥由口令字符串的 MD5 得到（128 位），密文以十六进制表示
 */
public class AesUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encryptToHex(String password, String plainText) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(password));
			// Padding rounds the input up to whole 16-byte blocks. For example, the 3 bytes of
			// "abc" become one block, which is 32 hex characters, and exactly 16 bytes gain a full
			// extra block.
			return DigestUtil.toHex(cipher.doFinal(plainText.getBytes("UTF-8")));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decryptFromHex(String password, String hexText) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyOf(password));
			// A wrong password or altered text usually fails the padding check and surfaces as an
			// IllegalStateException.
			return new String(cipher.doFinal(fromHex(hexText)), "UTF-8");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec keyOf(String password) throws UnsupportedEncodingException {
		// MD5 always yields 16 bytes, so the key is AES-128 whatever the password length.
		return new SecretKeySpec(DigestUtil.digest("MD5", password.getBytes("UTF-8")), "AES");
	}

	private static byte[] fromHex(String hex) {
		// Each byte takes two hex characters, so an odd trailing character is dropped and non-hex
		// input throws NumberFormatException; the byte cast turns "ff" (255) into -1.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
