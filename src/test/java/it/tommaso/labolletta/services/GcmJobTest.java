/*
 * Tests the push path in two halves. The first starts MainActivity, registers it through
 * GCMHandler, and looks for its stored registration id among the ones AppBackend received. The
 * second sends a push broadcast and captures the work it starts for GcmIntentService. It then runs
 * the service by hand and checks the notification it posts and that its wake lock is released.
 */
package it.tommaso.labolletta.services;

import static it.tommaso.labolletta.LeagueFixture.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import it.tommaso.labolletta.LeagueFixture;
import it.tommaso.labolletta.R;
import it.tommaso.labolletta.activities.MainActivity;
import it.tommaso.labolletta.utils.GCMHandler;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.server.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class GcmJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void registrationReachesTheBackend() throws Exception {
		// Serves an empty folder; only the registration endpoint is needed.
		AppBackend.start(tmp.newFolder());
		final MainActivity main = LeagueFixture.startMain();
		final GCMHandler handler = new GCMHandler(main, main);
		// Registration runs in the background, so the test polls until an id is stored.
		LeagueFixture.waitFor(() -> !handler.getRegistrationId(main).isEmpty());

		// the one the backend received with the stored id (an earlier test's start may also register)
		JSONObject registration = null;
		for (String json : AppBackend.registrations())
			if (new JSONObject(json).getString("dev_token").equals(handler.getRegistrationId(main)))
				registration = new JSONObject(json);
		// If no received registration carries the stored id, registration is still null here and
		// getInt throws, failing the test.
		assertEquals(2, registration.getInt("os"));
		assertEquals(1, registration.getInt("app_ver"));
	}

	@Test
	public void pushBecomesANotification() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
				.putExtra("chiave", "BET");
		// The category is the app's package, as the broadcast's receiver expects.
		app().sendOrderedBroadcast(push, null);
		LeagueFixture.idle();
		// The receiver's work is captured as a service start, not run.
		Intent work = shadowOf(app()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());

		// handleIntent runs the service's work synchronously on the captured intent.
		Robolectric.buildIntentService(GcmIntentService.class, work).create().handleIntent();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
		// The push's "BET" key becomes the text of the BET string resource.
		assertEquals(app().getString(R.string.BET), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The wake lock taken for the work is released once it is done.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
