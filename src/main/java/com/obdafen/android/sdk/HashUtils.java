/*
 * Turns a string into a lowercase hexadecimal digest with MD5, SHA-1 or SHA-512, and each method
 * converts digest bytes to hex its own way. md5Hex and sha512Hex swallow failures and return an
 * empty string, while sha1Hex passes its checked exceptions to the caller.
 */
package com.obdafen.android.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Hashing helpers that return hex digests computed with several algorithms.
 *
 */

class HashUtils {

	/**
	 * Md5 hex.
	 *
	 * @param s
	 *            the text to hash
	 * @return the lower case hex digest, or an empty string on failure
	 */
	protected final static String md5Hex(String s) {
		String hash = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("md5");
			// The bytes come from the platform default charset, whereas sha1Hex encodes as UTF-8.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				// %02X pads each byte to two uppercase digits, so 0x0A becomes 0A, which the next
				// step lowercases to 0a.
				hexString.append(String.format("%02X", messageDigest[i]));
			}
			hash = hexString.toString().toLowerCase(Locale.getDefault());
		} catch (Exception e) {
		}
		return hash;
	}

	/**
	 * To hex.
	 *
	 * @param bytes
	 *            the bytes
	 * @return the lower case hex string
	 */
	private static String toHex(byte[] bytes) {
		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// The mask keeps only the high nibble even though the byte is sign-extended first:
			// 0xA3 gives 10, written as a.
			int halfByte = (bytes[i] >>> 4) & 0x0f;
			int twoHalves = 0;
			do {
				/* Get the two halves of the byte and convert to Hex */
				if ((halfByte >= 0) && (halfByte <= 9))
					buff.append((char) ('0' + halfByte));
				else
					buff.append((char) ('a' + (halfByte - 10)));

				// The second pass uses the low nibble, 3 for 0xA3, so each byte yields two
				// characters, a3.
				halfByte = bytes[i] & 0x0f;

			} while (twoHalves++ < 1);
		}

		return buff.toString();
	}

	/**
	 * Sha1 hex.
	 *
	 * @param text
	 *            the text
	 * @return the string
	 * @throws UnsupportedEncodingException
	 *             the unsupported encoding exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	public static String sha1Hex(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		md.update(text.getBytes("UTF-8"));
		byte[] sha1hash = md.digest();
		// The 20-byte digest becomes 40 lowercase hex characters; buildChecksum uppercases them.
		return toHex(sha1hash);
	}

	/**
	 * Sha 512 hex.
	 *
	 * @param text
	 *            the text
	 * @return the string
	 */
	protected final static String sha512Hex(String text) {
		String hash = "";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-512");
			md.update(text.getBytes());
			byte byteData[] = md.digest();
			// convert the bytes to hex format
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// A negative byte such as 0xA3 gives ffffffa3 and only the last two characters,
				// a3, are kept; 0x05 gives 5, which is padded to 05.
				String hex = Integer.toHexString(byteData[i]);
				while (hex.length() < 2)
					hex = "0" + hex;
				String result = hex.substring(hex.length() - 2);
				sb.append(result);
				hash = sb.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			Log.d("Exception", e.getMessage());
		}
		// After the loop this holds all 128 hex characters; it stays empty if SHA-512 is
		// unavailable.
		return hash;
	}

}
