/*
 * Draws a bar chart of an integer distribution passed in intent extras, together with the series
 * name and flag, and shows a Flurry banner. onCreate turns the STATS array into one bar per index,
 * labels the bars with the LABELS extra or with the indexes, sets the y axis from the largest
 * value and then places the graph in its container. onStart opens the analytics session and
 * requests the banner into the frame set in onCreate. The ad callbacks show the banner when it
 * arrives and fetch again when it fails.
 */
package it.tommaso.labolletta.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.types.MyBarGraphView;

public class DistributionStatisticActivity extends Activity implements FlurryAdListener {

	MyBarGraphView gv;
	/**
	 * Bar heights from the STATS extra; they must be present and non-empty, since onCreate reads
	 * their length and max reads their first element.
	 */
	int[] stats;
	String bannerSpace = "ANDROID_BANNER_DISTRIBUTION";
	FrameLayout bannerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_distribuzioni_statistic);
		bannerLayout = (FrameLayout)findViewById(R.id.banner_space);
		String nazione = this.getIntent().getStringExtra("NAZIONE");
		TextView serie = (TextView)findViewById(R.id.text_view_distrib_stats_serie);
		serie.setText(this.getIntent().getStringExtra("SERIE"));
		ImageView imageView = (ImageView)findViewById(R.id.image_view_distrib_stats_series_flag);
		// Same flag lookup by name as the other statistic screens: flag_ plus the NAZIONE extra.
		imageView.setImageResource(getResources().getIdentifier("raw/flag_"+nazione, "raw", getPackageName()));
		stats = getIntent().getIntArrayExtra("STATS");
		// The graph title comes from the TITOLO extra.
		gv = new MyBarGraphView(this, getIntent().getStringExtra("TITOLO"));
		FrameLayout graphContainer = (FrameLayout)findViewById(R.id.layout_graph_container);

		GraphViewData[] data = new GraphViewData[stats.length];
		String[] labels = getIntent().getStringArrayExtra("LABELS");
		// Without provided labels, each bar is labelled with its index
		boolean flag = false;
		// Index labels are only generated when the caller sent no LABELS; supplied labels are used
		// as they are.
		if(labels == null)
		{
			labels = new String[stats.length];
			flag = true;
		}
		for(int i = 0; i < stats.length; i++)
		{
			// The x value is the bar's index, so bars follow the order of the STATS array.
			data[i] = new GraphViewData(i, stats[i]);
			if(flag)
				labels[i] = String.valueOf(i);
		}
		GraphViewSeries serieData = new GraphViewSeries(data);
		// Styling is applied before labels, axis and data are set.
		setAppropriateLayout(gv);
		gv.setHorizontalLabels(labels);
		gv.setManualYAxis(true);
		// The top bound leaves about 10% headroom and is rounded up, e.g. a maximum of 37 gives
		// ceil(40.7) = 41, with 0 as the bottom.
		gv.setManualYAxisBounds(Math.ceil(max(stats)*1.1), 0d);

		graphContainer.addView(gv);
		// The graph is attached to its container before its series is added.
		gv.addSeries(serieData);
	}

	public void setAppropriateLayout(MyBarGraphView gv)
	{
		// getDimension returns the dimension already converted to pixels.
		gv.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.textsize_tiny));
		gv.getGraphViewStyle().setVerticalLabelsColor(Color.WHITE);
		gv.getGraphViewStyle().setHorizontalLabelsColor(Color.WHITE);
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

	/**
	 * Linear scan starting from the first element, so an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int max(int[] d)
	{
		int max = d[0];
		for (int i = 1; i < d.length; i++)
			if (d[i] > max)
				max = d[i];
		return max;
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		return true;
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		// Shows the banner using the field's space name and frame, not the adSpace argument.
		FlurryAds.displayAd(this, bannerSpace, bannerLayout); 
		Log.i("FLURRY", "receive " + adSpace);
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
