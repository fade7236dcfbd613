/*
 * Lets the user pick a home and a guest team from two spinners that share one team cursor, showing
 * each chosen team's picture and recording its id in idHome and idGuest. The host passes the
 * cursor through setCursor and passes one click listener for the go text, go image and disclaimer
 * text through setVaiButtonOnClickListener. The adapters are built in onCreate with no cursor, and
 * onViewCreated wires the views and listeners. setCursor touches the spinners, so it only works
 * once the view exists. Tapping a team picture opens that team's spinner.
 */
package it.tommaso.labolletta.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import it.tommaso.labolletta.R;

public class TeamSelectionFragment extends SherlockFragment {
	
	/**
	 * Both adapters map the cursor's nome column into the spinner row layout, and setCursor later
	 * gives them the same cursor.
	 */
	SimpleCursorAdapter homeTeamAdapter, guestTeamAdapter;
	Spinner homeSpinner, guestSpinner;	
	Cursor teamCursor, latestResearchCursor;
	TextView vaiTextView, disclaimerTextView;
	ImageView homeImageView, vaiImageView, guestImageView;
	ImageClickListener mImageClickListener = new ImageClickListener();
	/**
	 * Database _id values of the current selections, written by the spinner listeners; they stay 0
	 * until a selection happens.
	 */
	public int idHome, idGuest;
	/**
	 * Read only once, in onViewCreated, so it must be set before the view is created to reach the
	 * three clickable views.
	 */
	View.OnClickListener buttonListener = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String []from = new String[]{"nome"};
		int []to = new int[]{R.id.text_view_simple_team_spinner_element};		
		// Created with a null cursor, so the spinner shows no rows until setCursor swaps a cursor
		// in.
		homeTeamAdapter = new SimpleCursorAdapter(getSherlockActivity(), R.layout.layout_team_spinner_element, null, from, to, Integer.MIN_VALUE);
		guestTeamAdapter = new SimpleCursorAdapter(getSherlockActivity(), R.layout.layout_team_spinner_element, null, from, to, Integer.MIN_VALUE);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_team_selection, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		homeImageView = (ImageView)view.findViewById(R.id.image_view_home_team);
		homeImageView.setOnClickListener(mImageClickListener);
		vaiImageView = (ImageView)view.findViewById(R.id.image_view_go);
		guestImageView = (ImageView)view.findViewById(R.id.image_view_guest_team);
		guestImageView.setOnClickListener(mImageClickListener);
		
		homeSpinner = (Spinner)view.findViewById(R.id.spinner_home_team);
		guestSpinner = (Spinner)view.findViewById(R.id.spinner_guest_team);		
				
		homeSpinner.setAdapter(homeTeamAdapter);
		guestSpinner.setAdapter(guestTeamAdapter);
		
		guestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View parent, int pos,long id) {
				// Both spinners read the shared teamCursor, so it is moved to the chosen row
				// before reading. The _id is read once as text to build the raw resource name
				// team<id>, and once as an int for idGuest.
				teamCursor.moveToPosition(pos);
				String n = teamCursor.getString(teamCursor.getColumnIndex("_id"));
				idGuest = teamCursor.getInt(teamCursor.getColumnIndex("_id"));				
				int resId = getResources().getIdentifier("raw/team"+n,"raw", getActivity().getPackageName()); 
				guestImageView.setImageResource(resId);								
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		homeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View parent, int pos,long id) {
				// Same steps as the guest listener, but this one fills idHome and the home
				// picture.
				teamCursor.moveToPosition(pos);
				String n = teamCursor.getString(teamCursor.getColumnIndex("_id"));
				idHome = teamCursor.getInt(teamCursor.getColumnIndex("_id"));
				int resId = getResources().getIdentifier("raw/team"+n,"raw", getActivity().getPackageName());
				homeImageView.setImageResource(resId);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		vaiTextView = (TextView)view.findViewById(R.id.text_view_vai);
		vaiImageView = (ImageView)view.findViewById(R.id.image_view_go);
		vaiTextView.setOnClickListener(buttonListener);
		vaiImageView.setOnClickListener(buttonListener);
		disclaimerTextView = (TextView)view.findViewById(R.id.text_view_button_mirko);
		disclaimerTextView.setOnClickListener(buttonListener);
		
		// Reapplies a cursor that was stored earlier, when the adapter does not hold one yet.
		if(homeTeamAdapter.getCursor()==null&&teamCursor!=null)
			setCursor(teamCursor);
	}

	@Override
	public void onResume() {
		super.onResume();		
	}
	
	/**
	 * Resets both spinners to the first row and hands the same cursor to both adapters;
	 * changeCursor closes a different cursor the adapter held before.
	 */
	public void setCursor(Cursor c) {
		teamCursor = c;
		teamCursor.moveToFirst();
		homeSpinner.setSelection(0);
		guestSpinner.setSelection(0);
		homeTeamAdapter.changeCursor(teamCursor);
		homeTeamAdapter.notifyDataSetChanged();
		guestTeamAdapter.changeCursor(teamCursor);
		guestTeamAdapter.notifyDataSetChanged();
	}
	
	public void setVaiButtonOnClickListener(View.OnClickListener listener) {
		buttonListener = listener;
	}
	
	/**
	 * Turns a tap on either team picture into a click on the matching spinner, which opens its
	 * drop-down; any other view id is ignored.
	 */
	public class ImageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_view_home_team:
				homeSpinner.performClick();
				break;
			case R.id.image_view_guest_team:
				guestSpinner.performClick();
				break;
			}
		}
	}
}
