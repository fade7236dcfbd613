/*
 * Builds the app's main screen: a fixed series-selection fragment sits above an area whose content
 * five action-bar tabs swap. When a series is picked, requerySeries loads that series' teams and
 * matches from the database into a Campionato, gives the team cursor to the team picker and fills
 * the sorted ranking list. Click listeners on the statistics and team fragments compute figures
 * from that Campionato and open other screens through intents; each time they first call
 * startAdsenseThread to schedule an interstitial. The Flurry listener, onResume and the background
 * ad threads share the adReady/adToShow state. The chat connector is set up in onCreate and
 * onStart; its observer is registered in onStart and removed in onStop.
 */
package it.tommaso.labolletta.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaSettings;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.adapters.ArenaAuthHandler;
import it.tommaso.labolletta.adapters.CampionatoAdapter;
import it.tommaso.labolletta.asynctasks.RequestJsonAsyncTask;
import it.tommaso.labolletta.asynctasks.RequestJsonAsyncTask.OnJsonReceived;
import it.tommaso.labolletta.db.DataBaseHelper;
import it.tommaso.labolletta.db.DataBaseOperator;
import it.tommaso.labolletta.fragments.ChatFragment;
import it.tommaso.labolletta.fragments.RankingFragment;
import it.tommaso.labolletta.fragments.SeriesSelectionFragment;
import it.tommaso.labolletta.fragments.SeriesSelectionFragment.DataBaseAccessInterface;
import it.tommaso.labolletta.fragments.StatisticsFragment;
import it.tommaso.labolletta.fragments.TeamSelectionFragment;
import it.tommaso.labolletta.types.Campionato;
import it.tommaso.labolletta.types.Squadra;
import it.tommaso.labolletta.utils.GCMHandler;
import it.tommaso.labolletta.utils.TeamComparatorsHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity {

	/**
	 * Tab positions follow the addTab order in setupActionBar (0 home, 1 ranking, 2 stats, 3 chat,
	 * 4 disclaimer), not the order in which the Tab objects are created.
	 */
	public class MyTabListener implements ActionBar.TabListener {

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {

			// Cases are keyed on position, so reordering the addTab calls changes which screen
			// each case shows.
			switch (tab.getPosition()) {

			case 0:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_removable_fragment, mTeamSelFragment).commit();

				// Returning to home reloads the series currently selected in the spinner fragment,
				// so the team picker and mCampionato match it; if nothing is selected yet, no
				// query runs.
				String temp = null;
				if (mSeriesSelFragment != null) {
					temp = mSeriesSelFragment.getSelected();
					// Every case except the chat one clears the chat reference held by the series
					// fragment; only case 3 sets it.
					mSeriesSelFragment.setChatInterface(null);
				}
				if (temp != null) {
					requerySeries(temp);
					mSeriesSelFragment.setChatInterface(null);
				}

				break;

			case 1:
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_removable_fragment, mRankingFragment)
						.commit();
				mSeriesSelFragment.setChatInterface(null);

				break;

			case 2:
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_removable_fragment, mStatsFragment)
						.commit();
				mSeriesSelFragment.setChatInterface(null);
				break;

			case 3:
				// Chat fragment

				// if not initialized
				if (BDArenaConnector.getInstance() == null){
					Toast.makeText(mContext,"Chat temporairly unavailable",Toast.LENGTH_SHORT).show();
					break;
				}
					

				// A fresh ChatFragment is built on every selection, named after the current series
				// through the CHAT_NAME argument.
				ChatFragment chatFrag = new ChatFragment();
				Bundle arg = new Bundle();
				arg.putString("CHAT_NAME", mSeriesSelFragment.serie);
				chatFrag.setArguments(arg);
				(MainActivity.this)
						.getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_removable_fragment, chatFrag).commit();

				
				mSeriesSelFragment.setChatInterface(chatFrag);
				break;

			case 4:
				// The disclaimer is a separate activity, not a fragment. Selecting tab 0
				// afterwards stops this tab from staying selected and runs case 0 again.
				Intent i = new Intent("it.tommaso.labolletta.action.ACTIVITY_DISCLAIMER");
				(MainActivity.this).startActivity(i);

				mSeriesSelFragment.setChatInterface(null);
				actionBar.setSelectedNavigationItem(0);

				break;

			}

		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {

		}

	}

	/**
	 * Cursor over all series, handed to the series fragment in onCreate.
	 */
	Cursor c;
	/**
	 * Scratch values that the statistics click listeners reset on every click and then copy into
	 * the outgoing intent.
	 */
	String titolo;
	int[] stats;
	String[] labels;
	ArenaAuthHandler authHandler;

	FrameLayout adLayout;
	FrameLayout bannerLayout;

	Context mContext;
	RequestJsonAsyncTask at;

	/**
	 * True once the interstitial space has received an ad that has not been displayed yet; the
	 * listener sets it and each display path clears it.
	 */
	boolean adReady = false;
	String adToShow = null;
	/**
	 * Flurry space names; the listener compares incoming names against these two to tell the
	 * interstitial from the banner.
	 */
	String adSpace = "ANDROID_INTERSTITIAL";
	String bannerSpace = "ANDROID_BANNER_PRONOSTICO";

	// DataBase attributes
	DataBaseHelper mdbOpenHelper;

	// Actionbar attributes
	ActionBar actionBar;
	
	// Classifica attribute
	Campionato mCampionato;	

	// Fragments
	TeamSelectionFragment mTeamSelFragment = new TeamSelectionFragment();
	/**
	 * Fragment instances created once with the activity and reused each time a tab swaps them in.
	 */
	SeriesSelectionFragment mSeriesSelFragment = new SeriesSelectionFragment();
	RankingFragment mRankingFragment = new RankingFragment();
	StatisticsFragment mStatsFragment = new StatisticsFragment();
	int fragmentSelected = 0;

	// Tab listener
	MyTabListener mTabListener = new MyTabListener();

	GCMHandler gcmHandler;
	/**
	 * An empty id means no stored GCM registration, which triggers background registration in
	 * onCreate.
	 */
	String regId = "";

	FlurryAdListener interstitialFlurryListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Built in code rather than inflated from the layout; it only serves as the container
		// handed to Flurry for the full-screen interstitial.
		adLayout = new FrameLayout(this);
		mContext = this;

		//----- STANDARD STATEMENTS ----------------
		preamble();
		//------------------------------------------

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// Must come before findViewById, which looks up the banner container in this layout.
		setContentView(R.layout.activity_main_fragment);

		bannerLayout = (FrameLayout) findViewById(R.id.frame_banner_space);

		// Add serie selection fragment
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_fixed_spinner_fragment, mSeriesSelFragment,
						getString(R.string.SERIE_SELECTION_FRAGMENT_TAG)).commit();

		// Add team selection fragment
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_removable_fragment, mTeamSelFragment,
						getString(R.string.TEAM_SELECTION_FRAGMENT_TAG)).commit();

		// Action bar config
		setupActionBar();


		// initialize GCM service
		gcmHandler = new GCMHandler(this, this);

		// check if the device has play services
		if (gcmHandler.checkPlayServices()) {

			// get push-notification id for GCM
			regId = gcmHandler.getRegistrationId(this);

			// if the id does not exist register with the gcm servers
			if (regId.isEmpty()) {
				// Registration runs in the background, and only when the device has play services
				// and no id is stored.
				gcmHandler.registerInBackground();
			}
		}

		// ---------- DATABASE MANAGEMENT -----------------------------------

		mdbOpenHelper = DataBaseHelper.getInstance(this);

		// An IOException here is only printed; the series query below runs regardless.
		try {
			mdbOpenHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The series cursor and dbAccessSeries go to the spinner fragment; picking a series then
		// reaches requerySeries through that interface.
		c = DataBaseOperator.querySeries(this);

		// initialize spinner adapters with cursor result
		mSeriesSelFragment.setCursor(c);
		mSeriesSelFragment.setDBInterface(dbAccessSeries);

		// --------------- END DATABASE Management------------------

		mStatsFragment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the clicked view matches no case, the intent still goes out with 0 and a null
				// title.
				int percento = 0;

				titolo = null;

				switch (v.getId()) {

				case R.id.text_view_stats_over_0_5:
					// Every case reads mCampionato, so a series must already have been loaded by
					// requerySeries.
					percento = mCampionato.getPercentOverNgoals(0.5);
					titolo = "Percentuale Over 0.5";
					break;
				case R.id.text_view_stats_over_1_5:
					percento = mCampionato.getPercentOverNgoals(1.5);
					titolo = "Percentuale Over 1.5";
					break;
				case R.id.text_view_stats_over_2_5:
					percento = mCampionato.getPercentOverNgoals(2.5);
					titolo = "Percentuale Over 2.5";
					break;
				case R.id.text_view_stats_over_3_5:
					percento = mCampionato.getPercentOverNgoals(3.5);
					titolo = "Percentuale Over 3.5";
					break;
				case R.id.text_view_stats_goal:
					percento = mCampionato.getNumberGoal();
					titolo = "Percentuale Goal";
					break;
				case R.id.text_view_stats_dispari:
					percento = mCampionato.getNumberDispari();
					titolo = "Percentuale di Risultati Dispari";
					break;
				}

				// CREATE INTENT AND SEND TO NEW ACTIVITY...
				Intent i = new Intent("it.tommaso.labolletta.action.ACTIVITY_CIRCULAR_STATS");

				i.putExtra("NAZIONE", mSeriesSelFragment.flag);
				i.putExtra("SERIE", mSeriesSelFragment.serie);
				i.putExtra("TITOLO", titolo);
				i.putExtra("STATS", percento);

				// The ad thread starts before the new activity. It checks adReady at this moment,
				// so an interstitial already fetched appears about 1.5 s later, over the new
				// screen.
				startAdsenseThread();

				(MainActivity.this).startActivity(i);

			}
		});

		mStatsFragment.setOnClickListenerDistribuzioni(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				titolo = null;
				labels = null;
				stats = null;

				switch (v.getId()) {

				case R.id.text_view_goal_totali:
					titolo = "Distribuzione goal totali";
					stats = mCampionato.getTotalGoalDistribution();
					break;
				case R.id.text_view_esiti:
					titolo = "Distribuzione risultato finale";
					stats = mCampionato.get1x2Distribution();
					// Only the outcome distribution gets custom labels; the total-goals case sends
					// a null LABELS extra.
					labels = new String[] { "1", "X", "2", "1X", "X2", "12" };
					break;
				}

				// CREATE INTENT AND SEND TO NEW ACTIVITY...
				Intent i = new Intent("it.tommaso.labolletta.action.ACTIVITY_DISTRIB_STATS");

				i.putExtra("NAZIONE", (mSeriesSelFragment).flag);
				i.putExtra("SERIE", (mSeriesSelFragment).serie);
				i.putExtra("TITOLO", titolo);
				i.putExtra("STATS", stats);
				i.putExtra("LABELS", labels);

				startAdsenseThread();

				(MainActivity.this).startActivity(i);

			}

		});

		// Selezioni di squadre salvate nelle istanze di TeamSelectionFragment

		mTeamSelFragment.setVaiButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// logo button click
				if (arg0.getId() == R.id.text_view_button_mirko || arg0.getId() == R.id.mirko_img_view) {

					// Create a new AsyncTask for the request
					RequestJsonAsyncTask at = new RequestJsonAsyncTask(mContext);

					at.setOnJsonReceivedInterface(new OnJsonReceived() {

						@Override
						public void onJsonReceived(JSONObject jo) {

							Intent i = new Intent("it.tommaso.labolletta.action.ACTIVITY_MIRKO");
							i.putExtra("EXTRA_JSON", jo.toString());
							startAdsenseThread();
							(MainActivity.this).startActivity(i);
						}
					});

					at.execute();

				} else { // vai pronostico

					// Teams are looked up by the ids held in the team fragment, in the map that
					// requerySeries filled.
					int idHomeTeam = mTeamSelFragment.idHome;
					Squadra homeTeam = mCampionato.teamArray.get(idHomeTeam);

					String homeTeamName = homeTeam.name;
					// Home-only goal rate, scored plus conceded per home match: 12 scored, 8
					// conceded over 10 home matches gives 2.0.
					double goalHomeTeam = (double) (homeTeam.goalDoneHome + homeTeam.goalAgainstHome) / homeTeam.matchHome;
					int ELOHome = homeTeam.getELO();
					double goalHT = (double) (homeTeam.getGoalDone() + homeTeam.getGoalAgainst()) / homeTeam.getMatch();
					int homeLast4MatchPoint = homeTeam.getLastFourMatchPoint();
					// Points per match over all games, for example 30 points in 20 matches gives
					// 1.5.
					double homePoint = ((double) homeTeam.getPoint() / homeTeam.getMatch());

					int idGuestTeam = mTeamSelFragment.idGuest;
					Squadra guestTeam = mCampionato.teamArray.get(idGuestTeam);

					String guestTeamName = guestTeam.name;
					double goalGuestTeam = (double) (guestTeam.goalDoneGuest + guestTeam.goalAgainstGuest) / guestTeam.matchGuest;
					double guestPoint = ((double) guestTeam.getPoint() / guestTeam.getMatch());
					int ELOGuest = guestTeam.getELO();
					double goalGT = (double) (guestTeam.getGoalDone() + guestTeam.getGoalAgainst()) / guestTeam.getMatch();
					int guestLast4MatchPoint = guestTeam.getLastFourMatchPoint();

					// The outcome comes from the ELO ratings alone; the under/over, average and
					// expected-goals texts come from the home-only and away-only goal rates.
					String risultatoAtteso = calcolaRisultato(ELOHome, ELOGuest);

					String under_over = calcolaUnderOver(goalHomeTeam, goalGuestTeam);

					String goalMedi = calcolaGoal(goalHomeTeam, goalGuestTeam);
					String goalAttesi = calcolaGoalAttesi(goalHomeTeam, goalGuestTeam);

					// CREATE INTENT AND SEND TO NEW ACTIVITY...
					Intent i = new Intent("it.tommaso.labolletta.action.ACTIVITY_PRONOSTICO");
					i.putExtra("SQUADRA_HOME", homeTeamName);
					i.putExtra("SQUADRA_GUEST", guestTeamName);
					i.putExtra("UNDER_OVER", under_over);
					i.putExtra("RISULTATO_ATTESO", risultatoAtteso);
					i.putExtra("GOAL_ATTESI", goalAttesi);
					i.putExtra("GOAL_MEDI", goalMedi);
					i.putExtra("GOAL_HOME", goalHT);
					i.putExtra("GOAL_GUEST", goalGT);
					i.putExtra("L4MP_HOME", homeLast4MatchPoint);
					i.putExtra("L4MP_GUEST", guestLast4MatchPoint);
					i.putExtra("HOME_POINT", homePoint);
					i.putExtra("GUEST_POINT", guestPoint);
					i.putExtra("ELO_HOME", ELOHome);
					i.putExtra("ELO_GUEST", ELOGuest);

					startAdsenseThread();

					(MainActivity.this).startActivity(i);
				}
			}
		});


		// ad listener: interstitials are shown later, banners right away, failed requests are retried
		interstitialFlurryListener = new FlurryAdListener() {

			@Override
			public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
				return true;
			}

			@Override
			public void spaceDidReceiveAd(String adString) {

				// An interstitial is only marked ready here and shown later (onResume or
				// startAdsenseThread); a banner is displayed into bannerLayout at once.
				if (adString.contentEquals(adSpace)) {
					adReady = true;
					adToShow = adString;
					FlurryAds.initializeAds(mContext);
				}else if (adString.contentEquals(bannerSpace)){
					FlurryAds.displayAd(mContext.getApplicationContext(), bannerSpace, bannerLayout);
				}
				Log.i("Flurry", "received " + adString);

			}

			@Override
			public void spaceDidFailToReceiveAd(String adString) {
				ViewGroup vg;
				FlurryAdSize size;

				// For the interstitial the ready flag is cleared and a full-screen retry is
				// queued; any other space is retried as a bottom banner.
				if (adString.contentEquals(adSpace)) {
					vg = adLayout;
					size = FlurryAdSize.FULLSCREEN;
					adReady = false;
				} else {
					vg = bannerLayout;
					size = FlurryAdSize.BANNER_BOTTOM;
				}

				requestAdDelay(adString, vg, size);

				Log.i("Flurry", "failed to receive " + adString);
			}

			@Override
			public void onAdClicked(String arg0) {
				
				
			}

			@Override
			public void onAdClosed(String arg0) {
				
				
			}

			@Override
			public void onAdOpened(String arg0) {
				
				
			}

			@Override
			public void onApplicationExit(String arg0) {
				
				
			}

			@Override
			public void onRenderFailed(String arg0) {
				
				
			}

			@Override
			public void onRendered(String arg0) {
				
				
			}

			@Override
			public void onVideoCompleted(String arg0) {
				
				
			}
		};

		// Initialize the chat
		BDArenaConnector.initializeWithAppKey(this, "YOUR_BDARENA_APP_KEY", false /* debug */);

		// make the request
		BDArenaConnector.getInstance().requestAuth();

	} // end onCreate

	/**
	 * Runs before setContentView and setupActionBar and stores the action bar that both
	 * setupActionBar and the tab listener use.
	 */
	public void preamble() {

		actionBar = getSupportActionBar();

		// set an action bar with tab navigation mode
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// disable the title and the logo icon
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * The Tab objects are created in one order and added in another; the add order fixes the
	 * positions the listener switches on. Adding the first tab selects it, which runs case 0.
	 */
	public void setupActionBar() {

		Tab homeTab = actionBar.newTab();
		homeTab.setText(R.string.string_home_tab_title);
		homeTab.setIcon(R.drawable.icon_home);

		homeTab.setTabListener(mTabListener);

		Tab statsTab = actionBar.newTab();
		statsTab.setText(R.string.string_stats_tab_title);
		statsTab.setIcon(R.drawable.icon_stats);
		statsTab.setTabListener(mTabListener);

		Tab rankingTab = actionBar.newTab();
		rankingTab.setText(R.string.string_ranking_tab_title);
		rankingTab.setIcon(R.drawable.icon_rank);
		rankingTab.setTabListener(mTabListener);

		Tab disclaimerTab = actionBar.newTab();
		disclaimerTab.setText("Disclaimer");
		disclaimerTab.setTabListener(mTabListener);

		Tab chatTab = actionBar.newTab();
		chatTab.setText("Chat");

		chatTab.setTabListener(mTabListener);

		actionBar.addTab(homeTab);
		actionBar.addTab(rankingTab);
		actionBar.addTab(statsTab);
		actionBar.addTab(chatTab);
		actionBar.addTab(disclaimerTab);

		// Runs the fragment transactions committed so far right away, instead of leaving them
		// queued.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Rebuilds all per-series state: a new Campionato replaces the old one, so all later
	 * statistics and predictions use the newly chosen series.
	 */
	public void requerySeries(String idSerie) {
		
		// query the db
		Cursor c_team = DataBaseOperator.queryTeamsInSerie(this, idSerie);
		// The same team cursor is handed to the team fragment and also read to build the team
		// list.
		mTeamSelFragment.setCursor(c_team);
		
		//create the team container object
		mCampionato = new Campionato();
		
		//fill the team list
		mCampionato.generateTeamListFromCursor(c_team);
		
		

		// query the db for the match set
		Cursor c_match = DataBaseOperator.querySerieMatch(this, idSerie);
		
		// fill the match list and process it
		mCampionato.generateMatchListFromCursor(c_match);
		
		// Ranking fragment
		List<Squadra> classifica = new ArrayList<Squadra>(mCampionato.teamArray.values());
		// The sort order follows the ranking fragment's current flag; CampionatoAdapter receives
		// the same flag.
		Collections.sort(classifica, TeamComparatorsHandler.getComparator(mRankingFragment.flag));

		mRankingFragment.setClassificaAdapter(new CampionatoAdapter(getBaseContext(), R.layout.layout_ranking_element,
				classifica, mRankingFragment.flag));
		mRankingFragment.updateListView();

	}

	@Override
	public void onStart() {
		// The chat connector is created here if none exists yet. A new auth handler is registered
		// on each start, and onStop unregisters that same instance, so the two calls stay paired.
		super.onStart();

		// Start flurry session and initialize chat if it's not initialized
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		if (!BDArenaConnector.hasInstance()) {
			BDArenaConnector.initializeWithAppKey(this, "YOUR_BDARENA_APP_KEY", false /* debug */);
			
			// show the notification panel on status bar
			BDArenaSettings.setShowNotificationPanel(true);
		}

		authHandler = new ArenaAuthHandler(this);

		// register the first handler
		BDArenaConnector.getInstance().registerEventsObserver(authHandler);
		BDArenaConnector.getInstance().requestAuth();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// check again for gcm services
		gcmHandler.checkPlayServices();

		// check for connection
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Ads are only touched while a network connection is active. An interstitial fetched
		// earlier is shown first, then both spaces are requested again.
		if (connManager.getActiveNetworkInfo() != null) {
			if (connManager.getActiveNetworkInfo().isConnected()) {

				if (adReady) {
					FlurryAds.displayAd(this, adToShow, adLayout);
					adReady = false;
				}

				FlurryAds.setAdListener(interstitialFlurryListener);
				// The interstitial is only fetched here; the listener then marks it ready. The
				// banner request goes through getAd, and its result arrives in the same listener.
				FlurryAds.fetchAd(mContext, adSpace, adLayout, FlurryAdSize.FULLSCREEN);
				FlurryAds.getAd(mContext, bannerSpace, bannerLayout, FlurryAdSize.BANNER_BOTTOM, 0);
			}
		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		BDArenaConnector.getInstance().unregisterEventsObserver(authHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes both ad spaces, detaches the listener and ends the analytics session started in
		// onStart.
		FlurryAds.removeAd(this, adSpace, adLayout);
		FlurryAds.removeAd(this, bannerSpace, bannerLayout);
		FlurryAds.setAdListener(null);
		FlurryAgent.onEndSession(this);

		adReady = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also tears down the interstitial and ends the session, without waiting for
		// onDestroy.
		FlurryAds.removeAd(this, adSpace, adLayout);
		FlurryAds.setAdListener(null);

		FlurryAgent.onEndSession(this);
		adReady = false;
	}

	/**
	 * Reads adReady when the thread starts, waits 1500 ms, then shows the interstitial only if it
	 * was ready at that first check; an ad that arrives during the wait is left for a later call.
	 * On interruption nothing is shown.
	 */
	public void startAdsenseThread() {

		Thread t = new Thread() {
			@Override
			public void run() {
				try {

					boolean wasReady = adReady;
					sleep(1500);

					if (wasReady) {
						FlurryAds.displayAd(mContext.getApplicationContext(), adSpace, adLayout);
						adReady = false;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		t.start();

	}

	/**
	 * Averages the two per-match rates and maps the result to bands 0.5 wide. Inputs 2.0 and 3.0
	 * give 2.5, which falls in [2.25, 2.75) and returns "OVER 1.5". A NaN average matches no band
	 * and returns null.
	 */
	public String calcolaUnderOver(double goalA, double goalB) {

		double golMedi;
		String text = null;

		golMedi = ((goalA + goalB)) / 2;

		if (golMedi < 2.25)
			text = "UNDER 2.5";
		if (golMedi >= 2.25 && golMedi < 2.75)
			text = "OVER 1.5";
		if (golMedi >= 2.75 && golMedi < 3.25)
			text = "UNDER 3.5";
		if (golMedi >= 3.25 && golMedi < 3.75)
			text = "OVER 2.5";
		if (golMedi >= 3.75 && golMedi < 4.25)
			text = "UNDER 4.5";
		if (golMedi >= 4.25)
			text = "OVER 3.5";

		return text;
	}

	public String calcolaGoal(double goalA, double goalB) {

		double golMedi;

		golMedi = ((goalA + goalB)) / 2;

		// String.format uses the default locale, so 2.0 and 3.0 give "2.5", or "2,5" under a
		// comma-decimal locale.
		return String.format("%.1f", golMedi);
	}

	public String calcolaGoalAttesi(double goalA, double goalB) {

		double golMedi;

		golMedi = ((goalA + goalB)) / 2;

		// Rounds the average down: 2.0 and 3.0 give 2.5, then floor gives "2".
		golMedi = Math.floor(golMedi);

		return String.format("%.0f", golMedi);

	}

	/**
	 * Logistic ELO curve in which the home side effectively gains 100 points. With home 1600 and
	 * guest 1500, differenza_elo is -200 and squadraA is 100/(1+10^-0.5) ≈ 76.0; vittoria_a is
	 * then ≈ 57.0, which returns "1". With both at 1500, squadraB ≈ 36.0 and squadraA ≈ 64.0, so
	 * vittoria_a is 48 and vittoria_b is 27, and the result is "1X".
	 */
	public String calcolaRisultato(int EloHome, int EloGuest) {

		int elohome = EloHome,
		eloguest = EloGuest;
		double differenza_elo,
		squadraA, // probabilità di vittoria squadra home
		squadraB, // probabilità di vittoria squadra guest
		vittoria_a, // probabilità di vittoria di A
		pareggio_a, // probabilità di pareggio di a
		vittoria_b, // probabilità di vittoria di b
		pareggio_b; // probabilità di pareggio di b

		double pareggio; // somma pareggio_a + pareggio_b
		String risultato = null;

		// calcolo percentuali squadraA e squadraB (somma è 100)
		if (elohome > eloguest) { // Squadra A migliore
			differenza_elo = -100 - (elohome - eloguest);
			squadraA = (100.0 / (1.0 + Math.pow(10, (differenza_elo / 400))));
			squadraB = 100 - squadraA;

		} else { // Squadra B migliore
			differenza_elo = 100 - (eloguest - elohome);
			squadraB = (100.0 / (1.0 + Math.pow(10, (differenza_elo / 400))));
			squadraA = 100 - squadraB;
		}

		// calcoliamo vittoria e vittoria_b, pareggio e pareggio_b
		vittoria_a = squadraA * 0.75;
		pareggio_a = squadraA * 0.25;
		vittoria_b = squadraB * 0.75;
		pareggio_b = squadraB * 0.25;
		// squadraA and squadraB always sum to 100, so pareggio is always 25.
		pareggio = pareggio_a + pareggio_b;

		if (vittoria_a >= 50) { // Vittoria SquadraA

			risultato = "1";

		} else if (vittoria_b >= 50) { // Vittoria SquadraB

			risultato = "2";

		} else { // equilibri

			if (pareggio >= (vittoria_a - 10) && pareggio >= (vittoria_b - 10)) {

				risultato = "X";

			} else if (squadraA >= squadraB) {

				risultato = "1X";

			} else if (squadraB > squadraA) {

				risultato = "X2";
			}
		}

		return risultato;

	}


	/**
	 * The callback handed to the series fragment; it passes each selected series id to
	 * requerySeries.
	 */
	DataBaseAccessInterface dbAccessSeries = new DataBaseAccessInterface() {

		@Override
		public void dbQuery(String serie) {
			requerySeries(serie);

		}

	};

	/**
	 * Retries a failed ad request after 3500 ms on its own thread. An interruption is only printed
	 * and the request still goes ahead. Each new failure starts another retry thread, so retries
	 * continue for as long as requests keep failing.
	 */
	public void requestAdDelay(final String adString, final ViewGroup vg, final FlurryAdSize size) {

		Thread t = new Thread() {

			public void run() {

				try {
					sleep(3500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				FlurryAds.getAd(MainActivity.this.mContext, adString, vg, size, 0);
				Log.i(this.toString(), "requested + " + adString);

			}
		};
		t.start();

	}
}
