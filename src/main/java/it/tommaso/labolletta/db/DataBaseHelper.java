package it.tommaso.labolletta.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import it.tommaso.labolletta.constants.FileNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Contiene tutti i metodi per la gestione dei cambi del database. Si utilizza il metodo getInstance() per aprire/creare il database.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// Percorso dove si trovano i files del database: la cartella in cui il sistema apre il database dell'helper.
	private final String DB_PATH;
	// Per implementare il pattern Singleton
	private static DataBaseHelper sInstance = null;
	// Nome del file.
	private static String DB_NAME = "laBollettaDb.db";

	// Struttura database
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private static AssetManager asm;

	/**
	 * Not synchronized; concurrent first calls from several threads could each build a helper. The
	 * application context is stored so no Activity is kept alive.
	 */
	public static DataBaseHelper getInstance(Context ctx) {

		if (sInstance == null) {
			sInstance = new DataBaseHelper(ctx.getApplicationContext());
		}
		return sInstance;
	}

	private DataBaseHelper(Context context) {
		// Schema version is fixed at 1, and onCreate and onUpgrade are empty, so the schema always
		// comes from the copied asset file.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		asm = myContext.getAssets();
	}

	/**
	 * If it exists, close the current database, deletes the file and replaces it with the ".temp" one. Updates the settings for the current database version
	 * 
	 * @param version
	 *            the database version to store in the settings.
	 * @throws IOException
	 */
	public void updateDataBase(String version) throws IOException {
		// Its return value is ignored; it only opens and closes the current file read-only.
		checkDataBase(); // non cancellare, a cosa serve?
		// Closes every handle before the file is deleted, so no open connection points at the
		// removed file.
		close();

		File file = new File(DB_PATH + DB_NAME);
		// Both delete and renameTo report failure only through a boolean, which is ignored; a
		// missing ".temp" file leaves no database at all, yet the version is still stored.
		file.delete();
		file = new File(DB_PATH + DB_NAME + ".temp");
		file.renameTo(new File(DB_PATH + DB_NAME));

		SharedPreferences settings = myContext.getSharedPreferences(FileNames.CONFIGURAZIONE, 0);
		SharedPreferences.Editor editor = settings.edit();
		// dataOdierna is computed but unused here; the stored version is the caller's argument.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dataOdierna = sdf.format(Calendar.getInstance().getTime());
		editor.putString(FileNames.CURRENT_DB_VERSION, version);
		editor.commit();

		// Reopens through the helper so later getReadableDatabase calls use the replaced file.
		getReadableDatabase();

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// chiamata necessaria per far creare il db da android (anche se
			// verra' poi sovrascritto)
			this.getReadableDatabase();
			try {
				copyDataBaseFromAssets();

				/** salva tag della versione database che e' stato installato **/
				SharedPreferences settings = myContext.getSharedPreferences(FileNames.CONFIGURAZIONE, 0);
				SharedPreferences.Editor editor = settings.edit();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String dataOdierna = sdf.format(Calendar.getInstance().getTime());
				// With no version given, today's date in yyyyMMdd form is recorded, e.g. 20240131
				// for 31 January 2024.
				editor.putString(FileNames.CURRENT_DB_VERSION, dataOdierna);
				editor.commit();

			} catch (IOException e) {

				// Turns the IOException into an unchecked Error, so callers never receive the
				// declared IOException from the copy step.
				throw new Error("Error copying database");

			}
		}

	}
	
	public void createDataBase(String version) throws IOException {

		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// chiamata necessaria per far creare il db da android (anche se
			// verra' poi sovrascritto)
			this.getReadableDatabase();
			try {
				copyDataBaseFromAssets();

				/** salva tag della versione database che e' stato installato **/
				SharedPreferences settings = myContext.getSharedPreferences(FileNames.CONFIGURAZIONE, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(FileNames.CURRENT_DB_VERSION, version);
				editor.commit();

			} catch (IOException e) {

				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */

	public boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;

			// A missing or unreadable file throws SQLiteException, which counts as "does not
			// exist".
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database non esistente

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB == null ? false : true;

	}

	/**
	 * Copies the database from local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled. This is done by transferring byte stream.
	 */
	private void copyDataBaseFromAssets() throws IOException {

		// Apre il database come input stream
		InputStream myInput = asm.open(DB_NAME);
		// Percorso dove e' stato creato il db sul dispositivo
		String outFileName = DB_PATH + DB_NAME;
		// Apre il db vuoto come output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// Trasfrisce i bytes da inpt a output
		byte[] buffer = new byte[1024];
		int length;

		// Copies in 1 KB chunks until read returns -1 at end of stream; the streams are closed
		// even if an exception occurs first.
		try {
			while ((length = myInput.read(buffer)) > 0) {

				myOutput.write(buffer, 0, length);

			}

			myOutput.flush();
		} finally {
			// Chiude gli stream
			myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException {

		String myPath = DB_PATH + DB_NAME;

		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public AssetManager getAssetManager() {
		return asm;
	}

	public String getDbPath() {
		return new String(DB_PATH);
	}

	public String getDbName() {
		return new String(DB_NAME);
	}

}
