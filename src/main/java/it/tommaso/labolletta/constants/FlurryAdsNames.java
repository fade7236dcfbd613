/*
 * String constants for Flurry ads: the API key, three banner ad space names and one interstitial
 * ad space name.
 */
package it.tommaso.labolletta.constants;

public interface FlurryAdsNames {
	
	public static final String API_KEY = "YOUR_FLURRY_API_KEY";
	
	public static final String FLURRY_BANNER_NAME = "ANDROID_BANNER";
	public static final String FLURRY_BANNER_PRONOSTICO = "ANDROID_BANNER_PRONOSTICO";
	public static final String FLURRY_BANNER_DISTRIBUTION = "ANDROID_BANNER_DISTRIBUTION";
	public static final String FLURRY_INTERSTITIAL_NAME = "ANDROID_INTERSTITIAL";
}
