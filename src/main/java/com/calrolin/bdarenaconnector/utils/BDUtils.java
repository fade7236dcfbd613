package com.calrolin.bdarenaconnector.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class BDUtils {

	private static final String TAG = "BDUtils";

	/**
	 * Loads a font kept as a raw resource. Typeface reads fonts from files only, so the resource is
	 * copied into the cache directory first. Returns null when it can't be read.
	 */
	public static Typeface getFontFromRes(Context context, int resource) {
		// One file per resource id, overwritten on every call.
		File file = new File(context.getCacheDir(), "bdarenaconnector_font_" + resource);
		try {
			InputStream in = context.getResources().openRawResource(resource);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				// Both streams are closed even when the copy fails partway.
				in.close();
				out.close();
			}
			return Typeface.createFromFile(file);
		} catch (IOException e) {
			Log.e(TAG, "Font resource can't be read", e);
			return null;
		}
	}

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 160 dpi is the baseline where 1 dp is 1 px. At 480 dpi, 2 dp is 6 px.
		return dp * (metrics.densityDpi / 160f);
	}

	public static float convertPixelsToDp(float px, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Inverse of convertDpToPixel: 6 px at 480 dpi is 2 dp.
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * The current calendar year.
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static boolean isEmailValid(String email) {
		// A null email throws, because the matcher needs a string.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Lowercase hex MD5 digest of the string's bytes.
	 */
	public static String md5(String s) {
		try {
			// getBytes uses the platform default charset, so non-ASCII text is hashed in that
			// encoding.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0 to 255 gives exactly two hex digits per byte: -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
