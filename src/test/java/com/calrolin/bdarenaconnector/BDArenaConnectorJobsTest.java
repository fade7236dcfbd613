/*
 * Calls BDArenaConnector's jobs and checks each result against ArenaServer. The areas covered are
 * auth and welcome toasts, leaderboard scores and placements, achievements, profile register,
 * update, logout and login, player data with the alive thread, and the ad banner. Each test starts
 * from ArenaEvents.connect or reset, fills the server, authenticates through authenticated when
 * needed, then issues a request and awaits its callback by name. Avatar thumbs and the ad landing
 * page are fetched by get, so the tests also check what the server serves at the returned URLs.
 */
package com.calrolin.bdarenaconnector;

import static com.calrolin.bdarenaconnector.ArenaEvents.toastText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.calrolin.bdarenaconnector.core.BDArenaAchievements;
import com.calrolin.bdarenaconnector.core.BDArenaLeaderboards;
import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.modules.adv.BDArenaAdvActivity;
import com.calrolin.bdarenaconnector.utils.BDArenaDataObjects;

import it.tommaso.labolletta.adapters.ArenaAuthHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ArenaServer;

/** The connector's jobs, called as the app and the console screens call them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BDArenaConnectorJobsTest {

	/**
	 * The Robolectric application, handed to ArenaAuthHandler.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs one auth and waits for its event, so later requests on the returned connector are made
	 * as an authenticated guest.
	 */
	private static BDArenaConnector authenticated(ArenaEvents events) throws Exception {
		BDArenaConnector.getInstance().requestAuth();
		events.await("auth");
		return BDArenaConnector.getInstance();
	}

	/**
	 * Reads a whole response body; used on avatar thumbs and the ad landing page.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void authWelcomesTellsObserversAndTheAppConnectsItsChat() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		BDArenaConnector connector = BDArenaConnector.getInstance();
		connector.registerEventsObserver(new ArenaAuthHandler(app));
		connector.requestAuth();
		connector.requestAuth(); // answered by the auth already running
		Object[] auth = (Object[]) events.await("auth");
		assertEquals("Guest1", ((BDArenaPlayerData) auth[0]).getNickname());
		// On a first-time device, met and offline are both false.
		assertArrayEquals(new Object[] {false, false}, new Object[] {auth[1], auth[2]});
		// The two requestAuth calls produce a single welcome toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Welcome, Guest1", toastText());
		assertTrue(connector.isLocalPlayerAuthenticated());
		assertFalse(connector.isLocalPlayerRegistered());
		assertEquals(BDArenaDataObjects.ARENA_TASK_IDLE, connector.getTaskInProgress());
		// This event comes from the chat connection that ArenaAuthHandler, registered above, opens
		// on auth.
		events.await("chat"); // ArenaAuthHandler connected the chat

		connector.requestAuth();
		// A second auth finds the device already met (auth[1] true), and the toast changes to the
		// welcome-back text.
		assertEquals(true, ((Object[]) events.await("auth"))[1]);
		assertEquals("Welcome back, Guest1", toastText());
	}

	@Test
	public void leaderboardsPostScoresAndPlacements() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		ArenaServer.addLeaderboard(1, "Goals");
		ArenaServer.addLeaderboard(2, "Wins");
		int anna = ArenaServer.addPlayer("Anna");
		ArenaServer.setScore(1, anna, 30);
		// Leaderboard 1 starts with scores of 30 and 10 for the two other players.
		ArenaServer.setScore(1, ArenaServer.addPlayer("Bruno"), 10);
		BDArenaLeaderboards leaderboards = authenticated(events).getLeaderboardsConnector();

		leaderboards.postScore(15, 1);
		// Posting 15 gives a total of 15 and placement 2, behind 30 and ahead of 10.
		assertArrayEquals(new int[] {1, 15, 15, 2}, (int[]) events.await("posted"));
		leaderboards.postScore(20, 1); // adds up
		// Adding 20 makes 35, which passes 30 and takes placement 1.
		assertArrayEquals(new int[] {1, 20, 35, 1}, (int[]) events.await("posted"));
		leaderboards.setHighscore(25, 1);
		// 25 is below the 35 held, so overwrote is false, 35 comes back as old, and placement
		// stays 1.
		assertArrayEquals(new Object[] {35, 25, 1, false}, (Object[]) events.await("highscore"));

		leaderboards.getLeaderboards();
		List<?> list = (List<?>) events.await("leaderboards");
		assertEquals(2, list.size());
		// Leaderboards come back in the order they were added: Wins second, with id 2.
		assertEquals("Wins", ((BDArenaLeaderboardData) list.get(1)).getLeaderboardTitle());
		assertEquals(2, ((BDArenaLeaderboardData) list.get(1)).getLeaderboardId());

		leaderboards.getScoreForLeaderboardWithId(1, 1, 5);
		List<?> scores = (List<?>) events.await("scores");
		assertEquals(2, scores.size());
		assertEquals("Anna", ((BDArenaScoreData) scores.get(0)).getPlayerData().getNickname());
		assertEquals(10, ((BDArenaScoreData) scores.get(1)).getScore());

		leaderboards.getScoreForPlayerWithAuid(anna, 1);
		Object[] score = (Object[]) events.await("playerScore");
		assertEquals("Anna", ((BDArenaPlayerData) score[0]).getNickname());
		// The other player still has 30 at placement 2, behind the local player's 35.
		assertArrayEquals(new Object[] {30, 2}, new Object[] {score[1], score[2]});
	}

	@Test
	public void achievementsLoadReportAndEarnedToast() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		ArenaServer.addAchievement(7, "First goal", "Score a goal");
		ArenaServer.addAchievement(8, "Hat trick", "Three in a match");
		BDArenaAchievements achievements = authenticated(events).getAchievementsConnector();
		achievements.loadAchievements();
		BDArenaAchievementData first = (BDArenaAchievementData) ((List<?>) events.await("achievements")).get(0);
		assertEquals("Score a goal", first.getAchievementDescription());
		// An achievement never reported loads at 0 percent.
		assertEquals(0f, first.getPercentComplete(), 0f);

		int toasts = ShadowToast.shownToastCount();
		achievements.reportAchievementWithId(7, 40.5f);
		achievements.loadAchievements();
		assertEquals(40.5f, ((BDArenaAchievementData) ((List<?>) events.await("achievements")).get(0)).getPercentComplete(), 0f);
		// A partial report of 40.5 shows no toast.
		assertEquals(toasts, ShadowToast.shownToastCount());

		achievements.reportAchievementWithId(7, 100f);
		achievements.reportAchievementWithId(7, 100f); // earned once
		achievements.loadAchievements();
		List<?> loaded = (List<?>) events.await("achievements");
		assertEquals(100f, ((BDArenaAchievementData) loaded.get(0)).getPercentComplete(), 0f);
		assertEquals(0f, ((BDArenaAchievementData) loaded.get(1)).getPercentComplete(), 0f);
		// The two 100 percent reports show a single toast, and the other achievement stays at 0.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Achievement earned : First goal", toastText());
	}

	@Test
	public void registerUpdateLogoutAndLogin() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		BDArenaConnector connector = authenticated(events);
		int auid = connector.getLocalPlayerData().getAuid();
		connector.registerLocalPlayerProfileWithEmail("mario@example.org", "Mario", "pw1", 1990, true, new byte[] {1, 2, 3});
		BDArenaPlayerData mario = (BDArenaPlayerData) events.await("register");
		// Registering keeps the guest's auid, so the profile is attached to the same player.
		assertEquals(auid, mario.getAuid());
		assertTrue(mario.isMale());
		assertEquals(1990, mario.getDateOfBirth());
		assertTrue(connector.isLocalPlayerRegistered());
		// The thumb URL serves exactly the bytes uploaded at registration.
		assertArrayEquals(new byte[] {1, 2, 3}, get(mario.getAvatarImageThumb()));

		// The new password comes before the old one, as the later logins show; an empty byte array
		// leaves an empty thumb URL.
		connector.updateLocalPlayerProfileWithNickname("Super Mario", "pw2", "pw1", 1991, false, new byte[0]);
		mario = (BDArenaPlayerData) events.await("update");
		assertEquals("Super Mario", connector.getLocalPlayerData().getNickname());
		assertFalse(mario.isMale());
		assertEquals("", mario.getAvatarImageThumb());

		connector.logout();
		events.await("logout");
		assertFalse(connector.isLocalPlayerRegistered());
		// After logout an unregistered guest, Guest2, is in place.
		assertEquals("Guest2", connector.getLocalPlayerData().getNickname());

		connector.loginWithEmail("mario@example.org", "pw1");
		assertEquals(409, events.awaitError("loginFailed").getCode()); // the password changed
		connector.loginWithEmail("mario@example.org", "pw2");
		// Logging in with the new password brings back the registered auid and the updated
		// nickname.
		assertEquals(auid, ((BDArenaPlayerData) events.await("login")).getAuid());
		assertTrue(connector.isLocalPlayerRegistered());
		assertEquals("Super Mario", connector.getLocalPlayerData().getNickname());
	}

	@Test
	public void playersDataAndTheAliveThread() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		int bruno = ArenaServer.addPlayer("Bruno");
		BDArenaConnector connector = authenticated(events);
		connector.requestAuth(); // as the app does at each start: the request after it keeps its session
		connector.getDataForPlayerWithAuid(bruno);
		// The task stays set while the request runs and returns to ARENA_TASK_IDLE once the
		// players event has arrived.
		assertEquals(BDArenaDataObjects.ARENA_TASK_GET_PLAYER_INFO, connector.getTaskInProgress());
		assertEquals("Bruno", ((BDArenaPlayerData) ((List<?>) events.await("players")).get(0)).getNickname());
		assertEquals(BDArenaDataObjects.ARENA_TASK_IDLE, connector.getTaskInProgress());

		int sent = ArenaServer.requests();
		connector.enableAliveThread();
		// The alive thread sends requests on its own, so the server's count rises above the value
		// read before it was enabled.
		ArenaEvents.waitFor(() -> ArenaServer.requests() > sent);
		// Disabled so the thread stops calling the server once the test ends.
		connector.disableAliveThread();
	}

	@Test
	public void adBannerPlaceholderClickOpensTheLandingPage() throws Exception {
		// Only reset is needed, because the banner needs neither auth nor an observer.
		ArenaEvents.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout banner = new LinearLayout(activity);
		BDArenaConnector.initializeWithAppKey(activity, "KEY", false).advRequestBannerInViewWithFormat(banner, 2);
		// Format 2 fills the layout with exactly one clickable child.
		assertEquals(1, banner.getChildCount());
		banner.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BDArenaAdvActivity.class.getName(), intent.getComponent().getClassName());
		String page = new String(get(intent.getStringExtra("url")), "UTF-8");
		// The click starts BDArenaAdvActivity with the landing page in the url extra, and the page
		// served there contains banner_2.
		assertTrue(page, page.contains("banner_2"));
	}
}
