package it.tommaso.labolletta.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.tommaso.labolletta.types.ServerRegistrationClass;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Registers the device for push notifications: the GCM registration id is sent to the app backend
 * as ServerRegistrationClass JSON and kept in the preferences, together with the app version it
 * belongs to.
 */
public class GCMHandler {

	private static final String TAG = "GCM_HANDLER";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String URL_REGISTRATION = "http://config.example/fsm/register";
	private static final String PREFS_GCM = "gcm";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code under which the activity receives the result of the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private Context context;
	private Activity activity;

	public GCMHandler(Context context, Activity activity) {
		// The background thread uses the application context. The activity is kept only for the
		// error dialog.
		this.context = context.getApplicationContext();
		this.activity = activity;
	}

	/**
	 * True when Google Play services are available; otherwise shows their error dialog (or logs
	 * that the device is not supported) and returns false.
	 */
	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			// Recoverable errors get the Play services dialog. Any other error is only logged.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			else
				Log.i(TAG, "This device is not supported.");
			return false;
		}
		return true;
	}

	/**
	 * The stored registration id, or "" when there is none or it was stored by another app version.
	 */
	public String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_GCM, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		// No stored version, or one from another versionCode, reads as "", so the caller registers
		// again.
		if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context))
			return "";
		return registrationId;
	}

	/**
	 * Registers with GCM, sends the registration to the backend and stores the id, off the UI
	 * thread. A failed step is logged and the rest skipped, so the next start tries again.
	 */
	public void registerInBackground() {
		new Thread() {
			@Override
			public void run() {
				try {
					// register blocks on the network, which is why it runs on its own thread.
					String regid = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);

					ServerRegistrationClass registration = new ServerRegistrationClass();
					registration.dev_token = regid;
					registration.os_ver = Build.VERSION.RELEASE;
					registration.dev_type = Build.MODEL;
					registration.dev_name = Build.DEVICE;
					registration.lang = Locale.getDefault().getLanguage();
					// Any failure here throws IOException, which skips storing the id below.
					sendRegistrationToBackend(registration);

					// The id is stored only after the backend accepted it, with the versionCode
					// that getRegistrationId checks. A synchronous commit is fine on this thread.
					context.getSharedPreferences(PREFS_GCM, Context.MODE_PRIVATE).edit()
							.putString(PROPERTY_REG_ID, regid)
							.putInt(PROPERTY_APP_VERSION, getAppVersion(context)).commit();
				} catch (IOException e) {
					Log.w(TAG, "registration failed: " + e);
				}
			}
		}.start();
	}

	private static void sendRegistrationToBackend(ServerRegistrationClass registration) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL_REGISTRATION).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream output = connection.getOutputStream();
		// The body is the registration as UTF-8 JSON, matching the charset declared in the header.
		output.write(registration.toJSONObject().toString().getBytes("UTF-8"));
		output.close();
		// getInputStream throws on an error status, so a refused registration is not stored
		connection.getInputStream().close();
		connection.disconnect();
	}

	private static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// The app's own package always exists, so this is not expected to happen.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
