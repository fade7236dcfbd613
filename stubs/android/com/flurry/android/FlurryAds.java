package com.flurry.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Flurry ads API (not served by any registry here). Every fetched or requested
 * space is answered with spaceDidReceiveAd on the main thread; displayAd puts a plain placeholder
 * for the space into the given layout, or, for a space fetched as FULLSCREEN, shows it full screen
 * over the layout's activity, closed by a tap; removeAd takes it away. Callers may come from any
 * thread, so the listener (read when the answer is delivered) and the views are reached on the
 * main thread.
 */
public final class FlurryAds {

	private static final String TAG_PREFIX = "flurry-ad:";
	private static FlurryAdListener listener;
	/** Spaces last fetched as FULLSCREEN, and the interstitials shown; touched on the main thread. */
	private static final Set<String> fullscreenSpaces = new HashSet<String>();
	private static final HashMap<String, Dialog> interstitials = new HashMap<String, Dialog>();

	private FlurryAds() {
	}

	public static void initializeAds(Context context) {
		// nothing to prepare: the placeholders need no ad content
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup viewGroup, final FlurryAdSize size) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				if (size == FlurryAdSize.FULLSCREEN)
					fullscreenSpaces.add(adSpace);
				else
					fullscreenSpaces.remove(adSpace);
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
				if (!fullscreenSpaces.contains(adSpace)) {
					viewGroup.addView(placeholder(context, adSpace));
					return;
				}
				final Dialog interstitial = new Dialog(viewGroup.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				TextView placeholder = placeholder(interstitial.getContext(), adSpace);
				placeholder.append("\n\nTap to close");
				placeholder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						interstitial.dismiss();
					}
				});
				interstitial.setContentView(placeholder);
				interstitials.put(adSpace, interstitial);
				interstitial.show();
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

	private static TextView placeholder(Context context, String adSpace) {
		TextView placeholder = new TextView(context);
		placeholder.setTag(TAG_PREFIX + adSpace);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setText("Ad: " + adSpace);
		return placeholder;
	}

	private static void removePlaceholder(String adSpace, ViewGroup viewGroup) {
		Dialog interstitial = interstitials.remove(adSpace);
		if (interstitial != null)
			interstitial.dismiss();
		View old = viewGroup.findViewWithTag(TAG_PREFIX + adSpace);
		if (old != null)
			viewGroup.removeView(old);
	}

	private static void onMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
