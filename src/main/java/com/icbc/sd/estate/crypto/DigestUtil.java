/*
 * Hashes text with MD5 or SHA-1 and returns the digest as lowercase hex. Each public method
 * encodes the text as UTF-8, digests it, then hex-encodes the result, and turns checked exceptions
 * into IllegalStateException.
 */
package com.icbc.sd.estate.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具（MD5、SHA-1），结果为小写十六进制
 */
public class DigestUtil {

	public static String md5Hex(String text) {
		return digestHex("MD5", text);
	}

	public static String sha1Hex(String text) {
		return digestHex("SHA-1", text);
	}

	static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The high nibble goes first, and masking with 0xf drops the sign bits that >> keeps,
			// so byte -1 (0xff) gives 'f','f'.
			builder.append(Character.forDigit((b >> 4) & 0xf, 16));
			builder.append(Character.forDigit(b & 0xf, 16));
		}
		return builder.toString();
	}

	private static String digestHex(String algorithm, String text) {
		// Null is hashed as empty text rather than throwing.
		if (text == null) {
			text = "";
		}
		try {
			return toHex(digest(algorithm, text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
