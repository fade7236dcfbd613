/*
 * Shows a statistics layout whose text views pass clicks to two listeners set by the host: the six
 * over, goal and dispari views share one, while the total goals and outcome views share the
 * distribution listener.
 */
package it.tommaso.labolletta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import it.tommaso.labolletta.R;

public class StatisticsFragment extends SherlockFragment{
	
	TextView viewOver05;
	TextView viewOver15;
	TextView viewOver25;
	TextView viewOver35;
	TextView viewGoal;
	TextView viewDispari;
	TextView viewGoalTotali;
	TextView viewEsiti;
	
	OnClickListener mOnClickListener;
	OnClickListener mOnClickListenerDistribuzioni;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_statistics, container, false);
		
		viewOver05 = (TextView) view.findViewById(R.id.text_view_stats_over_0_5);
		viewOver15 = (TextView) view.findViewById(R.id.text_view_stats_over_1_5);
		viewOver25 = (TextView) view.findViewById(R.id.text_view_stats_over_2_5);
		viewOver35 = (TextView) view.findViewById(R.id.text_view_stats_over_3_5);
		viewGoal = (TextView) view.findViewById(R.id.text_view_stats_goal);
		viewDispari = (TextView) view.findViewById(R.id.text_view_stats_dispari);
		viewGoalTotali = (TextView) view.findViewById(R.id.text_view_goal_totali);
		viewEsiti = (TextView) view.findViewById(R.id.text_view_esiti);
		
		// The listeners are read here when the view is built, so both setters must run before
		// onCreateView; a null field leaves those views without a click listener.
		viewOver05.setOnClickListener(mOnClickListener);
		viewOver15.setOnClickListener(mOnClickListener);
		viewOver25.setOnClickListener(mOnClickListener);
		viewOver35.setOnClickListener(mOnClickListener);
		viewGoal.setOnClickListener(mOnClickListener);
		viewDispari.setOnClickListener(mOnClickListener);
		
		viewGoalTotali.setOnClickListener(mOnClickListenerDistribuzioni);
		viewEsiti.setOnClickListener(mOnClickListenerDistribuzioni);
		return view;
	}
	
	/**
	 * Only the next onCreateView picks this up; views already built keep the listener they were
	 * given.
	 */
	public void setOnClickListener(OnClickListener listener){
		
		this.mOnClickListener = listener;
	}
	
	public void setOnClickListenerDistribuzioni(OnClickListener listener){
		
		this.mOnClickListenerDistribuzioni = listener;
	}
}
