package it.tommaso.labolletta.activities;

import android.app.Activity;
import android.os.Bundle;

import it.tommaso.labolletta.R;

/**
 * The disclaimer screen, opened by the last tab of MainActivity.
 */
public class DisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen is its layout alone, with nothing bound in code.
		setContentView(R.layout.activity_disclaimer);
	}
}
