/*
 * Shows a splash screen while the bundled database is created and opened and an update task checks
 * a remote configuration against the stored database version. When the task reports back through
 * processFinish, any returned value is applied as a database update. Only then is the delayed
 * thread started, which waits one second and then opens the main activity.
 */
package it.tommaso.labolletta.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.asynctasks.UpdateDbZipAsyncTask;
import it.tommaso.labolletta.db.DataBaseHelper;
import it.tommaso.labolletta.utils.AsyncResponse;

import java.io.IOException;

public class SplashActivity extends SherlockActivity implements AsyncResponse {


	UpdateDbZipAsyncTask updateDbAsyncTask;
	Thread waitThread;
	private static final String URL_CONFIG = "http://config.example/fsm/config.txt";
	private static final String DB_ZIP_NAME = "laBollettaDb.db.zip";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setContentView(R.layout.splash_activity_bground);
		updateDbAsyncTask = new UpdateDbZipAsyncTask();
		// Registering this activity as delegate is how processFinish gets called when the task
		// ends.
		updateDbAsyncTask.delegate = this;
		
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		try {
			dbHelper.createDataBase("20131010");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		dbHelper.getReadableDatabase();

		// A default version is used when no version has ever been saved in the preferences.
		String currentVersion = getSharedPreferences("configurazione", 0).getString("currentDbVersion", "20130101");
		

		updateDbAsyncTask.execute(URL_CONFIG, dbHelper.getDbPath(), dbHelper.getDbName(), currentVersion, DB_ZIP_NAME);

		// The thread is only created here; processFinish starts it, so the splash stays up until
		// the update check completes.
		waitThread = new Thread() {
			@Override
			public void run() {
				try {
					this.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				startMainActivity();
				
				

			}
		};

	}

	private void startMainActivity() 
	{
		Intent i = new Intent("it.tommaso.labolletta.action.MAIN_ACTIVITY");
		startActivity(i);
		finish();
	}

	@Override
	public void processFinish(String output) 
	{
		if(output!=null){
			Log.d(getLocalClassName(),output);
			DataBaseHelper dbHelper;
			try {
				dbHelper = DataBaseHelper.getInstance(getApplicationContext());
				// A failed update is ignored, and startup continues with the existing database.
				dbHelper.updateDataBase(output);
				Toast toast = Toast.makeText(getApplicationContext(), R.string.Il_database_e_stato_aggiornato, Toast.LENGTH_LONG);
				toast.show();
			} catch (IOException e) {
				// update failed: keep using the current database
			}

		}
		// Runs whether or not an update arrived, so the main activity is always reached.
		waitThread.start();
	}

}
