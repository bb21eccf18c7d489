// Stand-in for the app's content server (its maker's server can't be had here): answers, on 127.0.0.1, every
// request the main app's code sends, computed from content.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServer {
	static final String[] API = ("getMovieTypeList getHomePageList advertisement getHomeTypeMovie getMovieForDapian"
			+ " play_search searchmovie getWeWatchMovie onefilminfo maybelike getSpecialList getSpecialDetails"
			+ " getHotKeyWord getReCiMovie getActorDetail getMovieByActor getActorByMovie getMoviePhoto getActorPhoto"
			+ " getMovieVedioById getMoviePlayResourceList offlineNotice suggestion logActions").split(" ");
	static final int MAX_KEPT = 500;

	public final JSONObject d;
	final List<JSONObject> films = new ArrayList<JSONObject>();
	final Map<String, JSONObject> filmById = new HashMap<String, JSONObject>(), actorById = new HashMap<String, JSONObject>();
	/** Feedback received, newest last. */
	public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());
	private HttpServer server;
	private ExecutorService pool;

	ContentServer(JSONObject data) throws Exception {
		d = data;
		for (JSONObject m : list(d, "movies")) {
			films.add(m);
			filmById.put(m.getString("id"), m);
		}
		for (JSONObject a : list(d, "actors"))
			actorById.put(a.getString("id"), a);
	}

	public static void main(String[] args) throws Exception {
		ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("content stand-in on http://127.0.0.1:" + s.port() + "/");
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static ContentServer start(int port) throws Exception {
		ContentServer s = new ContentServer(new JSONObject(new String(load("content.json"), StandardCharsets.UTF_8)));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-standin");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** A data file of the stand-ins, from the class path or else from this folder. */
	static byte[] load(String file) throws IOException {
		InputStream in = ContentServer.class.getResourceAsStream("/standin/" + file);
		if (in == null)
			return Files.readAllBytes(Paths.get("stubs/server/standin/" + file));
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	// ---- transport -------------------------------------------------------------------------------

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
		try {
			if ("POST".equals(x.getRequestMethod())) {
				JSONObject q = decode(x.getRequestBody().readAllBytes());
				String name = path.substring(path.lastIndexOf('/') + 1);
				System.out.println("[standin] " + name + " " + q);
				JSONObject r = answer(name, q, base);
				if (r == null)
					send(x, 404, "text/plain", "no such call".getBytes());
				else
					send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				get(x, path, base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 200, "application/json; charset=utf-8", ("{\"return_code\":10002,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Undoes HttpThread's wrapping: gzip (logActions), plain JSON, or "?" + 2 chars + Base64 + 2 chars. */
	static JSONObject decode(byte[] b) throws Exception {
		String s;
		if (b.length > 1 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) {
			s = new String(new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes(), StandardCharsets.UTF_8);
		} else {
			s = new String(b, StandardCharsets.UTF_8).trim();
			if (!s.startsWith("{") && s.length() > 0) {
				s = s.replaceAll("\\s", "");
				if (s.startsWith("?"))
					s = s.substring(1);
				s = new String(Base64.getDecoder().decode(s.substring(2, s.length() - 2)), StandardCharsets.UTF_8);
			}
		}
		return s.isEmpty() ? new JSONObject() : new JSONObject(s);
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("return_code", 10000);
	}

	static JSONObject err(int code, String msg) throws Exception {
		return new JSONObject().put("return_code", code).put("message", msg);
	}

	// ---- JSON calls ------------------------------------------------------------------------------

	JSONObject answer(String name, JSONObject q, String base) throws Exception {
		int start = num(q, "startId", 0), limit = num(q, "limit", 15);
		List<JSONObject> l;
		switch (name) {
		case "getConfig":
			return config(q, base);
		case "getMovieTypeList":
			return movieTypes();
		case "getHomePageList":
			return homePage();
		case "advertisement":
			return adverts(base);
		case "getHomeTypeMovie":
			l = resolve(q.optString("movietype"));
			return l == null ? err(10001, "unknown movietype") : ok().put("movielist", films(page(l, start, limit)));
		case "getMovieForDapian":
			return ok().put("movielist", films(page(rule("score"), start, limit)));
		case "play_search":
			return playSearch(q, start, limit);
		case "searchmovie":
			return searchMovie(q, start, limit);
		case "getWeWatchMovie":
			l = new ArrayList<JSONObject>(films);
			Collections.shuffle(l, new Random());
			return ok().put("movielist", films(page(l, 0, limit)));
		case "onefilminfo":
			JSONObject m = filmById.get(q.optString("movieid"));
			return m == null ? err(10001, "unknown movieid") : ok().put("movieinfo", film(m));
		case "maybelike":
			return maybeLike(q, limit);
		case "getSpecialList":
			return specialList(q.optString("specialgroupid"));
		case "getSpecialDetails":
			l = resolve(q.optString("specialid"));
			return l == null ? err(10001, "unknown specialid") : ok().put("movielist", films(page(l, start, limit)));
		case "getHotKeyWord":
			return hotKeys(limit);
		case "getReCiMovie":
			l = resolve(q.optString("hotid"));
			return ok().put("movielist", films(page(l != null ? l : search(q.optString("hotKey")), 0, limit)));
		case "getActorByMovie":
			return actorsOfFilm(q, start, num(q, "limit", 10));
		case "getActorDetail":
			JSONObject a = actorById.get(q.optString("actorId"));
			return a == null ? err(10001, "unknown actorId") : ok().put("actor", actor(a, true));
		case "getMovieByActor":
			return filmsOfActor(q.optString("actorId"), start, num(q, "limit", 10));
		case "getMoviePhoto":
			return photos(q, start, limit, false);
		case "getActorPhoto":
			return photos(q, start, limit, true);
		case "getMovieVedioById":
			return shortVideos(q.optString("movieId"));
		case "getMoviePlayResourceList":
			return resources(q, base);
		case "offlineNotice":
			return notices(num(q, "lastmessId", 0), base);
		case "suggestion":
			return suggestion(q);
		case "logActions":
			JSONArray acts = q.optJSONArray("action");
			return ok().put("received", acts == null ? 0 : acts.length());
		default:
			return null;
		}
	}

	JSONObject config(JSONObject q, String base) throws Exception {
		JSONArray c = new JSONArray();
		for (String k : API)
			c.put(item(k, base + "api/" + k));
		c.put(item("img", base)).put(item("dp_updateaddress", base + "download/app.apk"));
		JSONObject v = d.getJSONObject("config");
		for (Iterator<String> ks = v.keys(); ks.hasNext();) {
			String k = ks.next();
			c.put(item(k, v.getString(k)));
		}
		String imei = q.optString("imei");
		c.put(item("ssic", String.format("S%08x", imei.hashCode())));
		return ok().put("server_config", c);
	}

	static JSONObject item(String k, String v) throws Exception {
		return new JSONObject().put("item", k).put("data", v);
	}

	JSONObject movieTypes() throws Exception {
		JSONArray main = new JSONArray(), types = new JSONArray(), channels = new JSONArray();
		for (JSONObject t : list(d, "mainTypes"))
			main.put(type(t.getString("id"), t.getString("name"), rule(t.getString("rule")).size()));
		JSONArray g = d.getJSONArray("genres");
		for (int i = 0; i < g.length(); i++)
			types.put(type("g" + (i + 1), g.getString(i), rule("genre:" + g.getString(i)).size()));
		for (JSONObject c : list(d, "channelGroups"))
			channels.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
					.put("type", c.getString("type")).put("groupid", c.getString("id"))
					.put("icon", "img/channel/" + c.getString("id") + ".png").put("total", specials(c.getString("id")).size()));
		LinkedHashSet<String> dates = new LinkedHashSet<String>();
		boolean other = false;
		for (JSONObject m : sort(new ArrayList<JSONObject>(films), "最新上映")) {
			int y = year(m);
			if (y >= 2000)
				dates.add(y + "");
			else if (y >= 1970)
				dates.add((y / 10 % 10) + "0年代");
			else
				other = true;
		}
		if (other)
			dates.add("其他");
		List<String> areas = areas();
		if (films.stream().anyMatch(m -> !areas.contains(m.optString("region"))))
			areas.add("其他");
		JSONObject search = new JSONObject().put("area", String.join(",", areas)).put("date", String.join(",", dates))
				.put("order", join(d.getJSONArray("orders"), ","));
		return ok().put("movietypeList", main).put("typeList", types).put("channelList", channels)
				.put("searchList", new JSONArray().put(search));
	}

	static JSONObject type(String id, String name, int total) throws Exception {
		return new JSONObject().put("id", id).put("movietype", name).put("groupid", "0")
				.put("icon", "img/type/" + id + ".png").put("total", total);
	}

	/** Regions with at least two films, most films first. */
	List<String> areas() {
		Map<String, Integer> n = new HashMap<String, Integer>();
		for (JSONObject m : films)
			n.merge(m.optString("region"), 1, Integer::sum);
		List<String> l = new ArrayList<String>();
		n.entrySet().stream().filter(e -> e.getValue() > 1)
				.sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> l.add(e.getKey()));
		return l;
	}

	JSONObject homePage() throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject h : list(d, "home")) {
			boolean sp = !h.has("rule");
			List<JSONObject> l = sp ? specials("0") : rule(h.getString("rule"));
			JSONArray data = new JSONArray();
			for (JSONObject o : page(l, 0, Math.min(6, l.size() - l.size() % 3)))
				data.put(sp ? special(o) : film(o));
			out.put(new JSONObject().put("title", h.getString("title")).put("count", l.size() + "")
					.put("specialId", h.getString("key")).put("data", data));
		}
		return ok().put("homePageList", out);
	}

	JSONObject adverts(String base) throws Exception {
		List<JSONObject> l = list(d, "adverts");
		l.sort(Comparator.comparingInt((JSONObject a) -> -a.optInt("weight")));
		JSONArray out = new JSONArray();
		for (JSONObject a : l)
			out.put(new JSONObject().put("advertId", a.getString("id")).put("iamgeUrl", "img/banner/" + a.getString("id") + ".png")
					.put("movieId", a.optString("movie")).put("toUrl", abs(a.optString("toUrl"), base))
					.put("weight", a.optInt("weight") + "").put("target", a.optString("target"))
					.put("picType", a.optString("picType")).put("desc", a.optString("desc")));
		return ok().put("data", new JSONObject().put("adverts", out));
	}

	JSONObject playSearch(JSONObject q, int start, int limit) throws Exception {
		List<JSONObject> hits;
		if (q.has("searchname")) {
			hits = search(q.optString("searchname"));
		} else {
			hits = new ArrayList<JSONObject>();
			String type = q.optString("type").trim(), area = q.optString("area").trim(), date = q.optString("date").trim();
			List<String> areas = areas(), genres = strings(d.getJSONArray("genres"));
			for (JSONObject m : films) {
				List<String> g = strings(m.getJSONArray("genres"));
				String r = m.optString("region");
				if ((any(type) || (type.equals("其他") ? Collections.disjoint(g, genres) : g.contains(type)))
						&& (any(area) || (area.equals("其他") ? !areas.contains(r) : r.equals(area)))
						&& (any(date) || yearMatches(year(m), date)))
					hits.add(m);
			}
			sort(hits, q.optString("order").trim());
		}
		JSONObject r = ok().put("find", hits.isEmpty() ? "N" : "Y").put("resultCount", hits.size());
		List<JSONObject> l = !hits.isEmpty() ? page(hits, start, limit) : start == 0 ? page(rule("play"), 0, 6) : hits;
		return r.put("movielist", films(l));
	}

	static boolean any(String v) {
		return v.isEmpty() || v.equals("全部");
	}

	static boolean yearMatches(int y, String label) {
		if (label.endsWith("0年代")) {
			int from = 1900 + Integer.parseInt(label.substring(0, label.length() - 3)) * 10;
			return y >= from && y < from + 10;
		}
		return label.equals("其他") ? y < 1970 : label.equals(y + "");
	}

	/** Keyword over titles (best), people, then genres, region and keywords; most played first. */
	List<JSONObject> search(String kw) throws Exception {
		String k = kw.trim().toLowerCase();
		Map<JSONObject, Integer> rank = new HashMap<JSONObject, Integer>();
		for (JSONObject m : films) {
			String people = m.optString("director") + "/" + names(m);
			String other = join(m.getJSONArray("genres"), "/") + "/" + m.optString("region") + "/" + join(m.getJSONArray("keywords"), "/");
			int r = k.isEmpty() ? 0 : m.optString("title").toLowerCase().contains(k) ? 3
					: people.toLowerCase().contains(k) ? 2 : other.toLowerCase().contains(k) ? 1 : 0;
			if (r > 0)
				rank.put(m, r);
		}
		List<JSONObject> l = sort(new ArrayList<JSONObject>(rank.keySet()), "播放最多");
		l.sort(Comparator.comparingInt((JSONObject m) -> -rank.get(m)));
		return l;
	}

	JSONObject searchMovie(JSONObject q, int start, int limit) throws Exception {
		String t = q.optString("movietype");
		if (!t.equals("随便看看")) {
			List<JSONObject> l = resolve(t);
			return l == null ? err(10001, "unknown movietype") : ok().put("movielist", films(page(l, start, limit)));
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < Math.min(limit, films.size()); i++)
			l.add(films.get((start * limit + i) % films.size()));
		return ok().put("movielist", films(l));
	}

	JSONObject maybeLike(JSONObject q, int limit) throws Exception {
		JSONObject m = filmById.get(q.optString("movieid"));
		if (m == null)
			return err(10001, "unknown movieid");
		Map<JSONObject, Integer> w = new HashMap<JSONObject, Integer>();
		for (JSONObject o : films) {
			if (o == m)
				continue;
			int s = 2 * shared(m, o, "genres") + 3 * shared(m, o, "actors");
			s += (m.optString("director").equals(o.optString("director")) ? 2 : 0) + (m.optString("region").equals(o.optString("region")) ? 1 : 0);
			w.put(o, s);
		}
		List<JSONObject> l = sort(new ArrayList<JSONObject>(w.keySet()), "最受好评");
		l.sort(Comparator.comparingInt((JSONObject o) -> -w.get(o)));
		return ok().put("movielist", films(page(l, 0, limit)));
	}

	static int shared(JSONObject a, JSONObject b, String key) throws Exception {
		List<String> l = strings(a.getJSONArray(key));
		l.retainAll(strings(b.getJSONArray(key)));
		return l.size();
	}

	JSONObject specialList(String group) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject s : specials(group))
			out.put(special(s));
		return ok().put("speciallist", out);
	}

	/** Specials of a channel group; group "0" = all, most played first. */
	List<JSONObject> specials(String group) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject s : list(d, "specials"))
			if (group.equals("0") || group.equals(s.getString("group")))
				l.add(s);
		if (group.equals("0")) {
			Map<JSONObject, Long> plays = new HashMap<JSONObject, Long>();
			for (JSONObject s : l)
				plays.put(s, specialFilms(s).stream().mapToLong(m -> m.optLong("plays")).sum());
			l.sort(Comparator.comparingLong((JSONObject s) -> -plays.get(s)));
		}
		return l;
	}

	JSONObject special(JSONObject s) throws Exception {
		List<String> t = new ArrayList<String>();
		for (JSONObject m : page(specialFilms(s), 0, 3))
			t.add(m.optString("title"));
		return new JSONObject().put("id", s.getString("id")).put("specialname", s.getString("name"))
				.put("movienames", String.join("/", t)).put("displayimage", "img/special/" + s.getString("id") + ".png")
				.put("title", s.optString("title"));
	}

	List<JSONObject> specialFilms(JSONObject s) throws Exception {
		return s.has("movies") ? byIds(s.getJSONArray("movies")) : rule(s.getString("rule"));
	}

	JSONObject hotKeys(int limit) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject k : page(list(d, "hotKeywords"), 0, limit))
			out.put(new JSONObject().put("id", k.getString("id")).put("key", k.getString("key"))
					.put("type", k.getString("type")).put("icon", "img/key/" + k.getString("id") + ".png"));
		return ok().put("keyList", out);
	}

	JSONObject actorsOfFilm(JSONObject q, int start, int limit) throws Exception {
		JSONObject m = filmById.get(q.optString("movieId"));
		JSONArray out = new JSONArray();
		if (m != null)
			for (JSONObject a : page(byIds(m.getJSONArray("actors"), actorById), start, limit))
				out.put(actor(a, false));
		return ok().put("actors", out);
	}

	static JSONObject actor(JSONObject a, boolean withPhotos) throws Exception {
		String id = a.getString("id");
		JSONObject o = new JSONObject().put("actorId", id).put("actorName", a.optString("name"))
				.put("photo", "img/actor/" + id + ".png").put("areFrom", a.optString("from"))
				.put("birthDay", a.optString("birth")).put("profession", a.optString("job"));
		if (withPhotos) {
			JSONArray p = new JSONArray();
			for (int i = 1; i <= a.optInt("photos"); i++)
				p.put(new JSONObject().put("miniPicUrl", "img/actor/" + id + "/" + i + "_s.png"));
			o.put("photos", p);
		}
		return o;
	}

	JSONObject filmsOfActor(String actorId, int start, int limit) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : films)
			if (strings(m.getJSONArray("actors")).contains(actorId))
				l.add(m);
		sort(l, "最新上映");
		return ok().put("count", l.size() + "").put("movies", films(page(l, start, limit)));
	}

	JSONObject photos(JSONObject q, int start, int limit, boolean ofActor) throws Exception {
		String id = q.optString(ofActor ? "actorId" : "movieid");
		JSONObject o = (ofActor ? actorById : filmById).get(id);
		int n = o == null ? 0 : o.optInt("photos");
		String dir = "img/" + (ofActor ? "actor/" : "photo/") + id + "/";
		JSONArray out = new JSONArray();
		for (int i = start + 1; i <= Math.min(n, start + limit); i++)
			out.put(ofActor ? new JSONObject().put("bigPicUrl", dir + i + ".png").put("miniPicUrl", dir + i + "_s.png").put("alt", id)
					: new JSONObject().put("picUrlWhole", dir + i + ".png").put("picUrlMini", dir + i + "_s.png").put("movieid", id));
		return ok().put(ofActor ? "photos" : "tablist", out);
	}

	JSONObject shortVideos(String movieId) throws Exception {
		JSONObject m = filmById.get(movieId);
		JSONArray out = new JSONArray();
		List<JSONObject> v = m == null ? new ArrayList<JSONObject>() : list(m, "videos");
		for (int i = 1; i <= v.size(); i++)
			out.put(new JSONObject().put("id", movieId + "v" + i).put("url", "media/trailer/" + movieId + "-" + i + ".mp4")
					.put("icon", "img/video/" + movieId + "-" + i + ".png").put("title", v.get(i - 1).optString("title"))
					.put("type", "mp4").put("time", v.get(i - 1).optString("time")));
		return ok().put("shortvedio", out);
	}

	/** The film's resources whose file type is in the quoted list sent in fileType (none sent = all). */
	JSONObject resources(JSONObject q, String base) throws Exception {
		JSONObject m = filmById.get(q.optString("movieId"));
		if (m == null)
			return err(10001, "unknown movieId");
		String id = m.getString("id"), wanted = q.optString("fileType");
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<String> res = strings(m.getJSONArray("res"));
		for (int i = 0; i < res.size(); i++) {
			String f = res.get(i);
			if (!wanted.isEmpty() && !wanted.contains("'" + f + "'"))
				continue;
			JSONObject s = d.getJSONObject("sources").getJSONObject(f);
			JSONArray urls = new JSONArray(), qs = s.getJSONArray("q");
			for (int k = 0; k < qs.length(); k++)
				urls.put(new JSONObject().put("type", qs.getString(k)).put("url", f.equals("mp4") || f.equals("flv")
						? base + "media/" + id + "/" + k + "." + f
						: f + "://" + (m.optInt("minutes") << 20) + "|" + String.format("%08X", (id + k).hashCode()) + "|" + id + ".rmvb|"));
			out.add(new JSONObject().put("movieId", Integer.parseInt(id)).put("movieName", m.optString("title"))
					.put("resourceTypeName", s.getString("name")).put("resourceType", s.getString("type"))
					.put("fileType", f).put("playtype", f).put("speed", s.optInt("speed"))
					.put("timeLen", m.optInt("minutes")).put("vedioId", id + "_" + i).put("resourceUrl", urls));
		}
		return ok().put("resources", arr(page(out, num(q, "offset", 0), num(q, "limit", 20))));
	}

	/** Notices newer than lastmessId, oldest first, with the content markers OffLineLogic splits on. */
	JSONObject notices(int last, String base) throws Exception {
		List<JSONObject> l = list(d, "notices");
		l.sort(Comparator.comparingInt((JSONObject n) -> n.optInt("id")));
		JSONArray out = new JSONArray();
		for (JSONObject n : l) {
			if (n.optInt("id") <= last)
				continue;
			String t = n.getString("type"), c = n.optString("text");
			c += t.equals("sys") ? "[to_url]" + abs(n.optString("url"), base) : "[movie_id]" + n.optString("movie");
			if (t.equals("play"))
				c += "[play_url]" + abs(n.optString("url"), base);
			out.put(new JSONObject().put("messageid", n.optInt("id") + "").put("type", t).put("content", c)
					.put("username", "").put("count", "1").put("from_id", "0").put("object_id", n.optString("movie")).put("portrait", ""));
		}
		return ok().put("noticelist", out).put("interval", d.optInt("interval", 60) + "");
	}

	JSONObject suggestion(JSONObject q) throws Exception {
		JSONObject s = q.optJSONObject("suggest");
		if (s == null || s.optString("content").trim().isEmpty())
			return err(10002, "empty suggestion");
		JSONObject h = q.optJSONObject("commonHeads");
		keep(feedback, new JSONObject().put("time", System.currentTimeMillis()).put("from", s.optString("from"))
				.put("content", s.optString("content")).put("email", s.optString("email")).put("ssid", q.optString("ssid"))
				.put("imei", h == null ? "" : h.optString("imei")));
		return ok();
	}

	static void keep(List<JSONObject> l, JSONObject o) {
		l.add(o);
		if (l.size() > MAX_KEPT)
			l.remove(0);
	}

	// ---- film lists ------------------------------------------------------------------------------

	/** A list named by an id: home section, main type, special, hot keyword with films, or genre; null if unknown. */
	List<JSONObject> resolve(String key) throws Exception {
		for (JSONObject h : list(d, "home"))
			if (key.equals(h.getString("key"))) {
				if (h.has("rule"))
					return rule(h.getString("rule"));
				LinkedHashSet<JSONObject> all = new LinkedHashSet<JSONObject>();
				for (JSONObject s : specials("0"))
					all.addAll(specialFilms(s));
				return new ArrayList<JSONObject>(all);
			}
		for (JSONObject t : list(d, "mainTypes"))
			if (key.equals(t.getString("id")))
				return rule(t.getString("rule"));
		for (JSONObject s : list(d, "specials"))
			if (key.equals(s.getString("id")))
				return specialFilms(s);
		for (JSONObject k : list(d, "hotKeywords"))
			if (key.equals(k.getString("id")) && k.has("movies"))
				return byIds(k.getJSONArray("movies"));
		return strings(d.getJSONArray("genres")).contains(key) ? rule("genre:" + key) : null;
	}

	/** "play" / "score" / "date" orderings of all films, or "region:X" / "genre:X" subsets (most played first). */
	List<JSONObject> rule(String r) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		String v = r.substring(r.indexOf(':') + 1);
		for (JSONObject m : films)
			if (r.startsWith("region:") ? m.optString("region").equals(v)
					: !r.startsWith("genre:") || strings(m.getJSONArray("genres")).contains(v))
				l.add(m);
		return sort(l, r.equals("score") ? "最受好评" : r.equals("date") ? "最新上映" : "播放最多");
	}

	static List<JSONObject> sort(List<JSONObject> l, String order) {
		Comparator<JSONObject> c = order.equals("播放最多") ? Comparator.comparingLong((JSONObject m) -> -m.optLong("plays"))
				: order.equals("最新上映") ? Comparator.comparing((JSONObject m) -> m.optString("date")).reversed()
				: order.equals("最受好评") ? Comparator.comparingInt((JSONObject m) -> -m.optInt("score"))
						.thenComparingLong(m -> -m.optLong("plays"))
				: Comparator.comparing((JSONObject m) -> m.optString("id"));
		l.sort(c);
		return l;
	}

	static int year(JSONObject m) {
		String s = m.optString("date");
		return s.length() >= 4 ? Integer.parseInt(s.substring(0, 4)) : 0;
	}

	JSONObject film(JSONObject m) throws Exception {
		String id = m.getString("id");
		return new JSONObject().put("fid", id).put("playname", m.optString("title")).put("director", m.optString("director"))
				.put("mainplayer", names(m)).put("type", join(m.getJSONArray("genres"), "/")).put("region", m.optString("region"))
				.put("timelong", m.optInt("minutes") + "分钟").put("playdate", m.optString("date"))
				.put("introduce", m.optString("intro")).put("score", m.optInt("score"))
				.put("scoretimes", m.optInt("scoreCount") + "").put("playtimes", m.optLong("plays") + "")
				.put("sharetimes", m.optInt("shares") + "").put("displayimage", "img/poster/" + id + ".png");
	}

	JSONArray films(List<JSONObject> l) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject m : l)
			a.put(film(m));
		return a;
	}

	String names(JSONObject m) throws Exception {
		List<String> n = new ArrayList<String>();
		for (JSONObject a : byIds(m.getJSONArray("actors"), actorById))
			n.add(a.optString("name"));
		return String.join("/", n);
	}

	List<JSONObject> byIds(JSONArray ids) throws Exception {
		return byIds(ids, filmById);
	}

	static List<JSONObject> byIds(JSONArray ids, Map<String, JSONObject> map) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++)
			if (map.containsKey(ids.getString(i)))
				l.add(map.get(ids.getString(i)));
		return l;
	}

	static <T> List<T> page(List<T> l, int start, int limit) {
		int from = Math.max(0, Math.min(start, l.size()));
		return new ArrayList<T>(l.subList(from, limit <= 0 ? l.size() : (int) Math.min((long) from + limit, l.size())));
	}

	// ---- small helpers ---------------------------------------------------------------------------

	static int num(JSONObject q, String k, int def) {
		try {
			String s = q.optString(k).trim();
			return s.isEmpty() ? def : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static List<JSONObject> list(JSONObject o, String k) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(k);
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static List<String> strings(JSONArray a) throws Exception {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getString(i));
		return l;
	}

	static String join(JSONArray a, String sep) throws Exception {
		return String.join(sep, strings(a));
	}

	static JSONArray arr(List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject o : l)
			a.put(o);
		return a;
	}

	static String abs(String url, String base) {
		return url.isEmpty() || url.contains("://") ? url : base + url;
	}

	// ---- GET: images, media, APKs, web pages -----------------------------------------------------

	void get(HttpExchange x, String path, String base) throws Exception {
		String last = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/vedio/mplayer/")) {
			JSONObject m = filmById.get(last.split("_")[0]);
			html(x, m == null ? null : m.optString("title"), m == null ? "" : "<video controls width='100%' src='" + base + "media/"
					+ m.getString("id") + "/0.mp4'></video>" + filmLinks(Collections.singletonList(m), base));
		} else if (path.startsWith("/m/link")) {
			StringBuilder b = new StringBuilder("<ul>");
			for (JSONObject a : list(d, "apps")) {
				String pkg = a.getString("pkg"), apk = base + "download/" + a.getString("apk") + ".apk";
				b.append("<li>").append(a.getString("name")).append(" <a href='").append(apk)
						.append("' onclick=\"if(window.activity&&activity.openOrDownload){activity.openOrDownload('").append(pkg).append("','").append(apk)
						.append("');return false;}\"><script>document.write(window.activity&&activity.isInstall&&activity.isInstall('").append(pkg)
						.append("')?'打开':'下载')</script></a></li>");
			}
			html(x, "精品软件", b.append("</ul>").toString());
		} else if (path.startsWith("/page/")) {
			JSONObject m = filmById.get(last);
			String title = "观影快报";
			for (JSONObject n : list(d, "notices"))
				if (last.equals(n.optString("id")))
					title = n.optString("text");
			for (JSONObject a : list(d, "adverts"))
				if (last.equals(a.optString("id")))
					title = a.optString("desc");
			html(x, m != null ? m.optString("title") : title, m != null ? "<p>" + m.optString("intro") + "</p>"
					+ filmLinks(Collections.singletonList(m), base) : filmLinks(page(rule("play"), 0, 6), base));
		} else if (last.matches(".*\\.(png|jpg|jpeg|gif)")) {
			send(x, 200, "image/png", png(path));
		} else if (path.startsWith("/download/") && last.endsWith(".apk")) {
			bytes(x, "application/vnd.android.package-archive", apk(d.optInt("apkSize", 65536)), 0);
		} else if (path.startsWith("/media/") && holds(path.substring(7))) {
			bytes(x, last.endsWith(".flv") ? "video/x-flv" : "video/mp4", mp4(d.optInt("mediaSize", 262144)), d.optInt("mediaPace"));
		} else {
			send(x, 404, "text/plain", "not found".getBytes());
		}
	}

	/** Whether the data holds the media named trailer/<film>-<n>.mp4 or <film>/<quality>.<type>. */
	boolean holds(String media) throws Exception {
		Matcher p = Pattern.compile("(trailer/)?(\\w+)[/-](\\d{1,3})\\.(mp4|flv)").matcher(media);
		JSONObject m = p.matches() ? filmById.get(p.group(2)) : null;
		if (m == null)
			return false;
		int n = Integer.parseInt(p.group(3));
		if (p.group(1) != null)
			return p.group(4).equals("mp4") && n >= 1 && n <= list(m, "videos").size();
		return strings(m.getJSONArray("res")).contains(p.group(4)) && n < d.getJSONObject("sources").getJSONObject(p.group(4)).getJSONArray("q").length();
	}

	String filmLinks(List<JSONObject> l, String base) throws Exception {
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject m : l) {
			String id = m.getString("id");
			b.append("<li><a href='").append(base).append("page/movie/").append(id).append("'>").append(m.optString("title"))
					.append("</a> <a href='").append(base).append("media/").append(id).append("/0.mp4'>播放</a></li>");
		}
		return b.append("</ul>").toString();
	}

	static void html(HttpExchange x, String title, String body) throws IOException {
		if (title == null) {
			send(x, 404, "text/plain", "not found".getBytes());
			return;
		}
		send(x, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** A solid-colour PNG, its size from the kind of picture the path names, its colour from the path. */
	static byte[] png(String path) throws IOException {
		int w = 120, h = 160;
		if (path.contains("_s."))
			w = h = 80;
		else if (path.contains("/banner/"))
			h = (w = 320) * 3 / 8;
		else if (path.contains("/photo/") || path.contains("/video/"))
			h = (w = 240) * 2 / 3;
		else if (path.contains("/icon/") || path.contains("/key/") || path.contains("/type/") || path.contains("/channel/"))
			w = h = 48;
		return solidPng(w, h, path.hashCode() & 0x9f9f9f | 0x404040);
	}

	static byte[] solidPng(int w, int h, int rgb) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, rgb);
		im.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	/** n bytes of an MP4 file: an ftyp box and an mdat box of filler. */
	static byte[] mp4(int n) {
		return fill(n, new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
				(byte) ((n - 24) >>> 24), (byte) ((n - 24) >>> 16), (byte) ((n - 24) >>> 8), (byte) (n - 24), 'm', 'd', 'a', 't'});
	}

	/** n bytes that start as a zip (an APK) does. */
	static byte[] apk(int n) {
		return fill(n, new byte[] {'P', 'K', 3, 4});
	}

	static byte[] fill(int n, byte[] head) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = i < head.length ? head[i] : (byte) (i * 31 + 7);
		return b;
	}

	/** Whole body, or one "Range: bytes=a-b" / "a-" / "-n" slice as 206 (pace ms per 16 KB); always with Content-Length. */
	static void bytes(HttpExchange x, String type, byte[] b, int pace) throws IOException {
		long n = b.length, a = 0, e = n - 1;
		String r = x.getRequestHeaders().getFirst("Range");
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (r != null && r.startsWith("bytes=")) {
			String[] p = r.substring(6).split(",")[0].trim().split("-", 2);
			try {
				if (p[0].isEmpty())
					a = n - Long.parseLong(p[1]);
				else {
					a = Long.parseLong(p[0]);
					if (p.length > 1 && !p[1].isEmpty())
						e = Math.min(Long.parseLong(p[1]), n - 1);
				}
			} catch (NumberFormatException ex) {
				a = n;
			}
			if (a < 0)
				a = 0;
			if (a >= n || a > e) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + n);
				send(x, 416, "text/plain", new byte[0]);
				return;
			}
			x.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + e + "/" + n);
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(206, e - a + 1);
			try (OutputStream o = x.getResponseBody()) {
				for (int i = (int) a; i <= e; i += 16384) {
					o.write(b, i, (int) Math.min(16384, e + 1 - i));
					o.flush();
					try {
						Thread.sleep(pace);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
			return;
		}
		send(x, 200, type, b);
	}
}
