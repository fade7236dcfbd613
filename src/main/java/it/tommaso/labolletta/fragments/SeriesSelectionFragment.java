/*
 * Lets the user pick a league from a spinner backed by a cursor that the host provides through
 * setCursor. On each selection the row's categoria and idNazione go into serie and flag, its _id
 * is passed to DataBaseAccessInterface.dbQuery, and, when a ChatInterface is set, the chat moves
 * to the room named after serie. setCursor and setDBInterface must be called before the spinner
 * reports its first selection.
 */
package it.tommaso.labolletta.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.adapters.SerieCursorAdapter;

public class SeriesSelectionFragment extends SherlockFragment {

	private Cursor serieCursor;
	private SerieCursorAdapter spinnerAdapter;
	private Spinner serieSpinner;
	public String serie;
	public String flag;
	/**
	 * Called without a null check on every selection, so it must be set before the spinner first
	 * reports one.
	 */
	private DataBaseAccessInterface dbAccess;
	public ChatInterface chatIntf = null;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		spinnerAdapter = new SerieCursorAdapter(getSherlockActivity(), null, Adapter.NO_SELECTION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_series_selection, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		serieSpinner = (Spinner) view.findViewById(R.id.spinner_series);

		if (serieSpinner != null) {

			serieSpinner.setAdapter(spinnerAdapter);
			serieSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

					// Spinner positions equal cursor rows because the adapter is built on this
					// same cursor.
					serieCursor.moveToPosition(pos);
					serie = serieCursor.getString(serieCursor.getColumnIndex("categoria"));
					flag = serieCursor.getString(serieCursor.getColumnIndex("idNazione"));
					// cambio database
					dbAccess.dbQuery(serieCursor.getString(serieCursor.getColumnIndex("_id")));
					
					// With no chat listener set, chatIntf is null and the room change is skipped.
					if (chatIntf != null){
						
						chatIntf.changeRoom(serie);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDetach() {

		super.onDetach();

	}

	public void setCursor(Cursor c) {

		serieCursor = c;
		// changeCursor closes the previous cursor, so a cursor passed earlier must not be read
		// afterwards.
		spinnerAdapter.changeCursor(serieCursor);
		spinnerAdapter.notifyDataSetChanged();
	}

	public SerieCursorAdapter getAdapter() {

		return spinnerAdapter;
	}

	public String getSelected() {

		String id = null;
		// Stays null when the view has not been created yet.
		if (serieSpinner != null) {

			int pos = serieSpinner.getSelectedItemPosition();
			serieCursor.moveToPosition(pos);
			id = serieCursor.getString(serieCursor.getColumnIndex("_id"));
		}
		return id;
	}

	/**
	 * Interface that allows to query the DataBase after the spinner selection changes
	 */
	public static interface DataBaseAccessInterface {

		/**
		 * Receives the selected league's _id column as a string.
		 */
		void dbQuery(String id);
	}
	
	public static interface ChatInterface{
		
		void changeRoom(String room);
	}

	public void setDBInterface(DataBaseAccessInterface intf) {

		dbAccess = intf;
	}
	
	public void setChatInterface(ChatInterface intf){
		
		chatIntf = intf;
	}

}
