/*
 * Shows one percentage statistic full screen, taking the title, series name, flag and percentage
 * from intent extras. The percentage text is shown at once, while a background thread fills the
 * progress bar step by step. onStart opens a Flurry session, registers the activity as ad listener
 * and requests a bottom banner into the frame found in onCreate, so onCreate must have set
 * bannerLayout first. The listener callbacks then show the banner when it arrives or fetch again
 * when it fails.
 */
package it.tommaso.labolletta.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import it.tommaso.labolletta.R;

public class CircularStatisticActivity extends Activity implements FlurryAdListener{
	
	ProgressBar pb;
	TextView	textView;
	/**
	 * Percentage from the STATS extra, 0 when absent; read both by the animation thread and by the
	 * text view.
	 */
	int percento;
	/**
	 * Ad space name shared by every fetch and display call in this activity.
	 */
	String bannerSpace = "ANDROID_BANNER_DISTRIBUTION";
	FrameLayout bannerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		percento = this.getIntent().getIntExtra("STATS", 0);
		String nazione = this.getIntent().getStringExtra("NAZIONE");
		// Both window changes must come before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_round_statistic);
		bannerLayout = (FrameLayout)findViewById(R.id.frame_banner_space);
		TextView serie = (TextView)findViewById(R.id.text_view_circular_stats_serie);
		serie.setText(this.getIntent().getStringExtra("SERIE"));
		ImageView imageView = (ImageView)findViewById(R.id.image_view_circular_stats_series_flag);
		// The flag is looked up by name, flag_ followed by the NAZIONE extra; an unmatched name
		// makes getIdentifier return 0.
		imageView.setImageResource(getResources().getIdentifier("raw/flag_"+nazione, "raw", getPackageName()));
		
		TextView title = (TextView)findViewById(R.id.text_view_circular_stats_title);
		title.setText(this.getIntent().getStringExtra("TITOLO"));
		pb=(ProgressBar)findViewById(R.id.progressBarToday);
		textView=(TextView)findViewById(R.id.text_view_circular_stats);
		
		Thread background = new Thread() {
			private int TEMPO_TOTALE  = 1000;
			// Animates the progress bar from 0 to percento over about one second
			public void run() {
			int step_incremento = 1;
				try {
					// With a step of 1 the step count equals percento, e.g. 50 gives 50 steps.
					int n_passi = (percento / step_incremento);
					// Forcing 10 steps for 0 percent avoids dividing by zero on the next line, and
					// the loop below then runs no times.
					if(n_passi == 0) n_passi = 10;
					// Integer division, e.g. 1000 / 50 = 20 ms per step; above 1000 percent this
					// becomes 0 and the steps run without pause.
					int tempo_step = TEMPO_TOTALE / n_passi;
					for (int i = 0; i < percento/step_incremento; i++) {
						pb.incrementProgressBy(step_incremento);
						sleep(tempo_step);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		background.start();
		// Unlike the bar, the text shows the final value immediately.
		textView.setText(String.valueOf(percento) + "%");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAds.setAdListener(this);
	  	FlurryAds.fetchAd(this, bannerSpace, 
	  			bannerLayout,FlurryAdSize.BANNER_BOTTOM); //Fetch an ad space
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		return true;
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		// Shows the banner using the field's space name and frame, not the adSpace argument.
		FlurryAds.displayAd(this, bannerSpace, bannerLayout); 
		Log.i("FLURRY", "received " + adSpace);
	}

	/**
	 * Each failure starts another fetch for the same space and frame, so fetching is retried for
	 * as long as failures keep arriving.
	 */
	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
	  	//Fetch a new ad. 
	 	FlurryAds.fetchAd(this, bannerSpace, 
	 			bannerLayout, FlurryAdSize.BANNER_BOTTOM); 
	 	 Log.i("FLURRY", "failed to receive " + adSpace);
	}

	/**
	 * This and the remaining listener callbacks need no action here.
	 */
	@Override
	public void onRendered(String adSpace) {
		
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		
	}

	@Override
	public void onAdClicked(String adSpace) {
		
	}

	@Override
	public void onAdClosed(String adSpace) {
		
	}

	@Override
	public void onAdOpened(String adSpace) {
		
	}

	@Override
	public void onApplicationExit(String adSpace) {
		
	}

	@Override
	public void onRenderFailed(String adSpace) {
		
	}
	

}
