package com.calrolin.bdarenaconnector.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.ArenaEvents;
import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The console as a host app opens it: a connector with an authenticated guest, then the intent. */
public final class Console {

	/**
	 * The one console this class has open, kept so that close() can take it down after each test.
	 */
	private static ActivityController<BDArenaConsoleActivity> opened;

	private Console() {
	}

	/** A fresh server and connector whose device has authenticated as a guest. */
	public static ArenaEvents authenticated() throws Exception {
		ArenaEvents events = ArenaEvents.connect();
		BDArenaConnector.getInstance().requestAuth();
		events.await("auth");
		return events;
	}

	/** Starts the console on the sections the app enabled. */
	public static ActivityController<BDArenaConsoleActivity> open(boolean me, boolean leaderboards, boolean achievements) {
		BDArenaUISettings.setShowMeSection(me);
		BDArenaUISettings.setShowLeaderboardsSection(leaderboards);
		BDArenaUISettings.setShowAchievementsSection(achievements);
		// This static field outlives a test, so it is reset before every start.
		BDArenaConsoleActivity.selectedSection = "LEFT";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BDArenaConsoleActivity.class);
		opened = Robolectric.buildActivity(BDArenaConsoleActivity.class, intent).setup();
		// Runs what the start posted to the main looper, so callers find the section already
		// built.
		idle();
		return opened;
	}

	/** Leaves the console, if open, so that it no longer counts as on screen. */
	public static void close() {
		if (opened != null) {
			// Paused, stopped and destroyed in that order. A console left resumed would still
			// count as on screen in the next test.
			opened.pause().stop().destroy();
			opened = null;
		}
	}

	/** Pulls the list down by twice the distance and lets go; the answer is left on the looper. */
	public static void pull(ListView list, int distance) {
		// All three events share one down time, so the list takes them as a single gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The finger moves 2 × distance below the down point. For example, distance 300 drags 600
		// px, from y 10 to y 610.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + 2 * distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + 2 * distance, 0));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		// Fails with a ClassCastException if the view with that id is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
