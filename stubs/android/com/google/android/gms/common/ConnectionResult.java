package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result codes (not served by any registry here).
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
