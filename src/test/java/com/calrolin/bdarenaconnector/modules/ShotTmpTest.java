package com.calrolin.bdarenaconnector.modules;

import static com.calrolin.bdarenaconnector.ArenaEvents.waitFor;
import static com.calrolin.bdarenaconnector.modules.Console.idle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ArenaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest {

	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/h4b-shot-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void dump(View v, String ind) {
		if (v instanceof android.widget.ProgressBar && v.isShown()) {
			System.out.println("PB " + v + " parent chain:");
			for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) System.out.println("   " + p);
		}
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void shots() throws Exception {
		Console.authenticated();
		ArenaServer.addLeaderboard(1, "Serie A");
		ArenaServer.addLeaderboard(2, "Serie B");
		for (int i = 1; i <= 30; i++) ArenaServer.setScore(1, ArenaServer.addPlayer("Player" + i), i * 10);
		ArenaServer.addAchievement(7, "First goal", "Score a goal");
		ArenaServer.addAchievement(8, "Hat trick", "Three in a match");
		ArenaServer.addAchievement(9, "Champion", "Win the league");
		BDArenaConnector.getInstance().getAchievementsConnector().reportAchievementWithId(7, 100f);
		BDArenaConnector.getInstance().getAchievementsConnector().reportAchievementWithId(8, 40f);
		BDArenaConsoleActivity console = Console.open(true, true, true).get();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shot(console, "me");
		console.findViewById(R.id.register_button).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shot(console, "register");
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shot(console, "register");
		console.onBackPressed();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		console.findViewById(R.id.tab_item_center).performClick();
		idle();
		final ViewPager pager = (ViewPager) console.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		Thread.sleep(1500);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shot(console, "leaderboards");
		dump(console.getWindow().getDecorView(), "");
		console.findViewById(R.id.tab_item_right).performClick();
		idle();
		Thread.sleep(1500);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shot(console, "achievements");
	}
}
