package com.talvetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's game-API server (a game's server, not rebuilt here). It listens with
 * HTTPS on 443 of this machine, where a hosts file maps both API host names, and answers each
 * endpoint the SDK calls from the request and a small in-memory state seeded from data.txt, in
 * the SDK's shape: {"ec":0,"data":...} or {"ec":N,"em":"..."}.
 */
public class GameApiServer implements HttpHandler {

	/** One stored user: the fields of a "user" line. */
	public static class User {
		String id, name, sex, city, birthday;
		int age, vip, type, score;
		double lat, lng;
		boolean plays;
	}

	private static GameApiServer instance;

	public final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, String> tokenState = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, List<String>> friends = new HashMap<>();
	final Map<String, List<String[]>> messages = new HashMap<>();
	String notice = "";
	/** What the SDK reported or sent: "path momoid field=value ..." a line each. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the server once for this JVM and gives it. */
	public static synchronized GameApiServer start() throws Exception {
		if (instance == null) {
			instance = new GameApiServer();
			instance.load(Paths.get("stubs/server/data.txt").toString());
			KeyStore ks = KeyStore.getInstance("JKS");
			char[] pass = "changeit".toCharArray();
			ks.load(new FileInputStream(System.getProperty("server.keystore")), pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/game/2/", instance);
			server.start();
		}
		return instance;
	}

	private void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			switch (f[0]) {
			case "user":
				User u = new User();
				u.id = f[1]; u.name = f[2]; u.sex = f[3]; u.city = f[4]; u.birthday = f[5];
				u.age = Integer.parseInt(f[6]); u.vip = Integer.parseInt(f[7]); u.type = Integer.parseInt(f[8]);
				u.score = Integer.parseInt(f[9]); u.lat = Double.parseDouble(f[10]); u.lng = Double.parseDouble(f[11]);
				u.plays = f[12].equals("1");
				users.put(u.id, u);
				break;
			case "token":
				tokens.put(f[1], f[2]);
				tokenState.put(f[1], f[3]);
				break;
			case "code":
				codes.put(f[1], f[2]);
				break;
			case "friend":
				friendsOf(f[1]).add(f[2]);
				friendsOf(f[2]).add(f[1]);
				break;
			case "message":
				messages.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3] });
				break;
			case "notice":
				notice = f[1];
				break;
			}
		}
	}

	/** A new token for the user, as the client's authorize screen gets one for the game. */
	public synchronized String authorize(String momoid) {
		String token = "tok-" + UUID.randomUUID();
		tokens.put(token, momoid);
		return token;
	}

	private List<String> friendsOf(String id) {
		return friends.computeIfAbsent(id, k -> new ArrayList<>());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/game/2/".length());
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			q.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
		} else {
			q.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		}
		String answer;
		String contentType = "application/json; charset=utf-8";
		try {
			synchronized (this) {
				if (path.equals("auth/quick_login")) {
					String code = "code-" + UUID.randomUUID();
					codes.put(code, newQuickUser());
					answer = "<html><body><a href=\"" + q.get("redirect_uri") + "?code=" + code
							+ "\">login</a></body></html>";
					contentType = "text/html; charset=utf-8";
				} else {
					answer = new JSONObject().put("ec", 0).put("data", answer(path, q)).toString();
				}
			}
		} catch (ApiError e) {
			answer = e.ec < 0 ? "<html>" + e.getMessage() + "</html>"
					: "{\"ec\":" + e.ec + ",\"em\":\"" + e.getMessage() + "\"}";
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String newQuickUser() {
		User u = new User();
		u.id = String.valueOf(3000 + users.size());
		u.name = "玩家" + u.id; u.sex = ""; u.city = ""; u.birthday = "";
		u.type = 2; u.plays = true; u.vip = 0;
		users.put(u.id, u);
		return u.id;
	}

	static class ApiError extends Exception {
		final int ec;

		ApiError(int ec, String em) {
			super(em);
			this.ec = ec;
		}
	}

	private Object answer(String path, Map<String, String> q) throws ApiError, JSONException {
		if (path.equals("auth/access_token")) {
			String id = codes.get(q.get("code"));
			if (id == null)
				throw new ApiError(30003, "授权码无效");
			String token = "tok-" + UUID.randomUUID();
			tokens.put(token, id);
			return new JSONObject().put("token", token);
		}
		String token = q.get("token");
		String me = tokens.get(token);
		if (me == null)
			throw new ApiError(30001, "token失效");
		String state = tokenState.getOrDefault(token, "valid");
		if (state.equals("expired"))
			throw new ApiError(30002, "token过期");
		if (state.equals("blocked"))
			throw new ApiError(30201, "被认为是刷分用户");
		if (state.equals("garbled"))
			throw new ApiError(-1, "busy");
		User user = users.get(me);
		List<String> mine = friendsOf(me);
		record(path, me, q);
		switch (path) {
		case "auth/verify":
			return toJson(user, null).put("city", user.city).put("birthday", user.birthday).put("age", user.age)
					.put("vip_level", user.vip).put("user_type", user.type)
					.put("notice_content", notice).put("vtoken", "v-" + token);
		case "auth/unauth":
			tokens.remove(token);
			return new JSONObject();
		case "friend/list": {
			JSONArray list = new JSONArray();
			int kind = Integer.parseInt(q.getOrDefault("type", "0"));
			for (String id : mine) {
				User f = users.get(id);
				if (kind == 0 || (kind == 1) != f.plays)
					list.put(toJson(f, null));
			}
			return new JSONObject().put("list", list);
		}
		case "friend/apply":
		case "share/friend":
		case "share/player":
			// the other user finds the request or the share among their messages
			if (!users.containsKey(q.get("remoteid")))
				throw new ApiError(30101, "用户不存在");
			messages.computeIfAbsent(q.get("remoteid"), k -> new ArrayList<>()).add(new String[] {
					"m" + UUID.randomUUID(), user.name + ": " + (path.equals("friend/apply") ? "请求加你为好友" : q.get("content")) });
			return new JSONObject();
		case "rank/friend":
		case "rank/nearby":
		case "rank/area":
			return rank(path.substring(5), user, q);
		case "message": {
			JSONArray list = new JSONArray();
			for (String[] m : messages.getOrDefault(me, Collections.<String[]>emptyList()))
				list.put(new JSONObject().put("id", m[0]).put("content", m[1]).put("time", "0").put("version", "1"));
			return list;
		}
		default:
			// log, log/duration_online, share/group, share/feed, feedback, message/open: recorded above
			return new JSONObject();
		}
	}

	private JSONObject rank(String kind, User me, Map<String, String> q) throws JSONException {
		List<User> list = new ArrayList<>();
		for (User u : users.values()) {
			boolean in = kind.equals("friend") ? (u == me || friendsOf(me.id).contains(u.id))
					: kind.equals("area") ? u.city.equals(me.city) : true;
			if (in && (u.plays || !"1".equals(q.get("authorized"))))
				list.add(u);
		}
		final double lat = Double.parseDouble(q.getOrDefault("lat", "0"));
		final double lng = Double.parseDouble(q.getOrDefault("lng", "0"));
		if (kind.equals("nearby"))
			list.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
		else
			list.sort((a, b) -> b.score - a.score);
		JSONArray out = new JSONArray();
		int count = Integer.parseInt(q.getOrDefault("count", "20"));
		for (int i = 0; i < list.size() && i < count; i++)
			out.put(toJson(list.get(i), kind.equals("nearby") ? distance(list.get(i), lat, lng) : null));
		return new JSONObject().put("list", out).put("my_rank", list.indexOf(me) + 1)
				.put("area", kind.equals("area") ? me.city : "");
	}

	/** Metres between the user and the given point, flat-earth. */
	private static double distance(User u, double lat, double lng) {
		double dy = (u.lat - lat) * 111320;
		double dx = (u.lng - lng) * 111320 * Math.cos(Math.toRadians(lat));
		return Math.round(Math.sqrt(dx * dx + dy * dy) * 10) / 10.0;
	}

	private static JSONObject toJson(User u, Double distance) throws JSONException {
		return new JSONObject().put("momoid", u.id).put("name", u.name).put("sex", u.sex).put("score", u.score)
				.put("authorized", u.plays ? 1 : 0).put("distance", distance == null ? "0" : distance.toString());
	}

	private void record(String path, String me, Map<String, String> q) {
		StringBuilder line = new StringBuilder(path).append(' ').append(me);
		for (Map.Entry<String, String> e : new java.util.TreeMap<>(q).entrySet())
			if (!e.getKey().equals("token") && !e.getKey().equals("ua"))
				line.append(' ').append(e.getKey()).append('=').append(e.getValue());
		received.add(line.toString());
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null || query.isEmpty())
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Form fields as text; a file part as "file:NAME:BYTES". */
	private static Map<String, String> multipart(byte[] body, String boundary) {
		Map<String, String> map = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0)
				continue;
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.length() - 2);
			int file = part.indexOf("filename=\"");
			if (file >= 0 && file < head)
				value = "file:" + part.substring(file + 10, part.indexOf('"', file + 10)) + ":" + value.length();
			else
				value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			map.put(key, value);
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
