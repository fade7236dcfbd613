package com.flurry.android;

/**
 * Stand-in for the Flurry ads API's listener (not served by any registry here).
 */
public interface FlurryAdListener {

	boolean shouldDisplayAd(String adSpace, FlurryAdType type);

	void spaceDidReceiveAd(String adSpace);

	void spaceDidFailToReceiveAd(String adSpace);

	void onAdClicked(String adSpace);

	void onAdClosed(String adSpace);

	void onAdOpened(String adSpace);

	void onApplicationExit(String adSpace);

	void onRenderFailed(String adSpace);

	void onRendered(String adSpace);

	void onVideoCompleted(String adSpace);
}
