package it.tommaso.labolletta.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** League percentages, distributions and the Elo replay, from team and match cursors as the db gives them. */
@RunWith(RobolectricTestRunner.class)
public class CampionatoTest {

	/** Teams 1 to 4; each match is home id, home goals, guest id, guest goals, in date order. */
	private static Campionato league(int[]... matches) {
		MatrixCursor teams = new MatrixCursor(new String[] { "_id", "nome" });
		for (int id = 1; id <= 4; id++)
			teams.addRow(new Object[] { id, "T" + id });
		MatrixCursor games = new MatrixCursor(new String[] { "casa", "golCasa", "ospite", "golOspite" });
		for (int[] m : matches)
			games.addRow(new Object[] { m[0], m[1], m[2], m[3] });
		Campionato c = new Campionato();
		c.generateTeamListFromCursor(teams);
		// Closed at once: the team list must be built during the call, not later from the cursor.
		teams.close();
		c.generateMatchListFromCursor(games);
		return c;
	}

	// totals 0, 1, 3, 6, 2, 11, 2; results X 1 1 X 2 2 X; the last match names an unknown team
	private static final int[][] SEVEN = { { 1, 0, 2, 0 }, { 3, 1, 4, 0 }, { 1, 2, 3, 1 }, { 2, 3, 4, 3 },
			{ 4, 0, 1, 2 }, { 3, 5, 2, 6 }, { 9, 1, 1, 1 } };

	@Test
	public void percentagesOfAllMatchesRoundDown() {
		Campionato c = league(SEVEN);
		// Of 7 matches 6 have a goal, and 6 × 100 / 7 = 85.7 is kept as 85.
		assertEquals(85, c.getPercentOverNgoals(0.5));
		assertEquals(71, c.getPercentOverNgoals(1.5));
		assertEquals(42, c.getPercentOverNgoals(2.5));
		assertEquals(28, c.getPercentOverNgoals(3.5));
		// Both sides score in 4 of 7 matches, 57; totals are odd in 3 of 7, 42.
		assertEquals(57, c.getNumberGoal());
		assertEquals(42, c.getNumberDispari());
		// the match against the unknown team counts in the percentages only
		assertEquals(3, c.teamArray.get(1).getMatch());
	}

	@Test
	public void distributions() {
		// The bars still divide by all seven matches: two 2-goal totals give 2 × 100 / 7 = 28.
		Campionato c = league(SEVEN);
		// the 11-goal match is left out of the total-goal bars
		assertArrayEquals(new int[] { 14, 14, 28, 14, 0, 0, 14, 0, 0, 0, 0 }, c.getTotalGoalDistribution());
		// X is 3 of 7 = 42, 1X and X2 5 of 7 = 71, 12 4 of 7 = 57.
		assertArrayEquals(new int[] { 28, 42, 28, 71, 71, 57 }, c.get1x2Distribution());
		// With no matches every figure is 0, with no division by zero.
		Campionato empty = league();
		assertArrayEquals(new int[11], empty.getTotalGoalDistribution());
		assertArrayEquals(new int[6], empty.get1x2Distribution());
		assertEquals(0, empty.getPercentOverNgoals(2.5));
	}

	@Test
	public void eloReplayFollowsTheMatchOrder() {
		// LeagueFixture's matches in date order, then 1-2 0-0; a draw truncates the new rating, a result the change
		Campionato c = league(new int[] { 1, 2, 2, 0 }, new int[] { 2, 1, 3, 1 }, new int[] { 3, 0, 1, 3 },
				new int[] { 2, 4, 1, 1 }, new int[] { 3, 2, 2, 1 }, new int[] { 1, 0, 2, 0 });
		assertEquals(1524, c.teamArray.get(1).getELO());
		assertEquals(1500, c.teamArray.get(2).getELO());
		assertEquals(1474, c.teamArray.get(3).getELO());
		assertEquals(1500, c.teamArray.get(4).getELO());
		// last four of team 2, newest first: 0-0, 2-1 lost away, 4-1 won, 1-1; the 2-0 defeat dropped
		Squadra beta = c.teamArray.get(2);
		// Only the four newest matches are kept.
		assertEquals(4, beta.lastFourMatch.size());
		assertEquals(1 + 0 + 3 + 1, beta.getLastFourMatchPoint());
		assertEquals(0, beta.lastFourMatch.get(0).totalGoal());
	}
}
