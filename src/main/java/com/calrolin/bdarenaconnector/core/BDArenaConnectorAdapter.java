/*
 * Gives every BDArenaConnectorListener event an empty body, so an observer can extend this class,
 * override only the events it handles and let the rest pass. BDArenaConnectorCore calls these
 * events on the UI thread, once for each registered observer.
 */
package com.calrolin.bdarenaconnector.core;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import java.util.ArrayList;
import java.util.List;

/**
 * A BDArenaConnectorListener that does nothing on every event: observers extend it and override
 * the events they handle.
 */
public class BDArenaConnectorAdapter implements BDArenaConnectorListener {

	/**
	 * Called with the leaderboard id alone or, through the overload below, with the score, new
	 * score and placement; the core passes on whichever form the leaderboards client gives it.
	 */
	@Override
	public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId) {}

	@Override
	public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int score, int newScore, int placement) {}

	@Override
	public void arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {}

	/**
	 * Like posting, a set score is reported in two forms: the id alone, or the id with the score
	 * and placement.
	 */
	@Override
	public void arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId) {}

	@Override
	public void arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int score, int placement) {}

	@Override
	public void arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {}

	@Override
	public void arenaLeaderboardsSetHighscoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int oldHighscore, int score, int placement, boolean didOverwrite) {}

	@Override
	public void arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {}

	@Override
	public void arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray(List<BDArenaLeaderboardData> leaderboards) {}

	@Override
	public void arenaLeaderboardsGetLeaderboardsDidFailWithError(BDArenaError error) {}

	@Override
	public void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int leaderboardId, List<BDArenaScoreData> scores) {}

	@Override
	public void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {}

	@Override
	public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData playerData, int leaderboardId) {}

	@Override
	public void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(int auid, int leaderboardId, BDArenaError error) {}

	/**
	 * After an online auth isOffline is false. When the auth finds no connection and a player is
	 * kept on the device, alreadyMet and isOffline are both true, and that player has no access
	 * token.
	 */
	@Override
	public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData, boolean alreadyMet, boolean isOffline) {}

	@Override
	public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error) {}

	@Override
	public void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData) {}

	@Override
	public void arenaConnectorLoginFailedForLocalPlayerWithError(BDArenaError error) {}

	/**
	 * By now the session carried by the logout reply has replaced the previous one.
	 */
	@Override
	public void arenaConnectorLogoutSuccess() {}

	@Override
	public void arenaConnectorLogoutFailedForLocalPlayerWithError(BDArenaError error) {}

	@Override
	public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData) {}

	@Override
	public void arenaConnectorRegisterProfileFailedForLocalPlayerWithError(BDArenaError error) {}

	@Override
	public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData) {}

	@Override
	public void arenaConnectorUpdateProfileFailedForLocalPlayerWithError(BDArenaError error) {}

	@Override
	public void arenaConnectorDataReceivedForPlayers(List<BDArenaPlayerData> playersData) {}

	@Override
	public void arenaConnectorDataRequestForPlayersFailedWithError(BDArenaError error) {}

	@Override
	public void arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(List<BDArenaAchievementData> achievements) {}

	@Override
	public void arenaAchievementsLoadAchievementsDidFailWithError(BDArenaError error) {}

	/**
	 * Also called when connect is made while the chat is already connected.
	 */
	@Override
	public void arenaChatConnectionEstabilished() {}

	@Override
	public void arenaChatConnectionFailedWithError(BDArenaError error) {}

	/**
	 * Called after a poll fails; room requests then fail as not connected until connect succeeds
	 * again.
	 */
	@Override
	public void arenaChatConnectionDidClose() {}

	@Override
	public void arenaChatMessageSuccessfullySentInRoom(String roomName) {}

	/**
	 * numberOfPlayers is players.size(), as the chat connector passes it.
	 */
	@Override
	public void arenaChatRoomJoined(String roomName, int numberOfPlayers, ArrayList<BDArenaPlayerData> players) {}

	@Override
	public void arenaChatPlayerJoinedRoom(BDArenaPlayerData playerData, String roomName) {}

	@Override
	public void arenaChatPlayerLeftRoom(BDArenaPlayerData playerData, String roomName) {}

	/**
	 * Called for polled messages and, after a join with history, once for each earlier message of
	 * the room.
	 */
	@Override
	public void arenaChatNewMessageReceivedInRoomFromPlayer(String message, String roomName, BDArenaPlayerData playerData) {}

	/**
	 * Covers a chat that isn't connected, an empty message, server errors, and unreadable replies,
	 * which are reported as 500.
	 */
	@Override
	public void arenaChatRequestDidFail(BDArenaError error) {}
}
