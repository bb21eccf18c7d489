/*
 * Reversible string wrapping: encrypt Base64-encodes the text and puts two random
 * lowercase-or-digit characters on each side, and decryp strips those four characters and decodes
 * the rest.
 */
package cn.com.lorvenix.android.controller;

import android.util.Base64;

import java.util.Random;

public class BaseEncrypt {
	public static String decode(String code) {
		String decodestr=null;
		try {
			// Flag 0 is Base64.DEFAULT. Malformed input throws, the exception is caught and
			// printed, and the method returns null.
			byte[] decodeBase64 = Base64.decode(code, 0);
			decodestr=new String(decodeBase64);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodestr;
	}

	public static String decryp(String str) {
		// Input must be at least four characters long, because the first two and last two
		// characters are dropped before decoding.
		return decode(str.substring(2, str.length() - 2));
	}


	public static String encoder(String sourceStr) {
		return new String(Base64.encode(sourceStr.getBytes(), 0));
	}

	public static String encrypt(String str) {
		// For "ab" the middle is "YWI=" plus any line break the default encoder adds, so the
		// result is two random characters, that text, and two more random characters.
		return getRandomString(2) + encoder(str) + getRandomString(2);
	}

	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	public static void main(String[] args) throws Exception {
		String encryp = encrypt("abcgysjfkefjkg");
		System.out.println(encryp);
		String decryp = decryp(encryp);
		System.out.println(decryp);
	}
}
