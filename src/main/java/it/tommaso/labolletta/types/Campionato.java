/*
 * Builds season statistics from two database cursors. Team rows become Squadra objects keyed by
 * _id, then match rows become Match objects, replayed in cursor order to update each team's
 * record, Elo and last four matches. generateTeamListFromCursor must run before
 * generateMatchListFromCursor, because the latter ends by calling updateTeamList, which looks
 * teams up in teamArray. The percentage methods then read matchList and return whole numbers
 * truncated by integer division, or zeros when there are no matches.
 */
package it.tommaso.labolletta.types;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Campionato { 

	 /**
	  * Team ids in cursor order, parallel to the entries put into teamArray.
	  */
	 int keys[] = null;
	public ArrayList<Match> matchList = null;
	public Map<Integer, Squadra> teamArray = null, tempArray;

	public Campionato() {
		keys = null;
	}
	@SuppressLint("UseSparseArrays")
	public void generateTeamListFromCursor(Cursor c) {
		teamArray = new HashMap<Integer, Squadra>();
		int i=0;
		c.moveToFirst();
		keys = new int[c.getCount()];
		while(!c.isAfterLast()) {
			int id = c.getInt(c.getColumnIndex("_id"));
			Squadra temp = new Squadra(c.getString(c.getColumnIndex("nome")), id);
			teamArray.put(id, temp);
			keys[i] = id;
			c.moveToNext();
			i++;
		}
	}

	public void generateMatchListFromCursor(Cursor c) {
		matchList = new ArrayList<Match>();
		c.moveToFirst();
		while(!c.isAfterLast()) {		
			// Each row needs the casa, golCasa, ospite and golOspite columns; the cursor is closed
			// afterwards, so callers must not reuse it.
			Match temp = new Match(c.getInt(c.getColumnIndex("casa")), c.getInt(c.getColumnIndex("golCasa")), c.getInt(c.getColumnIndex("ospite")), c.getInt(c.getColumnIndex("golOspite")));
			matchList.add(temp);
			c.moveToNext();
		}
		c.close();		
		updateTeamList();
	}

	public void updateTeamList() {
		Match temp;
		Squadra home, guest;
		int N;

		N = matchList.size();
		for(int i=0; i<N; i++) {
			temp = matchList.get(i);
			home = teamArray.get(temp.homeTeam);
			guest = teamArray.get(temp.guestTeam);
			// A match naming a team id absent from teamArray is skipped here, so it changes no
			// team, yet it still counts in the percentage methods.
			if(home==null||guest==null)
				continue;
			temp.updateTeams(home, guest);
		}
	}

	/**
	 * Counts matches whose total is strictly above goals; with goals 2.5 and 1 of 4 matches
	 * scoring 3 or more, the result is 100 / 4 = 25.
	 */
	public int getPercentOverNgoals(double goals) {
		int n=0, size = matchList.size();  
		if(matchList.size()!=0) {
			for(int i=0; i<size; i++) {
				n += matchList.get(i).isOverN(goals) ? 1:0;
			}
			n = (n * 100)/size;
			return n;
		}else 			
			return n;		
	}

	public int getNumberGoal() {
		int n=0;

		if(matchList.size()!=0) {
			for(int i=0; i<matchList.size(); i++) {
				n += matchList.get(i).isGoal();
			}
			n = (n * 100)/matchList.size();
			return n;
		} else
			return n;
	}

	public int getNumberDispari() {
		int n=0;		
		if(matchList.size()!=0) {
			for(int i=0; i<matchList.size(); i++) {
				n += matchList.get(i).isDispari();
			}
			n = (n * 100)/matchList.size();
			return n;
		} else
			return n;
	}

	public int[] get1x2Distribution() {       
		// Percent for each outcome in the order 1, X, 2, 1X, X2, 12. Each match adds 100 to every
		// bucket its result satisfies, then the total is divided by the match count; 2 home wins
		// and 1 draw give 66, 33, 0, 100, 33, 66.
		int []n = new int[6];                                               //1                   X                 2                    1X                X2                 12
		for(int i=0; i<n.length; i++) n[i] = 0; 
		if(matchList.size()!=0) {
			for(int i=0; i<matchList.size(); i++) {
				switch(matchList.get(i).getResult()) {
				case 1: // vittoria casa
					n[0]+=100;
					n[3]+=100;
					n[5]+=100;
					break;
				case 0: // pareggio
					n[1]+=100;
					n[3]+=100;
					n[4]+=100;
					break;
				case -1: // vittoria ospite
					n[2]+=100;
					n[4]+=100;
					n[5]+=100;
					break;
				}
			}
			for(int i=0; i<n.length; i++) n[i] /= matchList.size();				
			return n;
		}else		
			return n;		
	}

	public int[] getTotalGoalDistribution() {
		int []n = new int[11];

		for(int i=0; i<n.length; i++) n[i] = 0;
		Match match;
		if(matchList.size()==0) {
			for(int tg=0; tg<11; tg++) n[tg] = 0;
			return n;
		}

		for(int i=0; i<matchList.size(); i++)  {
			match = matchList.get(i);			
			int j = match.totalGoal();
			// The index is the total goals, 0 to 10; heavier matches drop out of the counts but
			// not out of the divisor, so the percentages can sum to less than 100.
			if(j<n.length) n[j]++; // le partite con più di 10 gol non vengono contate
		}
		for(int tg=0; tg<11; tg++) 
			n[tg] = (n[tg] * 100)/matchList.size();

		return n;		
	}
}
