/*
 * Runs the app's real start path once and prints what it shows instead of asserting. It fills a
 * served folder with a zipped copy of the bundled database, a config line and a bet description,
 * then starts AppBackend on that folder and starts ArenaServer. It opens the manifest's launcher
 * activity, waits until that activity starts another, and opens that one in turn. It prints the
 * toast, the stored database version, the action bar tabs with the selected one in brackets, and
 * the selected league and teams, then saves a rendering of the screen as a PNG.
 */
package it.tommaso.labolletta;

import static it.tommaso.labolletta.LeagueFixture.app;
import static it.tommaso.labolletta.LeagueFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppBackend;
import stubs.server.ArenaServer;

/**
 * The app's start under its host here (README: {@code mvn -B -q test -Dtest=AppStart}). With the
 * stand-in servers running, an update and a bet of the day on offer, it launches the manifest's
 * LAUNCHER activity, follows SplashActivity to MainActivity, prints what the main screen shows and
 * writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		File served = Files.createTempDirectory("backend").toFile();
		// The database is zipped under the name the app uses, so an update made from it carries
		// the same content as the bundled copy.
		LeagueFixture.zip(new File(served, "laBollettaDb.db.zip"), LeagueFixture.DB_NAME,
				new File("src/main/assets/" + LeagueFixture.DB_NAME));
		Files.write(new File(served, "config.txt").toPath(), "http://config.example/fsm/,20261201,0".getBytes());
		Files.write(new File(served, "bet.json").toPath(), ("{\"IdTipo\":1,\"Data\":\"2026-12-12 15:00\","
				+ "\"Link\":\"http://config.example/fsm/bet.html\",\"Bonus\":5,\"Quota\":2.4,\"Importo\":10,\"eventi\":["
				+ "{\"Casa\":\"Juventus\",\"Ospite\":\"Milan\",\"Campionato\":\"Serie A\",\"Esito\":\"1\",\"Quota\":\"1.6\"},"
				+ "{\"Casa\":\"Chelsea\",\"Ospite\":\"Arsenal\",\"Campionato\":\"Premier League\",\"Esito\":\"X\",\"Quota\":\"1.5\"}]}")
				.getBytes());
		AppBackend.start(served);
		ArenaServer.start();

		// Resolving the launcher intent through the package manager follows whichever activity the
		// manifest declares, with no class named here.
		final Activity splash = LeagueFixture.open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		System.out.println("Started " + splash.getClass().getSimpleName());
		// The background work ends by starting the next activity; peek leaves that intent queued
		// for getNextStartedActivity below.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		// currentDbVersion in the configurazione preferences is where the app records the database
		// version it installed.
		System.out.println("Database version: " + app().getSharedPreferences("configurazione", 0).getString("currentDbVersion", null));

		SherlockFragmentActivity main = (SherlockFragmentActivity) LeagueFixture.open(shadowOf(splash).getNextStartedActivity());
		LeagueFixture.idle();
		System.out.println("Now showing " + main.getClass().getSimpleName());
		ActionBar bar = main.getSupportActionBar();
		StringBuilder tabs = new StringBuilder();
		// With three tabs and the second one selected, this builds " A [B] C".
		for (int i = 0; i < bar.getTabCount(); i++)
			tabs.append(i == bar.getSelectedNavigationIndex() ? " [" : " ").append(bar.getTabAt(i).getText())
					.append(i == bar.getSelectedNavigationIndex() ? "]" : "");
		System.out.println("Tabs:" + tabs);
		System.out.println("League: " + selected(main, R.id.spinner_series, "categoria"));
		System.out.println("Home team: " + selected(main, R.id.spinner_home_team, "nome"));
		System.out.println("Guest team: " + selected(main, R.id.spinner_guest_team, "nome"));

		View screen = main.getWindow().getDecorView();
		// Uses the decor view's laid-out size; NATIVE graphics mode gives real pixels for the PNG.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static String selected(Activity activity, int spinnerId, String column) {
		Cursor row = (Cursor) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
		// Spinner items are cursor rows; with nothing selected it prints "(none)" in place of a
		// column value.
		return row == null ? "(none)" : row.getString(row.getColumnIndex(column));
	}
}
