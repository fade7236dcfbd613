package com.calrolin.bdarenaconnector.utils;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 coding of the request and response bodies and of the hashing keys. The coding itself is
 * the platform's: encoding writes one unwrapped line, decoding skips line breaks and spaces.
 */
public class BDBase64 {

	public static String encodeBytes(byte[] source) {
		// NO_WRAP gives no line breaks and no trailing newline, only one line of text.
		return Base64.encodeToString(source, Base64.NO_WRAP);
	}

	public static byte[] decode(String source) throws IOException {
		try {
			return Base64.decode(source, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Malformed input becomes IOException, so callers handle it with their other read
			// failures.
			throw new IOException(e.getMessage());
		}
	}
}
