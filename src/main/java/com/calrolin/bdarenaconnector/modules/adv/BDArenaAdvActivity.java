package com.calrolin.bdarenaconnector.modules.adv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.calrolin.bdarenaconnector.R;

/**
 * Activity which displays an URL, used for ad display
 */
public class BDArenaAdvActivity extends FragmentActivity implements BDArenaAdvWebFragment.BDArenaWebFragmentListener {

	/** Internal flag used to check if the activity is running */
	private static boolean isRunning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bdarenaconnector_adv_activity_layout);
		
		// The "url" extra is required: without extras or with a null value this line throws.
		String url = getIntent().getExtras().getString("url");
		// Store links are handed to the system instead of the web fragment, and this activity
		// closes right away.
		if (url.startsWith("market://")) {
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			newIntent.setData(Uri.parse(url));
			startActivity(newIntent);
			// Cleared before finish so callers checking isRunning() do not see a closing activity
			// as active.
			isRunning = false;
			finish();
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            BDArenaAdvWebFragment fragment = BDArenaAdvWebFragment.newInstance(url);
            ft.replace(R.id.content, fragment);
            ft.commit();
		}
	}
	
	/**
	 * Checks if the activity is already running
	 * @return is the activity running?
	 */
	public static boolean isRunning() {
		return isRunning;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Back in the foreground, the activity counts as running again.
		isRunning = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The flag drops as soon as the activity leaves the foreground, not only when it is
		// destroyed.
		isRunning = false;
	}

	@Override
	public void onClose() {
		finish();
	}
}
