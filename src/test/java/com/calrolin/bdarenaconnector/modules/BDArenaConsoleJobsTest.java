/*
 * Opens BDArenaConsoleActivity through the Console helper after an auth and checks its sections.
 * The checks cover the Me screen's name and buttons, the leaderboards pager, the achievements
 * list, the background used when one is set only for Me, and the welcome toast while the console
 * is shown. @After closes the console after each test; the last test also closes it midway to see
 * the toast held back until then.
 */
package com.calrolin.bdarenaconnector.modules;

import static com.calrolin.bdarenaconnector.ArenaEvents.waitFor;
import static com.calrolin.bdarenaconnector.modules.Console.idle;
import static com.calrolin.bdarenaconnector.modules.Console.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calrolin.bdarenaconnector.ArenaEvents;
import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ArenaServer;

/** The console started by intent, on each of its sections. */
@RunWith(RobolectricTestRunner.class)
public class BDArenaConsoleJobsTest {

	@After
	public void leave() {
		Console.close();
	}

	@Test
	public void opensOnMeAndItsTabsShowLeaderboardsAndAchievements() throws Exception {
		Console.authenticated();
		// The server is filled after auth but before the console opens, so the tabs load these
		// entries.
		ArenaServer.addLeaderboard(1, "Serie A");
		ArenaServer.addAchievement(7, "First goal", "Score a goal");
		BDArenaConsoleActivity console = Console.open(true, true, true).get();

		// The console opens on Me with the guest's name and the Log in and Register buttons of an
		// unregistered player.
		assertEquals("Guest1", text(console, R.id.nameTextView));
		assertEquals("Log in", text(console, R.id.log_in_out_button));
		assertEquals("Register", text(console, R.id.register_button));

		console.findViewById(R.id.tab_item_center).performClick();
		idle();
		final ViewPager pager = (ViewPager) console.findViewById(R.id.pager);
		// Leaderboards load in the background, so the pager is polled until its single page is
		// there.
		waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals("Serie A", pager.getAdapter().getPageTitle(0));
		assertEquals("Leaderboards", text(console, R.id.center_tv));

		console.findViewById(R.id.tab_item_right).performClick();
		idle();
		// The summary counts earned achievements against loaded ones: none of the one added.
		waitFor(() -> text(console, R.id.achievementsInfo).equals("0 of 1 achievements earned"));
		ListView list = (ListView) console.findViewById(R.id.list);
		// The first data row comes after the list's header views.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("First goal", text(row, R.id.nameTextView));
	}

	@Test
	public void aBackgroundSetOnlyForMeLeavesTheOtherSectionsTheSharedOne() throws Exception {
		Console.authenticated();
		// The Me background is a static setting, so the finally block sets it back to -1 for later
		// tests.
		BDArenaUISettings.setMeBackgroundResource(R.drawable.bdarenaconnector_profile_image_default);
		try {
			BDArenaConsoleActivity console = Console.open(true, true, false).get();
			console.findViewById(R.id.tab_item_right).performClick();
			idle();
			// the shared background is a plain shape; the Me one is a picture
			assertTrue(console.findViewById(R.id.content_fragment).getBackground() instanceof GradientDrawable);
		} finally {
			BDArenaUISettings.setMeBackgroundResource(-1);
		}
	}

	@Test
	public void welcomeToastHeldBackWhileTheConsoleIsOnScreen() throws Exception {
		ArenaEvents events = Console.authenticated();
		int toasts = ShadowToast.shownToastCount();
		// While the console is on screen, a new auth shows no toast.
		Console.open(true, false, false);

		BDArenaConnector.getInstance().requestAuth();
		events.await("auth");
		assertEquals(toasts, ShadowToast.shownToastCount());

		Console.close();
		BDArenaConnector.getInstance().requestAuth();
		// After closing, the next auth shows one toast; it is polled for because the auth
		// completes in the background.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("Welcome back, Guest1", ArenaEvents.toastText());
	}
}
