/*
 * Holds a team's running season record, filled in by Match.updateTeams: home and away counters for
 * matches, wins, losses and goals, an Elo rating starting at 1500, and the last four matches.
 * Draws and points are worked out from the counters rather than stored, at 3 points for a win and
 * 1 for a draw. compareTo orders teams by points, then by goal difference, ascending.
 */
package it.tommaso.labolletta.types;

import android.util.Log;

import java.util.ArrayList;

public class Squadra implements Comparable<Squadra> {
	public int id; // Contiene l'id di riferimento della squadra
	public String name;
	private int ELO = 1500;
	public int 	matchHome = 0,
			matchGuest = 0, 
			goalDoneHome = 0, 
			goalDoneGuest = 0, 
			goalAgainstHome = 0,
			goalAgainstGuest = 0,
			wonHome = 0,
			wonGuest = 0,
			lostHome = 0,
			lostGuest = 0;
	/**
	 * Filled newest first by Match.updateTeams and capped at four entries.
	 */
	public ArrayList<Match> lastFourMatch;
	
	public final int RESULT_WON = 3;
	public final int RESULT_DRAW = 1;
	public final int RESULT_LOST = 0;
	public final boolean HOME = true;
	public final boolean GUEST = false;
	
	public int getWon() {
		return (wonHome + wonGuest);
	}
	
	public int getLost() {
		return (lostHome + lostGuest);
	}
	
	/**
	 * Draws are what remains after wins and losses; 10 matches with 6 won and 1 lost give 3.
	 */
	public int getDraw() {
		return getMatch() - getWon() - getLost();
	}
	
	public int getHomePoint() {		
		return wonHome*RESULT_WON + getDrawHome()*RESULT_DRAW;
	}
	
	public int getGuestPoint() {
		return wonGuest*RESULT_WON + getDrawGuest()*RESULT_DRAW;
	}
	
	public int getPoint() {
		return (getHomePoint() + getGuestPoint());
	}
	
	public int getMatch() {
		return matchHome + matchGuest;
	}
	
	public int getDrawHome() {
		return matchHome - (wonHome + lostHome);
	}
	
	public int getDrawGuest() {
		return matchGuest - (wonGuest + lostGuest);
	}
	
	public int getGoalDone() {
		return goalDoneHome + goalDoneGuest;
	}
	
	public int getGoalAgainst() {
		return goalAgainstHome + goalAgainstGuest;
	}
	
	public int getDiffReti() {
		return getGoalDone() - getGoalAgainst();
	}
	
	public int getELO() {
		return ELO;
	}
	
	public void setELO(int newElo) {
		ELO = newElo;
	}
	
	/**
	 * The side is chosen by comparing id with the match's home id; a 2-1 home win plus a 0-0 away
	 * draw give 3 + 1 = 4.
	 */
	public int getLastFourMatchPoint() {
		Match temp;
		int point = 0;
		for(int i=0; i<lastFourMatch.size(); i++) {
			temp = lastFourMatch.get(i);
			Log.i("MATCH", temp.toString());
			if(isHomeTeam(temp)) {
				if(temp.getResult()>0) { //HOME_WON
					point += RESULT_WON;
				}else if (temp.getResult()==0) {
					point += RESULT_DRAW;
				}
			}else {
				if(temp.getResult()<0) { //GUEST_WON
					point += RESULT_WON;
				}else if (temp.getResult()==0) {
					point += RESULT_DRAW;
				}
			}
		}
		return point;
	}
	
	public int getLastFourMatchGoalDone() {
		Match temp;
		int goalDone = 0;
		for(int i=0; i<lastFourMatch.size(); i++) {
			temp = lastFourMatch.get(i);
			if(id == temp.homeTeam) {
				goalDone+=temp.goalHomeTeam;
			}else {
				goalDone+=temp.goalGuestTeam;
			}
			Log.i(this.getClass().toString(), String.valueOf(goalDone));
		}
		return goalDone;
	}

	public int getLastFourMatchGoalAgainst() {
		Match temp;
		int goalAgainst = 0;
		for(int i=0; i<lastFourMatch.size(); i++) {
			temp = lastFourMatch.get(i);
			if(isHomeTeam(temp)) {
				goalAgainst+=temp.goalGuestTeam;
			}else {
				goalAgainst+=temp.goalHomeTeam;
			}
		}
		return goalAgainst;
	}
	
	public boolean isHomeTeam(Match m) {
		return id == m.homeTeam ? true : false;
	}

	public Squadra(String nome, int id) {
		name = nome;
		this.id = id;
		lastFourMatch = new ArrayList<Match>();		
	}

	/**
	 * Returns 1 for more points or, on equal points, for a better goal difference, so a plain
	 * ascending sort puts the leading team last.
	 */
	@Override
	public int compareTo(Squadra another) {	
		
		int i;
		if(this.getPoint() > another.getPoint())
			i = 1;
		else if(this.getPoint() < another.getPoint())
			i = -1;
		else if(this.getDiffReti()>another.getDiffReti())
			i=1;
		else if(this.getDiffReti()<another.getDiffReti())
			i=-1;
		else
			i=0;
		
		return i;
	} 
}
