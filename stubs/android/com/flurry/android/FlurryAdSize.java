package com.flurry.android;

/**
 * Stand-in for the Flurry ads API's ad sizes (not served by any registry here).
 */
public enum FlurryAdSize {
	BANNER_BOTTOM, FULLSCREEN
}
