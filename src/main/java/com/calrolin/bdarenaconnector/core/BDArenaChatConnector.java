package com.calrolin.bdarenaconnector.core;

import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDArenaDataObjects;
import com.calrolin.bdarenaconnector.utils.BDParams;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat subconnector. Its requests go to the BDArena server like every other request, one after
 * the other in the order they were made; while connected it polls the server for the events of
 * the rooms the local player is in (messages, players joining and leaving). Every outcome reaches
 * the observers through the arenaChat* events on the UI thread.
 */
public class BDArenaChatConnector {

	//Methods
	private static final String CONNECT = "chat_connect";
	/**
	 * Chat requests call performRequest on the chat thread, not on the core's background thread,
	 * so they run alongside the core's own requests.
	 */
	private static final String POLL = "chat_poll";
	private static final String JOINROOM = "chat_join_room";
	private static final String LEAVEROOM = "chat_leave_room";
	private static final String SENDMESSAGE = "chat_send_message";

	/**
	 * Milliseconds between the end of one poll and the start of the next, so a slow poll delays
	 * the next one and polls never overlap.
	 */
	private static final long POLL_INTERVAL = 500;

	private interface Request {
		void perform() throws BDArenaError, JSONException;
	}

	private BDArenaConnectorCore core;
	/**
	 * A single thread runs every chat request and every poll in order. This is why polling,
	 * pendingRoom and pendingHistory are read and written without locks.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BDArenaChatConnector");
			// Daemon, so the chat thread never keeps the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});
	/** Set while connected; touched on the chat thread only. */
	private ScheduledFuture<?> polling = null;
	/** The room asked for before the chat connected, joined once it is; touched on the chat thread only. */
	private String pendingRoom = null;
	/**
	 * Holds the withHistory of pendingRoom and is only read while pendingRoom is set. A second
	 * joinRoom before connecting replaces both.
	 */
	private boolean pendingHistory;

	BDArenaChatConnector(BDArenaConnectorCore core) {
		this.core = core;
	}

	/**
	 * Connects the local player to the chat; once connected, a new connect only confirms it.
	 */
	public void connect() {
		// The session is read on the caller's thread, at the time of the call.
		final BDParams params = core.sessionParams();
		if (params == null) {
			core.notifyObservers(new BDArenaConnectorCore.Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaChatConnectionFailedWithError(BDArenaConnectorCore.authenticationRequired());
				}
			});
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					core.performRequest(CONNECT, params);
					// A repeated connect keeps the poll loop that is already running, so only one
					// loop ever exists.
					if (polling == null) {
						// The first poll comes POLL_INTERVAL after connecting.
						polling = executor.scheduleWithFixedDelay(new Runnable() {
							@Override
							public void run() {
								poll();
							}
						}, POLL_INTERVAL, POLL_INTERVAL, TimeUnit.MILLISECONDS);
					}
					// Posted before the pending join's events, so observers hear of the connection
					// before they hear arenaChatRoomJoined.
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaChatConnectionEstabilished();
						}
					});
					// The join has to come after polling is set, because perform fails with
					// ARENA_ERROR_NOT_CONNECTED while polling is null.
					if (pendingRoom != null) {
						join(pendingRoom, pendingHistory);
						pendingRoom = null;
					}
				} catch (final BDArenaError error) {
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaChatConnectionFailedWithError(error);
						}
					});
				}
			}
		});
	}

	/**
	 * Joins a room (created on first join) and tells arenaChatRoomJoined with its players. With
	 * withHistory the room's earlier messages follow as received messages. Asked before the chat
	 * is connected, the room is joined once it is.
	 */
	public void joinRoom(final String roomName, final boolean withHistory) {
		// The check is made on the chat thread, so it sees polling exactly as the connects queued
		// before it left it.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (polling == null) {
					pendingRoom = roomName;
					pendingHistory = withHistory;
				} else {
					join(roomName, withHistory);
				}
			}
		});
	}

	/** Runs on the chat thread. */
	private void join(final String roomName, final boolean withHistory) {
		// The session is read when the join runs, not when joinRoom was called. A null session
		// fails in perform as not connected.
		final BDParams params = core.sessionParams();
		perform(params, new Request() {
			@Override
			public void perform() throws BDArenaError, JSONException {
				params.put("room", roomName);
				params.put("history", withHistory);
				JSONObject reply = core.performRequest(JOINROOM, params);
				// Observers get the room name the server returns, which may differ from the
				// requested one.
				final String room = reply.getString("room");
				final ArrayList<BDArenaPlayerData> players = players(reply.getJSONArray("players"));
				core.notifyObservers(new BDArenaConnectorCore.Event() {
					@Override
					public void notify(BDArenaConnectorListener l) {
						l.arenaChatRoomJoined(room, players.size(), players);
					}
				});
				// The history only follows the arenaChatRoomJoined event. Without withHistory the
				// reply still has to carry a "messages" array.
				JSONArray messages = reply.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					final String message = messages.getJSONObject(i).getString("message");
					final BDArenaPlayerData player = BDArenaPlayerData.initWith64(messages.getJSONObject(i).getJSONObject("player_data"));
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaChatNewMessageReceivedInRoomFromPlayer(message, room, player);
						}
					});
				}
			}
		});
	}

	public void leaveRoom(final String roomName) {
		final BDParams params = core.sessionParams();
		request(params, new Request() {
			@Override
			public void perform() throws BDArenaError, JSONException {
				params.put("room", roomName);
				core.performRequest(LEAVEROOM, params);
			}
		});
	}

	/**
	 * Sends a message to the other players in the room; an empty message fails with
	 * ARENA_ERROR_EMPTY_MESSAGE.
	 */
	public void sendMessageInRoom(final String message, final String roomName) {
		// This check comes before the session check, so an empty message fails even with no
		// authenticated player.
		if (message.length() == 0) {
			core.notifyObservers(new BDArenaConnectorCore.Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaChatRequestDidFail(
							BDArenaConnectorCore.newError(BDArenaDataObjects.ARENA_ERROR_EMPTY_MESSAGE, "Empty message"));
				}
			});
			return;
		}
		// Read on the caller's thread at the time of the call. A null session turns into
		// ARENA_ERROR_NOT_CONNECTED on the chat thread.
		final BDParams params = core.sessionParams();
		request(params, new Request() {
			@Override
			public void perform() throws BDArenaError, JSONException {
				params.put("room", roomName);
				params.put("message", message);
				core.performRequest(SENDMESSAGE, params);
				// Sent only after the server accepted the message; a failure goes to
				// arenaChatRequestDidFail instead.
				core.notifyObservers(new BDArenaConnectorCore.Event() {
					@Override
					public void notify(BDArenaConnectorListener l) {
						l.arenaChatMessageSuccessfullySentInRoom(roomName);
					}
				});
			}
		});
	}

	/**
	 * Runs a room request on the chat thread, after the connect before it; it fails with
	 * ARENA_ERROR_NOT_CONNECTED while the chat isn't connected.
	 */
	private void request(final BDParams params, final Request request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform(params, request);
			}
		});
	}

	/** Runs a room request now, on the chat thread. */
	private void perform(BDParams params, Request request) {
		try {
			// No session when the request was made and no running poll loop both fail the same
			// way, as not connected.
			if (params == null || polling == null) {
				throw BDArenaConnectorCore.newError(BDArenaDataObjects.ARENA_ERROR_NOT_CONNECTED, "Chat not connected");
			}
			request.perform();
		} catch (final BDArenaError error) {
			core.notifyObservers(new BDArenaConnectorCore.Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaChatRequestDidFail(error);
				}
			});
		} catch (JSONException e) {
			core.notifyObservers(new BDArenaConnectorCore.Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					// A reply missing a field reaches observers as error 500.
					l.arenaChatRequestDidFail(BDArenaConnectorCore.newError(500, "Internal Error"));
				}
			});
		}
	}

	/**
	 * Fetches the events waiting for the local player. A failed poll closes the connection.
	 */
	private void poll() {
		try {
			BDParams params = core.sessionParams();
			if (params == null) {
				// A lost session ends the chat just as a failed request does.
				throw BDArenaConnectorCore.authenticationRequired();
			}
			JSONArray events = core.performRequest(POLL, params).getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				final String type = event.getString("type");
				final String room = event.getString("room");
				// Every event must carry player_data, whatever its type. A missing one closes the
				// connection. Types other than the three below are skipped.
				final BDArenaPlayerData player = BDArenaPlayerData.initWith64(event.getJSONObject("player_data"));
				if (type.equals("message")) {
					final String message = event.getString("message");
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaChatNewMessageReceivedInRoomFromPlayer(message, room, player);
						}
					});
				} else if (type.equals("joined")) {
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaChatPlayerJoinedRoom(player, room);
						}
					});
				} else if (type.equals("left")) {
					core.notifyObservers(new BDArenaConnectorCore.Event() {
						@Override
						public void notify(BDArenaConnectorListener l) {
							l.arenaChatPlayerLeftRoom(player, room);
						}
					});
				}
			}
		} catch (BDArenaError | JSONException e) {
			// This runs inside the polled task, and cancel(false) leaves the current run to
			// finish. With polling null, room requests fail until connect is called again.
			polling.cancel(false);
			polling = null;
			core.notifyObservers(new BDArenaConnectorCore.Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaChatConnectionDidClose();
				}
			});
		}
	}

	private static ArrayList<BDArenaPlayerData> players(JSONArray objs) throws JSONException {
		ArrayList<BDArenaPlayerData> players = new ArrayList<BDArenaPlayerData>();
		for (int i = 0; i < objs.length(); i++) {
			players.add(BDArenaPlayerData.initWith64(objs.getJSONObject(i)));
		}
		return players;
	}
}
