/*
 * Declares the callbacks for leaderboard requests: posting a score, setting a score, setting a
 * highscore, listing leaderboards, reading a leaderboard's scores and reading one player's score.
 * Every failure callback except the one for listing leaderboards carries the leaderboard id, and
 * the player lookup also carries the auid. This lets a single listener match a failure to its
 * request.
 */
package com.calrolin.bdarenaconnector.core;

import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import java.util.List;

/**
 * Results of the BDArenaLeaderboards requests. BDArenaLeaderboards calls these from its worker
 * threads, or on the caller's thread when it fails at once.
 */
public interface BDArenaLeaderboardsListener {

	/**
	 * A successful post is reported through two overloads, one with the id alone and one with the
	 * score, the new score and the placement; both are abstract, so every implementer must supply
	 * both.
	 */
	void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId);

	void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int score, int newScore, int placement);

	void arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error);

	void arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId);

	void arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int score, int placement);

	void arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error);

	void arenaLeaderboardsSetHighscoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int oldHighscore, int score, int placement, boolean didOverwrite);

	void arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error);

	void arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray(List<BDArenaLeaderboardData> leaderboards);

	void arenaLeaderboardsGetLeaderboardsDidFailWithError(BDArenaError error);

	void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int leaderboardId, List<BDArenaScoreData> scores);

	void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error);

	/**
	 * The argument order differs from the failure callback below: here auid comes first and
	 * leaderboardId last, while the failure passes auid, then leaderboardId, then the error.
	 */
	void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData playerData, int leaderboardId);

	void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(int auid, int leaderboardId, BDArenaError error);
}
