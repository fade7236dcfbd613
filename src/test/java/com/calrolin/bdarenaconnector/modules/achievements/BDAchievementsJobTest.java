/*
 * Drives the console's Achievements section under Robolectric. Each test authenticates a guest
 * through Console and either seeds ArenaServer with achievements or makes it unreachable. It then
 * opens the console with only that section enabled and polls with waitFor until the asynchronous
 * load has updated the views. One test checks the rows and paints a progress ring into a bitmap to
 * sample its pixels; the other recovers from a failed load by pulling the list.
 */
package com.calrolin.bdarenaconnector.modules.achievements;

import static com.calrolin.bdarenaconnector.ArenaEvents.waitFor;
import static com.calrolin.bdarenaconnector.modules.Console.pull;
import static com.calrolin.bdarenaconnector.modules.Console.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleActivity;
import com.calrolin.bdarenaconnector.modules.Console;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ArenaServer;

/** The console's Achievements section: the player's achievements with their progress rings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BDAchievementsJobTest {

	/**
	 * Runs after every test, even a failing one; Console holds the opened controller in a static
	 * field, and closing it keeps one test's console from counting as on screen in the next.
	 */
	@After
	public void leave() {
		Console.close();
	}

	@Test
	public void listWithEachAchievementsRing() throws Exception {
		Console.authenticated();
		ArenaServer.addAchievement(7, "First goal", "Score a goal");
		ArenaServer.addAchievement(8, "Hat trick", "Three goals in a match");
		// Achievement 7 at 100 becomes the earned one and 8 at 40 the one in progress, which gives
		// the "1 of 2" summary awaited below.
		BDArenaConnector.getInstance().getAchievementsConnector().reportAchievementWithId(7, 100f);
		BDArenaConnector.getInstance().getAchievementsConnector().reportAchievementWithId(8, 40f);
		BDArenaConsoleActivity console = Console.open(false, false, true).get();

		waitFor(() -> text(console, R.id.achievementsInfo).equals("1 of 2 achievements earned"));
		ListView list = (ListView) console.findViewById(R.id.list);
		// Child 0 is not an achievement row; the two achievements sit at children 1 and 2, in the
		// order they were added.
		View earned = list.getChildAt(1);
		View started = list.getChildAt(2);
		assertEquals("First goal", text(earned, R.id.nameTextView));
		// An earned achievement shows the top badge in place of a ring.
		assertEquals(View.INVISIBLE, earned.findViewById(R.id.ringachievementIV).getVisibility());
		assertEquals(View.VISIBLE, earned.findViewById(R.id.topachievementIV).getVisibility());
		assertEquals("Hat trick", text(started, R.id.nameTextView));
		assertEquals("40 %", text(started, R.id.achievementPercTV));

		// 40 % of the ring, clockwise from the top: it reaches the right side, not the left one
		View ring = started.findViewById(R.id.ringachievementIV);
		assertEquals(View.VISIBLE, ring.getVisibility());
		// NATIVE graphics mode makes draw() put real pixels into this bitmap, so colors can be
		// sampled.
		Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(drawn));
		int red = console.getResources().getColor(R.color.red_arena);
		// With a 64 px ring, edge is 2, so the samples are (36, 2) just right of twelve o'clock,
		// (61, 32) at three and (2, 32) at nine. 40 % of 360° is 144°, which passes three o'clock
		// (90°) but stops short of nine (270°), so the last pixel stays fully transparent.
		int edge = ring.getWidth() / 32;
		assertEquals(red, drawn.getPixel(ring.getWidth() / 2 + 2 * edge, edge));
		assertEquals(red, drawn.getPixel(ring.getWidth() - 1 - edge, ring.getHeight() / 2));
		assertEquals(0, drawn.getPixel(edge, ring.getHeight() / 2));

		// the earned row, scrolled away and reused for the one in progress, shows its border again
		View reused = list.getAdapter().getView(2, earned, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.borderachievementIV).getVisibility());
	}

	@Test
	public void aPullAfterAFailedLoadHidesTheOfflineLabel() throws Exception {
		Console.authenticated();
		ArenaServer.addAchievement(7, "First goal", "Score a goal");
		// With the server unreachable the first load fails and the section shows its offline
		// label.
		ArenaServer.setReachable(false);
		BDArenaConsoleActivity console = Console.open(false, false, true).get();
		View offline = console.findViewById(R.id.offlineTextView);
		waitFor(() -> offline.getVisibility() == View.VISIBLE);

		ArenaServer.setReachable(true);
		// A 600 px drag is long enough to start a refresh, which now reaches the server.
		pull((ListView) console.findViewById(R.id.list), 300);
		waitFor(() -> text(console, R.id.achievementsInfo).equals("0 of 1 achievements earned"));
		assertEquals(View.GONE, offline.getVisibility());
	}
}
