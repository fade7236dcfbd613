/*
 * Shows one leaderboard's scores in a pull-to-refresh list, loading them page by page from
 * BDArenaConnector and receiving results through an event observer. The leaderboard id and title
 * come from the arguments set by newInstance, and an id of -1 makes the initial load and a refresh
 * send no request. The observer is registered in onActivityCreated, before onViewStateRestored
 * sends the first request, and removed in onDestroyView. Each request asks for one score more than
 * a page, so the reply tells whether the footer offering more should show. The flags isRefreshing,
 * isRequestingMore and isLoadingData keep a refresh and a next-page request from overlapping, and
 * the items and flags survive recreation through the saved state.
 */
package com.calrolin.bdarenaconnector.modules.leaderboards;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.ui.BDRefreshableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which shows a leaderboard's details
 */
public class BDLeaderboardDetailFragment extends Fragment implements BDRefreshableListView.OnRefreshListener, View.OnClickListener {

	/** Leaderboards List */
	private BDRefreshableListView listView;
	/** Handler */
	private Handler handler;
	/** Custom LeaderboardAdapter */
	private BDLeaderboardAdapter adapter;
	/** ProgressBar for footer view */
    private ProgressBar mFooterPB;
    /** Main ProgressBar for initial load */
    private ProgressBar listLoader;
    /** True after the leaderboards have been retrieved during this session */
    private boolean leaderboardsForIdAlreadyRetrieved;
    /** Footer TextView */
    private TextView mFooterTW;
    /** Observer which listens for connector events */
    private Observer observer;
    /** Leaderboard's title */
    private TextView leaderboardTitle;
    /** True if the list is refreshing */
    private boolean isRefreshing;
    /** ListView's footer */
    private RelativeLayout mFooterContainer;
    /** List with loaded objects */
    private ArrayList<BDLeaderboardDetailItem> leaderboardItems;
    /** Limit of scores shown per request (one more is requested to detect further pages) */
    private static final int LIMIT = 25;
    /** True if all the scores have been loaded */
    public boolean allScoresLoaded;
    /** True if the connector is downloading data */
    private boolean isLoadingData;
    /** True if the list is loading more data */
    private boolean isRequestingMore;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            
            RelativeLayout mainview = (RelativeLayout) inflater.inflate(R.layout.bdarenaconnector_leaderboard_layout, container, false);
            // The adapter shares this list, so the observer and state restore change the rows by
            // editing it and calling notifyDataSetChanged.
            leaderboardItems = new ArrayList<BDLeaderboardDetailItem>();
            // The image fetcher comes from the hosting activity, so the cast fails unless the host
            // is a BDArenaConsoleActivity.
            adapter = new BDLeaderboardAdapter(getActivity(), ((BDArenaConsoleActivity)getActivity()).mImageFetcher, leaderboardItems);
            mFooterContainer = (RelativeLayout) inflater.inflate(R.layout.bdarenaconnector_leaderboard_footer_layout, null);
            // The footer stays hidden until a reply shows that more scores exist.
            mFooterContainer.setVisibility(View.GONE);
            mFooterTW = (TextView)mFooterContainer.findViewById(R.id.footerTextView);
            mFooterTW.setTypeface(BDArenaUISettings.getBoldTypeface());
            mFooterTW.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));
            // Tapping the footer text asks for the next page through onClick.
            mFooterTW.setOnClickListener(this);
            mFooterPB = (ProgressBar)mFooterContainer.findViewById(R.id.progressBar);
            listView = (BDRefreshableListView) mainview.findViewById(R.id.list);
            listView.addFooterView(mFooterContainer, null, true);
            listView.setFooterDividersEnabled(false);
            listView.setAdapter(adapter);
            leaderboardTitle = (TextView)mainview.findViewById(R.id.leaderboardTitle);
            leaderboardTitle.setTypeface(BDArenaUISettings.getBoldTypeface());
            leaderboardTitle.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));
            listLoader = (ProgressBar)mainview.findViewById(R.id.progressBar);
            return mainview;
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
            
            super.onViewStateRestored(savedInstanceState);
            // With saved state the list is rebuilt from the saved items and the initial spinner is
            // hidden; without it a first load is made.
            if (savedInstanceState != null) {
                    
                    listLoader.setVisibility(View.GONE);
                    leaderboardsForIdAlreadyRetrieved = savedInstanceState.getBoolean("leaderboardsForIdAlreadyRetrieved");
                    allScoresLoaded = savedInstanceState.getBoolean("allScoresLoaded");
                    List<BDLeaderboardDetailItem> data = savedInstanceState.getParcelableArrayList("data");
                    if (data != null) {
                            
                            leaderboardItems.clear();
                            leaderboardItems.addAll(data);
                            adapter.notifyDataSetChanged();
                            // The footer offers the next page again if there was one.
                            mFooterContainer.setVisibility(allScoresLoaded ? View.GONE : View.VISIBLE);
                    } else {
                            // A saved state without an item list counts as not retrieved, so a
                            // request follows.
                            leaderboardsForIdAlreadyRetrieved = false;
                    }
            } else {
                    leaderboardsForIdAlreadyRetrieved = false;
            }
            
            // Only a fragment with no restored results asks here, passing 0 and LIMIT+1, that is
            // 26, the extra score telling whether a next page exists.
            if (!leaderboardsForIdAlreadyRetrieved) {
            	if (getArguments().getInt("id") != -1)
            		BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForLeaderboardWithId(getArguments().getInt("id"), 0, LIMIT+1);
            }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // These three values are read back under the same keys in onViewStateRestored.
            outState.putBoolean("leaderboardsForIdAlreadyRetrieved", leaderboardsForIdAlreadyRetrieved);
            outState.putBoolean("allScoresLoaded", allScoresLoaded);
            outState.putParcelableArrayList("data", leaderboardItems);
    }
    
    @Override
    public void onDestroyView() {
            super.onDestroyView();
            // Unregisters the observer registered in onActivityCreated, together with the views it
            // updates.
            BDArenaConnector.getInstance().unregisterEventsObserver(observer);
    }
    
    /**
     * Gets the leaderboard detail screen event observer
     * @return the observer
     */
    private Observer getObserver() {
            
            // Created once and kept in the field, so the same instance is registered and later
            // unregistered.
            if (observer == null) {
                    observer = new Observer();
            }
            
            return observer;
    }
    
    /**
     * Support class used to handle leaderboard details events
     */
    private class Observer extends BDArenaConnectorAdapter {
            
            /**
             * On failure the retrieved flag is cleared, and whichever of a refresh or a next-page
             * request was pending is ended, bringing back the footer text in place of its progress
             * bar. The initial spinner is hidden for a failure with any id.
             */
            @Override
            public void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {
                    
                    // As with results, only failures for this fragment's id touch its state.
                    if (leaderboardId == getArguments().getInt("id")) {
                        leaderboardsForIdAlreadyRetrieved = false;
                        if (isRefreshing) {
                            
                                listView.completeRefreshing();
                                isRefreshing = false;
                                isLoadingData = false;
                        }
                        if (isRequestingMore) {
                                mFooterTW.setVisibility(View.VISIBLE);
                                mFooterPB.setVisibility(View.INVISIBLE);
                                isRequestingMore = false;
                                isLoadingData = false;
                        }
                    }
                    listLoader.setVisibility(View.GONE);
            }
            
            @Override
            public void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int leaderboardId, List<BDArenaScoreData> scoresArray) {
                    
                    // Only replies for this fragment's id change its list.
                    if (leaderboardId == getArguments().getInt("id")) {
                    
                        // A next-page reply appends; a first load or a refresh replaces the list.
                        if (!isRequestingMore) {leaderboardItems.clear();}
                        
                        // At most LIMIT scores are kept; a 26th one only signals a further page.
                        for (int i=0; i < scoresArray.size() && i < LIMIT; i++){
                                
                                BDLeaderboardDetailItem item = new BDLeaderboardDetailItem();
                                item.setName(scoresArray.get(i).getPlayerData().getNickname());
                                item.setPoints(scoresArray.get(i).getScore());
                                item.setUrl(scoresArray.get(i).getPlayerData().getAvatarImageThumb());
                                leaderboardItems.add(item);
                        }
                        
                        // Example: 26 scores returned means 25 shown and the footer offered; 10
                        // returned means all 10 shown and the footer hidden.
                        if (scoresArray.size() < LIMIT+1) {
                            allScoresLoaded = true;
                        } else {
                            allScoresLoaded = false;
                        }
                        adapter.notifyDataSetChanged();
                        // Set after each successful reply so a restored fragment skips the initial
                        // request.
                        leaderboardsForIdAlreadyRetrieved = true;
                        
                        if (isRefreshing) {
                                listView.completeRefreshing();
                                isRefreshing = false;
                        }
                        
                        if (allScoresLoaded) {
                                mFooterContainer.setVisibility(View.GONE);
                        } else {
                                mFooterContainer.setVisibility(View.VISIBLE);
                        }
                        
                        if (isRequestingMore) {
                                mFooterTW.setVisibility(View.VISIBLE);
                                mFooterPB.setVisibility(View.INVISIBLE);
                                isRequestingMore = false;
                        }
                        // Cleared for every reply for this id, letting the next refresh or footer
                        // tap through.
                        isLoadingData = false;
                    }
                    
                    listLoader.setVisibility(View.GONE);
            }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so the views used here exist; the Handler is made here on
            // the main thread and later runs the footer update.
            leaderboardTitle.setText(getArguments().getString("title"));
            observer = getObserver();
            BDArenaConnector.getInstance().registerEventsObserver(observer);
            listView.setOnRefreshListener(this);
            handler = new Handler();
    }
    
    /**
     * Gets the current leaderboard title
     * @return CharSequence - Title of the leaderboard
     */
    public CharSequence getLeaderboardTitle() {
            // Reads the title view, so onCreateView must have run first.
            return leaderboardTitle.getText();
    }
    
    /**
     * Gets a new instance of BDLeaderboardDetailFragment with the given id
     * @param leaderboardId - Leaderboard's id
     * @param leaderboardTitle - Leaderboard's title
     * @return BDLeaderboardDetailFragment
     */
    public static BDLeaderboardDetailFragment newInstance(int leaderboardId, String leaderboardTitle) {
            // The id and title are read back with getArguments by every later request and reply
            // check.
            BDLeaderboardDetailFragment f = new BDLeaderboardDetailFragment();
            Bundle args = new Bundle();
            args.putInt("id", leaderboardId);
            args.putString("title", leaderboardTitle);
            f.setArguments(args);
            return f;
    }

	@Override
	public void onRefresh(BDRefreshableListView listView) {
		
		// A refresh is ignored while any load is running; both flags are cleared when the reply or
		// failure arrives.
		if (!isRefreshing && !isLoadingData) {
			
			isRefreshing = true;
			isLoadingData = true;
			
			// Asks for 0 and 26 again, so a successful reply replaces the whole list.
			if (getArguments().getInt("id") != -1)
				BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForLeaderboardWithId(getArguments().getInt("id"), 0, LIMIT+1);
			else {
				// No leaderboard to ask, so the refresh ends at once.
				listView.completeRefreshing();
				isRefreshing = false;
				isLoadingData = false;
			}
		}
	}
	
	/**
     * Download more data
     */
    private void getMoreScore(){
	        isLoadingData=true;
	        // Passes the number of loaded items, e.g. 25 after one full page, where the first
	        // request passed 0, and again one more than LIMIT.
	        BDArenaConnector.getInstance().getLeaderboardsConnector().getScoreForLeaderboardWithId(getArguments().getInt("id"), leaderboardItems.size(), LIMIT+1);
	}
	
	@Override
	public void onClick(View v) {
		prepareToRequestMore();
	}
	
	
	/**
     * Performed when user clicks on the footer text view
     */
    private void prepareToRequestMore() {
            
            // Each flag blocks a second request: a refresh, another footer tap, or a load in
            // progress. isRequestingMore is set at once, so taps before the posted runnable runs
            // are ignored too.
            if (!isRequestingMore && !isRefreshing && !isLoadingData) {
                    
                    isRequestingMore = true;
                    
                    // Posted, so the footer swap and the request run on the Handler's thread after
                    // this click returns.
                    handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                    
                                    BDLeaderboardDetailFragment.this.mFooterTW.setVisibility(View.INVISIBLE);
                                    BDLeaderboardDetailFragment.this.mFooterPB.setVisibility(View.VISIBLE);
                                    
                                    getMoreScore();
                            }
                    });
            }
    }
}
