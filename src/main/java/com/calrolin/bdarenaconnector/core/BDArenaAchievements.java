package com.calrolin.bdarenaconnector.core;

import android.util.Log;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDHashing;
import com.calrolin.bdarenaconnector.utils.BDParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Achievements subconnector: loads the app's achievements with the local player's progress and
 * reports progress. Results reach the observers on the UI thread; an achievement that a report
 * completes is announced through the core listener's earned-achievement notification.
 */
public class BDArenaAchievements {

	private static final String TAG = "BDArenaAchievements";

	//Methods
	private static final String GETACHIEVEMENTS = "get_achievements";
	private static final String REPORTACHIEVEMENT = "report_achievement";

	private BDArenaConnectorCore core;

	BDArenaAchievements(BDArenaConnectorCore core) {
		this.core = core;
	}

	/**
	 * Without an authenticated player it fails at once with 504.
	 */
	public void loadAchievements() {
		// sessionParams builds a new BDParams on each call, so the fields added for a request
		// never reach the session. It returns null while no player holds an access token.
		final BDParams params = core.sessionParams();
		if (params == null) {
			core.notifyObservers(new BDArenaConnectorCore.Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaAchievementsLoadAchievementsDidFailWithError(BDArenaConnectorCore.authenticationRequired());
				}
			});
			return;
		}
		// Runs on the core's single background thread, after any request already queued there.
		core.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// A reply without "achievements", or an entry BDArenaAchievementData can't
					// read, throws JSONException and reaches the observers as error 500.
					JSONArray objs = core.performRequest(GETACHIEVEMENTS, params).getJSONArray("achievements");
					final List<BDArenaAchievementData> achievements = new ArrayList<BDArenaAchievementData>();
					for (int i = 0; i < objs.length(); i++) {
						achievements.add(BDArenaAchievementData.initWithParams(objs.getJSONObject(i)));
					}
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(achievements);
						}
					});
				} catch (final BDArenaError error) {
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaAchievementsLoadAchievementsDidFailWithError(error);
						}
					});
				} catch (JSONException e) {
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaAchievementsLoadAchievementsDidFailWithError(BDArenaConnectorCore.newError(500, "Internal Error"));
						}
					});
				}
			}
		});
	}

	/**
	 * Reports the local player's progress (0-100) on an achievement, signed with
	 * BDHashing.hashForReportAchievement. The server keeps the highest progress reported.
	 */
	public void reportAchievementWithId(int achievementId, float percentComplete) {
		final BDParams params = core.sessionParams();
		if (params == null) {
			// Reports have no observer event: without a session the report is dropped and only
			// logged.
			Log.w(TAG, "Achievement " + achievementId + " not reported: authentication required");
			return;
		}
		params.put("achievementId", achievementId);
		params.put("percentComplete", percentComplete);
		// The hash is taken from params as they stand, so it must come after achievementId and
		// percentComplete are put.
		params.put("hash", BDHashing.hashForReportAchievement(params));
		core.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = core.performRequest(REPORTACHIEVEMENT, params);
					// "earned" is true only for the report that completed the achievement.
					if (reply.getBoolean("earned")) {
						// The core posts this to the UI thread. It does nothing while no core
						// listener is set.
						core.showNotificationForEarnedAchievement(reply.getJSONObject("achievement").getString("title"));
					}
				} catch (BDArenaError error) {
					// A failed report only reaches the log; no observer hears of it.
					Log.w(TAG, "Achievement " + params.get("achievementId") + " not reported: " + error.getMessage());
				} catch (JSONException e) {
					Log.w(TAG, "Achievement report reply unreadable", e);
				}
			}
		});
	}
}
