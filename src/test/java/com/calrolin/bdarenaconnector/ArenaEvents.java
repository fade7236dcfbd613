/*
 * Subscribes to BDArenaConnector as an events observer and stores each callback's arguments in a
 * map under a short name, which tests wait for and take out with await. The static helpers prepare
 * each test. reset starts ArenaServer afresh and clears the connector singleton and the console
 * flag. connect also builds a connector observed by a new recorder. waitFor polls a condition
 * while running the main looper, so work posted there gets done, and toastText reads the latest
 * toast's text.
 */
package com.calrolin.bdarenaconnector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.core.BDArenaSettings;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ArenaServer;

/** Records the connector's events by name, for the tests to await. */
public class ArenaEvents extends BDArenaConnectorAdapter {

	/**
	 * Holds one value per event name, so a second callback of the same kind arriving before await
	 * overwrites the first.
	 */
	private final Map<String, Object> got = new HashMap<>();

	/**
	 * A fresh server, no connector yet and no console on screen: the app's singleton and the
	 * connector's static state outlive a test.
	 */
	public static void reset() throws Exception {
		ArenaServer.start();
		// Cleared so a console from an earlier test does not count as still being on screen.
		BDArenaConsoleActivity.isRunning = false;
		BDArenaSettings.setShowNotificationPanel(true);
		Field instance = BDArenaConnector.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// The field is static, so without this the previous test's connector would stay in place.
		instance.set(null, null);
	}

	/** A fresh server and a fresh connector, observed by the returned recorder. */
	public static ArenaEvents connect() throws Exception {
		reset();
		ArenaEvents events = new ArenaEvents();
		// The observer is registered right after initialising and before any request, so no event
		// is missed.
		BDArenaConnector.initializeWithAppKey(RuntimeEnvironment.getApplication(), "KEY", false).registerEventsObserver(events);
		return events;
	}

	/** Idles the main looper until background work makes the condition true, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, 10000 ms from the call.
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked first, so one that is already true returns without idling.
		while (!condition.call()) {
			// Once the deadline has passed with the condition still false, the test fails with
			// "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// The sleep lets background threads run; idling then executes whatever they posted to
			// the main looper on the test thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the event and takes it. */
	public Object await(String event) throws Exception {
		waitFor(() -> got.containsKey(event));
		// remove takes the value out, so a later await on the same name waits for a new event
		// instead of returning this one.
		return got.remove(event);
	}

	public BDArenaError awaitError(String event) throws Exception {
		// For the *Failed names, whose callbacks store a BDArenaError.
		return (BDArenaError) await(event);
	}

	public static String toastText() {
		// Needs at least one toast already shown, and its view must contain welcomeTextView.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.welcomeTextView)).getText().toString();
	}

	private void put(String event, Object value) {
		got.put(event, value);
	}

	/**
	 * Stores player, met and offline as an Object[] in that order; tests read met at index 1 and
	 * offline at index 2.
	 */
	@Override public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData p, boolean met, boolean offline) { put("auth", new Object[] {p, met, offline}); }
	@Override public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError e) { put("authFailed", e); }
	@Override public void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData p) { put("login", p); }
	@Override public void arenaConnectorLoginFailedForLocalPlayerWithError(BDArenaError e) { put("loginFailed", e); }
	@Override public void arenaConnectorLogoutSuccess() { put("logout", true); }
	@Override public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(BDArenaPlayerData p) { put("register", p); }
	@Override public void arenaConnectorRegisterProfileFailedForLocalPlayerWithError(BDArenaError e) { put("registerFailed", e); }
	@Override public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(BDArenaPlayerData p) { put("update", p); }
	@Override public void arenaConnectorUpdateProfileFailedForLocalPlayerWithError(BDArenaError e) { put("updateFailed", e); }
	@Override public void arenaConnectorDataReceivedForPlayers(List<BDArenaPlayerData> players) { put("players", players); }
	@Override public void arenaConnectorDataRequestForPlayersFailedWithError(BDArenaError e) { put("playersFailed", e); }
	@Override public void arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(List<BDArenaAchievementData> a) { put("achievements", a); }
	@Override public void arenaAchievementsLoadAchievementsDidFailWithError(BDArenaError e) { put("achievementsFailed", e); }
	@Override public void arenaChatConnectionEstabilished() { put("chat", true); }
	@Override public void arenaChatRequestDidFail(BDArenaError e) { put("chatFailed", e); }
	/**
	 * Keeps id, score, newScore and placement; for example, {1, 20, 35, 1} after posting 20 on top
	 * of an earlier 15.
	 */
	@Override public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int id, int score, int newScore, int placement) { put("posted", new int[] {id, score, newScore, placement}); }
	/**
	 * Drops the leaderboard id and keeps old, score, placement and overwrote, in that order.
	 */
	@Override public void arenaLeaderboardsSetHighscoreSuccessfullyCompletedToLeaderboardWithId(int id, int old, int score, int placement, boolean overwrote) { put("highscore", new Object[] {old, score, placement, overwrote}); }
	@Override public void arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray(List<BDArenaLeaderboardData> l) { put("leaderboards", l); }
	@Override public void arenaLeaderboardsGetLeaderboardsDidFailWithError(BDArenaError e) { put("leaderboardsFailed", e); }
	@Override public void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int id, List<BDArenaScoreData> s) { put("scores", s); }
	@Override public void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int id, BDArenaError e) { put("scoresFailed", e); }
	/**
	 * Keeps player, score and placement in that order, dropping auid and id.
	 */
	@Override public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData p, int id) { put("playerScore", new Object[] {p, score, placement}); }
}
