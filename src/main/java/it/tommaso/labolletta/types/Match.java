/*
 * Represents one played match between two team ids, with its score and with outcome and goal tests
 * used by season statistics. updateTeams feeds the result into both Squadra objects. It bumps
 * match counts, keeps each team's four latest matches newest first and adds goals by side. It then
 * adjusts Elo with K 50, a 100-point home bonus in the expected score, and a goal-margin weight
 * from getG.
 */
package it.tommaso.labolletta.types;

import android.util.Log;

public class Match {
	/*
	 * HOME vince - match need to be instantiated with same param (matchHome = Team1 vs guestTeamId = Team2)
	 *  
	 */
	public int homeTeam, guestTeam, goalHomeTeam, goalGuestTeam;
	
	Match(int matchHomeId, int goalHome, int matchGuestId, int goalGuest) {
		homeTeam = matchHomeId;
		guestTeam = matchGuestId;
		goalHomeTeam = goalHome;
		goalGuestTeam = goalGuest;
	}
	
	// 1 = vittoria casa, 0 = pareggio, -1 = vittoria ospite
	public int getResult() {
		return goalHomeTeam > goalGuestTeam ? 1 : (goalHomeTeam < goalGuestTeam ? -1 : 0);
	}
	
	/**
	 * The test is strictly greater, so a half line such as 2.5 splits cleanly: 3 goals is over and
	 * 2 is not.
	 */
	public boolean isOverN(double goals) {
		return (goalHomeTeam + goalGuestTeam) > goals;
	}
	
	public int isOver() {
		return (goalHomeTeam + goalGuestTeam) >= 3 ? 1:0;
	}
	
	public int isGoal() {
		return (goalHomeTeam != 0 && goalGuestTeam != 0) ? 1 : 0;		
	}
	
	/**
	 * Gives 1 for an odd total and 0 for an even one, given non-negative goal counts.
	 */
	public int isDispari() {
		return (goalHomeTeam + goalGuestTeam) % 2;
	}
	
	public int totalGoal() {
		return goalHomeTeam + goalGuestTeam;
	}
	
	public int getDiffReti() {
		return Math.abs(goalHomeTeam-goalGuestTeam);
	}	

	/**
	 * Weight for the winning margin: 0 or 1 gives 1, 2 gives 1.5, and above 2 it is (11 + margin)
	 * / 8, so 3 gives 1.75 and 4 gives 1.875.
	 */
	public double getG(int diffReti){
		if(homeTeam==1||guestTeam==1)Log.i("Diff Reti", String.valueOf(diffReti));
		double diffRetiD = diffReti;
		double g = 0;
		if(diffRetiD == 0 || diffRetiD == 1)
		 g = 1;
		else if(diffRetiD == 2)
			g = 1.5;
		else if(diffRetiD > 2)
			g = (11 + diffRetiD) / 8;
		return g;
	}
	
	public void updateTeams(Squadra homeTeam, Squadra guestTeam) {
		homeTeam.matchHome++;
		guestTeam.matchGuest++;
		
		// Removing index 3 before inserting at 0 keeps at most four entries, newest first in the
		// order updateTeams is called.
		if(homeTeam.lastFourMatch.size()>=4) 
			homeTeam.lastFourMatch.remove(3);		
		homeTeam.lastFourMatch.add(0, this); // in caso di congruenza di id il team viene comunque salvato insieme alla propria indicazione HOME				
		
		if(guestTeam.lastFourMatch.size()>=4)  
			guestTeam.lastFourMatch.remove(3);
		guestTeam.lastFourMatch.add(0, this); // in caso di congruenza di id il team viene comunque salvato insieme alla propria indicazione GUEST
		
		homeTeam.goalDoneHome += this.goalHomeTeam;
		homeTeam.goalAgainstHome += this.goalGuestTeam;

		guestTeam.goalDoneGuest += this.goalGuestTeam;
		guestTeam.goalAgainstGuest += this.goalHomeTeam;
		
		int K = 50; // Giudizio sulla coppa	
		
		if(homeTeam.id==1)
			Log.i("Juve Elo", String.valueOf(homeTeam.getELO()));
		if(guestTeam.id==1)
			Log.i("Juve Elo", String.valueOf(guestTeam.getELO()));
				
		double We1;
		double We2;
		
		// Both branches add a 100-point home bonus to the expected score; with both teams at 1500,
		// We1 = 1 / (1 + 10^-0.25) ≈ 0.64 and We2 ≈ 0.36.
		if(homeTeam.getELO()>=guestTeam.getELO()) {
			We1 = 1 / (1 + Math.pow(10, - (((double)(homeTeam.getELO() - guestTeam.getELO() + 100)) / 400)) );
			We2 = (1 - We1);
		}else {
			We2 = 1 / (1 + Math.pow(10, - (((double)(guestTeam.getELO() - homeTeam.getELO() - 100)) / 400)) );
			We1 = (1 - We2);
		}
		
		double G = getG(getDiffReti());
		
		if(homeTeam.id==1||guestTeam.id==1) {
			Log.i("Juve Elo", "EloCasa="+String.valueOf(homeTeam.getELO())+" EloOspiti="+String.valueOf(guestTeam.getELO()));
			Log.i("Juve Elo", "We1="+String.valueOf(We1)+" We2="+String.valueOf(We2)+" G="+String.valueOf(G));
		}
		
		// The (int) casts truncate toward zero. From 1500 each with G 1, a home win gives home +17
		// and guest -17, while a draw moves home to 1492 and guest to 1507.
		switch(this.getResult()) {
		case 1:
			homeTeam.setELO(homeTeam.getELO()+ (int)(K*G*(1-We1)));
			homeTeam.wonHome++;
			
			guestTeam.lostGuest++;
			guestTeam.setELO(guestTeam.getELO()+ (int)(K*G*(0-We2)));
			break;
		case 0: 
			homeTeam.setELO((int)(homeTeam.getELO()+ K*G*(0.5-We1)));
		
			guestTeam.setELO((int)(guestTeam.getELO()+ K*G*(0.5-We2)));
			break;
		case -1:
			homeTeam.setELO(homeTeam.getELO() + (int)(K*G*(0-We1)));
			homeTeam.lostHome++;
			
			guestTeam.setELO(guestTeam.getELO() + (int)(K*G*(1-We2)));
			guestTeam.wonGuest++;
			break;
		}
	}
	
	@Override
	public String toString() {
		return homeTeam+" "+goalHomeTeam+" vs "+guestTeam+" "+goalGuestTeam;
	}
}
