package it.tommaso.labolletta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import it.tommaso.labolletta.activities.MainActivity;
import it.tommaso.labolletta.db.DataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A small league for the tests: "Serie A" (id 1, flag ita) with Alfa (1), Beta (2), Gamma (3).
 * The five matches are stored newest first, so the app's ORDER BY data must put them back.
 *
 * <pre>
 * 2024-01-01 Alfa 2-0 Beta     totals  Alfa 6 pt (+2)  Beta 4 pt (0)   Gamma 4 pt (-2)
 * 2024-01-08 Beta 1-1 Gamma    home    Beta 4 pt (+3)  Alfa 3 pt (+2)  Gamma 3 pt (-2)
 * 2024-01-15 Gamma 0-3 Alfa    away    Alfa 3 pt (0)   Gamma 1 pt (0)  Beta 0 pt (-3)
 * 2024-01-22 Beta 4-1 Alfa     Elo     Alfa 1534       Beta 1491       Gamma 1474
 * 2024-01-29 Gamma 2-1 Beta
 * </pre>
 */
public final class LeagueFixture {

	/**
	 * Both the bundled asset's name and the app's database file name.
	 */
	public static final String DB_NAME = "laBollettaDb.db";
	/** date, home id, home goals, guest id, guest goals; newest first */
	public static final Object[][] MATCHES = { { "2024-01-29", 3, 2, 2, 1 }, { "2024-01-22", 2, 4, 1, 1 },
			{ "2024-01-15", 3, 0, 1, 3 }, { "2024-01-08", 2, 1, 3, 1 }, { "2024-01-01", 1, 2, 2, 0 } };

	private LeagueFixture() {
	}

	/** Writes the league into a new database file, naming the league {@code leagueName}. */
	public static void writeDb(File file, String leagueName) {
		// A fresh data folder may not have the databases folder yet.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE campionati (_id INTEGER PRIMARY KEY, categoria TEXT, idNazione TEXT)");
		db.execSQL("CREATE TABLE Squadre (_id INTEGER PRIMARY KEY, nome TEXT, idCampionato INTEGER)");
		db.execSQL("CREATE TABLE partite (_id INTEGER PRIMARY KEY, idCampionato INTEGER, data TEXT, casa INTEGER,"
				+ " golCasa INTEGER, ospite INTEGER, golOspite INTEGER)");
		// League id 1 is what Squadre and partite point to through idCampionato.
		db.execSQL("INSERT INTO campionati VALUES (?, ?, ?)", new Object[] { 1, leagueName, "ita" });
		String[] teams = { "Alfa", "Beta", "Gamma" };
		for (int i = 0; i < teams.length; i++)
			db.execSQL("INSERT INTO Squadre VALUES (?, ?, ?)", new Object[] { i + 1, teams[i], 1 });
		for (Object[] m : MATCHES)
			db.execSQL("INSERT INTO partite (idCampionato, data, casa, golCasa, ospite, golOspite) VALUES (1, ?, ?, ?, ?, ?)", m);
		db.close();
	}

	/** Adds a second league, "Serie B" (id 2), with Delta (4) and Epsilon (5) and no matches. */
	public static void addSerieB(File file) {
		// The file must already exist from writeDb(); OPEN_READWRITE does not create it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO campionati VALUES (?, ?, ?)", new Object[] { 2, "Serie B", "ita" });
		db.execSQL("INSERT INTO Squadre VALUES (?, ?, ?)", new Object[] { 4, "Delta", 2 });
		db.execSQL("INSERT INTO Squadre VALUES (?, ?, ?)", new Object[] { 5, "Epsilon", 2 });
		db.close();
	}

	/** The app's database file. Each test has its own data folder, so the helper of an earlier test is dropped. */
	public static File appDb() throws Exception {
		// Clearing the static instance makes the next use open the file in this test's folder.
		Field instance = DataBaseHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		return RuntimeEnvironment.getApplication().getDatabasePath(DB_NAME);
	}

	/** Starts MainActivity on the league, its first league and teams selected. */
	public static MainActivity startMain() throws Exception {
		writeDb(appDb(), "Serie A");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Runs the main looper's due tasks, and the next frames. */
	public static void idle() {
		// Idling for 50 ms also runs tasks and frames due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Idles the main looper until background work makes the condition true, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline. The sleep lets background threads move on, and idle() then runs
		// what they posted.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the activity that the app's manifest gives for the intent, with that intent. */
	public static Activity open(Intent intent) throws Exception {
		// The manifest decides the activity, as it would on a device.
		ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Writes a zip holding {@code content} under the entry name {@code entry}. */
	public static void zip(File zip, String entry, File content) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry(entry));
		out.write(Files.readAllBytes(content.toPath()));
		// Closing the stream is what finishes the archive; until then the zip cannot be read.
		out.close();
	}
}
