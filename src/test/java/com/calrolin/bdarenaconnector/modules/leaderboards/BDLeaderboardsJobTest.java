/*
 * Exercises the Leaderboards section. The tests fill ArenaServer with leaderboards and scores or
 * cut its connection, open the console on that section, and wait for the pager and lists to fill.
 * Helpers find a leaderboard's page by title, find its loading spinner, and build a single row
 * fresh from the list's adapter, skipping header views. The cases cover the first batch of 25
 * scores, the pull-to-refresh labels, the "more" footer, a leaderboard with id -1, and retrying
 * after failures, including a later failure that empties the pager.
 */
package com.calrolin.bdarenaconnector.modules.leaderboards;

import static com.calrolin.bdarenaconnector.ArenaEvents.waitFor;
import static com.calrolin.bdarenaconnector.modules.Console.idle;
import static com.calrolin.bdarenaconnector.modules.Console.pull;
import static com.calrolin.bdarenaconnector.modules.Console.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.modules.Console;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ArenaServer;

/** The console's Leaderboards section: a page per leaderboard, pull-to-refresh and "more". */
@RunWith(RobolectricTestRunner.class)
public class BDLeaderboardsJobTest {

	@After
	public void leave() {
		Console.close();
	}

	/** The spinner shown until the first scores arrive. */
	private static View loader(View page) {
		// The page's first child is the container that holds the spinner among its children.
		ViewGroup root = (ViewGroup) ((ViewGroup) page).getChildAt(0);
		// Has no end condition of its own and stops at the first ProgressBar, so the page is
		// expected to hold one.
		for (int i = 0; ; i++) {
			if (root.getChildAt(i) instanceof ProgressBar) {
				return root.getChildAt(i);
			}
		}
	}

	/** The pager's page for the leaderboard with that title. */
	private static View page(ViewPager pager, String title) {
		View page = pager.getChildAt(0);
		// Walks the pager's children from 0 until it finds one with a title view whose text
		// matches; a child with no title view is passed over.
		for (int i = 1; page.findViewById(R.id.leaderboardTitle) == null || !text(page, R.id.leaderboardTitle).equals(title); i++) {
			page = pager.getChildAt(i);
		}
		return page;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row with no convertView, offset by the header count so that position 0 is
		// always the top score whichever children are on screen.
		return text(list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list), id);
	}

	@Test
	public void pagesPullToRefreshAndMore() throws Exception {
		Console.authenticated();
		ArenaServer.addLeaderboard(1, "Serie A");
		ArenaServer.addLeaderboard(2, "Serie B");
		// 27 players with 10 to 270 points, more than the 25 shown at first. After Anna joins
		// there are 28, so "more" grows the list from 27 to 30 items.
		for (int i = 1; i <= 27; i++) {
			ArenaServer.setScore(1, ArenaServer.addPlayer("Player" + i), i * 10);
		}
		BDArenaConsoleActivity console = Console.open(false, true, false).get();

		ViewPager pager = (ViewPager) console.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		assertEquals("Serie A", pager.getAdapter().getPageTitle(0));
		assertEquals("Serie B", pager.getAdapter().getPageTitle(1));
		// Lets the pager lay out its pages before they are searched by title.
		idle();
		View page = page(pager, "Serie A");
		ListView list = (ListView) page.findViewById(R.id.list);
		// the header, 25 scores and the "more" footer
		waitFor(() -> list.getCount() == 27);
		// Scores run highest first: Player27 with 270 points leads, and position 24 is the 25th
		// and last row of the first batch.
		assertEquals("Player27", row(list, 0, R.id.nameTextView));
		assertEquals("270 points", row(list, 0, R.id.pointsTextView));
		assertEquals("25", row(list, 24, R.id.positionTextView));
		assertEquals(View.GONE, loader(page).getVisibility());

		ArenaServer.setScore(1, ArenaServer.addPlayer("Anna"), 500);
		// A 20 px drag only changes the hint; the 600 px drag below passes the threshold and
		// starts the load.
		pull(list, 10);
		assertEquals("Pull to refresh", text(list, R.id.refreshable_list_text));
		pull(list, 300);
		assertEquals("Loading…", text(list, R.id.refreshable_list_text));
		// Anna's 500 points put her on top once the refresh comes back, after which the label and
		// spinner return to rest.
		waitFor(() -> row(list, 0, R.id.nameTextView).equals("Anna"));
		assertEquals("Pull to refresh", text(list, R.id.refreshable_list_text));
		assertEquals(View.GONE, list.findViewById(R.id.refreshable_list_progress).getVisibility());

		View footer = list.findViewById(R.id.footerTextView);
		assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
		footer.performClick();
		// The header, 28 scores and the footer make 30; with no more scores left, the footer's
		// container is hidden.
		waitFor(() -> list.getCount() == 30);
		assertEquals("Player1", row(list, 27, R.id.nameTextView));
		assertEquals(View.GONE, ((View) footer.getParent()).getVisibility());
	}

	@Test
	public void aPageWithoutLeaderboardEndsEachPull() throws Exception {
		Console.authenticated();
		// A leaderboard with id -1 gives a titled page with nothing to load, so the pull ends with
		// the label already back, without idling the looper.
		ArenaServer.addLeaderboard(-1, "Soon");
		ViewPager pager = (ViewPager) Console.open(false, true, false).get().findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 1);
		idle();
		ListView list = (ListView) page(pager, "Soon").findViewById(R.id.list);
		pull(list, 300);
		assertEquals("Pull to refresh", text(list, R.id.refreshable_list_text));
	}

	@Test
	public void withoutConnectionEachPullTriesAgain() throws Exception {
		Console.authenticated();
		ArenaServer.addLeaderboard(1, "Serie A");
		ArenaServer.setReachable(false);
		BDArenaConsoleActivity console = Console.open(false, true, false).get();
		View offline = console.findViewById(R.id.offlineTextView);
		waitFor(() -> offline.getVisibility() == View.VISIBLE);
		// the list over the empty pager is the one in the section's own layout
		ListView list = (ListView) ((ViewGroup) offline.getParent()).findViewById(R.id.list);
		pull(list, 300);
		// Even while offline the pull ends and puts its label back.
		waitFor(() -> text(list, R.id.refreshable_list_text).equals("Pull to refresh"));

		ArenaServer.setReachable(true);
		// Now that the server is reachable, the same pull fetches the leaderboards and fills the
		// pager.
		pull(list, 300);
		ViewPager pager = (ViewPager) console.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals(View.GONE, offline.getVisibility());
		assertEquals("Pull to refresh", text(list, R.id.refreshable_list_text));

		// a later fetch that fails empties the pager
		ArenaServer.setReachable(false);
		// The fetch is started through the connector, not through the list, and the section still
		// reacts to its failure.
		BDArenaConnector.getInstance().getLeaderboardsConnector().getLeaderboards();
		waitFor(() -> offline.getVisibility() == View.VISIBLE);
		assertEquals(0, pager.getAdapter().getCount());
	}
}
