package it.tommaso.labolletta.utils;

import it.tommaso.labolletta.types.Squadra;

import java.util.Comparator;

/**
 * Orders a league table for the ranking picker: 0 = totale, 1 = casa, 2 = trasferta. The leader
 * comes first, by that table's points and then by its goal difference.
 */
public class TeamComparatorsHandler {

	/**
	 * Any flag other than 1 or 2, negative ones included, falls back to the overall table.
	 */
	public static Comparator<Squadra> getComparator(int flag) {
		switch (flag) {
		case 1:
			return HOME;
		case 2:
			return GUEST;
		default:
			return TOTAL;
		}
	}

	/**
	 * A positive result means B ranks higher, so an ascending sort puts the leader first. Two
	 * sides on 40 points with +5 and +8 put the +8 side first. Equal points and difference give 0.
	 */
	private static int compare(int pointA, int diffA, int pointB, int diffB) {
		// descending: more points first, then the better goal difference
		if (pointA != pointB)
			return pointB > pointA ? 1 : -1;
		return diffB > diffA ? 1 : (diffB < diffA ? -1 : 0);
	}

	private static final Comparator<Squadra> TOTAL = new Comparator<Squadra>() {
		@Override
		public int compare(Squadra a, Squadra b) {
			return TeamComparatorsHandler.compare(a.getPoint(), a.getDiffReti(), b.getPoint(), b.getDiffReti());
		}
	};

	private static final Comparator<Squadra> HOME = new Comparator<Squadra>() {
		@Override
		public int compare(Squadra a, Squadra b) {
			// Home goal difference comes straight from the raw home goals, here and in the away
			// comparator.
			return TeamComparatorsHandler.compare(a.getHomePoint(), a.goalDoneHome - a.goalAgainstHome,
					b.getHomePoint(), b.goalDoneHome - b.goalAgainstHome);
		}
	};

	private static final Comparator<Squadra> GUEST = new Comparator<Squadra>() {
		@Override
		public int compare(Squadra a, Squadra b) {
			return TeamComparatorsHandler.compare(a.getGuestPoint(), a.goalDoneGuest - a.goalAgainstGuest,
					b.getGuestPoint(), b.goalDoneGuest - b.goalAgainstGuest);
		}
	};
}
