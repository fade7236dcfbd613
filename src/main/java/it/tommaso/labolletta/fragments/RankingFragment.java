/*
 * Shows a ranking list and a spinner of three labels read from string resources. The list's
 * adapter comes from outside through setClassificaAdapter; choosing a spinner entry passes its
 * position to that adapter's changeFlag and stores it in flag.
 */
package it.tommaso.labolletta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.adapters.CampionatoAdapter;

import java.util.ArrayList;

public class RankingFragment extends SherlockFragment{

	ListView classificaList;
	Spinner spinner;
	CampionatoAdapter mAdapter;
	/**
	 * Position of the chosen spinner label, 0 to 2, matching the order of flagList.
	 */
	public int flag = 0;
	ArrayAdapter<String> flagAdapter;
	ArrayList<String> flagList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String[] flagArray = { getSherlockActivity().getString(R.string.PICKER_COMPL), 
				getSherlockActivity().getString(R.string.PICKER_CASA),
				getSherlockActivity().getString(R.string.PICKER_TRASF) };

		flagList = new ArrayList<String>();
		for (int i = 0; i < flagArray.length; i++) {
			flagList.add(flagArray[i]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_ranking, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		classificaList = (ListView) view.findViewById(R.id.listview_ranking);
		spinner = (Spinner) view.findViewById(R.id.spinner_ranking);
		flagAdapter = new ArrayAdapter<String>(getSherlockActivity(), R.layout.layout_team_spinner_element, R.id.text_view_simple_team_spinner_element, flagList);
		spinner.setAdapter(flagAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {

				// Android's Spinner reports a selection for its first item once laid out, so the
				// adapter must be set by then or this throws NullPointerException.
				mAdapter.changeFlag(pos);
				flag = pos;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		updateListView();
	}

	public void setClassificaAdapter(CampionatoAdapter adapter) {

		mAdapter = adapter;

	}

	public void updateListView() {

		// Before onViewCreated the list is null and the call does nothing; onViewCreated calls it
		// again, so an adapter set early is still attached.
		if (classificaList != null) {
			classificaList.setAdapter(mAdapter);
		}
	}
}
