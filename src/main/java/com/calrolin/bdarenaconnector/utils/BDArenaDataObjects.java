/*
 * Holds shared integer constants: error codes where zero means success and failures are negative,
 * task identifiers counting up from an idle state of zero, and challenge cancellation reasons
 * numbered from 1000.
 */
package com.calrolin.bdarenaconnector.utils;

public class BDArenaDataObjects {
	
	/* Error codes */
	
	public static final int ARENA_ERROR_SUCCESS = 0;
	/**
	 * Failure codes run from -1 down to -4, one per error case.
	 */
	public static final int ARENA_ERROR_NOT_CONNECTED = -1;
	public static final int ARENA_ERROR_EMPTY_MESSAGE = -2;
	public static final int ARENA_ERROR_EMPTY_NICKNAME = -3;
	public static final int ARENA_ERROR_PLAYERS_LIST_EMPTY = -4;
	
	/* TASKS */
	
	public static final int ARENA_TASK_IDLE = 0;
	public static final int ARENA_TASK_AUTH = 1;
	public static final int ARENA_TASK_UPDATE = 2;
	public static final int ARENA_TASK_REGISTER = 3;
	public static final int ARENA_TASK_LOGOUT = 4;
	public static final int ARENA_TASK_LOGIN = 5;
	public static final int ARENA_TASK_GET_PLAYER_INFO = 6;
	public static final int ARENA_TASK_GET_PLAYERS_INFO = 7;
	
	
	/**
	 * Values 1000 to 1002 lie outside both the error range (0 to -4) and the task range (0 to 7).
	 */
	public static final int ARENA_CHALLENGE_CANCELLATION_REASON_ORGANIZER_DID_CANCEL = 1000;
	public static final int ARENA_CHALLENGE_CANCELLATION_REASON_ORGANIZER_DID_DISCONNECT = 1001;
	public static final int ARENA_CHALLENGE_CANCELLATION_REASON_ALL_PLAYERS_GONE = 1002;
	
}
