/*
 * Stand-in for the school's server, which can't be had here. It is not the school's code: it
 * answers the app's requests (plugsJiaXiaoDB.do and pushtalk.do, dispatched on "ac") from a data
 * file (sample-school.json beside it, or a test's own) and serves the files the app fetches.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP server on 127.0.0.1:8068. {@link #start()} runs it once per JVM and (re)loads the
 * sample school; {@link #load(String)} replaces the data, {@link #state()} returns the live data
 * with every change made through the actions (passwords, class SMS, "feedback", "talk",
 * "pictures"). Both go over HTTP (/stub/load, /stub/state), so they reach the one server even
 * from another class loader (each Robolectric sandbox loads its own copy of this class).
 */
public class SchoolServer {
	public static final int PORT = 8068;
	/** The loopback address it binds (-Dschool.ip, to match a -Dhosts.file of one's own). */
	public static final String IP = System.getProperty("school.ip", "127.0.0.1");
	private static final String BASE = "http://" + IP + ":" + PORT;
	/** Host in the URLs handed to the app; stubs/hosts maps it to 127.0.0.1. */
	private static final String HOST = "http://server.example:" + PORT;
	private static final File SAMPLE = new File("stubs/server/sample-school.json");
	private static final File FILES = new File("stubs/server/files");

	private static HttpServer server;
	private static JSONObject data = new JSONObject();
	/** sessionId -> {uid, auth} */
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
	/** path -> posted head picture */
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Starts the server (once per JVM) with the sample school. */
	public static void start() {
		start(SAMPLE);
	}

	public static void start(File dataFile) {
		try (InputStream in = new FileInputStream(dataFile)) {
			start(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Starts the server unless it runs already, then loads this data. */
	public static void start(InputStream dataFile) {
		try {
			String json = new String(dataFile.readAllBytes(), StandardCharsets.UTF_8);
			synchronized (SchoolServer.class) {
				if (server == null) {
					bind();
				}
			}
			load(json);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Replaces the school's data; sessions and uploaded pictures are dropped. */
	public static void load(String json) {
		call("/stub/load", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The live data, with what the actions stored. */
	public static JSONObject state() {
		try {
			return new JSONObject(call("/stub/state", null));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void bind() throws IOException {
		final HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(IP, PORT), 0);
		} catch (BindException e) {
			return; // another class loader's copy serves already
		}
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", SchoolServer::handle);
		// The dispatcher thread takes the daemon flag of the thread that starts it.
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
	}

	private static String call(String path, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection(Proxy.NO_PROXY);
			if (body != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (code != 200) {
				throw new IllegalStateException(path + ": " + text);
			}
			return text;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (SchoolServer.class) {
				if (path.endsWith("plugsJiaXiaoDB.do") || path.endsWith("pushtalk.do")) {
					Map<String, String> p = new HashMap<String, String>();
					String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
					if (!ct.startsWith("multipart") && !ct.startsWith("image") && !ct.contains("octet-stream")) {
						form(new String(body, StandardCharsets.UTF_8), p);
					}
					form(ex.getRequestURI().getRawQuery(), p);
					String ac = arg(p, "ac");
					JSONObject r = act(ac, p, me(ex.getRequestHeaders().getFirst("Cookie")), body);
					if (r == null) {
						code = 400;
						r = new JSONObject().put("status", "0").put("msg", "unknown ac: " + ac);
					}
					out = r.toString().getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/stub/load")) {
					data = new JSONObject(new String(body, StandardCharsets.UTF_8));
					sessions.clear();
					uploads.clear();
					out = "{}".getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/stub/state")) {
					out = data.toString().getBytes(StandardCharsets.UTF_8);
				} else {
					out = file(path);
					type = URLConnection.guessContentTypeFromName(path);
					if (out == null) {
						code = 404;
						out = ("no file " + path).getBytes(StandardCharsets.UTF_8);
						type = "text/plain;charset=UTF-8";
					} else if (type == null) {
						type = "application/octet-stream";
					}
				}
			}
		} catch (Exception e) {
			code = 400;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The bytes at this path: an uploaded picture, the update file, a file under files/, or a generated PNG under /img/. */
	private static byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		JSONObject update = data.optJSONObject("update");
		if (update != null && path.equals(URI.create(update.optString("url")).getPath())) {
			return update.optString("file").getBytes(StandardCharsets.UTF_8);
		}
		File f = new File(FILES, path);
		if (f.isFile() && f.getCanonicalPath().startsWith(FILES.getCanonicalPath() + File.separator)) {
			return Files.readAllBytes(f.toPath());
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return png.toByteArray();
		}
		return null;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = dec(i < 0 ? kv : kv.substring(0, i));
			if (!k.isEmpty()) {
				p.put(k, i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- the data ----

	/** A person of the data: type "1" student, "2" teacher, "3" parent, and its row. */
	private static class P {
		final String type;
		final JSONArray row;

		P(String type, JSONArray row) {
			this.type = type;
			this.row = row;
		}

		String uid() {
			return row.optString(0);
		}

		String code() {
			return row.optString(1);
		}

		String name() {
			return row.optString(2);
		}

		/** The students this person's class views are about: self, children, or the class. */
		List<JSONArray> classes() {
			List<JSONArray> l = new ArrayList<JSONArray>();
			if ("3".equals(type)) {
				JSONArray ch = row.optJSONArray(4);
				for (int i = 0; ch != null && i < ch.length(); i++) {
					JSONArray s = student(ch.optString(i));
					if (s != null) {
						l.add(s);
					}
				}
			} else {
				l.add(row);
			}
			return l;
		}

		/** {gradeid, classname} of the person's (first) class. */
		String[] gc() {
			List<JSONArray> c = classes();
			return c.isEmpty() ? new String[] {"", ""} : new String[] {c.get(0).optString(5), c.get(0).optString(6)};
		}

		boolean head() {
			return "2".equals(type) && "1".equals(row.optString(7));
		}
	}

	private static List<JSONArray> rows(String name) {
		List<JSONArray> l = new ArrayList<JSONArray>();
		JSONArray a = data.optJSONArray(name);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONArray(i));
		}
		return l;
	}

	private static JSONArray find(String name, int col, String value) {
		for (JSONArray r : rows(name)) {
			if (r.optString(col).equals(value)) {
				return r;
			}
		}
		return null;
	}

	private static JSONArray student(String number) {
		return find("students", 1, number);
	}

	private static P person(String uid) {
		if (uid == null || uid.isEmpty()) {
			return null;
		}
		String[] tables = {"students", "teachers", "parents"};
		for (int t = 0; t < 3; t++) {
			JSONArray r = find(tables[t], 0, uid);
			if (r != null) {
				return new P(String.valueOf(t + 1), r);
			}
		}
		return null;
	}

	private static P byCode(String code) {
		String[] tables = {"students", "teachers", "parents"};
		for (int t = 0; t < 3; t++) {
			JSONArray r = find(tables[t], 1, code);
			if (r != null) {
				return new P(String.valueOf(t + 1), r);
			}
		}
		return null;
	}

	/** The logged-in person named by the cookie JSESSIONID=<sessionId>;jchome_auth=<auth>. */
	private static P me(String cookie) {
		Map<String, String> c = new HashMap<String, String>();
		for (String kv : String.valueOf(cookie).split(";")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				c.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
			}
		}
		String[] s = sessions.get(c.get("JSESSIONID"));
		return s != null && s[1].equals(c.get("jchome_auth")) ? person(s[0]) : null;
	}

	private static String gradename(String gradeid) {
		JSONArray g = find("grades", 0, gradeid);
		return g == null ? "" : g.optString(1);
	}

	private static String picture(String uid, String code) {
		JSONObject pics = data.optJSONObject("pictures");
		if (pics != null && !uid.isEmpty() && pics.has(uid)) {
			return pics.optString(uid);
		}
		return HOST + "/img/avatar/" + code + ".png";
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static JSONArray list(String name) throws JSONException {
		if (data.optJSONArray(name) == null) {
			data.put(name, new JSONArray());
		}
		return data.getJSONArray(name);
	}

	/** The search term; a caller that encoded it before the form encoding sends it once more encoded. */
	private static boolean match(String name, Map<String, String> p) {
		String q = arg(p, "search");
		if (q.contains("%")) {
			q = dec(q);
		}
		return name.contains(q.trim());
	}

	private static String arg(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	private static int num(Map<String, String> p, String key, int def) {
		try {
			int n = Integer.parseInt(p.get(key).trim());
			return n > 0 ? n : def;
		} catch (Exception e) {
			return def;
		}
	}

	/** Puts curPage, totalPageNum and the requested page of items under key into o. */
	private static JSONObject page(JSONObject o, String key, List<JSONObject> items, Map<String, String> p)
			throws JSONException {
		int cur = num(p, "curPage", 1), size = num(p, "pageSize", 10);
		JSONArray a = new JSONArray();
		for (int i = (cur - 1) * size; i < Math.min(items.size(), cur * size); i++) {
			a.put(items.get(i));
		}
		return o.put("curPage", cur).put("totalPageNum", (items.size() + size - 1) / size).put(key, a);
	}

	private static JSONObject wrap(String key, Object o) throws JSONException {
		return new JSONObject().put(key, new JSONArray().put(o));
	}

	private static JSONObject status(String key, boolean ok, String msg) throws JSONException {
		return wrap(key, new JSONObject().put("status", ok ? "1" : "0").put("msg", msg));
	}

	// ---- the actions ----

	private static JSONObject act(String ac, Map<String, String> p, P me, byte[] body) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		switch (ac) {
		case "login": {
			JSONArray acc = find("accounts", 1, arg(p, "username"));
			P u = acc != null && acc.optString(2).equals(p.get("password")) ? person(acc.optString(0)) : null;
			if (u == null) {
				return wrap("login", new JSONObject().put("status", "0").put("msg", "用户名或密码错误"));
			}
			String sid = UUID.randomUUID().toString().replace("-", ""), auth = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, new String[] {u.uid(), auth});
			String[] gc = u.gc();
			JSONObject school = data.optJSONObject("school");
			return wrap("login", new JSONObject().put("status", "1").put("msg", "登录成功").put("uid", u.uid())
					.put("name", u.name()).put("usertype", u.type).put("usercode", u.code()).put("sessionId", sid)
					.put("auth", auth).put("schoolname", school == null ? "" : school.optString("name"))
					.put("gradename", gradename(gc[0])).put("classname", gc[1]).put("picturepath", picture(u.uid(), u.code()))
					.put("balance", acc.optString(3)).put("credit", acc.optString(4)).put("rank", acc.optString(5))
					.put("isBanZhuRen", u.head() ? "1" : "0"));
		}
		case "announcement":
			for (JSONArray r : rows("notices")) {
				items.add(new JSONObject().put("title", r.optString(0)).put("time", r.optString(1)).put("content", r.optString(2)));
			}
			return wrap("announcement", page(new JSONObject(), "announcement", items, p));
		case "getClassSMS": {
			List<JSONArray> sms = new ArrayList<JSONArray>();
			for (JSONArray r : rows("classsms")) {
				for (JSONArray c : me == null ? new ArrayList<JSONArray>() : me.classes()) {
					if (r.optString(0).equals(c.optString(5)) && r.optString(1).equals(c.optString(6))) {
						sms.add(r);
						break;
					}
				}
			}
			sms.sort((a, b) -> Long.compare(b.optLong(3), a.optLong(3)));
			for (JSONArray r : sms) {
				items.add(new JSONObject().put("title", r.optString(2)).put("datetime", r.optString(3)).put("content", r.optString(4)));
			}
			return page(new JSONObject(), "SMSList", items, p);
		}
		case "sendClassSMS": {
			String title = arg(p, "title").trim(), content = arg(p, "content").trim();
			if (me == null || !me.head()) {
				return status(ac, false, "只有班主任可以发送班级短信");
			}
			if (title.isEmpty() || content.isEmpty()) {
				return status(ac, false, "标题和内容不能为空");
			}
			String[] gc = me.gc();
			list("classsms").put(new JSONArray().put(gc[0]).put(gc[1]).put(title).put(System.currentTimeMillis() / 1000).put(content));
			return status(ac, true, "发送成功");
		}
		case "studentcontact":
			for (JSONArray r : rows("students")) {
				if (match(r.optString(2), p)) {
					items.add(new JSONObject().put("uid", r.optString(0)).put("gradename", gradename(r.optString(5)))
							.put("classname", r.optString(6)).put("studentname", r.optString(2)).put("studentphone", r.optString(4))
							.put("picturepath", picture(r.optString(0), r.optString(1))));
				}
			}
			return wrap(ac, page(new JSONObject(), "student", items, p));
		case "parentcontact":
			for (JSONArray r : rows("parents")) {
				if (match(r.optString(2), p)) {
					items.add(parent(r, true));
				}
			}
			return wrap(ac, page(new JSONObject(), "parent", items, p));
		case "teachercontact":
			for (JSONArray r : rows("teachers")) {
				if (match(r.optString(2), p)) {
					items.add(teacher(r, true));
				}
			}
			return wrap(ac, page(new JSONObject(), "teacher", items, p));
		case "schoolcontact":
		case "departmentcontact": {
			boolean school = ac.equals("schoolcontact");
			for (JSONArray r : rows(school ? "schools" : "departments")) {
				if (match(r.optString(0), p)) {
					items.add(new JSONObject().put("uid", "").put("gradename", r.optString(2)).put("classname", r.optString(3))
							.put("studentname", r.optString(0)).put("studentphone", r.optString(1))
							.put("picturepath", HOST + "/img/contact/" + r.optString(1) + ".png"));
				}
			}
			return wrap(ac, page(new JSONObject(), school ? "school" : "department", items, p));
		}
		case "phonebook": {
			// The class(es) of the user named by usercode (or the session): their students, those
			// students' parents, and the teachers of those classes; everyone when no user is known.
			P u = byCode(arg(p, "usercode")) != null ? byCode(arg(p, "usercode")) : me;
			List<String> classes = new ArrayList<String>();
			for (JSONArray c : u == null ? new ArrayList<JSONArray>() : u.classes()) {
				classes.add(c.optString(5) + "|" + c.optString(6));
			}
			JSONArray st = new JSONArray(), pa = new JSONArray(), te = new JSONArray();
			List<String> numbers = new ArrayList<String>();
			for (JSONArray r : rows("students")) {
				if (u == null || classes.contains(r.optString(5) + "|" + r.optString(6))) {
					numbers.add(r.optString(1));
					st.put(new JSONObject().put("studentname", r.optString(2)).put("studentsex", r.optString(3))
							.put("studentphone", r.optString(4)).put("picturepath", picture(r.optString(0), r.optString(1))));
				}
			}
			for (JSONArray r : rows("parents")) {
				JSONArray ch = r.optJSONArray(4);
				for (int i = 0; ch != null && i < ch.length(); i++) {
					if (numbers.contains(ch.optString(i))) {
						pa.put(parent(r, false));
						break;
					}
				}
			}
			for (JSONArray r : rows("teachers")) {
				if (u == null || classes.contains(r.optString(5) + "|" + r.optString(6))) {
					te.put(teacher(r, false));
				}
			}
			return wrap("phone", new JSONObject().put("student", st).put("parent", pa).put("teacher", te));
		}
		case "daoxiao": {
			JSONArray a = new JSONArray();
			int in = 0;
			if (me != null && me.head()) {
				for (JSONArray r : rows("students")) {
					if (r.optString(5).equals(me.row.optString(5)) && r.optString(6).equals(me.row.optString(6))) {
						boolean arrived = "1".equals(r.optString(10));
						in += arrived ? 1 : 0;
						a.put(new JSONObject().put("student_name", r.optString(2)).put("student_status", arrived ? "1" : "2"));
					}
				}
			}
			return new JSONObject().put("daoxiao", a).put("studentNum", String.valueOf(a.length())).put("daoxiaoNum", String.valueOf(in));
		}
		case "studentlist": {
			// A parent gets their children, a student themself, others the whole school.
			List<JSONArray> pool = me != null && !"2".equals(me.type) ? me.classes() : rows("students");
			for (JSONArray r : pool) {
				if (match(r.optString(2), p) || r.optString(1).equals(p.get("search"))) {
					items.add(new JSONObject().put("gradename", gradename(r.optString(5))).put("gradeid", r.optString(5))
							.put("studentnumber", r.optString(1)).put("studentname", r.optString(2)).put("classname", r.optString(6))
							.put("latitude", r.optString(7)).put("longitude", r.optString(8)).put("phoneStatus", r.optString(9)));
				}
			}
			if (items.isEmpty()) { // a miss: no class entry at all, which the callers read as "no data"
				return new JSONObject().put(ac, new JSONArray());
			}
			JSONObject o = page(new JSONObject(), "student", items, p);
			return wrap(ac, new JSONObject().put("student", o.get("student")));
		}
		case "student": {
			JSONArray a = new JSONArray(), r = student(arg(p, "studentnumber"));
			if (r != null) {
				String teacher = "";
				for (JSONArray t : rows("teachers")) {
					if (t.optString(5).equals(r.optString(5)) && t.optString(6).equals(r.optString(6))
							&& (teacher.isEmpty() || "1".equals(t.optString(7)))) {
						teacher = t.optString(2);
					}
				}
				a.put(new JSONObject().put("studentname", r.optString(2))
						.put("studentstatus", "1".equals(r.optString(10)) ? "在校" : "未到校").put("ontime", r.optString(11))
						.put("classname", r.optString(6)).put("gradename", gradename(r.optString(5)))
						.put("studentnumber", r.optString(1)).put("teachername", teacher));
			}
			return wrap(ac, new JSONObject().put("student", a));
		}
		case "school": {
			JSONArray grades = new JSONArray();
			for (JSONArray g : rows("grades")) {
				grades.put(new JSONObject().put("gradeid", g.optString(0)).put("gradename", g.optString(1)));
			}
			JSONObject s = data.optJSONObject("school");
			return wrap(ac, new JSONObject().put("school", new JSONArray().put(new JSONObject().put("grade", grades)
					.put("latitude", s == null ? "" : s.optString("latitude")).put("longitude", s == null ? "" : s.optString("longitude")))));
		}
		case "exam": {
			JSONArray a = new JSONArray();
			for (JSONArray r : rows("exams")) {
				if (r.optString(0).equals(p.get("gradeid"))) {
					a.put(new JSONObject().put("examdate", r.optString(1)).put("上午", sessionsOf(r.optJSONArray(2)))
							.put("下午", sessionsOf(r.optJSONArray(3))));
				}
			}
			return wrap(ac, new JSONObject().put("exam", a));
		}
		case "score": {
			JSONObject o = new JSONObject();
			for (JSONArray r : rows("scores")) {
				if (r.optString(0).equals(p.get("studentnumber")) && r.optString(1).equals(p.get("schoolyear"))
						&& r.optString(2).equals(p.get("schoolterm")) && r.optString(3).equals(p.get("examtype"))) {
					JSONArray att = r.optJSONArray(4), sc = r.optJSONArray(5), list = new JSONArray();
					o.put("schoolyear", r.optString(1)).put("schoolterm", r.optString(2));
					String[] keys = {"attend", "absence", "sickleave", "casualleave", "belate", "absent"};
					for (int i = 0; i < keys.length; i++) {
						o.put(keys[i], att.optString(i));
					}
					for (int i = 0; i < sc.length(); i++) {
						list.put(new JSONObject().put("coursename", sc.optJSONArray(i).optString(0)).put("score", sc.optJSONArray(i).optString(1)));
					}
					return wrap(ac, o.put("score", list));
				}
			}
			return new JSONObject().put(ac, new JSONArray());
		}
		case "course": {
			JSONArray a = new JSONArray();
			String[] gc = me == null ? new String[] {"", ""} : me.gc();
			for (JSONArray r : rows("timetables")) {
				if (r.optString(0).equals(gc[0]) && r.optString(1).equals(gc[1])) {
					for (int d = 0; d < r.optJSONArray(2).length(); d++) {
						JSONArray day = r.optJSONArray(2).optJSONArray(d);
						for (int n = 0; n < day.length(); n++) {
							if (!day.optString(n).isEmpty()) {
								a.put(new JSONObject().put("weekday", String.valueOf(d + 1)).put("period", String.valueOf(n + 1))
										.put("coursename", day.optString(n)));
							}
						}
					}
				}
			}
			return wrap(ac, new JSONObject().put("course", a));
		}
		case "avatar": {
			P u = person(p.get("uid"));
			JSONArray a = new JSONArray();
			if (u != null) {
				a.put(new JSONObject().put("avatarpath", picture(u.uid(), u.code())).put("username", u.name()));
			}
			return wrap(ac, new JSONObject().put("avatar", a));
		}
		case "talk": {
			String msg = arg(p, "message");
			if (me == null) {
				return status(ac, false, "请先登录");
			}
			if (person(p.get("receiveuid")) == null || msg.isEmpty()) {
				return status(ac, false, "对方用户不存在或消息为空");
			}
			list("talk").put(new JSONObject().put("senduid", me.uid()).put("receiveuid", p.get("receiveuid")).put("message", msg)
					.put("time", now()));
			return status(ac, true, "发送成功");
		}
		case "updatepassword": {
			JSONArray acc = me == null ? null : find("accounts", 0, me.uid());
			String n1 = arg(p, "newpasswd1");
			if (acc == null) {
				return new JSONObject().put("msg", "请先登录");
			} else if (!acc.optString(2).equals(p.get("password"))) {
				return new JSONObject().put("msg", "原密码错误");
			} else if (n1.isEmpty() || !n1.equals(p.get("newpasswd2"))) {
				return new JSONObject().put("msg", "两次输入的新密码不一致");
			}
			acc.put(2, n1);
			return new JSONObject().put("msg", "密码修改成功");
		}
		case "feedback": {
			String content = arg(p, "content").trim();
			boolean ok = me != null && !content.isEmpty();
			if (ok) {
				list("feedback").put(new JSONObject().put("uid", me.uid()).put("title", arg(p, "title"))
						.put("content", content).put("time", now()));
			}
			return wrap(ac, new JSONObject().put("status", ok ? "1" : "0"));
		}
		case "updateversion": {
			JSONObject u = data.optJSONObject("update");
			return new JSONObject().put(ac, u == null ? new JSONArray() : new JSONArray().put(new JSONObject()
					.put("version", u.optString("version")).put("url", u.optString("url")).put("description", u.optString("description"))));
		}
		case "top":
			for (JSONArray r : rows("ads")) {
				items.add(new JSONObject().put("id", r.optString(0)).put("img", r.optString(1)));
			}
			return new JSONObject().put("courses", page(new JSONObject(), "courses", items, p).get("courses"));
		case "uploadavatar": {
			if (me == null || body.length == 0) {
				return wrap(ac, new JSONObject().put("status", "0").put("picturepath", ""));
			}
			String path = "/upload/" + me.uid() + "-" + (uploads.size() + 1) + ".png";
			uploads.put(path, body);
			if (data.optJSONObject("pictures") == null) {
				data.put("pictures", new JSONObject());
			}
			data.getJSONObject("pictures").put(me.uid(), HOST + path);
			return wrap(ac, new JSONObject().put("status", "1").put("picturepath", HOST + path));
		}
		default:
			return null;
		}
	}

	private static JSONObject parent(JSONArray r, boolean uid) throws JSONException {
		return new JSONObject().put("uid", uid ? r.optString(0) : null).put("parentsname", r.optString(2)).put("parentsphone", r.optString(3))
				.put("picturepath", picture(r.optString(0), r.optString(1)));
	}

	private static JSONObject teacher(JSONArray r, boolean uid) throws JSONException {
		return new JSONObject().put("uid", uid ? r.optString(0) : null).put("teachersex", r.optString(3)).put("teachername", r.optString(2))
				.put("teacherphone", r.optString(4)).put("picturepath", picture(r.optString(0), r.optString(1)));
	}

	private static JSONArray sessionsOf(JSONArray rows) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray r = rows.optJSONArray(i);
			a.put(new JSONObject().put("fromtime", r.optString(0)).put("totime", r.optString(1)).put("examname", r.optString(2)));
		}
		return a;
	}
}
