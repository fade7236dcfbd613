package com.flurry.android;

/**
 * Stand-in for the Flurry ads API's ad types (not served by any registry here). The app only
 * names the type, in FlurryAdListener.shouldDisplayAd.
 */
public enum FlurryAdType {
}
