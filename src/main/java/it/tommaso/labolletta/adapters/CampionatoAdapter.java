/*
 * Fills a league standings list in which each row shows a team's name and its statistics for one
 * of three views: total, home or away, chosen by the flag. Rows are recycled through a holder
 * stored in the view's tag, so the view lookups run once per inflated row. Changing the flag sorts
 * the shared list in place with the matching comparator and asks the list to redraw.
 */
package it.tommaso.labolletta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.tommaso.labolletta.R;
import it.tommaso.labolletta.types.Squadra;
import it.tommaso.labolletta.utils.TeamComparatorsHandler;

import java.util.Collections;
import java.util.List;

public class CampionatoAdapter extends ArrayAdapter<Squadra> {
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater mInflater;
	/**
	 * Chooses the view: 0 total, 1 home, 2 away. Any other value sets only the name, so a recycled
	 * row keeps its previous numbers.
	 */
	private int flag;
	/**
	 * The same list handed to the superclass, kept so that changeFlag can sort the adapter's own
	 * data in place.
	 */
	private List<Squadra> objects;

	public CampionatoAdapter(Context context, int layoutResourceId,
			List<Squadra> objects, int flag) {
		super(context, layoutResourceId, objects);
		this.objects=objects;
		mContext = context;
		mLayoutId = layoutResourceId;
		mInflater = LayoutInflater.from(mContext);
		this.flag=flag;
	}
	
	
	public View getView(final int position, View convertView, ViewGroup parent) {
	return getViewOptimize(position, convertView, parent);
		
	}
	
	/**
	 * Both paths end with a holder whose fields all point into this row.
	 */
	public View getViewOptimize(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent gives the layout its parameters, and false leaves attaching the
			// row to the list.
			convertView = inflater.inflate(mLayoutId, parent, false);

			// well set up the ViewHolder
			viewHolder = new ViewHolder();
			viewHolder.name= (TextView) convertView
					.findViewById(R.id.textview_ranking_nome);
			viewHolder.PT = (TextView) convertView.findViewById(R.id.textview_ranking_PT);
			
			viewHolder.G = (TextView) convertView.findViewById(R.id.textview_ranking_G);
			viewHolder.V = (TextView) convertView.findViewById(R.id.textview_ranking_V);
			viewHolder.N = (TextView) convertView.findViewById(R.id.textview_ranking_N);
			viewHolder.P = (TextView) convertView.findViewById(R.id.textview_ranking_P);
			viewHolder.GF = (TextView) convertView.findViewById(R.id.textview_ranking_GF);
			viewHolder.GS = (TextView) convertView.findViewById(R.id.textview_ranking_GS);
			viewHolder.ELO = (TextView) convertView.findViewById(R.id.textview_ranking_ELO);

			// store the viewHolder with the view to recycle
			convertView.setTag(viewHolder);

		} else {
			// we've just avoided calling findViewById on resource every time
			// just use the viewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reads from the superclass's list, so the order follows the last sort done by changeFlag.
		Squadra tempSquadra = getItem(position);

		viewHolder.name.setText(tempSquadra.name);
		// 0 = totale, 1 = casa, 2 = trasferta
		switch(flag){
		
		case 0:
			adaptTotal(tempSquadra, viewHolder);
			break;
		case 1:
			adaptHome(tempSquadra,viewHolder);
			break;
		case 2:
			adaptGuest(tempSquadra,viewHolder);
			break;
		}

		return convertView;
	}
	/**
	 * Sets the view, then sorts by that view's comparator before notifying, so the redrawn rows
	 * show both the new order and the new columns.
	 */
	public void changeFlag(int i) {
		flag = i;
		Collections.sort(objects, TeamComparatorsHandler.getComparator(i));
		
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Fills every number column from the team's overall figures.
	 */
	public void adaptTotal(Squadra tempSquadra, ViewHolder viewHolder){
		viewHolder.PT.setText(String.valueOf(tempSquadra.getPoint()));
		
		
		viewHolder.G.setText(String.valueOf(tempSquadra.getMatch()));
		viewHolder.V.setText(String.valueOf(tempSquadra.getWon()));
		viewHolder.N.setText(String.valueOf(tempSquadra.getDraw()));
		viewHolder.P.setText(String.valueOf(tempSquadra.getLost()));
		viewHolder.GF.setText(String.valueOf(tempSquadra.getGoalDone()));
		viewHolder.GS.setText(String.valueOf(tempSquadra.getGoalAgainst()));
		viewHolder.ELO.setText(String.valueOf(tempSquadra.getELO()));
		
	}
	
	/**
	 * Home figures come partly from getters and partly from public fields. The rating is shown as
	 * the team's rating plus 50, so 1500 appears as 1550.
	 */
	public void adaptHome(Squadra tempSquadra, ViewHolder viewHolder){
		viewHolder.PT.setText(String.valueOf(tempSquadra.getHomePoint()));
		
		
		viewHolder.G.setText(String.valueOf(tempSquadra.matchHome));
		viewHolder.V.setText(String.valueOf(tempSquadra.wonHome));
		viewHolder.N.setText(String.valueOf(tempSquadra.getDrawHome()));
		viewHolder.P.setText(String.valueOf(tempSquadra.lostHome));
		viewHolder.GF.setText(String.valueOf(tempSquadra.goalDoneHome));
		viewHolder.GS.setText(String.valueOf(tempSquadra.goalAgainstHome));
		viewHolder.ELO.setText(String.valueOf(tempSquadra.getELO()+50));
		
	}
	
	/**
	 * Away view of the same columns. The rating is shown as the team's rating minus 50, so 1500
	 * appears as 1450.
	 */
	public void adaptGuest(Squadra tempSquadra, ViewHolder viewHolder){
		viewHolder.PT.setText(String.valueOf(tempSquadra.getGuestPoint()));
		
		viewHolder.G.setText(String.valueOf(tempSquadra.matchGuest));
		viewHolder.V.setText(String.valueOf(tempSquadra.wonGuest));
		viewHolder.N.setText(String.valueOf(tempSquadra.getDrawGuest()));
		viewHolder.P.setText(String.valueOf(tempSquadra.lostGuest));
		viewHolder.GF.setText(String.valueOf(tempSquadra.goalDoneGuest));
		viewHolder.GS.setText(String.valueOf(tempSquadra.goalAgainstGuest));
		viewHolder.ELO.setText(String.valueOf(tempSquadra.getELO()-50));
		
		
	}

	
	
	
	
	
	/**
	 * Holds the row's text views. It is stored as the row tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		public TextView PT;
		public TextView G;
		public TextView V;
		public TextView N;
		public TextView P;
		public TextView GF;
		public TextView GS;
		public TextView name;
		public TextView ELO;

	}

}
