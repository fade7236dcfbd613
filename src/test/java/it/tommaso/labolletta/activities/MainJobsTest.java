/*
 * Tests what MainActivity starts from its tabs, spinners and buttons, under Robolectric, against
 * the league database that LeagueFixture writes. Each test starts the activity and drives it
 * through a selection, a navigation tab or a click. It calls idle before reading any result. It
 * then takes the Intent the activity started, checks its action and extras, and opens it with
 * LeagueFixture.open to check the target screen's text views. The bet test serves a JSON file from
 * a temporary folder through AppBackend. The ad test follows the banner and the interstitial
 * through the activity's lifecycle.
 */
package it.tommaso.labolletta.activities;

import static it.tommaso.labolletta.LeagueFixture.app;
import static it.tommaso.labolletta.LeagueFixture.idle;
import static it.tommaso.labolletta.LeagueFixture.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.tommaso.labolletta.LeagueFixture;
import it.tommaso.labolletta.R;
import it.tommaso.labolletta.types.MyBarGraphView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppBackend;

/** The jobs MainActivity starts, on the league of LeagueFixture. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; only betOfTheDay uses it, as
	 * the folder AppBackend serves.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the displayed text of the TextView with this id under parent; a missing id makes
	 * getText throw a NullPointerException, and a view of another kind makes the cast fail.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next start in
	 * order; if nothing was started the intent is null and getAction throws, failing the test.
	 */
	private static Intent started(Activity activity, String action) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	@Test
	public void predictionFromTwoChosenTeams() throws Exception {
		MainActivity main = LeagueFixture.startMain();
		((Spinner) main.findViewById(R.id.spinner_home_team)).setSelection(1); // Beta
		((Spinner) main.findViewById(R.id.spinner_guest_team)).setSelection(0); // Alfa
		// Lets the work the two selections queued run before the click reads the chosen teams.
		idle();
		main.findViewById(R.id.text_view_vai).performClick();

		Intent i = started(main, "it.tommaso.labolletta.action.ACTIVITY_PRONOSTICO");
		// Each team's rating and points figure, as MainActivity computes them from the fixture's
		// matches, travel to the prediction screen as extras.
		assertEquals(1491, i.getIntExtra("ELO_HOME", 0));
		assertEquals(1534, i.getIntExtra("ELO_GUEST", 0));
		assertEquals(1.0, i.getDoubleExtra("HOME_POINT", 0), 1e-9);
		assertEquals(2.0, i.getDoubleExtra("GUEST_POINT", 0), 1e-9);
		View p = open(i).findViewById(android.R.id.content);
		assertEquals("Beta", text(p, R.id.text_view_pronostico_home_team));
		assertEquals("Alfa", text(p, R.id.text_view_pronostico_guest_team));
		// The guest is 43 rating points ahead; calcolaRisultato still gives 1X, as it does for
		// equal ratings, and only X2 at a 200-point gap.
		assertEquals("1X", text(p, R.id.text_view_pronostico_risultato_atteso));
		// home games of Beta 3.5 goals, away games of Alfa 4 goals: 3.75 on average
		assertEquals("UNDER 4.5", text(p, R.id.text_view_pronostico_under_over));
		assertEquals("3", text(p, R.id.text_view_pronostico_gol_attesi));
		// The 3.75 average is shown to one decimal.
		assertEquals("3.8", text(p, R.id.text_view_pronostico_gol_medi));
		assertEquals("4", text(p, R.id.text_view_pronostico_home_team_last_four_point));
		assertEquals("6", text(p, R.id.text_view_pronostico_guest_team_last_four_point));
		assertEquals("3.0", text(p, R.id.text_view_pronostico_home_team_last_four_gol));
		assertEquals("3.3", text(p, R.id.text_view_pronostico_guest_team_last_four_gol));
		assertEquals("\u2191\u2193", text(p, R.id.text_view_pronostico_home_team_last_four_forma));
		assertEquals("\u2193", text(p, R.id.text_view_pronostico_guest_team_last_four_forma));
		assertEquals("4", text(p, R.id.text_view_pronostico_home_team_last_four_difficoltà));
		// The two difficulty figures sum to ten, matching calcoladifficolta's share-of-ten split.
		assertEquals("6", text(p, R.id.text_view_pronostico_guest_team_last_four_difficoltà));
	}

	/**
	 * Checks the row count first, then builds every row through the adapter with no recycled view
	 * and compares "name points" in order, so the ranking order is checked too.
	 */
	private static void assertRanking(ListView list, String... namePoints) {
		assertEquals(namePoints.length, list.getAdapter().getCount());
		for (int i = 0; i < namePoints.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(namePoints[i], text(row, R.id.textview_ranking_nome) + " " + text(row, R.id.textview_ranking_PT));
		}
	}

	@Test
	public void rankingUnderEachPicker() throws Exception {
		File db = LeagueFixture.appDb();
		// Writes a second league next to Serie A so the series spinner has two entries.
		LeagueFixture.writeDb(db, "Serie A");
		LeagueFixture.addSerieB(db);
		// setup runs create, start and resume, so the tabs exist before the navigation item is
		// chosen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Navigation item 1 is the ranking tab.
		main.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		ListView list = (ListView) main.findViewById(R.id.listview_ranking);
		assertRanking(list, "Alfa 6", "Beta 4", "Gamma 4");
		Spinner picker = (Spinner) main.findViewById(R.id.spinner_ranking);
		picker.setSelection(1);
		idle();
		// The tables under picker entries 1 and 2 add up to the full table for each team: Alfa 3 +
		// 3 = 6, Beta 4 + 0 = 4, Gamma 3 + 1 = 4.
		assertRanking(list, "Beta 4", "Alfa 3", "Gamma 3");
		picker.setSelection(2);
		idle();
		assertRanking(list, "Alfa 3", "Gamma 1", "Beta 0");

		// back to Home and again to Classifica, then another league
		main.getSupportActionBar().setSelectedNavigationItem(0);
		idle();
		main.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		((Spinner) main.findViewById(R.id.spinner_series)).setSelection(1);
		idle();
		// The second league's teams have no points.
		assertRanking((ListView) main.findViewById(R.id.listview_ranking), "Delta 0", "Epsilon 0");
	}

	@Test
	public void circularAndDistributionStatistics() throws Exception {
		MainActivity main = LeagueFixture.startMain();
		// Navigation item 2 is the statistics tab.
		main.getSupportActionBar().setSelectedNavigationItem(2);
		idle();

		main.findViewById(R.id.text_view_stats_over_2_5).performClick();
		Intent i = started(main, "it.tommaso.labolletta.action.ACTIVITY_CIRCULAR_STATS");
		assertEquals("ita", i.getStringExtra("NAZIONE"));
		View c = open(i).findViewById(android.R.id.content);
		assertEquals("Serie A", text(c, R.id.text_view_circular_stats_serie));
		assertEquals("Percentuale Over 2.5", text(c, R.id.text_view_circular_stats_title));
		// 60% is 3 of the league's 5 matches having three goals or more.
		assertEquals("60%", text(c, R.id.text_view_circular_stats));

		main.findViewById(R.id.text_view_esiti).performClick();
		i = started(main, "it.tommaso.labolletta.action.ACTIVITY_DISTRIB_STATS");
		// three home wins, a draw and an away win
		assertArrayEquals(new int[] { 60, 20, 20, 80, 40, 80 }, i.getIntArrayExtra("STATS"));
		assertArrayEquals(new String[] { "1", "X", "2", "1X", "X2", "12" }, i.getStringArrayExtra("LABELS"));
		Activity d = open(i);
		assertEquals("Serie A", text(d.findViewById(android.R.id.content), R.id.text_view_distrib_stats_serie));
		ViewGroup graph = (ViewGroup) d.findViewById(R.id.layout_graph_container);
		// The bar graph is checked as the container's last child.
		assertTrue(graph.getChildAt(graph.getChildCount() - 1) instanceof MyBarGraphView);
	}

	@Test
	public void betOfTheDay() throws Exception {
		File served = tmp.newFolder();
		Files.write(new File(served, "bet.json").toPath(), ("{\"IdTipo\":1,\"Data\":\"2024-03-02 15:00\","
				+ "\"Link\":\"http://config.example/bet\",\"Bonus\":20,\"Quota\":3.5,\"Importo\":10,\"eventi\":["
				+ "{\"Casa\":\"Alfa\",\"Ospite\":\"Beta\",\"Campionato\":\"Serie A\",\"Esito\":\"1\",\"Quota\":\"1.75\"},"
				+ "{\"Casa\":\"Gara\",\"Ospite\":null,\"Campionato\":\"Corsa\",\"Esito\":\"Vince\",\"Quota\":2}]}").getBytes());
		AppBackend.start(served);
		final MainActivity main = LeagueFixture.startMain();
		main.findViewById(R.id.text_view_button_mirko).performClick();
		// The bet is fetched off the main thread, so the test polls for a queued start; peek
		// leaves the intent in place for started to take.
		LeagueFixture.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

		Activity mirko = open(started(main, "it.tommaso.labolletta.action.ACTIVITY_MIRKO"));
		View m = mirko.findViewById(android.R.id.content);
		assertEquals(mirko.getString(R.string.RADDOPPIO), text(m, R.id.bet_type));
		// The time is dropped and the date parts are joined by backslashes.
		assertEquals("2024\\03\\02", text(m, R.id.bet_data));
		assertEquals("10", text(m, R.id.bet_importo));
		// 42.00 is the stake 10 times the odds 3.5, which is 35, raised by the 20 bonus as a
		// percentage: 35 × 1.2 = 42.
		assertEquals("42.00", text(m, R.id.bet_vincita));
		ListView list = (ListView) mirko.findViewById(R.id.mirko_pred_list);
		assertEquals("Alfa - Beta", text(list.getAdapter().getView(0, null, list), R.id.evento_bet_id));
		// A row shows "home - guest", or the home name alone when Ospite is null.
		assertEquals("Gara", text(list.getAdapter().getView(1, null, list), R.id.evento_bet_id));
		list.performItemClick(null, 1, 0);
		// A row click opens the bet's Link with ACTION_VIEW.
		assertEquals("http://config.example/bet", started(mirko, Intent.ACTION_VIEW).getDataString());
		((MirkoActivity) mirko).onImageClick(null);
		assertEquals("https://www.facebook.com/example.page", started(mirko, Intent.ACTION_VIEW).getDataString());

		// a bet without link and stake: a stake of 1, and rows that open nothing
		Intent bet = new Intent("it.tommaso.labolletta.action.ACTIVITY_MIRKO").putExtra("EXTRA_JSON",
				"{\"IdTipo\":0,\"Data\":\"2024-03-03\",\"Link\":null,\"Bonus\":0,\"Quota\":2,\"Importo\":null,"
						+ "\"eventi\":[{\"Casa\":\"Alfa\",\"Ospite\":\"Gamma\",\"Campionato\":\"Serie A\",\"Esito\":\"X\",\"Quota\":2}]}");
		mirko = open(bet);
		assertEquals("1", text(mirko.findViewById(android.R.id.content), R.id.bet_importo));
		// A null Importo is taken as a stake of 1, so 1 × 2 with no bonus gives 2.00.
		assertEquals("2.00", text(mirko.findViewById(android.R.id.content), R.id.bet_vincita));
		((ListView) mirko.findViewById(R.id.mirko_pred_list)).performItemClick(null, 0, 0);
		// With a null Link, a row click starts nothing.
		assertNull(shadowOf(mirko).getNextStartedActivity());

		// no bet served: nothing opens
		new File(served, "bet.json").delete();
		main.findViewById(R.id.text_view_button_mirko).performClick();
		CountDownLatch fetched = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so once this latch
		// counts down, an AsyncTask the click started through execute() has finished. The
		// ten-second wait fails the test instead of hanging it.
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
		// Delivers the finished task's result on the main thread before checking that nothing was
		// started.
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void disclaimerTab() throws Exception {
		MainActivity main = LeagueFixture.startMain();
		// Navigation item 4 starts the disclaimer screen.
		main.getSupportActionBar().setSelectedNavigationItem(4);
		idle();
		assertTrue(open(started(main, "it.tommaso.labolletta.action.ACTIVITY_DISCLAIMER")) instanceof DisclaimerActivity);
		// After starting it, the action bar is back on item 0.
		assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void bannerAndInterstitialShownAndRemoved() throws Exception {
		LeagueFixture.writeDb(LeagueFixture.appDb(), "Serie A");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		FrameLayout banner = (FrameLayout) controller.get().findViewById(R.id.frame_banner_space);
		// The banner frame holds exactly one ad view after setup.
		assertEquals(1, banner.getChildCount());
		// the interstitial fetched at the first resume is shown full screen at the next, and a tap closes it
		controller.pause().resume();
		idle();
		// The interstitial is a Dialog, so the latest dialog is the one to check.
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());
		((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(interstitial.isShowing());
		controller.pause().stop().destroy();
		idle();
		// Destroying the activity takes the banner's view away again.
		assertEquals(0, banner.getChildCount());
	}
}
