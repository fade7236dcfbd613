package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Flurry ads API (not served by any registry here). Every fetched or requested
 * space is answered with spaceDidReceiveAd on the main thread; displayAd puts a plain placeholder
 * for the space into the given layout and removeAd takes it away. Callers may come from any
 * thread, so the listener (read when the answer is delivered) and the views are reached on the
 * main thread.
 */
public final class FlurryAds {

	private static final String TAG_PREFIX = "flurry-ad:";
	private static FlurryAdListener listener;

	private FlurryAds() {
	}

	public static void initializeAds(Context context) {
		// nothing to prepare: the placeholders need no ad content
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.spaceDidReceiveAd(adSpace);
			}
		});
	}

	/** Requests the space like fetchAd; the ad arrives through the listener, so it returns false. */
	public static boolean getAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size, long timeout) {
		fetchAd(context, adSpace, viewGroup, size);
		return false;
	}

	public static void displayAd(final Context context, final String adSpace, final ViewGroup viewGroup) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				removePlaceholder(adSpace, viewGroup);
				TextView placeholder = new TextView(context);
				placeholder.setTag(TAG_PREFIX + adSpace);
				placeholder.setGravity(Gravity.CENTER);
				placeholder.setText("Ad: " + adSpace);
				viewGroup.addView(placeholder);
			}
		});
	}

	public static void removeAd(Context context, final String adSpace, final ViewGroup viewGroup) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				removePlaceholder(adSpace, viewGroup);
			}
		});
	}

	private static void removePlaceholder(String adSpace, ViewGroup viewGroup) {
		View old = viewGroup.findViewWithTag(TAG_PREFIX + adSpace);
		if (old != null)
			viewGroup.removeView(old);
	}

	private static void onMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
