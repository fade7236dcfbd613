/*
 * Exercises the failure paths of BDArenaConnector: requests made before auth, errors the server
 * returns, and auth and login while ArenaServer is unreachable. Each test starts with
 * ArenaEvents.connect and checks the codes and messages the connector passes to the recorder. The
 * @After hook makes the server reachable again even when an assertion has failed.
 */
package com.calrolin.bdarenaconnector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDArenaDataObjects;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ArenaServer;

/** How the connector's requests fail. */
@RunWith(RobolectricTestRunner.class)
public class BDArenaConnectorErrorsTest {

	@After
	public void reachable() {
		ArenaServer.setReachable(true);
	}

	@Test
	public void withoutAuthNothingIsSent() throws Exception {
		// requestAuth is never called here, so the local player is not authenticated.
		ArenaEvents events = ArenaEvents.connect();
		BDArenaConnector connector = BDArenaConnector.getInstance();
		connector.getLeaderboardsConnector().getLeaderboards();
		// Leaderboards, login and achievements fail with 504 before auth, while the chat and
		// player lookups fail with their own codes.
		assertEquals(504, events.awaitError("leaderboardsFailed").getCode());
		connector.loginWithEmail("mario@example.org", "pw");
		assertEquals(504, events.awaitError("loginFailed").getCode());
		connector.getAchievementsConnector().loadAchievements();
		assertEquals(504, events.awaitError("achievementsFailed").getCode());
		connector.getChatConnector().sendMessageInRoom("Forza!", "Serie A");
		assertEquals(BDArenaDataObjects.ARENA_ERROR_NOT_CONNECTED, events.awaitError("chatFailed").getCode());
		// An empty auid list is rejected with its own code.
		connector.getDataForPlayersWithAuid(new ArrayList<Integer>());
		assertEquals(BDArenaDataObjects.ARENA_ERROR_PLAYERS_LIST_EMPTY, events.awaitError("playersFailed").getCode());
		// The server counted no request for any of the five calls, so each failure was decided
		// locally.
		assertEquals(0, ArenaServer.requests());
	}

	@Test
	public void serverErrorsArePassedOnWithTheirDescription() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		ArenaServer.addPlayer("Anna");
		BDArenaConnector connector = BDArenaConnector.getInstance();
		connector.requestAuth();
		events.await("auth");
		// The nickname of the player added above is registered again to draw a 403, and the
		// server's description ends up in the error message.
		connector.registerLocalPlayerProfileWithEmail("anna@example.org", "anna", "pw", 1990, false, null);
		BDArenaError error = events.awaitError("registerFailed");
		assertEquals("ArenaErrorDomain 403: Nickname already in use", error.getMessage());
		// Leaderboard 9 was never added, so the server answers 412.
		connector.getLeaderboardsConnector().getScoreForLeaderboardWithId(9, 0, 26);
		error = events.awaitError("scoresFailed");
		assertEquals("ArenaErrorDomain 412: Leaderboard not found", error.getMessage());
		// An empty text is rejected with ARENA_ERROR_EMPTY_MESSAGE.
		connector.getChatConnector().sendMessageInRoom("", "Serie A");
		assertEquals(BDArenaDataObjects.ARENA_ERROR_EMPTY_MESSAGE, events.awaitError("chatFailed").getCode());
	}

	@Test
	public void withoutConnectionAMetPlayerIsOfflineAndAnUnknownOneFails() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		BDArenaConnector connector = BDArenaConnector.getInstance();
		connector.requestAuth();
		events.await("auth");
		// The count is taken after the first auth, whose welcome toast is already included.
		int toasts = ShadowToast.shownToastCount();

		ArenaServer.setReachable(false);
		connector.loginWithEmail("mario@example.org", "pw");
		// With the server unreachable, login fails with -1009.
		assertEquals(-1009, events.awaitError("loginFailed").getCode());
		connector.requestAuth();
		Object[] auth = (Object[]) events.await("auth");
		// The device met before (auth[1] true) authenticates offline (auth[2] true) as the same
		// Guest1, yet isLocalPlayerAuthenticated stays false.
		assertArrayEquals(new Object[] {"Guest1", true, true}, new Object[] {connector.getLocalPlayerData().getNickname(), auth[1], auth[2]});
		assertTrue(connector.isOffline());
		assertFalse(connector.isLocalPlayerAuthenticated());
		// The offline auth shows no welcome toast.
		assertEquals(toasts, ShadowToast.shownToastCount());

		// a device never met: the auth fails, and is retried when asked to
		RuntimeEnvironment.getApplication().getSharedPreferences("bdarenaconnector", Context.MODE_PRIVATE).edit().clear().commit();
		events = ArenaEvents.connect();
		ArenaServer.setReachable(false);
		connector = BDArenaConnector.getInstance();
		connector.setForceAutoretryIfAuthFails(true);
		connector.requestAuth();
		// An unknown device cannot go offline, so auth fails with -1009 and the connector stays
		// offline.
		assertEquals(-1009, events.awaitError("authFailed").getCode());
		assertTrue(connector.isOffline());
		ArenaServer.setReachable(true);
		// Running the main looper clock 5 s ahead lets the forced retry run; the server is
		// reachable by then, so auth succeeds online with the offline flag false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(false, ((Object[]) events.await("auth"))[2]);
		assertFalse(connector.isOffline());
	}
}
