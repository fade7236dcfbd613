/*
 * Calls the rule methods behind a prediction directly on a MainActivity and a PronosticoActivity.
 * Both are built but never set up, so none of their lifecycle callbacks run. The tests check the
 * expected result from two ratings, the under/over line from two goal averages, form from two
 * points figures, and difficulty as two strings that sum to ten.
 */
package it.tommaso.labolletta.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The expected result, under/over, form and difficulty rules behind a prediction. */
@RunWith(RobolectricTestRunner.class)
public class PredictionRulesTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own pair of activities.
	 */
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
	private final PronosticoActivity pronostico = Robolectric.buildActivity(PronosticoActivity.class).get();

	@Test
	public void expectedResultFromElo() {
		assertEquals("1", main.calcolaRisultato(1600, 1500));
		// equal ratings: the home advantage gives 64 to 36, short of a clear win
		assertEquals("1X", main.calcolaRisultato(1500, 1500));
		assertEquals("X2", main.calcolaRisultato(1500, 1700));
		// A 300-point gap in the guest's favour gives a plain 2.
		assertEquals("2", main.calcolaRisultato(1500, 1800));
	}

	@Test
	public void underOverFromTheAverageGoals() {
		assertEquals("UNDER 2.5", main.calcolaUnderOver(2.0, 2.4));
		assertEquals("OVER 1.5", main.calcolaUnderOver(2.0, 2.5));
		assertEquals("UNDER 3.5", main.calcolaUnderOver(2.5, 3.0));
		assertEquals("OVER 2.5", main.calcolaUnderOver(3.0, 4.0));
		assertEquals("UNDER 4.5", main.calcolaUnderOver(3.5, 4.0));
		assertEquals("OVER 3.5", main.calcolaUnderOver(4.0, 4.5));
		// A NaN average gives null, not a line.
		assertNull(main.calcolaUnderOver(Double.NaN, 2.0));
	}

	@Test
	public void formFromLastFourAgainstSeasonPoints() {
		assertEquals(0, pronostico.calcolaforma(2.0, 2.0));
		assertEquals(0, pronostico.calcolaforma(1.0, 1.05));
		// Form follows the relative change of the second figure against the first. Rises of 25%,
		// 40% and 50% give 1, 2 and 3, falls of the same sizes give −1, −2 and −3, and a 5% change
		// gives 0.
		assertEquals(1, pronostico.calcolaforma(1.0, 1.25));
		assertEquals(2, pronostico.calcolaforma(1.0, 1.4));
		assertEquals(3, pronostico.calcolaforma(1.0, 1.5));
		assertEquals(-1, pronostico.calcolaforma(2.0, 1.5));
		assertEquals(-2, pronostico.calcolaforma(2.0, 1.2));
		assertEquals(-3, pronostico.calcolaforma(2.0, 1.0));
	}

	@Test
	public void difficultyIsTheOpponentsShareOfTen() {
		assertArrayEquals(new String[] { "3", "7" }, pronostico.calcoladifficolta(1600, 1500));
		// A 100-point lead gives the same 3 to 7 split as equal ratings.
		assertArrayEquals(new String[] { "3", "7" }, pronostico.calcoladifficolta(1500, 1500));
	}
}
