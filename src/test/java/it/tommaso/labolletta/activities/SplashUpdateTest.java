/*
 * Runs SplashActivity against a served folder holding a zipped database and a one-line config, and
 * follows the whole update. The update must store the config's version in the "configurazione"
 * preferences, show the updated toast, and leave the served league as the first series. The splash
 * must then start the main activity. Both waits poll, because the update runs in the background.
 */
package it.tommaso.labolletta.activities;

import static it.tommaso.labolletta.LeagueFixture.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;

import it.tommaso.labolletta.LeagueFixture;
import it.tommaso.labolletta.R;
import it.tommaso.labolletta.db.DataBaseOperator;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void newerDatabaseOfferedIsSwappedIn() throws Exception {
		// The installed database holds Serie A and the served one Serie B, so the series query
		// shows whether the swap happened.
		LeagueFixture.writeDb(LeagueFixture.appDb(), "Serie A");
		File served = tmp.newFolder();
		File newDb = new File(tmp.newFolder(), LeagueFixture.DB_NAME);
		LeagueFixture.writeDb(newDb, "Serie B");
		LeagueFixture.zip(new File(served, "laBollettaDb.db.zip"), LeagueFixture.DB_NAME, newDb);
		// The comma-separated line holds a base address, the version to install and a third field.
		// 20991231 is the value the preferences must end up holding.
		Files.write(new File(served, "config.txt").toPath(), "http://config.example/fsm/,20991231,0".getBytes());
		AppBackend.start(served);

		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final SharedPreferences prefs = app().getSharedPreferences("configurazione", 0);
		// Polls until the background update has stored its version.
		LeagueFixture.waitFor(() -> "20991231".equals(prefs.getString("currentDbVersion", null)));
		assertEquals(app().getString(R.string.Il_database_e_stato_aggiornato), ShadowToast.getTextOfLatestToast());
		Cursor series = DataBaseOperator.querySeries(app());
		series.moveToFirst();
		// The first series is now the served league, so the file was replaced.
		assertEquals("Serie B", series.getString(series.getColumnIndex("categoria")));

		// The splash moves on to the main screen only after this wait.
		LeagueFixture.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("it.tommaso.labolletta.action.MAIN_ACTIVITY", shadowOf(splash).getNextStartedActivity().getAction());
	}
}
