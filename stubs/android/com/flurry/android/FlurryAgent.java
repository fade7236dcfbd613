package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent (not served by any registry here): a session is only
 * logged.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session ended for " + context.getClass().getSimpleName());
	}
}
