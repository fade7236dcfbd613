/*
 * Calls UpdateDbZipAsyncTask.doInBackground directly on the test thread. It passes the config's
 * address, the db folder with a trailing slash, the database name, the installed version and the
 * zip's name. Each test first serves a zip holding a Serie B database. A newer, well-formed config
 * returns the new version string and leaves a ".temp" copy of the database in the folder; any
 * refusal returns null and writes no temp file.
 */
package it.tommaso.labolletta.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.tommaso.labolletta.LeagueFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppBackend;

/** The update is taken only from a well-formed config naming a newer version, and only inside the db folder. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDbZipAsyncTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set afresh by serveNewDb before each test.
	 */
	File served, dbDir, newDb;

	@Before
	public void serveNewDb() throws Exception {
		served = tmp.newFolder("served");
		dbDir = tmp.newFolder("databases");
		newDb = new File(tmp.newFolder("new"), LeagueFixture.DB_NAME);
		LeagueFixture.writeDb(newDb, "Serie B");
		LeagueFixture.zip(new File(served, "laBollettaDb.db.zip"), LeagueFixture.DB_NAME, newDb);
		AppBackend.start(served);
	}

	/**
	 * Rewrites the served config before each call, so one test can try several configs against the
	 * same zip.
	 */
	private String update(String config, String currentVersion) throws Exception {
		Files.write(new File(served, "config.txt").toPath(), config.getBytes());
		return new UpdateDbZipAsyncTask().doInBackground("http://config.example/fsm/config.txt", dbDir.getPath() + "/",
				LeagueFixture.DB_NAME, currentVersion, "laBollettaDb.db.zip");
	}

	/**
	 * Where the task puts the downloaded database.
	 */
	private File temp() {
		return new File(dbDir, LeagueFixture.DB_NAME + ".temp");
	}

	@Test
	public void onlyANewerVersionIsTaken() throws Exception {
		// A version equal to the installed one is refused.
		assertNull(update("http://config.example/fsm/,20240101,0", "20240101"));
		assertFalse(temp().exists());
		assertEquals("20240102", update("http://config.example/fsm/,20240102,0", "20240101"));
		assertTrue(temp().exists());
	}

	@Test
	public void malformedConfigIsRefused() throws Exception {
		// A seven-digit version is refused.
		assertNull(update("http://config.example/fsm/,2024010,0", "20240101"));
		// A config missing its third field is refused.
		assertNull(update("http://config.example/fsm/,20240102", "20240101"));
		// A four-digit installed version is refused.
		assertNull(update("http://config.example/fsm/,20240102,0", "2024"));
		assertFalse(temp().exists());
	}

	@Test
	public void zipEntryOutsideTheFolderIsRefused() throws Exception {
		// a sibling folder whose name starts with the db folder's
		String outside = "../" + dbDir.getName() + "2/" + LeagueFixture.DB_NAME;
		// The entry's path climbs out of the db folder into a sibling such as "databases2". A
		// check that only compares the start of the path string would let it through.
		LeagueFixture.zip(new File(served, "laBollettaDb.db.zip"), outside, newDb);
		assertNull(update("http://config.example/fsm/,20240102,0", "20240101"));
		// Nothing is written at the resolved outside path, and no temp file either.
		assertFalse(new File(dbDir, outside).exists());
		assertFalse(temp().exists());
	}
}
