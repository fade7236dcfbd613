/*
 * Checks a first launch with no update on offer. The app database is absent beforehand and
 * AppBackend serves an empty folder. The launcher activity is opened and polled until it starts
 * the next activity. By then the bundled database must be copied and its version recorded. The
 * next activity must be MainActivity, whose league spinner lists the bundled leagues in order, and
 * DataBaseOperator must return two rows for id 1.
 */
package it.tommaso.labolletta;

import static it.tommaso.labolletta.LeagueFixture.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import it.tommaso.labolletta.activities.MainActivity;
import it.tommaso.labolletta.db.DataBaseOperator;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** First run, no update on offer: the bundled database is copied and MainActivity lists its leagues. */
	@Test
	public void firstRunCopiesTheBundledDatabaseAndOpensMain() throws Exception {
		// appDb() also clears the helper singleton, so the check runs against this test's own data
		// folder.
		assertFalse(LeagueFixture.appDb().exists());
		AppBackend.start(Files.createTempDirectory("backend").toFile());

		final Activity splash = LeagueFixture.open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		LeagueFixture.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(LeagueFixture.appDb().exists());
		// The recorded version is the bundled database's, since the served folder offers no
		// update.
		assertEquals("20131010", app().getSharedPreferences("configurazione", 0).getString("currentDbVersion", null));

		Activity main = LeagueFixture.open(shadowOf(splash).getNextStartedActivity());
		assertTrue(main instanceof MainActivity);
		SpinnerAdapter leagues = ((Spinner) main.findViewById(R.id.spinner_series)).getAdapter();
		String[] names = new String[leagues.getCount()];
		for (int i = 0; i < names.length; i++) {
			Cursor row = (Cursor) leagues.getItem(i);
			names[i] = row.getString(row.getColumnIndex("categoria"));
		}
		assertArrayEquals(new String[] { "Serie A", "Premier League" }, names);

		// The bundled data holds two rows for id 1; the cursor is closed once counted.
		Cursor world = DataBaseOperator.getQualcosaById(main, 1);
		assertEquals(2, world.getCount());
		world.close();
	}
}
