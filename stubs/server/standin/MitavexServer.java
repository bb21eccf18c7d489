// Stand-in for the com.mitavex sub-app's server (its maker's server can't be had here): answers, on 127.0.0.1,
// login.action (catalogue changes since &time=), smo.action (play addresses), img/<id>_channel|_vod.jpg (generated
// PNGs) and versionTYUpgrade.action, all computed from mitavex.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MitavexServer {
	static final int PER_ARRAY = 4;
	final JSONObject data;
	HttpServer server;
	/** The server's clock: entries with a later time are not yet published. */
	public volatile long now = Long.MAX_VALUE;
	/** The file served as the upgrade APK (default: the one named in mitavex.json, beside it). */
	public volatile Path apkFile;

	MitavexServer(JSONObject data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		MitavexServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
		System.out.println("mitavex stand-in on http://127.0.0.1:" + s.port() + "/");
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static MitavexServer start(int port) throws Exception {
		MitavexServer s = new MitavexServer(new JSONObject(new String(ContentServer.load("mitavex.json"), StandardCharsets.UTF_8)));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			String base = "http://127.0.0.1:" + port();
			if (path.equals("/login.action"))
				ContentServer.send(x, 200, "application/json; charset=utf-8", catalogue(base, q.get("time")));
			else if (path.equals("/smo.action"))
				playAddress(x, base, q.get("video"));
			else if (path.startsWith("/img/") && path.endsWith(".jpg") && video(path.substring(5, path.indexOf('_'))) != null)
				ContentServer.send(x, 200, "image/png", image(path.substring(5)));
			else if (path.equals("/versionTYUpgrade.action")) {
				JSONObject v = data.getJSONObject("upgrade");
				JSONObject r = new JSONObject().put("version", v.getString("version")).put("forceFlag", v.getInt("forceFlag"))
						.put("describe", v.getString("describe")).put("upgradeurl", base + "/" + v.getString("apk"));
				ContentServer.send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/" + data.getJSONObject("upgrade").getString("apk")) && Files.exists(apk(path)))
				ContentServer.send(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk(path)));
			else
				ContentServer.send(x, 404, "text/plain", new byte[0]);
		} catch (Exception e) {
			ContentServer.send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Videos changed after time (0 = full load, removed ones left out); an empty body when nothing changed. */
	byte[] catalogue(String base, String time) throws Exception {
		long since = time == null || time.isEmpty() ? 0 : Long.parseLong(time);
		JSONArray videos = data.getJSONArray("videos");
		JSONObject r = new JSONObject();
		long ut = since;
		int n = 0;
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			long t = v.getLong("time");
			if (t > now)
				continue;
			ut = Math.max(ut, t);
			if (t <= since || since == 0 && v.getInt("s") == 2)
				continue;
			if (n % PER_ARRAY == 0)
				r.put("vd" + (n / PER_ARRAY + 1), new JSONArray());
			r.getJSONArray("vd" + (n / PER_ARRAY + 1)).put(new JSONObject().put("id", v.getInt("id")).put("t", v.getString("t"))
					.put("d", v.optString("d")).put("c", v.optString("c")).put("v", v.getInt("v"))
					.put("s", since == 0 ? 1 : v.getInt("s")).put("r", v.getString("r")));
			n++;
		}
		if (n == 0)
			return new byte[0];
		r.put("vs", data.getInt("vs")).put("ut", String.valueOf(ut)).put("pa", base).put("ia", base + "/img/")
				.put("vc", (n + PER_ARRAY - 1) / PER_ARRAY);
		return r.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** One "label=url" line per source; 404 for an unknown or removed video. */
	void playAddress(HttpExchange x, String base, String id) throws Exception {
		JSONObject v = video(id);
		if (v == null || v.getInt("s") == 2) {
			ContentServer.send(x, 404, "text/plain", new byte[0]);
			return;
		}
		StringBuilder sb = new StringBuilder();
		JSONArray play = v.getJSONArray("play");
		for (int i = 0; i < play.length(); i++) {
			JSONObject p = play.getJSONObject(i);
			sb.append(p.getString("label")).append('=').append(base).append(p.getString("path")).append('\n');
		}
		ContentServer.send(x, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	Path apk(String path) {
		return apkFile != null ? apkFile : Paths.get("stubs/server/standin", path.substring(1));
	}

	JSONObject video(String id) throws Exception {
		JSONArray videos = data.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++)
			if (String.valueOf(videos.getJSONObject(i).getInt("id")).equals(id))
				return videos.getJSONObject(i);
		return null;
	}

	/** name = <id>_channel.jpg or <id>_vod.jpg: a small PNG coloured from the id. */
	static byte[] image(String name) throws IOException {
		int id = Integer.parseInt(name.substring(0, name.indexOf('_')));
		boolean channel = name.contains("_channel");
		return ContentServer.solidPng(channel ? 64 : 48, channel ? 48 : 64, Color.HSBtoRGB((id * 0.13f) % 1f, 0.6f, channel ? 0.8f : 0.6f));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

}
