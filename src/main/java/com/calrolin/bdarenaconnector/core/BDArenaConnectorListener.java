/*
 * Declares the callbacks through which the connector reports results to its observers, grouped
 * into local-player account, other players' data, achievements and chat, with the leaderboard
 * callbacks inherited from BDArenaLeaderboardsListener. Account, player-data and achievement
 * results each come as a pair: a success method carrying data and a failure method carrying a
 * BDArenaError. Chat instead reports failures through a connection-failure callback and one
 * general request-failure callback.
 */
package com.calrolin.bdarenaconnector.core;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of BDArenaConnector, leaderboard results included. Observers receive every event
 * on the UI thread; BDArenaConnectorAdapter lets them override only the ones they need.
 */
public interface BDArenaConnectorListener extends BDArenaLeaderboardsListener {

	// Local player
	void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData, boolean alreadyMet, boolean isOffline);

	void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error);

	void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData);

	void arenaConnectorLoginFailedForLocalPlayerWithError(BDArenaError error);

	void arenaConnectorLogoutSuccess();

	void arenaConnectorLogoutFailedForLocalPlayerWithError(BDArenaError error);

	void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData);

	void arenaConnectorRegisterProfileFailedForLocalPlayerWithError(BDArenaError error);

	void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData);

	void arenaConnectorUpdateProfileFailedForLocalPlayerWithError(BDArenaError error);

	// Players data (getDataForPlayerWithAuid, getDataForPlayersWithAuid)
	void arenaConnectorDataReceivedForPlayers(List<BDArenaPlayerData> playersData);

	/**
	 * The failure carries only the error, not the auids that were asked for, so a caller with
	 * several requests in flight cannot tell them apart from this callback.
	 */
	void arenaConnectorDataRequestForPlayersFailedWithError(BDArenaError error);

	// Achievements
	void arenaAchievementsLoadAchievementsSuccessfullyCompletedWithData(List<BDArenaAchievementData> achievements);

	void arenaAchievementsLoadAchievementsDidFailWithError(BDArenaError error);

	// Chat
	void arenaChatConnectionEstabilished();

	void arenaChatConnectionFailedWithError(BDArenaError error);

	/**
	 * A closed connection arrives without an error, unlike arenaChatConnectionFailedWithError, so
	 * an implementer has to handle both to notice a lost chat.
	 */
	void arenaChatConnectionDidClose();

	void arenaChatMessageSuccessfullySentInRoom(String roomName);

	void arenaChatRoomJoined(String roomName, int numberOfPlayers, ArrayList<BDArenaPlayerData> players);

	void arenaChatPlayerJoinedRoom(BDArenaPlayerData playerData, String roomName);

	void arenaChatPlayerLeftRoom(BDArenaPlayerData playerData, String roomName);

	void arenaChatNewMessageReceivedInRoomFromPlayer(String message, String roomName, BDArenaPlayerData playerData);

	/**
	 * No room name is passed here, so a failed chat request cannot be tied to a particular room
	 * from its arguments.
	 */
	void arenaChatRequestDidFail(BDArenaError error);
}
