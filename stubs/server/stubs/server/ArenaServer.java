package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the BDArena game server behind http://arena.example/arena/. It keeps everything in
 * memory and answers from the requests: devices and their players with access tokens, profiles
 * (the uploaded photo is served back as the avatar), leaderboards with scores and placements,
 * achievements with each player's progress, chat rooms with members, messages and per-player
 * event queues, the privacy page and the ad landing page.
 *
 * Protocol (as BDArenaLeaderboards sends it): POST /arena/&lt;method&gt;.php with the Base64 text of
 * a JSON object; the reply is the Base64 text of a JSON object with error_code (0 = success) and,
 * on failure, error_description. Player objects carry Base64 text fields. GET serves avatar.php,
 * privacy.php and adv_landing.php.
 *
 * Tests: start() resets the state and answers /arena/; addLeaderboard, addAchievement, addPlayer,
 * setScore and chat (another player's message) seed or act; members, messages and requests let
 * them look; setReachable(false) drops every connection unanswered (no connection).
 */
public final class ArenaServer implements HttpHandler {

	private static final String BASE = "http://arena.example/arena/";

	private static final class Player {
		int auid;
		String token;
		String nickname;
		String email;
		String password;
		int dateOfBirth;
		int gender;
		byte[] photo;
		int photoVersion;
		boolean registered;
		boolean chat;
		final List<JSONObject> events = new ArrayList<>();
	}

	private static final class Room {
		String name;
		final LinkedHashSet<Integer> members = new LinkedHashSet<>();
		final List<Object[]> messages = new ArrayList<>();
	}

	/** An answer with an error code. */
	private static final class Failure extends Exception {
		final int code;

		Failure(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	private static final Map<Integer, Player> players = new HashMap<>();
	private static final Map<String, Integer> devices = new HashMap<>();
	private static final Map<Integer, String> leaderboards = new LinkedHashMap<>();
	private static final Map<Integer, Map<Integer, Integer>> scores = new HashMap<>();
	private static final Map<Integer, String[]> achievements = new LinkedHashMap<>();
	private static final Map<Integer, Map<Integer, Double>> progress = new HashMap<>();
	private static final Map<String, Room> rooms = new HashMap<>();
	private static int nextAuid = 1;
	private static int requests = 0;
	private static volatile boolean reachable = true;

	private ArenaServer() {
	}

	// ---- test API

	/** Forgets everything and answers /arena/ on the shared listener. */
	public static synchronized void start() throws IOException {
		players.clear();
		devices.clear();
		leaderboards.clear();
		scores.clear();
		achievements.clear();
		progress.clear();
		rooms.clear();
		nextAuid = 1;
		requests = 0;
		reachable = true;
		StubServer.handle("/arena/", new ArenaServer());
	}

	public static synchronized void addLeaderboard(int id, String title) {
		leaderboards.put(id, title);
		scores.put(id, new HashMap<>());
	}

	public static synchronized void addAchievement(int id, String title, String description) {
		achievements.put(id, new String[] {title, description});
	}

	/** Another player (not on this device); returns its auid. */
	public static synchronized int addPlayer(String nickname) {
		Player p = newPlayer();
		p.nickname = nickname;
		return p.auid;
	}

	public static synchronized void setScore(int leaderboardId, int auid, int score) {
		scores.get(leaderboardId).put(auid, score);
	}

	/** The player says something in the room, joining it first if needed. */
	public static synchronized void chat(int auid, String room, String message) {
		Player p = players.get(auid);
		join(p, room);
		say(p, room(room), message);
	}

	/** Nicknames of the room's members, in order of joining. */
	public static synchronized List<String> members(String room) {
		List<String> names = new ArrayList<>();
		for (int auid : room(room).members) {
			names.add(players.get(auid).nickname);
		}
		return names;
	}

	/** The room's messages as "nickname: message". */
	public static synchronized List<String> messages(String room) {
		List<String> lines = new ArrayList<>();
		for (Object[] m : room(room).messages) {
			lines.add(players.get((Integer) m[0]).nickname + ": " + m[1]);
		}
		return lines;
	}

	/** POST requests that reached the server. */
	public static synchronized int requests() {
		return requests;
	}

	public static void setReachable(boolean reachable) {
		ArenaServer.reachable = reachable;
	}

	// ---- HTTP

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!reachable) {
			exchange.close();
			return;
		}
		String path = exchange.getRequestURI().getPath().substring("/arena/".length());
		byte[] body = readAll(exchange.getRequestBody());
		if (!exchange.getRequestMethod().equals("POST")) {
			page(exchange, path, query(exchange.getRequestURI().getRawQuery()));
			return;
		}
		JSONObject reply;
		synchronized (ArenaServer.class) {
			requests++;
			try {
				try {
					JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
					reply = answer(path.replace(".php", ""), request);
					reply.put("error_code", 0);
				} catch (JSONException e) {
					throw new Failure(400, "Missing parameters in request");
				}
			} catch (Failure f) {
				reply = new JSONObject();
				try {
					reply.put("error_code", f.code);
					reply.put("error_description", f.getMessage());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		send(exchange, 200, "text/plain", Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static JSONObject answer(String method, JSONObject req) throws JSONException, Failure {
		JSONObject reply = new JSONObject();
		if (method.equals("auth")) {
			req.getString("appKey");
			String device = req.getString("deviceId");
			boolean met = devices.containsKey(device);
			if (!met) {
				Player p = newPlayer();
				p.nickname = "Guest" + p.auid;
				devices.put(device, p.auid);
			}
			Player p = players.get(devices.get(device));
			// A new auth keeps the player's session, which requests already made may carry.
			if (p.token == null) {
				p.token = UUID.randomUUID().toString();
			}
			reply.put("already_met", met);
			return session(reply, p);
		}
		Player p = session(req);
		if (method.equals("login")) {
			Player found = null;
			for (Player q : players.values()) {
				if (q.registered && q.email.equalsIgnoreCase(req.getString("email")) && q.password.equals(req.getString("password"))) {
					found = q;
				}
			}
			if (found == null) {
				throw new Failure(409, "No player found with given credentials");
			}
			found.token = UUID.randomUUID().toString();
			bind(p, found);
			return session(reply, found);
		} else if (method.equals("logout")) {
			if (!p.registered) {
				throw new Failure(411, "Player not registered yet");
			}
			Player guest = newPlayer();
			guest.nickname = "Guest" + guest.auid;
			guest.token = UUID.randomUUID().toString();
			bind(p, guest);
			p.token = null;
			return session(reply, guest);
		} else if (method.equals("register")) {
			if (p.registered) {
				throw new Failure(402, "Player already registered");
			}
			String nickname = req.getString("nickname");
			String email = req.getString("email");
			for (Player q : players.values()) {
				if (q != p && nickname.equalsIgnoreCase(q.nickname)) {
					throw new Failure(403, "Nickname already in use");
				}
				if (q.registered && email.equalsIgnoreCase(q.email)) {
					throw new Failure(404, "Email already in use");
				}
			}
			p.email = email;
			p.password = req.getString("password");
			p.nickname = nickname;
			p.dateOfBirth = req.getInt("dateOfBirth");
			p.gender = req.getInt("gender");
			photo(p, req);
			p.registered = true;
			return session(reply, p);
		} else if (method.equals("update_profile")) {
			if (!p.registered) {
				throw new Failure(411, "Player not registered yet");
			}
			String nickname = req.getString("nickname");
			for (Player q : players.values()) {
				if (q != p && nickname.equalsIgnoreCase(q.nickname)) {
					throw new Failure(403, "Nickname already in use");
				}
			}
			if (!req.isNull("newPassword")) {
				if (req.isNull("oldPassword")) {
					throw new Failure(405, "Old password missing");
				}
				if (!req.getString("oldPassword").equals(p.password)) {
					throw new Failure(406, "Old password wrong");
				}
				p.password = req.getString("newPassword");
			}
			p.nickname = nickname;
			p.dateOfBirth = req.getInt("dateOfBirth");
			p.gender = req.getInt("gender");
			photo(p, req);
			return session(reply, p);
		} else if (method.equals("get_players_info")) {
			JSONArray auids = req.getJSONArray("requestedAuids");
			JSONArray list = new JSONArray();
			for (int i = 0; i < auids.length(); i++) {
				list.put(playerJSON(player(auids.getInt(i))));
			}
			return reply.put("players", list);
		} else if (method.equals("alive")) {
			return reply;
		}
		if (method.equals("post_score") || method.equals("set_score") || method.equals("set_highscore")) {
			int id = req.getInt("leaderboardId");
			int score = req.getInt("score");
			checkHash(req.getString("hash"), score + (p.auid * id) + 100, false, req);
			req.getString("environment");
			Map<Integer, Integer> board = board(id);
			Integer old = board.get(p.auid);
			if (method.equals("post_score")) {
				// A posted score adds up with the player's earlier ones.
				board.put(p.auid, (old == null ? 0 : old) + score);
				reply.put("new_score", board.get(p.auid));
			} else if (method.equals("set_highscore")) {
				boolean overwrite = old == null || score > old;
				if (overwrite) {
					board.put(p.auid, score);
				}
				reply.put("old_high_score", old == null ? 0 : old);
				reply.put("did_overwrite_previous_value", overwrite);
			} else {
				board.put(p.auid, score);
			}
			reply.put("score", score);
			return reply.put("placement", placement(board, p.auid));
		} else if (method.equals("get_leaderboards")) {
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, String> lb : leaderboards.entrySet()) {
				list.put(new JSONObject().put("id", lb.getKey()).put("title", lb.getValue()));
			}
			return reply.put("leaderboards", list);
		} else if (method.equals("get_score_for_leaderboard")) {
			Map<Integer, Integer> board = board(req.getInt("leaderboardId"));
			List<Integer> ranked = new ArrayList<>(board.keySet());
			ranked.sort((a, b) -> board.get(a).equals(board.get(b)) ? a - b : board.get(b) - board.get(a));
			JSONArray list = new JSONArray();
			int start = req.getInt("start");
			for (int i = start; i < ranked.size() && i < start + req.getInt("limit"); i++) {
				list.put(new JSONObject().put("score", board.get(ranked.get(i))).put("player_data", playerJSON(players.get(ranked.get(i)))));
			}
			return reply.put("scores", list);
		} else if (method.equals("get_score_for_player")) {
			Map<Integer, Integer> board = board(req.getInt("leaderboardId"));
			Player q = player(req.getInt("requestedAuid"));
			Integer score = board.get(q.auid);
			reply.put("score", score == null ? 0 : score);
			reply.put("placement", score == null ? 0 : placement(board, q.auid));
			return reply.put("player_data", playerJSON(q));
		} else if (method.equals("get_achievements")) {
			JSONArray list = new JSONArray();
			for (int id : achievements.keySet()) {
				list.put(achievementJSON(id, p));
			}
			return reply.put("achievements", list);
		} else if (method.equals("report_achievement")) {
			int id = req.getInt("achievementId");
			double percent = req.getDouble("percentComplete");
			checkHash(req.getString("hash"), -((p.auid * id) - (int) percent + 100), true, req);
			if (!achievements.containsKey(id)) {
				throw new Failure(412, "Achievement not found");
			}
			Map<Integer, Double> mine = progress.computeIfAbsent(p.auid, k -> new HashMap<>());
			double old = mine.getOrDefault(id, 0.0);
			mine.put(id, Math.min(100.0, Math.max(old, percent)));
			reply.put("earned", old < 100.0 && mine.get(id) >= 100.0);
			return reply.put("achievement", achievementJSON(id, p));
		} else if (method.equals("chat_connect")) {
			p.chat = true;
			p.events.clear();
			return reply;
		}
		if (!p.chat) {
			throw new Failure(413, "Chat not connected");
		}
		if (method.equals("chat_poll")) {
			reply.put("events", new JSONArray(p.events));
			p.events.clear();
			return reply;
		} else if (method.equals("chat_join_room")) {
			Room room = join(p, req.getString("room"));
			JSONArray members = new JSONArray();
			for (int auid : room.members) {
				members.put(playerJSON(players.get(auid)));
			}
			JSONArray history = new JSONArray();
			if (req.getBoolean("history")) {
				for (Object[] m : room.messages) {
					history.put(new JSONObject().put("message", m[1]).put("player_data", playerJSON(players.get((Integer) m[0]))));
				}
			}
			return reply.put("room", room.name).put("players", members).put("messages", history);
		} else if (method.equals("chat_leave_room")) {
			Room room = room(req.getString("room"));
			if (room.members.remove(p.auid)) {
				tell(room, p, new JSONObject().put("type", "left"));
			}
			return reply;
		} else if (method.equals("chat_send_message")) {
			Room room = room(req.getString("room"));
			if (!room.members.contains(p.auid)) {
				throw new Failure(413, "Not in room");
			}
			say(p, room, req.getString("message"));
			return reply;
		}
		throw new Failure(400, "Unknown method " + method);
	}

	// ---- state

	private static Player newPlayer() {
		Player p = new Player();
		p.auid = nextAuid++;
		players.put(p.auid, p);
		return p;
	}

	/** The player a request comes from, checked against its access token. */
	private static Player session(JSONObject req) throws JSONException, Failure {
		req.getString("appKey");
		Player p = players.get(req.getInt("auid"));
		if (p == null || p.token == null || !p.token.equals(req.getString("accessToken"))) {
			throw new Failure(504, "Authentication required");
		}
		return p;
	}

	private static JSONObject session(JSONObject reply, Player p) throws JSONException {
		return reply.put("access_token", p.token).put("registered", p.registered).put("player_data", playerJSON(p));
	}

	/** Moves every device of one player over to another. */
	private static void bind(Player from, Player to) {
		for (Map.Entry<String, Integer> device : devices.entrySet()) {
			if (device.getValue() == from.auid) {
				device.setValue(to.auid);
			}
		}
	}

	private static Player player(int auid) throws Failure {
		Player p = players.get(auid);
		if (p == null) {
			throw new Failure(401, "Player not found");
		}
		return p;
	}

	private static Map<Integer, Integer> board(int id) throws Failure {
		if (!scores.containsKey(id)) {
			throw new Failure(412, "Leaderboard not found");
		}
		return scores.get(id);
	}

	private static int placement(Map<Integer, Integer> board, int auid) {
		int placement = 1;
		for (int score : board.values()) {
			if (score > board.get(auid)) {
				placement++;
			}
		}
		return placement;
	}

	/** "image" absent keeps the photo, "" deletes it, else it's the new photo's Base64. */
	private static void photo(Player p, JSONObject req) throws JSONException {
		if (req.has("image")) {
			String image = req.getString("image");
			p.photo = image.isEmpty() ? null : Base64.getMimeDecoder().decode(image);
			p.photoVersion++;
		}
	}

	private static JSONObject playerJSON(Player p) throws JSONException {
		String avatar = (p.photo == null) ? "" : BASE + "avatar.php?auid=" + p.auid + "&v=" + p.photoVersion;
		return new JSONObject().put("auid", p.auid).put("nickname", b64(p.nickname)).put("avatar_url", b64(avatar))
				.put("date_of_birth", p.dateOfBirth).put("gender", p.gender);
	}

	private static JSONObject achievementJSON(int id, Player p) throws JSONException {
		Map<Integer, Double> mine = progress.getOrDefault(p.auid, new HashMap<>());
		return new JSONObject().put("id", id).put("title", achievements.get(id)[0]).put("description", achievements.get(id)[1])
				.put("percent_complete", mine.getOrDefault(id, 0.0)).put("image_url", JSONObject.NULL);
	}

	private static Room room(String name) {
		return rooms.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> {
			Room room = new Room();
			room.name = name;
			return room;
		});
	}

	private static Room join(Player p, String name) {
		Room room = room(name);
		if (room.members.add(p.auid)) {
			try {
				tell(room, p, new JSONObject().put("type", "joined"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return room;
	}

	private static void say(Player p, Room room, String message) {
		room.messages.add(new Object[] {p.auid, message});
		try {
			tell(room, p, new JSONObject().put("type", "message").put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Queues an event of player p for the room's other members that are in the chat. */
	private static void tell(Room room, Player p, JSONObject event) throws JSONException {
		event.put("room", room.name).put("player_data", playerJSON(p));
		for (int auid : room.members) {
			Player q = players.get(auid);
			if (q != p && q.chat) {
				q.events.add(event);
			}
		}
	}

	/**
	 * Checks a request's "timestamp:md5" hash as BDHashing makes it: the middle term is term +
	 * timestamp, the key hash md5(Base64(accessToken + appKey)), or of appKey + accessToken for
	 * achievements.
	 */
	private static void checkHash(String hash, long term, boolean achievement, JSONObject req) throws JSONException, Failure {
		String token = req.getString("accessToken");
		String appKey = req.getString("appKey");
		long timestamp = Long.parseLong(hash.substring(0, hash.indexOf(':')));
		String keyHash = md5(b64(achievement ? appKey + token : token + appKey));
		String key = timestamp + "\r" + (term + timestamp) + "\r" + keyHash;
		if (!hash.equals(timestamp + ":" + md5(b64(key)))) {
			throw new Failure(408, "Invalid hash");
		}
	}

	// ---- pages

	private static void page(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (path.equals("avatar.php")) {
			byte[] photo;
			synchronized (ArenaServer.class) {
				Player p = players.get(Integer.valueOf(query.get("auid")));
				photo = (p == null) ? null : p.photo;
			}
			if (photo != null) {
				send(exchange, 200, "image/jpeg", photo);
				return;
			}
		} else if (path.equals("privacy.php")) {
			String text = "it".equals(query.get("lang"))
					? "<html><body><h1>Informativa sulla privacy</h1><p>BDArena conserva nickname, email, et&agrave;, sesso e foto del profilo.</p></body></html>"
					: "<html><body><h1>Privacy policy</h1><p>BDArena keeps your nickname, email, age, gender and profile photo.</p></body></html>";
			send(exchange, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.equals("adv_landing.php")) {
			String text = "<html><body><h1>BDArena ad</h1><p>" + query.get("ad") + "</p></body></html>";
			send(exchange, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
