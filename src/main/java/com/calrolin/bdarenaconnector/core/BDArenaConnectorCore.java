/*
 * Keeps one connector per process: a device id stored in shared preferences, the local player's
 * session (access token, player data and registered flag), and a queue of server requests that run
 * in order on one daemon thread. A public call builds its params, start runs the request off the
 * UI thread, and the Runnable it produces is posted to the main looper, where the session is
 * applied and fanOut tells the observers. Subconnectors use the same queue through runInBackground
 * and reach the observers through notifyObservers. Leaderboard results come in through the
 * listener methods and are reposted the same way, and the adv* methods build clickable placeholder
 * views and keep rotation flags.
 */
package com.calrolin.bdarenaconnector.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.data.BDArenaAdClipConfigData;
import com.calrolin.bdarenaconnector.data.BDArenaLeaderboardData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.data.BDArenaScoreData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.bdarenaconnector.utils.BDArenaDataObjects;
import com.calrolin.bdarenaconnector.utils.BDBase64;
import com.calrolin.bdarenaconnector.utils.BDParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connector's engine, one per process. It keeps the local player's session (the device is
 * authenticated with the app key; login, logout, registration and profile changes replace the
 * session), runs the requests one after the other on a background thread, and hands every result
 * to all registered observers on the UI thread. It is the listener of the leaderboards client and
 * owns the achievements, chat and play subconnectors.
 *
 * Its ads (the adv* methods) are a plain stand-in for BDArena's ad service, which can't be had
 * here: placeholders in the requested views, whose click opens the server's landing page.
 */
public class BDArenaConnectorCore implements BDArenaLeaderboardsListener {

	/**
	 * Also names the request thread.
	 */
	private static final String TAG = "BDArenaConnectorCore";

	//Methods
	private static final String AUTH = "auth";
	private static final String LOGIN = "login";
	private static final String LOGOUT = "logout";
	private static final String REGISTER = "register";
	private static final String UPDATEPROFILE = "update_profile";
	private static final String GETPLAYERSINFO = "get_players_info";
	private static final String ALIVE = "alive";

	/** Error code of a request that found no connection. */
	private static final int ERROR_NO_CONNECTION = -1009;

	/**
	 * Name of the preferences file that holds device_id, player_data and registered.
	 */
	private static final String PREFERENCES = "bdarenaconnector";
	/**
	 * Wait in milliseconds before a failed auth is requested again when autoretry is on, so 5
	 * seconds.
	 */
	private static final long AUTORETRY_DELAY = 5000;
	private static final long ALIVE_INTERVAL = 30000;

	/**
	 * Implemented by BDArenaConnector, which shows the matching UI. Called on the UI thread.
	 */
	public interface BDArenaConnectorCoreListener {
		/**
		 * Called for an online auth and for an offline one; the core listener hears it before the
		 * observers.
		 */
		void authReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData, boolean alreadyMet, boolean isOffline);

		/**
		 * Receives the landing-page URL that a placeholder's click builds.
		 */
		void onShowAdvActivity(String url);

		/**
		 * Receives the title from an achievement report whose reply says earned.
		 */
		void onShowNotificationForEarnedAchievement(String achievementTitle);
	}

	/** An event handed to each observer. */
	interface Event {
		void notify(BDArenaConnectorListener listener);
	}

	/** A request on the background thread; it returns what the UI thread does with the reply. */
	private interface Work {
		/**
		 * Runs on the request thread, so it must not touch views or observers. Throwing
		 * BDArenaError or JSONException sends the request to its Failure instead.
		 */
		Runnable perform() throws BDArenaError, JSONException;
	}

	private interface Failure {
		/**
		 * Called on the request thread with the request's error. The Runnable it returns is posted
		 * to the UI thread just like a success outcome, so blocking work such as reading
		 * preferences can happen here first.
		 */
		Runnable failed(BDArenaError error);
	}

	/** The session a reply of auth, login, logout, register or update_profile carries. */
	private static class Session {
		final String accessToken;
		final boolean registered;
		final JSONObject playerJSON;
		final BDArenaPlayerData player;

		/**
		 * Reads every field before the UI thread sees the session. A missing access_token,
		 * registered or player_data throws JSONException, which start turns into a 500 failure, so
		 * a half-read session never reaches apply.
		 */
		Session(JSONObject reply) throws JSONException {
			accessToken = reply.getString("access_token");
			registered = reply.getBoolean("registered");
			playerJSON = reply.getJSONObject("player_data");
			player = BDArenaPlayerData.initWith64(playerJSON);
		}
	}

	/**
	 * Set by initializeWithAppKey and null before it; getInstance returns the instance set most
	 * recently.
	 */
	private static BDArenaConnectorCore instance = null;

	private final String appKey;
	private final Context context;
	private final SharedPreferences preferences;
	private final String deviceId;
	/**
	 * Bound to the main looper, so every Runnable posted through it runs on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single daemon thread: requests from start and runInBackground run one at a time in the
	 * order they were queued, and the thread doesn't keep the process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Copy-on-write, so fanOut walks a snapshot: an observer that registers or unregisters inside
	 * an event handler doesn't disturb the loop that is running.
	 */
	private final List<BDArenaConnectorListener> observers = new CopyOnWriteArrayList<BDArenaConnectorListener>();
	private BDArenaConnectorCoreListener coreListener;
	private volatile String language = Locale.getDefault().getLanguage();

	/**
	 * Written on the UI thread by apply and by the offline path, and read on the request and alive
	 * threads, hence volatile.
	 */
	private volatile BDArenaPlayerData localPlayerData = null;
	private volatile String accessToken = null;
	private volatile boolean registered = false;
	private volatile boolean offline = false;
	/**
	 * Holds the task started most recently; start resets it to idle only if no later task has
	 * replaced it.
	 */
	private volatile int taskInProgress = BDArenaDataObjects.ARENA_TASK_IDLE;
	private boolean forceAutoretryIfAuthFails = false;
	private Thread aliveThread = null;

	private final BDArenaLeaderboards leaderboards;
	private final BDArenaAchievements achievements;
	private final BDArenaChatConnector chat;
	private final BDArenaPlayConnector play;

	private BDArenaConnectorCore(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		// Private-mode preferences, shared by the device id, the stored player and the registered
		// flag.
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The device's identity for the server, made once and kept.
		String id = preferences.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before construction goes on.
			preferences.edit().putString("device_id", id).commit();
		}
		deviceId = id;
		// Each subconnector except play is handed this core; the leaderboards client also reports
		// to it as its listener.
		leaderboards = new BDArenaLeaderboards(context, this);
		achievements = new BDArenaAchievements(this);
		chat = new BDArenaChatConnector(this);
		play = new BDArenaPlayConnector();
	}

	public static void initializeWithAppKey(Context context, String appKey, boolean runInSandbox) {
		// The sandbox flag is set before the instance is built. A later call replaces the
		// instance, and the new one reads the same stored device id.
		BDArenaSettings.setRunInSandbox(runInSandbox);
		instance = new BDArenaConnectorCore(context, appKey);
	}

	public static BDArenaConnectorCore getInstance() {
		return instance;
	}

	public void setCoreListener(BDArenaConnectorCoreListener coreListener) {
		this.coreListener = coreListener;
	}

	public void setCurrentLanguage(String language) {
		this.language = language;
	}

	public void registerEventsObserver(BDArenaConnectorListener listener) {
		// An observer registered again is still told each event once.
		if (!observers.contains(listener)) {
			observers.add(listener);
		}
	}

	public void unregisterEventsObserver(BDArenaConnectorListener listener) {
		observers.remove(listener);
	}

	// Session

	/**
	 * Authenticates the device. An auth still running answers for this call too. Without a
	 * connection, a player this device met before is authenticated offline from the data kept on
	 * the device: it has no access token, so no request is made for it until an auth succeeds.
	 */
	public void requestAuth() {
		// Only an auth that is still the latest started task blocks a new one. If another task
		// started after it, taskInProgress no longer reads ARENA_TASK_AUTH and a second auth is
		// queued.
		if (taskInProgress == BDArenaDataObjects.ARENA_TASK_AUTH) {
			return;
		}
		// Auth carries no session params: the device is identified by app key and device id, along
		// with language and environment.
		final BDParams params = new BDParams();
		params.put("appKey", appKey);
		params.put("deviceId", deviceId);
		params.put("language", language);
		// For example, after initializeWithAppKey(context, key, true) the environment sent is
		// sandbox.
		params.put("environment", BDArenaSettings.isRunInSandbox() ? "sandbox" : "live");
		start(BDArenaDataObjects.ARENA_TASK_AUTH, new Work() {
			@Override
			public Runnable perform() throws BDArenaError, JSONException {
				JSONObject reply = performRequest(AUTH, params);
				// already_met and the session fields are read here on the request thread, so if
				// any one is missing the auth fails with 500 before anything is applied.
				final boolean alreadyMet = reply.getBoolean("already_met");
				final Session session = new Session(reply);
				return new Runnable() {
					@Override
					public void run() {
						// Clears an earlier offline state before the new session is applied and
						// announced.
						offline = false;
						apply(session);
						authReceived(alreadyMet, false);
					}
				};
			}
		}, new Failure() {
			@Override
			public Runnable failed(final BDArenaError error) {
				BDArenaPlayerData stored = null;
				// The offline fallback needs both a transport failure (-1009) and a player stored
				// by an earlier apply. A server error code, or a first run with no stored player,
				// leads to the failure event instead.
				if (error.getCode() == ERROR_NO_CONNECTION && preferences.contains("player_data")) {
					try {
						// Read on the request thread. A stored player that can't be parsed is
						// logged and treated as absent.
						stored = BDArenaPlayerData.initWith64(new JSONObject(preferences.getString("player_data", null)));
					} catch (JSONException e) {
						Log.w(TAG, "Stored player unreadable", e);
					}
				}
				final BDArenaPlayerData offlinePlayer = stored;
				return new Runnable() {
					@Override
					public void run() {
						// offline follows the error alone, so a no-connection failure with no
						// stored player still makes isOffline true.
						offline = (error.getCode() == ERROR_NO_CONNECTION);
						if (offlinePlayer != null) {
							// With the token cleared, sessionParams returns null, so requests fail
							// with 504 until an online auth succeeds.
							accessToken = null;
							localPlayerData = offlinePlayer;
							// Takes the flag that apply stored along with the player, or false if
							// none was stored.
							registered = preferences.getBoolean("registered", false);
							authReceived(true, true);
						} else {
							fanOut(new Event() {
								@Override
								public void notify(BDArenaConnectorListener l) {
									l.arenaConnectorAuthFailedForLocalPlayerWithError(error);
								}
							});
						}
						// The retry is scheduled after either branch, offline player or failure
						// event. It calls requestAuth on the UI thread 5 s later and goes on
						// repeating while auths fail and the flag stays set.
						if (forceAutoretryIfAuthFails) {
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									requestAuth();
								}
							}, AUTORETRY_DELAY);
						}
					}
				};
			}
		});
	}

	/**
	 * The player is captured once, so the core listener and every observer receive the same
	 * object.
	 */
	private void authReceived(boolean alreadyMet, boolean isOffline) {
		final BDArenaPlayerData player = localPlayerData;
		if (coreListener != null) {
			coreListener.authReceivedForLocalPlayerWithData(player, alreadyMet, isOffline);
		}
		fanOut(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaConnectorAuthReceivedForLocalPlayerWithData(player, alreadyMet, isOffline);
			}
		});
	}

	/** Takes a session on the UI thread and keeps its player on the device for offline use. */
	private void apply(Session session) {
		// The fields are set first, so observers told right after see the new session. Then the
		// raw player JSON and the registered flag are committed for the offline path of
		// requestAuth.
		accessToken = session.accessToken;
		registered = session.registered;
		localPlayerData = session.player;
		preferences.edit().putString("player_data", session.playerJSON.toString())
				.putBoolean("registered", session.registered).commit();
	}

	public void loginWithEmail(String email, String password) {
		BDParams login = new BDParams();
		login.put("email", email);
		login.put("password", password);
		// Goes through sessionRequest, so login needs a current online session; without one it
		// fails at once with 504.
		sessionRequest(BDArenaDataObjects.ARENA_TASK_LOGIN, LOGIN, login,
				new Outcome<BDArenaPlayerData>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaPlayerData player) {
						l.arenaConnectorLoginSuccessForLocalPlayerWithData(player);
					}
				},
				new Outcome<BDArenaError>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaError error) {
						l.arenaConnectorLoginFailedForLocalPlayerWithError(error);
					}
				});
	}

	/**
	 * Leaves the registered profile; the device goes on as a new guest player.
	 */
	public void logout() {
		// Sends only the session params; the session in the reply replaces the current one through
		// apply.
		sessionRequest(BDArenaDataObjects.ARENA_TASK_LOGOUT, LOGOUT, new BDParams(),
				new Outcome<BDArenaPlayerData>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaPlayerData player) {
						l.arenaConnectorLogoutSuccess();
					}
				},
				new Outcome<BDArenaError>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaError error) {
						l.arenaConnectorLogoutFailedForLocalPlayerWithError(error);
					}
				});
	}

	/**
	 * Registers the local (guest) player. gender is true for male; imageData null or empty sends
	 * no photo.
	 */
	public void registerLocalPlayerProfileWithEmail(String email, String nickname, String password, int dateOfBirth, boolean gender, byte[] imageData) {
		// Registration also needs a session: it is made by an authenticated guest, and the reply's
		// session replaces the guest's.
		BDParams profile = profile(nickname, dateOfBirth, gender, imageData);
		profile.put("email", email);
		profile.put("password", password);
		sessionRequest(BDArenaDataObjects.ARENA_TASK_REGISTER, REGISTER, profile,
				new Outcome<BDArenaPlayerData>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaPlayerData player) {
						l.arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(player);
					}
				},
				new Outcome<BDArenaError>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaError error) {
						l.arenaConnectorRegisterProfileFailedForLocalPlayerWithError(error);
					}
				});
	}

	/**
	 * Updates the registered profile. Both passwords are null to keep the password; imageData null
	 * keeps the photo, an empty array deletes it.
	 */
	public void updateLocalPlayerProfileWithNickname(String nickname, String newPassword, String oldPassword, int dateOfBirth, boolean gender, byte[] imageData) {
		BDParams profile = profile(nickname, dateOfBirth, gender, imageData);
		profile.put("newPassword", newPassword);
		profile.put("oldPassword", oldPassword);
		sessionRequest(BDArenaDataObjects.ARENA_TASK_UPDATE, UPDATEPROFILE, profile,
				new Outcome<BDArenaPlayerData>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaPlayerData player) {
						l.arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(player);
					}
				},
				new Outcome<BDArenaError>() {
					@Override
					public void tell(BDArenaConnectorListener l, BDArenaError error) {
						l.arenaConnectorUpdateProfileFailedForLocalPlayerWithError(error);
					}
				});
	}

	private static BDParams profile(String nickname, int dateOfBirth, boolean gender, byte[] imageData) {
		BDParams profile = new BDParams();
		profile.put("nickname", nickname);
		profile.put("dateOfBirth", dateOfBirth);
		// gender true is sent as GENDER_MALE and false as GENDER_FEMALE.
		profile.put("gender", gender ? BDArenaPlayerData.GENDER_MALE : BDArenaPlayerData.GENDER_FEMALE);
		// A null image adds no image key. Any non-null array, an empty one included, is
		// Base64-encoded and sent.
		if (imageData != null) {
			profile.put("image", BDBase64.encodeBytes(imageData));
		}
		return profile;
	}

	/** What the observers are told of a request's outcome. */
	private interface Outcome<T> {
		void tell(BDArenaConnectorListener listener, T value);
	}

	/**
	 * Sends the request of an authenticated player, with these params added to the session's,
	 * whose reply carries the new session: the session is taken, then the observers told.
	 */
	private void sessionRequest(int task, final String method, BDParams request,
			final Outcome<BDArenaPlayerData> success, final Outcome<BDArenaError> failure) {
		// Session params are taken on the caller's thread, so the request carries the token that
		// was current at the call, not at send time.
		final BDParams params = sessionParams();
		if (params == null) {
			notifyObservers(new Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					failure.tell(l, authenticationRequired());
				}
			});
			return;
		}
		// The request's own params are added to the session's; for example, login adds email and
		// password to auid, accessToken, appKey and language.
		params.putAll(request);
		start(task, new Work() {
			@Override
			public Runnable perform() throws BDArenaError, JSONException {
				// The new session is parsed on the request thread. apply then runs on the UI
				// thread before success is told, so a listener calling getLocalPlayerData already
				// gets the new player.
				final Session session = new Session(performRequest(method, params));
				return new Runnable() {
					@Override
					public void run() {
						apply(session);
						fanOut(new Event() {
							@Override
							public void notify(BDArenaConnectorListener l) {
								success.tell(l, session.player);
							}
						});
					}
				};
			}
		}, new Failure() {
			@Override
			public Runnable failed(final BDArenaError error) {
				return new Runnable() {
					@Override
					public void run() {
						fanOut(new Event() {
							@Override
							public void notify(BDArenaConnectorListener l) {
								failure.tell(l, error);
							}
						});
					}
				};
			}
		});
	}

	public void getDataForPlayerWithAuid(int auid) {
		List<Integer> auids = new ArrayList<Integer>();
		// A single auid travels as a one-element list to the same get_players_info method; only
		// the task code differs.
		auids.add(auid);
		requestPlayersData(BDArenaDataObjects.ARENA_TASK_GET_PLAYER_INFO, auids);
	}

	public void getDataForPlayersWithAuid(List<Integer> auids) {
		// An empty list is rejected here without a request, and its failure is posted like any
		// other event.
		if (auids.isEmpty()) {
			notifyObservers(new Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaConnectorDataRequestForPlayersFailedWithError(
							newError(BDArenaDataObjects.ARENA_ERROR_PLAYERS_LIST_EMPTY, "Players list empty"));
				}
			});
			return;
		}
		requestPlayersData(BDArenaDataObjects.ARENA_TASK_GET_PLAYERS_INFO, auids);
	}

	private void requestPlayersData(int task, List<Integer> auids) {
		final BDParams params = sessionParams();
		if (params == null) {
			notifyObservers(new Event() {
				@Override
				public void notify(BDArenaConnectorListener l) {
					l.arenaConnectorDataRequestForPlayersFailedWithError(authenticationRequired());
				}
			});
			return;
		}
		// A copy, so changes the caller makes to its list after this call don't reach the queued
		// request.
		params.put("requestedAuids", new ArrayList<Integer>(auids));
		start(task, new Work() {
			@Override
			public Runnable perform() throws BDArenaError, JSONException {
				// Players keep the reply's order; a single malformed entry fails the whole request
				// with 500.
				JSONArray objs = performRequest(GETPLAYERSINFO, params).getJSONArray("players");
				final List<BDArenaPlayerData> players = new ArrayList<BDArenaPlayerData>();
				for (int i = 0; i < objs.length(); i++) {
					players.add(BDArenaPlayerData.initWith64(objs.getJSONObject(i)));
				}
				return new Runnable() {
					@Override
					public void run() {
						fanOut(new Event() {
							@Override
							public void notify(BDArenaConnectorListener l) {
								l.arenaConnectorDataReceivedForPlayers(players);
							}
						});
					}
				};
			}
		}, new Failure() {
			@Override
			public Runnable failed(final BDArenaError error) {
				return new Runnable() {
					@Override
					public void run() {
						fanOut(new Event() {
							@Override
							public void notify(BDArenaConnectorListener l) {
								l.arenaConnectorDataRequestForPlayersFailedWithError(error);
							}
						});
					}
				};
			}
		});
	}

	public boolean isLocalPlayerAuthenticated() {
		// False after an offline auth, where a player is set but the token is null.
		return accessToken != null && localPlayerData != null;
	}

	public boolean isLocalPlayerRegistered() {
		return registered;
	}

	public String getAccessToken() {
		// Null before the first auth and after an offline one.
		return accessToken;
	}

	/** Null until the first auth. */
	public BDArenaPlayerData getLocalPlayerData() {
		return localPlayerData;
	}

	public String getAppKey() {
		return appKey;
	}

	/** One of BDArenaDataObjects.ARENA_TASK_*; ARENA_TASK_IDLE when no request runs. */
	public int getTaskInProgress() {
		return taskInProgress;
	}

	/** Whether the last auth found no connection. */
	public boolean isOffline() {
		return offline;
	}

	public boolean isForceAutoretryIfAuthFails() {
		return forceAutoretryIfAuthFails;
	}

	/** When set, a failed auth is requested again after a few seconds. */
	public void setForceAutoretryIfAuthFails(boolean forceAutoretryIfAuthFails) {
		this.forceAutoretryIfAuthFails = forceAutoretryIfAuthFails;
	}

	public boolean isRunningInSandbox() {
		return BDArenaSettings.isRunInSandbox();
	}

	public BDArenaPlayConnector getPlayConnector() {
		return play;
	}

	public BDArenaChatConnector getChatConnector() {
		return chat;
	}

	public BDArenaLeaderboards getLeaderboardsConnector() {
		return leaderboards;
	}

	public BDArenaAchievements getAchievementsConnector() {
		return achievements;
	}

	/**
	 * Tells the server every half minute, while enabled, that the local player is online.
	 */
	public void enableAliveThread() {
		// A second enable while the loop runs does nothing.
		if (aliveThread != null) {
			return;
		}
		aliveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// The session is read again each round, so a login or logout takes effect
						// on the next alive. With no session the round sends nothing but still
						// waits.
						BDParams params = sessionParams();
						if (params != null) {
							try {
								// A failed alive is only logged; the loop goes on.
								performRequest(ALIVE, params);
							} catch (BDArenaError error) {
								Log.w(TAG, "Alive failed: " + error.getMessage());
							}
						}
						// The first alive goes out at once and then one every 30 s. The loop ends
						// only when an interrupt makes Thread.sleep throw InterruptedException.
						Thread.sleep(ALIVE_INTERVAL);
					}
				} catch (InterruptedException e) {
					// disabled
				}
			}
		}, "BDArenaAlive");
		aliveThread.setDaemon(true);
		aliveThread.start();
	}

	public void disableAliveThread() {
		if (aliveThread != null) {
			// The reference is dropped at once, so an enable right after this starts a new thread
			// even while the old one is still finishing its round.
			aliveThread.interrupt();
			aliveThread = null;
		}
	}

	// Requests

	/**
	 * The local player's auid, access token, app key and language, which every request of an
	 * authenticated player carries; null when no player is authenticated.
	 */
	BDParams sessionParams() {
		// The volatile fields are copied to locals so that the null check and the puts see the
		// same player and token.
		BDArenaPlayerData player = localPlayerData;
		String token = accessToken;
		if (player == null || token == null) {
			return null;
		}
		BDParams params = new BDParams();
		params.put("auid", player.getAuid());
		params.put("accessToken", token);
		params.put("appKey", appKey);
		params.put("language", language);
		return params;
	}

	static BDArenaError newError(int code, String description) {
		// Every error built here has the domain ArenaErrorDomain, with its text under the
		// description param.
		BDArenaError error = new BDArenaError("ArenaErrorDomain", code);
		error.addParam("description", description);
		return error;
	}

	static BDArenaError authenticationRequired() {
		// 504 marks a request made without a session, here and in the subconnectors.
		return newError(504, "Authentication required");
	}

	/**
	 * Sends one request as BDArenaLeaderboards does: the Base64 text of the params' JSON is posted
	 * to the REST address + method + ".php", and the reply is Base64 JSON whose error_code is 0 on
	 * success. Returns the reply; a transport failure is error -1009 (no connection).
	 */
	JSONObject performRequest(String method, BDParams params) throws BDArenaError {
		String result;
		try {
			// A new client for each request; nothing is kept between calls.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(BDArenaSettings.getArenaRestApiURL() + method + ".php");
			httpPost.setEntity(new StringEntity(BDBase64.encodeBytes(params.getJSONObject().toString().getBytes())));
			HttpEntity entity = client.execute(httpPost).getEntity();
			// A reply with no body fails with 500.
			if (entity == null) {
				throw newError(500, "Internal Error");
			}
			result = EntityUtils.toString(entity);
		} catch (IOException e) {
			// Any IOException from the exchange becomes -1009, which requestAuth treats as being
			// offline.
			throw newError(ERROR_NO_CONNECTION, "No connection: " + e.getMessage());
		} catch (JSONException e) {
			// Raised while building the JSON text of the params.
			throw newError(500, "JSONException");
		}
		try {
			JSONObject obj = new JSONObject(new String(BDBase64.decode(result)));
			// A body that fails to decode, or a reply with no error_code, ends in the catch below
			// as 500.
			int errorCode = obj.getInt("error_code");
			if (errorCode != 0) {
				// The server's code is passed on; for example, error_code 504 with no
				// error_description becomes error 504 with Undefined Error.
				throw newError(errorCode, obj.optString("error_description", "Undefined Error"));
			}
			return obj;
		} catch (IOException | JSONException e) {
			throw newError(500, "JSONException");
		}
	}

	/**
	 * Runs a request of the given task on the background thread, then its outcome on the UI
	 * thread. A reply missing a field fails with 500 "Internal Error".
	 */
	private void start(final int task, final Work work, final Failure failure) {
		// Set on the caller's thread before queuing, so getTaskInProgress already reports the task
		// while it waits behind others.
		taskInProgress = task;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Runnable outcome;
				try {
					outcome = work.perform();
				} catch (BDArenaError error) {
					outcome = failure.failed(error);
				} catch (JSONException e) {
					outcome = failure.failed(newError(500, "Internal Error"));
				}
				// Example: auth starts, then login starts before auth ends. taskInProgress now
				// reads login, so the end of auth leaves it alone and the end of login resets it
				// to idle.
				if (taskInProgress == task) {
					taskInProgress = BDArenaDataObjects.ARENA_TASK_IDLE;
				}
				// Success and failure outcomes are both posted to the UI thread, only after the
				// task state is updated.
				mainHandler.post(outcome);
			}
		});
	}

	/** Runs a subconnector's request on the background thread, after those already queued. */
	void runInBackground(Runnable runnable) {
		// Shares the queue with start but leaves taskInProgress untouched.
		executor.execute(runnable);
	}

	/** Hands an event to every observer on the UI thread. */
	void notifyObservers(final Event event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				fanOut(event);
			}
		});
	}

	/**
	 * Runs the event on the current thread: outcomes already on the UI thread call it directly,
	 * and other threads go through notifyObservers.
	 */
	private void fanOut(Event event) {
		for (BDArenaConnectorListener listener : observers) {
			event.notify(listener);
		}
	}

	void showNotificationForEarnedAchievement(final String title) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// With no core listener set, the notification is dropped.
				if (coreListener != null) {
					coreListener.onShowNotificationForEarnedAchievement(title);
				}
			}
		});
	}

	// Leaderboards listener: every result goes to the observers, on the UI thread.

	@Override
	public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId) {
		// The event captures the parameters and passes them on unchanged.
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(leaderboardId);
			}
		});
	}

	@Override
	public void arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int score, int newScore, int placement) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsPostScoreSuccessfullyCompletedToLeaderboardWithId(leaderboardId, score, newScore, placement);
			}
		});
	}

	@Override
	public void arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsPostScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		});
	}

	@Override
	public void arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(leaderboardId);
			}
		});
	}

	@Override
	public void arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int score, int placement) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsSetScoreSuccessfullyCompletedToLeaderboardWithId(leaderboardId, score, placement);
			}
		});
	}

	@Override
	public void arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsSetScoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		});
	}

	@Override
	public void arenaLeaderboardsSetHighscoreSuccessfullyCompletedToLeaderboardWithId(int leaderboardId, int oldHighscore, int score, int placement, boolean didOverwrite) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsSetHighscoreSuccessfullyCompletedToLeaderboardWithId(leaderboardId, oldHighscore, score, placement, didOverwrite);
			}
		});
	}

	@Override
	public void arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsSetHighscoreToLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		});
	}

	@Override
	public void arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray(List<BDArenaLeaderboardData> leaderboards) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsGetLeaderboardsSuccessfullyCompletedWithArray(leaderboards);
			}
		});
	}

	@Override
	public void arenaLeaderboardsGetLeaderboardsDidFailWithError(BDArenaError error) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsGetLeaderboardsDidFailWithError(error);
			}
		});
	}

	@Override
	public void arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(int leaderboardId, List<BDArenaScoreData> scores) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsGetScoreForLeaderboardWithIdSuccessfullyCompletedWithArray(leaderboardId, scores);
			}
		});
	}

	@Override
	public void arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(int leaderboardId, BDArenaError error) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsGetScoreForLeaderboardWithIdDidFailWithError(leaderboardId, error);
			}
		});
	}

	@Override
	public void arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(int auid, int score, int placement, BDArenaPlayerData playerData, int leaderboardId) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsGetScoreForPlayerWithAuidSuccessfullyCompleted(auid, score, placement, playerData, leaderboardId);
			}
		});
	}

	@Override
	public void arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(int auid, int leaderboardId, BDArenaError error) {
		notifyObservers(new Event() {
			@Override
			public void notify(BDArenaConnectorListener l) {
				l.arenaLeaderboardsGetScoreForPlayerWithAuidDidFailWithError(auid, leaderboardId, error);
			}
		});
	}

	// Ads. BDArena's ads are an ad service, so this is a plain stand-in for it: it keeps the
	// rotation flags and formats it is given, fills each requested banner, fullscreen banner or
	// Ad Clip with a placeholder, and a click on a placeholder opens the ad's landing page (served
	// by the BDArena server) through onShowAdvActivity.

	private static final String ADCLIP_TAG = "bdarena_adclip";

	private boolean advRotationActive = false;
	/**
	 * A bitmask of banner formats: enabling 1 and then 4 gives 5, and disabling 1 after that
	 * leaves 4.
	 */
	private int advRotationFormats = 0;
	/**
	 * One banner per format; a new request for a format replaces the older banner.
	 */
	private final HashMap<Integer, LinearLayout> advBanners = new HashMap<Integer, LinearLayout>();
	private LinearLayout advFullscreenSmartphoneBanner = null;
	private LinearLayout advFullscreenTabletBanner = null;

	/**
	 * The ad name ends up in the landing URL: for example, banner_2 gives
	 * adv_landing.php?ad=banner_2 under the REST address, which the click hands to the core
	 * listener.
	 */
	private LinearLayout advPlaceholder(Context context, final String ad) {
		LinearLayout layout = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setText("BDArena ad");
		text.setGravity(Gravity.CENTER);
		layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coreListener.onShowAdvActivity(BDArenaSettings.getArenaRestApiURL() + "adv_landing.php?ad=" + ad);
			}
		});
		return layout;
	}

	public void advBannerStartRotation() {
		advRotationActive = true;
	}

	public void advBannerStopRotation() {
		advRotationActive = false;
	}

	public void advEnableRotationForBannerFormat(int bannerFormat) {
		advRotationFormats |= bannerFormat;
	}

	public void advDisableRotationForBannerFormat(int bannerFormat) {
		advRotationFormats &= ~bannerFormat;
	}

	public boolean advIsBannerRotationActive() {
		return advRotationActive;
	}

	/** The banner loaded for the format, null before advRequestBannerWithFormat. */
	public LinearLayout advGetBannerViewForAdFormat(int bannerFormat) {
		return advBanners.get(bannerFormat);
	}

	public LinearLayout advGetFullscreenSmartphoneBannerView() {
		return advFullscreenSmartphoneBanner;
	}

	public LinearLayout advGetFullscreenTabletBannerView() {
		return advFullscreenTabletBanner;
	}

	public void advRequestBannerWithFormat(int bannerFormat) {
		// Built with the core's context, unlike advRequestBannerInViewWithFormat, which uses the
		// target view's own context.
		advBanners.put(bannerFormat, advPlaceholder(context, "banner_" + bannerFormat));
	}

	public void advRequestSmartphoneFullscreenBanner() {
		advFullscreenSmartphoneBanner = advPlaceholder(context, "fullscreen_smartphone");
	}

	public void advRequestTabletFullscreenBanner() {
		advFullscreenTabletBanner = advPlaceholder(context, "fullscreen_tablet");
	}

	public void advRequestBannerInViewWithFormat(LinearLayout view, int format) {
		// The view is cleared first, so repeated requests leave one placeholder in it.
		view.removeAllViews();
		view.addView(advPlaceholder(view.getContext(), "banner_" + format),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Loads an Ad Clip into the container, hidden until advPlayAdClipInView. */
	public void advRequestAdClipInView(Context currentContext, RelativeLayout container, BDArenaAdClipConfigData config) {
		// The tag lookup keeps at most one clip from this method in the container: a new request
		// replaces the old one.
		View old = container.findViewWithTag(ADCLIP_TAG);
		if (old != null) {
			container.removeView(old);
		}
		LinearLayout clip = advPlaceholder(currentContext, "adclip");
		clip.setTag(ADCLIP_TAG);
		// INVISIBLE rather than GONE, so the hidden clip is still laid out and keeps its space.
		clip.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// With no config the clip is centred; otherwise the config supplies the RelativeLayout
		// rule.
		params.addRule((config == null) ? RelativeLayout.CENTER_IN_PARENT : config.getAlignRule());
		container.addView(clip, params);
	}

	public void advPlayAdClipInView(RelativeLayout container) {
		View clip = container.findViewWithTag(ADCLIP_TAG);
		// Does nothing if no clip was requested in this container.
		if (clip != null) {
			clip.setVisibility(View.VISIBLE);
		}
	}

	public void advResizeAdClipInView(RelativeLayout container, int newWidth, int newHeight) {
		View clip = container.findViewWithTag(ADCLIP_TAG);
		if (clip != null) {
			// The new size goes into the clip's existing layout params, and requestLayout makes it
			// take effect.
			clip.getLayoutParams().width = newWidth;
			clip.getLayoutParams().height = newHeight;
			clip.requestLayout();
		}
	}
}
