package it.tommaso.labolletta.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the bet of the day (the JSON that MirkoActivity shows) from the app backend in the
 * background and hands it to the OnJsonReceived interface on the UI thread. When the fetch or the
 * parsing fails, the interface is not called.
 */
public class RequestJsonAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	private static final String URL_BET = "http://config.example/fsm/bet.json";

	public interface OnJsonReceived {
		void onJsonReceived(JSONObject jo);
	}

	private OnJsonReceived mListener;

	/** The caller passes its activity; the fetch itself needs no context. */
	public RequestJsonAsyncTask(Context context) {
	}

	public void setOnJsonReceivedInterface(OnJsonReceived listener) {
		mListener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			InputStream input = new URL(URL_BET).openStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 only at the end of the stream, and each chunk may be up to 1024
			// bytes.
			while ((count = input.read(buffer)) != -1)
				output.write(buffer, 0, count);
			input.close();
			// The text is decoded only after the whole body is in, so multi-byte characters split
			// across reads stay intact.
			return new JSONObject(output.toString("UTF-8"));
		} catch (IOException e) {
			Log.w(getClass().getName(), "bet not fetched: " + e);
		} catch (JSONException e) {
			Log.w(getClass().getName(), "bet not readable: " + e);
		}
		// null marks failure, and onPostExecute then calls nobody.
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject jo) {
		// This runs on the UI thread, so the listener may touch views.
		if (jo != null && mListener != null)
			mListener.onJsonReceived(jo);
	}
}
