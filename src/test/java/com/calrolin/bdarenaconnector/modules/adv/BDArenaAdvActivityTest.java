/*
 * Checks the activity the connector opens for an ad's landing page. show() initializes the
 * connector on a plain host activity, asks it to show an address, takes the intent it started and
 * builds the ad activity from that intent. It goes past onCreate only if the activity has not
 * already finished there. A web address loads into the WebView and the close button ends the
 * activity, while a market address is handed at once to an ACTION_VIEW intent. Both tests also
 * check the static isRunning() flag.
 */
package com.calrolin.bdarenaconnector.modules.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calrolin.bdarenaconnector.ArenaEvents;
import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.core.BDArenaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ad activity the connector starts for an ad's landing page. */
@RunWith(RobolectricTestRunner.class)
public class BDArenaAdvActivityTest {

	/** The activity the connector, set up by a host activity, starts for the address. */
	private static ActivityController<BDArenaAdvActivity> show(String url) throws Exception {
		ArenaEvents.reset();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// onShowAdvActivity makes the connector start an activity from the host; the shadow
		// captures that intent on the next line.
		BDArenaConnector.initializeWithAppKey(host, "KEY", false).onShowAdvActivity(url);
		Intent intent = shadowOf(host).getNextStartedActivity();
		// as on a device, an activity that finishes in onCreate goes no further
		ActivityController<BDArenaAdvActivity> adv = Robolectric.buildActivity(BDArenaAdvActivity.class, intent).create();
		// Running start() or resume() on an activity already finishing would take lifecycle steps
		// a device skips, so such a controller is returned as only created.
		return adv.get().isFinishing() ? adv : adv.start().postCreate(null).resume().visible();
	}

	@Test
	public void showsTheLandingPageAndCloses() throws Exception {
		String url = BDArenaSettings.getArenaRestApiURL() + "adv_landing.php?ad=banner_1";
		ActivityController<BDArenaAdvActivity> adv = show(url);
		assertEquals(url, shadowOf((WebView) adv.get().findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(BDArenaAdvActivity.isRunning());
		adv.get().findViewById(R.id.closeButton).performClick();
		// The click only ends the activity; isRunning() is checked as false only after pause(),
		// the next lifecycle step.
		assertTrue(adv.get().isFinishing());
		adv.pause();
		assertFalse(BDArenaAdvActivity.isRunning());
	}

	@Test
	public void marketAddressLeavesAtOnce() throws Exception {
		// This address finishes the activity in onCreate, so the returned controller never went
		// past create.
		BDArenaAdvActivity adv = show("market://details?id=it.tommaso.labolletta").get();
		assertTrue(adv.isFinishing());
		Intent store = shadowOf(adv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=it.tommaso.labolletta", store.getDataString());
		assertFalse(BDArenaAdvActivity.isRunning());
	}
}
