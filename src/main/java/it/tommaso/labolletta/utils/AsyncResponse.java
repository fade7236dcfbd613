package it.tommaso.labolletta.utils;

/**
 * Receives the result of an AsyncTask on the UI thread: UpdateDbZipAsyncTask hands over the new
 * database version (yyyyMMdd), or null when there is no update.
 */
public interface AsyncResponse {

	void processFinish(String output);
}
