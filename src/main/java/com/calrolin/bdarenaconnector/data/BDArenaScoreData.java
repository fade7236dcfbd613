/*
 * Parses one leaderboard row: the score plus a nested "player_data" object decoded by
 * BDArenaPlayerData.initWith64. A JSONException from either step reaches the caller, and then no
 * row is built.
 */
package com.calrolin.bdarenaconnector.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a leaderboard: a player and its score.
 */
public class BDArenaScoreData {

	private int score;
	private BDArenaPlayerData playerData;

	public static BDArenaScoreData initWithParams(JSONObject params) throws JSONException {
		BDArenaScoreData data = new BDArenaScoreData();
		data.score = params.getInt("score");
		data.playerData = BDArenaPlayerData.initWith64(params.getJSONObject("player_data"));
		return data;
	}

	public int getScore() {
		return score;
	}

	public BDArenaPlayerData getPlayerData() {
		return playerData;
	}
}
