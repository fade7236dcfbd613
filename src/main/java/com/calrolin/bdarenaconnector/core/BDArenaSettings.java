package com.calrolin.bdarenaconnector.core;

/**
 * Process-wide settings of the connector.
 */
public class BDArenaSettings {

	/** Base address of the REST API: a request goes to this address + method + ".php". */
	private static final String ARENA_REST_API_URL = "http://arena.example/arena/";

	/**
	 * These settings are static: there is one value per process, shared by every connector
	 * instance.
	 */
	private static boolean runInSandbox = false;
	/** The welcome and achievement toasts show unless the app turns them off. */
	private static boolean showNotificationPanel = true;

	public static String getArenaRestApiURL() {
		return ARENA_REST_API_URL;
	}

	public static boolean isRunInSandbox() {
		return runInSandbox;
	}

	public static void setRunInSandbox(boolean runInSandbox) {
		BDArenaSettings.runInSandbox = runInSandbox;
	}

	public static boolean showsNotificationPanel() {
		return showNotificationPanel;
	}

	public static void setShowNotificationPanel(boolean showNotificationPanel) {
		BDArenaSettings.showNotificationPanel = showNotificationPanel;
	}

	/**
	 * The privacy policy page in the given language ("en", "it", ...).
	 */
	public static String getPrivacyURL(String language) {
		// The language is appended as is, without URL encoding. For example, getPrivacyURL("it")
		// ends in "privacy.php?lang=it".
		return ARENA_REST_API_URL + "privacy.php?lang=" + language;
	}
}
