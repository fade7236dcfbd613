/*
 * Shows the achievements tab inside BDArenaConsoleActivity. onCreateView builds the views and an
 * adapter over achievementsArray. onActivityCreated then registers an Observer with the
 * BDArenaConnector singleton, which onDestroyView unregisters. onViewStateRestored either restores
 * a saved list and header or asks the connector to load achievements. The observer's callbacks
 * fill or clear the list and toggle the progress bar and offline label. Two flags shared with the
 * observer guide this: achievementsAlreadyRetrieved prevents a repeat load after a successful one,
 * and refreshing records that a pull-to-refresh needs completing.
 */
package com.calrolin.bdarenaconnector.modules.achievements;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.ui.BDRefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class BDAchievementsFragment extends Fragment implements BDRefreshableListView.OnRefreshListener{

	private TextView	offlineLabel;
	private ProgressBar progressBar;
	private TextView	centerText;
	private TextView    achievementsInfo;
	private ArrayList<BDArenaAchievementData> achievementsArray;
	private BDAchievementsAdapter adapter;
	private BDRefreshableListView listView;
	private boolean refreshing;
	private boolean achievementsAlreadyRetrieved;
	private Observer observer;

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		RelativeLayout mainview =  (RelativeLayout) inflater.inflate(R.layout.bdarenaconnector_achievements_layout, container, false);
		
		RelativeLayout upperLayout = (RelativeLayout) mainview.findViewById(R.id.upperbar);
		// Both gradient stops use the same base colour, so the bar is a flat fill with square
		// corners.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { getResources().getColor(BDArenaUISettings.getBaseColorResource()),  getResources().getColor(BDArenaUISettings.getBaseColorResource())});
		gd.setCornerRadius(0f);
		// setBackground exists only from Jelly Bean onward, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			upperLayout.setBackgroundDrawable(gd);
	    } else {
	        upperLayout.setBackground(gd);
	    }
		
		centerText = (TextView) mainview.findViewById(R.id.centerText);
		centerText.setTypeface(BDArenaUISettings.getBoldTypeface());	
		centerText.setTextColor(getResources().getColor(android.R.color.white));	
		
		((BDArenaConsoleActivity)getActivity()).getRightBTN().setVisibility(View.INVISIBLE);
		((BDArenaConsoleActivity)getActivity()).getCenterTV().setVisibility(View.VISIBLE);	
		((BDArenaConsoleActivity)getActivity()).getCenterTV().setText(getString(R.string.console_tabbar_item_caption_achievements));
		achievementsArray = new ArrayList<BDArenaAchievementData>();
		// The adapter shares achievementsArray, so the observer updates rows by changing this list
		// and calling notifyDataSetChanged.
		adapter = new BDAchievementsAdapter(getActivity(), ((BDArenaConsoleActivity)getActivity()).mImageFetcher, achievementsArray);
		
		listView = (BDRefreshableListView) mainview.findViewById(R.id.list);
		listView.setAdapter(adapter);
		
		
		offlineLabel = (TextView)mainview.findViewById(R.id.offlineTextView);	
		offlineLabel.setTypeface(BDArenaUISettings.getNormalTypeface());
		offlineLabel.setTextColor(getResources().getColor(BDArenaUISettings.getTextColorResource()));
		
		achievementsInfo = (TextView)mainview.findViewById(R.id.achievementsInfo);	
		achievementsInfo.setTypeface(BDArenaUISettings.getNormalTypeface());
		achievementsInfo.setTextColor(getResources().getColor(android.R.color.white));
		
		progressBar= (ProgressBar) mainview.findViewById(R.id.progressBar);
		
		
		
		
			
		return mainview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	
		// Registered here rather than in onCreateView, and getObserver reuses one instance so
		// onDestroyView unregisters the same object.
		observer = getObserver();
		BDArenaConnector.getInstance().registerEventsObserver(observer);
		listView.setOnRefreshListener(this);

		
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Runs after onActivityCreated, so the observer is already registered when
		// loadAchievements is called below.
		if (savedInstanceState != null) {
			achievementsAlreadyRetrieved = savedInstanceState.getBoolean("achievementsAlreadyRetrieved");
			List<BDArenaAchievementData> data = savedInstanceState.getParcelableArrayList("data");	
			if (data != null) {
				achievementsArray.addAll(data);
				adapter.notifyDataSetChanged();
			}
		} else {
			achievementsAlreadyRetrieved = false;
		}
		if(!achievementsAlreadyRetrieved){			
			BDArenaConnector.getInstance().getAchievementsConnector().loadAchievements();
		}
		else{				
			progressBar.setVisibility(View.INVISIBLE);
			// savedInstanceState is non-null here, because achievementsAlreadyRetrieved can only
			// be true after being read from the bundle.
			achievementsInfo.setText(savedInstanceState.getString("earned_string"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("achievementsAlreadyRetrieved", achievementsAlreadyRetrieved);
		// Saves the whole list, so a recreated fragment can show it without reloading.
		outState.putParcelableArrayList("data", achievementsArray);
		outState.putString("earned_string", achievementsInfo.getText().toString());
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		((BDArenaConsoleActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);		
		((BDArenaConsoleActivity)getActivity()).getCenterTV().setVisibility(View.INVISIBLE);	
		((BDArenaConsoleActivity)getActivity()).getCenterTV().setText("");
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BDArenaConnector.getInstance().unregisterEventsObserver(observer);	

	}
	private Observer getObserver() {
		if (observer == null) {
			observer = new Observer();
		}
		return observer;
	}
	
	@Override
	public void onRefresh(BDRefreshableListView listView) {
			// Marks the load as user-started so the result callbacks know to call
			// completeRefreshing on the list.
			refreshing = true;
			progressBar.setVisibility(View.VISIBLE);
			BDArenaConnector.getInstance().getAchievementsConnector().loadAchievements();
	}
	private class Observer extends BDArenaConnectorAdapter {

		
		@Override
		public void arenaConnectorAuthReceivedForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData, boolean alreadyMet,
				boolean isOffline) {
			// When auth comes back online, the list loads only if no earlier load succeeded.
			// Offline, the spinner stops and the offline label appears.
			if(!isOffline){
				offlineLabel.setVisibility(View.GONE);	
				if(!achievementsAlreadyRetrieved){			
					BDArenaConnector.getInstance().getAchievementsConnector().loadAchievements();
				}
			}
			else{
				progressBar.setVisibility(View.INVISIBLE);
				offlineLabel.setVisibility(View.VISIBLE);
			}				
		}

		@Override
		public void arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(List<BDArenaAchievementData> achievementsArray) {
			int numberAchievementsEarned=0;
			String text;
			for(int i=0; i< achievementsArray.size(); i++){
				if(achievementsArray.get(i).getPercentComplete() == 100.0f){
					numberAchievementsEarned ++;
				}
			}
			// For example, 3 items at 100 of 5 in total gives "3 <of> 5 <achievements earned>"
			// using the two string resources.
			text = numberAchievementsEarned +" "+getString(R.string.achievements_header_of) + " "+achievementsArray.size() +" "+getString(R.string.achievements_header_achievements_earned);
			achievementsInfo.setText(text);
			BDAchievementsFragment.this.achievementsArray.clear();
    		BDAchievementsFragment.this.achievementsArray.addAll(achievementsArray);
    		adapter.notifyDataSetChanged();
    		achievementsAlreadyRetrieved = true;
    		progressBar.setVisibility(View.INVISIBLE);
    		offlineLabel.setVisibility(View.GONE);
    		if(refreshing){
    			listView.completeRefreshing();
    			refreshing = false;
    		}
		}

		@Override
		public void arenaAchievementsLoadAchievementsDidFailWithError(BDArenaError error) {
			// Resetting the flag lets the next online auth event try the load again.
			achievementsAlreadyRetrieved = false;
			achievementsArray.clear();
			adapter.notifyDataSetChanged();
			if(refreshing){
    			listView.completeRefreshing();
    			refreshing = false;
    		}
			progressBar.setVisibility(View.INVISIBLE);
			offlineLabel.setVisibility(View.VISIBLE);
		}
		
	}
}
