/*
 * A replacement for the freight back end, for tests and the start runner (the real back end can't be
 * had). It answers every endpoint of apis/DidiApis.java on 127.0.0.1 with the JSON envelope
 * {"status":1|0,"msg":...} plus the keys the app's parsers read, keeps its state in memory, serves the
 * files the app downloads (config file, splash image, avatars, update package) and runs the FTP server
 * the app uploads avatars to. The SMS gateway, the drivers' app and the push service are stand-ins too:
 * SMS codes go to System.out, drivers act through driverAccept/driverReady/..., pushes go to a PushSink.
 *
 * DidiApis reads didi.domain, didi.ftp.host and didi.ftp.port in static initialisers, so call start()
 * and applySystemProperties() before anything loads DidiApis.
 */
package com.android.cd.didiexpress.user.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class BackendServer {

	/** Stand-in for the push service: gets {"type":N,"id":"..."} for the user_id the app gave /cargor/pusher/. */
	public interface PushSink {
		void push(String pushUserId, String message);
	}

	// order "actions" (Order.OrderConstant) and push types (BaiduPushConstant)
	static final int WAITING = 1, ACCEPTED = 2, READY = 3, WORKING = 4, FINISHED = 5, CANCELLED = 6, PAID = 7;
	static final int PUSH_BROADCAST = 2, PUSH_ORDER_CHANGE = 7, PUSH_ADD_PRICE = 14;
	static final long SMS_VALID_MS = 10 * 60 * 1000L;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final int requestedPort;
	private HttpServer http;
	private ExecutorService executor;
	private FtpServer ftp;
	private int ftpPort;
	private File ftpHome, uploadDir;
	private String base;
	private volatile PushSink pushSink;
	private byte[] configFile, splashPng;
	private String configKey;

	// state; guarded by "this"
	private final Map<String, Account> accounts = new HashMap<String, Account>(); // by phone
	private final Map<String, Account> sessions = new HashMap<String, Account>(); // by session id
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // phone -> {code, expiry}
	private final Map<Integer, Loc> locations = new LinkedHashMap<Integer, Loc>();
	private final Map<Integer, Ord> orders = new LinkedHashMap<Integer, Ord>();
	private final Map<Integer, Money> returnMoney = new LinkedHashMap<Integer, Money>(); // by order id
	private final Map<Integer, Notice> notices = new LinkedHashMap<Integer, Notice>();
	private final Map<Integer, Driver> drivers = new LinkedHashMap<Integer, Driver>();
	private final List<String> feedbacks = new ArrayList<String>();
	private int nextAccount = 1, nextLocation = 1, nextOrder = 1, nextMoney = 1, nextNotice = 1;
	private int versionId = 1;
	private String versionDesc = "当前版本";

	/** Port 0 picks a free port. */
	public BackendServer(int port) {
		requestedPort = port;
		for (String[] t : SeedData.TRUCKERS) {
			Driver d = new Driver();
			d.trucker_id = t[0];
			d.name = t[1];
			d.phone = t[2];
			d.truck_num = t[3];
			d.rating = Integer.parseInt(t[4]);
			d.lat = Double.parseDouble(t[5]);
			d.lng = Double.parseDouble(t[6]);
			d.png = png(120, 120, Integer.parseInt(t[7], 16));
			drivers.put(Integer.valueOf(d.trucker_id), d);
		}
		Notice n = new Notice();
		n.id = nextNotice++;
		n.title = SeedData.FIRST_NOTICE_TITLE;
		n.content = SeedData.FIRST_NOTICE_CONTENT;
		n.time = now();
		notices.put(n.id, n);
	}

	public BackendServer() {
		this(0);
	}

	// ------------------------------------------------------------------ life cycle and getters

	public synchronized void start() throws IOException {
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();

		JsonObject config = new JsonObject();
		config.add("province", gson.toJsonTree(SeedData.PROVINCE));
		config.add("city", gson.toJsonTree(SeedData.CITY));
		config.add("county", gson.toJsonTree(SeedData.COUNTY));
		config.add("circle", gson.toJsonTree(SeedData.CIRCLE));
		config.add("cargo", gson.toJsonTree(SeedData.CARGO));
		config.add("truck_brand", gson.toJsonTree(SeedData.TRUCK_BRAND));
		config.add("truck_class", gson.toJsonTree(SeedData.TRUCK_CLASS));
		config.add("truck_prop", gson.toJsonTree(SeedData.TRUCK_PROP));
		config.add("truck_load", gson.toJsonTree(SeedData.TRUCK_LOAD));
		config.add("truck_length", gson.toJsonTree(SeedData.TRUCK_LENGTH));
		config.add("price", gson.toJsonTree(SeedData.PRICE));
		configFile = gson.toJson(config).getBytes(StandardCharsets.UTF_8);
		configKey = hex(digest("SHA-1", configFile)).substring(0, 12);
		splashPng = png(480, 800, 0xF08300);

		ftpHome = Files.createTempDirectory("didi-ftp").toFile();
		uploadDir = new File(ftpHome, "user_upload");
		uploadDir.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new FtpUsers());
		ftp = factory.createServer();
		try {
			ftp.start();
		} catch (FtpException e) {
			throw new IOException(e);
		}
		ftpPort = factory.getListener("default").getPort();
		System.out.println("[backend] " + base + ", ftp 127.0.0.1:" + ftpPort + " " + ftpHome);
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		if (executor != null)
			executor.shutdownNow();
		if (ftp != null)
			ftp.stop();
		http = null;
		ftp = null;
		if (ftpHome != null) {
			File[] files = uploadDir.listFiles();
			for (File f : files == null ? new File[0] : files)
				f.delete();
			uploadDir.delete();
			ftpHome.delete();
		}
	}

	/** Sets what DidiApis reads in its static initialisers; must run before DidiApis is loaded. */
	public void applySystemProperties() {
		System.setProperty("didi.domain", base);
		System.setProperty("didi.ftp.host", "127.0.0.1");
		System.setProperty("didi.ftp.port", String.valueOf(ftpPort));
	}

	public void setPushSink(PushSink sink) {
		pushSink = sink;
	}

	/** The last code /valid_code/ made for the phone (also printed as "SMS to <phone>: <code>"), or null. */
	public synchronized String lastSmsCode(String phone) {
		String[] sms = smsCodes.get(phone);
		return sms == null ? null : sms[0];
	}

	/** The city_id /cargor/register/ stored for the phone (-1 when none was sent), or 0 for an unknown phone. */
	public synchronized int cityId(String phone) {
		Account a = accounts.get(phone);
		return a == null ? 0 : a.cityId;
	}

	/** Whether the session (the sessionid cookie's value) is held: login or register made it, logout ends it. */
	public synchronized boolean hasSession(String sessionId) {
		return sessions.containsKey(sessionId);
	}

	public synchronized void setVersion(int id, String desc) {
		versionId = id;
		versionDesc = desc;
	}

	public synchronized List<String> feedbacks() {
		return new ArrayList<String>(feedbacks);
	}

	/** Id of the latest order placed (any user), or 0. */
	public synchronized int lastOrderId() {
		return nextOrder - 1;
	}

	/** The order's actions value (1 waiting … 7 paid), or 0 for an unknown order. */
	public synchronized int orderActions(int orderId) {
		Ord o = orders.get(orderId);
		return o == null ? 0 : o.actions;
	}

	// ------------------------------------------------------------------ the drivers' side (stand-in)

	/** The driver nearest to the sender takes the waiting order (actions 1 -> 2). Returns the trucker id. */
	public int driverAccept(int orderId) {
		Driver best = null;
		String to;
		synchronized (this) {
			Ord o = order(orderId, WAITING);
			double bestKm = Double.MAX_VALUE;
			// a driver may carry several orders, so runs never run out of drivers
			for (Driver d : drivers.values()) {
				double km = km(d.lat, d.lng, o.s_lat, o.s_lng);
				if (km < bestKm) {
					best = d;
					bestKm = km;
				}
			}
			o.trucker = Integer.parseInt(best.trucker_id);
			o.eta = Math.max(5, (int) Math.round(bestKm / 30 * 60)); // 30 km/h in town
			o.actions = ACCEPTED;
			o.update_time = now();
			to = accountById(o.owner).pushUserId;
		}
		push(to, PUSH_ORDER_CHANGE, orderId);
		return Integer.parseInt(best.trucker_id);
	}

	/** The driver confirms he is on his way (actions 2 -> 3); ready_time starts the ETA countdown. */
	public void driverReady(int orderId) {
		String to;
		synchronized (this) {
			Ord o = order(orderId, ACCEPTED);
			o.actions = READY;
			o.readyTime = now();
			o.update_time = o.readyTime;
			to = accountById(o.owner).pushUserId;
		}
		push(to, PUSH_ORDER_CHANGE, orderId);
	}

	/** Asks the sender of a waiting order to raise the price (push type 14). */
	public void noteAddPrice(int orderId) {
		String to;
		synchronized (this) {
			to = accountById(order(orderId, WAITING).owner).pushUserId;
		}
		push(to, PUSH_ADD_PRICE, orderId);
	}

	/** A new notice for everybody (push type 2 to every registered device). Returns its id. */
	public int addBroadcast(String title, String content) {
		List<String> to = new ArrayList<String>();
		Notice n = new Notice();
		synchronized (this) {
			n.id = nextNotice++;
			n.title = title;
			n.content = content;
			n.time = now();
			notices.put(n.id, n);
			for (Account a : accounts.values())
				if (a.pushUserId != null)
					to.add(a.pushUserId);
		}
		for (String id : to)
			push(id, PUSH_BROADCAST, n.id);
		return n.id;
	}

	private Ord order(int orderId, int actions) {
		Ord o = orders.get(orderId);
		if (o == null || o.actions != actions)
			throw new IllegalStateException("order " + orderId + " is not in state " + actions);
		return o;
	}

	/** The order-change push to the order's sender, for Req.afterReply. */
	private Runnable orderChangePush(Ord o) {
		String to = accountById(o.owner).pushUserId;
		int id = o.order_id;
		return () -> push(to, PUSH_ORDER_CHANGE, id);
	}

	private void push(String pushUserId, int type, int id) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.addProperty("id", String.valueOf(id));
		PushSink sink = pushSink;
		if (sink == null || pushUserId == null) {
			System.out.println("[backend] push not delivered (no sink or device): " + m);
			return;
		}
		sink.push(pushUserId, gson.toJson(m));
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		Req r = null;
		JsonObject out;
		try {
			if (path.startsWith("/files/") || path.startsWith("/upload/")) {
				serveFile(ex, path);
				return;
			}
			r = new Req(ex);
			synchronized (this) {
				out = api(path, r);
			}
			if (out == null) {
				code = 404;
				out = envelope(0, "no such endpoint");
			}
		} catch (Fail f) {
			out = envelope(0, f.getMessage());
		} catch (NotLoggedIn e) {
			code = 403;
			out = envelope(0, "请先登录");
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = envelope(0, "服务器错误");
		}
		System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + code + " " + out.get("msg"));
		if (r != null)
			for (String c : r.setCookies)
				ex.getResponseHeaders().add("Set-Cookie", c);
		send(ex, code, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
		if (r != null && r.afterReply != null)
			r.afterReply.run();
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] body = null;
		String type = "image/png";
		String name = path.substring(path.indexOf('/', 1) + 1);
		synchronized (this) {
			if (path.equals("/files/config.json")) {
				body = configFile;
				type = "application/json; charset=utf-8";
			} else if (path.equals("/files/splash.png")) {
				body = splashPng;
			} else if (path.equals("/files/didi-user.apk")) {
				body = ("stand-in update package, version " + versionId).getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else if (name.matches("trucker_\\d+\\.png") && drivers.containsKey(Integer.valueOf(name.replaceAll("\\D", "")))) {
				body = drivers.get(Integer.valueOf(name.replaceAll("\\D", ""))).png;
			} else if (path.startsWith("/upload/") && name.matches("[A-Za-z0-9._-]+") && new File(uploadDir, name).isFile()) {
				body = Files.readAllBytes(new File(uploadDir, name).toPath());
				type = "application/octet-stream";
			}
		}
		if (body == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** One request: its GET/POST parameters, its cookies, and the cookies to set. */
	private class Req {
		final Map<String, String> params = new HashMap<String, String>();
		Runnable afterReply; // a push the back end sends once the answer is out
		final Map<String, String> cookies = new HashMap<String, String>();
		final List<String> setCookies = new ArrayList<String>();

		Req(HttpExchange ex) throws IOException {
			parse(ex.getRequestURI().getRawQuery());
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			List<String> headers = ex.getRequestHeaders().get("Cookie");
			for (String h : headers == null ? new ArrayList<String>() : headers)
				for (String c : h.split(";"))
					if (c.contains("="))
						cookies.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
		}

		private void parse(String s) throws IOException {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		boolean has(String k) {
			return params.containsKey(k);
		}

		String s(String k) {
			String v = params.get(k);
			if (v == null || v.trim().isEmpty())
				throw new Fail("缺少参数 " + k);
			return v.trim();
		}

		String opt(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				throw new Fail("参数错误 " + k);
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				throw new Fail("参数错误 " + k);
			}
		}

		/** "1"/"true" -> 1 (place_order sends 1/0, update_order sends true/false). */
		int flag(String k) {
			String v = opt(k);
			return v.equals("1") || v.equalsIgnoreCase("true") ? 1 : 0;
		}

		/** Comma-separated ids (the app may leave a trailing comma). */
		List<Integer> ids(String k) {
			List<Integer> ids = new ArrayList<Integer>();
			for (String s : opt(k).split(","))
				if (s.trim().matches("\\d+"))
					ids.add(Integer.valueOf(s.trim()));
			return ids;
		}

		Account user() {
			Account a = sessions.get(cookies.get("sessionid"));
			if (a == null)
				throw new NotLoggedIn();
			return a;
		}

		void logIn(Account a) {
			String sid = hex(bytes(16));
			sessions.put(sid, a);
			// no Domain, so the cookie store keeps them for 127.0.0.1; ResponseHandler reads "uid=(.*?);"
			setCookies.add("sessionid=" + sid + "; Path=/");
			setCookies.add("uid=" + a.id + "; Path=/");
		}
	}

	private JsonObject api(String path, Req r) {
		JsonObject out = envelope(1, "");
		switch (path) {
		// ---- account
		case "/valid_code/": {
			String phone = r.s("phone");
			if (!phone.matches("1\\d{10}"))
				throw new Fail("手机号格式错误");
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS) });
			System.out.println("SMS to " + phone + ": " + code);
			out.addProperty("msg", "验证码已发送");
			return out;
		}
		case "/cargor/is_registered/": {
			boolean known = accounts.containsKey(r.s("phone"));
			out.addProperty("is_registered", known ? 1 : 0);
			return known ? msg(out, "已注册") : envelope(0, "未注册");
		}
		case "/cargor/register/": {
			String phone = r.s("phone");
			if (accounts.containsKey(phone))
				throw new Fail("该手机号已注册");
			String passwd = r.s("passwd");
			checkCode(phone, r.s("valid_code"));
			Account a = new Account();
			a.id = nextAccount++;
			a.phone = phone;
			a.email = r.opt("email");
			a.cityId = r.has("city_id") ? r.i("city_id") : -1;
			setPassword(a, passwd);
			accounts.put(phone, a);
			r.logIn(a);
			return msg(out, "注册成功");
		}
		case "/cargor/login/": {
			Account a = accounts.get(r.s("phone"));
			if (a == null)
				throw new Fail("该手机号未注册");
			if (!passwordMatches(a, r.s("passwd")))
				throw new Fail("密码错误");
			r.logIn(a);
			return msg(out, "登录成功");
		}
		case "/cargor/logout/":
			sessions.remove(r.cookies.get("sessionid"));
			r.setCookies.add("sessionid=; Path=/; Max-Age=0");
			r.setCookies.add("uid=; Path=/; Max-Age=0");
			return msg(out, "已退出");
		case "/cargor/reset_password/": {
			Account a = accounts.get(r.s("phone"));
			if (a == null)
				throw new Fail("该手机号未注册");
			String passwd = r.s("passwd");
			checkCode(a.phone, r.s("valid_code"));
			setPassword(a, passwd);
			sessions.values().removeIf(s -> s == a);
			return msg(out, "密码已重置");
		}
		case "/cargor/change_password/": {
			Account a = r.user();
			if (!passwordMatches(a, r.s("passwd")))
				throw new Fail("原密码错误");
			setPassword(a, r.s("new_passwd"));
			return msg(out, "密码已修改");
		}
		case "/cargor/register_finalized/":
		case "/cargor/update_user_info/": {
			Account a = r.user();
			String name = r.s("name"), identify = r.s("identify_id");
			if (r.has("avatar")) {
				String key = r.s("avatar");
				if (!key.matches("[A-Za-z0-9._-]+") || !new File(uploadDir, key).isFile())
					throw new Fail("头像未上传");
				a.avatarKey = key;
			}
			a.name = name;
			a.identifyId = identify;
			return msg(out, "资料已保存");
		}
		case "/cargor/user_info/": {
			Account a = r.user();
			JsonObject u = new JsonObject();
			u.addProperty("phone", a.phone);
			u.addProperty("email", a.email);
			u.addProperty("name", a.name);
			u.addProperty("identify_id", a.identifyId);
			u.addProperty("complaint_num", 0); // no complaints can be filed in this stand-in
			int cancelled = 0;
			for (Ord o : orders.values())
				cancelled += o.owner == a.id && o.actions == CANCELLED ? 1 : 0;
			u.addProperty("cancel_num", cancelled);
			u.addProperty("avatar", a.avatarKey == null ? "" : base + "/upload/" + a.avatarKey);
			out.add("user_info", u);
			return out;
		}
		case "/cargor/pusher/": {
			Account a = r.user();
			String pushUser = r.s("user_id");
			for (Account other : accounts.values())
				if (pushUser.equals(other.pushUserId))
					other.pushUserId = null; // a device belongs to the account that bound it last
			a.pushUserId = pushUser;
			return out;
		}
		case "/cargor/feedback/": {
			Account a = r.user();
			feedbacks.add(r.s("content"));
			System.out.println("[backend] feedback from " + a.phone + ": " + r.s("content"));
			return msg(out, "感谢您的反馈");
		}
		// ---- app data
		case "/cargor/version/": {
			JsonObject v = new JsonObject();
			v.addProperty("version_id", String.valueOf(versionId));
			v.addProperty("version_desc", versionDesc);
			v.addProperty("android_url", base + "/files/didi-user.apk");
			v.addProperty("ios_url", "");
			v.addProperty("android_store_url", "");
			v.addProperty("ios_store_url", "");
			out.add("version", v);
			return out;
		}
		case "/config/":
			out.addProperty("config_key", configKey);
			out.addProperty("config_url", base + "/files/config.json");
			return out;
		case "/cargor/hello_page/":
			out.addProperty("android_img", base + "/files/splash.png");
			return out;
		case "/cargor/num_of_trucker/":
			out.addProperty("num_of_trucker", drivers.size()); // every seeded driver is online
			return out;
		case "/cargor/all_broadcast/":
			r.user();
			out.add("all_broadcast", gson.toJsonTree(notices.keySet()));
			return out;
		case "/broadcast/": {
			JsonArray list = new JsonArray();
			for (int id : r.ids("id"))
				if (notices.containsKey(id))
					list.add(gson.toJsonTree(notices.get(id)));
			out.add("broadcasts", list);
			return out;
		}
		// ---- addresses
		case "/cargor/list_location/": {
			Account a = r.user();
			int type = r.i("addr_type");
			JsonArray list = new JsonArray();
			for (Loc l : locations.values())
				if (l.owner == a.id && (type == 2 || l.addr_type == type))
					list.add(gson.toJsonTree(l));
			out.add("location", list);
			return out;
		}
		case "/cargor/add_location/": {
			Account a = r.user();
			Loc l = new Loc();
			l.city_id = r.i("city_id");
			l.county_id = r.i("county_id");
			String[] county = SeedData.row(SeedData.COUNTY, l.county_id);
			if (SeedData.row(SeedData.CITY, l.city_id) == null || county == null || !county[4].equals(String.valueOf(l.city_id)))
				throw new Fail("城市或区县无效");
			if (r.has("circle_id") && r.i("circle_id") != 0) { // 0: none (NewAddressFragment never sets one)
				String[] circle = SeedData.row(SeedData.CIRCLE, r.i("circle_id"));
				if (circle == null || !circle[4].equals(String.valueOf(l.county_id)))
					throw new Fail("商圈无效");
				l.circle_id = r.i("circle_id");
			}
			l.address = r.s("address");
			l.lat = r.d("lat");
			l.lng = r.d("lng");
			l.addr_type = r.i("addr_type");
			if (l.addr_type != 0 && l.addr_type != 1)
				throw new Fail("地址类型无效");
			l.name = r.opt("name");
			l.phone = r.opt("phone");
			l.owner = a.id;
			l.id = nextLocation++;
			locations.put(l.id, l);
			out.addProperty("id", l.id);
			return msg(out, "地址已添加");
		}
		case "/cargor/del_location/": {
			Loc l = ownLocation(r.user(), r.i("id"));
			locations.remove(l.id);
			return msg(out, "地址已删除");
		}
		// ---- orders
		case "/cargor/place_order_by_id/": {
			Account a = r.user();
			for (String k : new String[] { "source_id", "receive_id", "cargo_id", "truck_prop_id", "truck_load_id", "truck_length_id", "price", "launch_time" })
				r.s(k);
			Ord o = new Ord();
			o.owner = a.id;
			fillOrder(o, r, a);
			o.order_id = nextOrder++;
			o.create_time = o.update_time = now();
			o.push_num = drivers.size();
			orders.put(o.order_id, o);
			out.addProperty("order_id", o.order_id);
			return msg(out, "下单成功");
		}
		case "/cargor/update_order/": {
			Account a = r.user();
			Ord o = ownOrder(a, r.i("order_id")).copy(); // a rejected parameter leaves the order unchanged
			if (o.actions != WAITING)
				throw new Fail("司机已接单，订单不能修改");
			fillOrder(o, r, a);
			o.update_time = now(); // the app's waiting timer restarts from update_time
			orders.put(o.order_id, o);
			return msg(out, "订单已修改");
		}
		case "/cargor/cancel_order/": {
			Ord o = ownOrder(r.user(), r.i("order_id"));
			if (o.actions != WAITING)
				throw new Fail("司机已接单，请联系客服取消订单");
			o.actions = CANCELLED;
			o.update_time = now();
			return msg(out, "订单已取消");
		}
		case "/cargor/working_order/": {
			Ord o = ownOrder(r.user(), r.i("order_id"));
			if (o.actions != READY)
				throw new Fail("司机还未到达，不能确认取货");
			o.actions = WORKING;
			o.workTime = o.update_time = now();
			return msg(out, "已确认取货");
		}
		case "/cargor/finish_order/": {
			Ord o = ownOrder(r.user(), r.i("order_id"));
			if (o.actions != WORKING)
				throw new Fail("订单不在配送中，不能确认送达");
			o.actions = FINISHED;
			o.update_time = now();
			Money m = new Money();
			m.id = nextMoney++;
			m.order_id = o.order_id;
			m.cargor_discount = o.price * 5 / 100; // 5% cash back to the sender
			m.s_county = o.s_county;
			m.s_circle = o.s_circle;
			m.r_county = o.r_county;
			m.r_circle = o.r_circle;
			m.launch_time = o.launch_time;
			m.price = o.price;
			m.time = o.update_time;
			returnMoney.put(o.order_id, m);
			// the app shows the rating card only on this order-change push (OrderMainActivity.onRefreshOrder)
			r.afterReply = orderChangePush(o);
			return msg(out, "已确认送达");
		}
		case "/cargor/rating_order/": {
			Ord o = ownOrder(r.user(), r.i("order_id"));
			if (o.actions != FINISHED)
				throw new Fail("订单未完成，不能评价");
			int rating;
			try {
				rating = Math.round(Float.parseFloat(r.s("rating")));
			} catch (NumberFormatException e) {
				throw new Fail("参数错误 rating");
			}
			if (rating < 0 || rating > 5)
				throw new Fail("评分应为0到5");
			o.rating = rating;
			o.actions = PAID; // rated: the order is settled and leaves the current list
			o.update_time = now();
			returnMoney.get(o.order_id).rating = rating;
			// as after finish_order: the app's push path fetches the order and stores its new state
			r.afterReply = orderChangePush(o);
			return msg(out, "评价成功");
		}
		case "/order/": {
			Account a = r.user();
			JsonArray list = new JsonArray();
			for (int id : r.ids("id"))
				if (orders.containsKey(id) && orders.get(id).owner == a.id)
					list.add(gson.toJsonTree(orders.get(id)));
			out.add("order_info", list);
			return out;
		}
		case "/cargor/current_order/":
			out.add("order_list", orderIds(r.user(), WAITING, FINISHED));
			return out;
		case "/cargor/historical_order/":
			out.add("order_list", orderIds(r.user(), FINISHED, PAID));
			return out;
		case "/cargor/all_order/":
			out.add("order_list", orderIds(r.user(), WAITING, PAID));
			return out;
		case "/cargor/return_money/":
		case "/cargor/return_money_by_order/": {
			Account a = r.user();
			JsonArray list = new JsonArray();
			for (int id : r.ids(r.has("order_id") ? "order_id" : "id"))
				if (returnMoney.containsKey(id) && orders.get(id).owner == a.id)
					list.add(gson.toJsonTree(returnMoney.get(id)));
			out.add("return_money", list);
			return out;
		}
		case "/cargor/trucker_info/": {
			Ord o = ownOrder(r.user(), r.i("order_id"));
			if (o.trucker == 0)
				throw new Fail("该订单还没有司机接单");
			Driver d = drivers.get(o.trucker);
			JsonObject t = gson.toJsonTree(d).getAsJsonObject();
			t.addProperty("status", String.valueOf(o.actions));
			t.addProperty("avatar", base + "/files/trucker_" + d.trucker_id + ".png");
			t.addProperty("eta", o.eta);
			if (o.readyTime != null)
				t.addProperty("ready_time", o.readyTime);
			if (o.workTime != null)
				t.addProperty("work_time", o.workTime);
			out.add("trucker_info", t);
			return out;
		}
		default:
			return null;
		}
	}

	/** Ids of the user's orders whose actions lie in the range, as numbers (the parsers strip the brackets). */
	private JsonArray orderIds(Account a, int fromActions, int toActions) {
		JsonArray ids = new JsonArray();
		for (Ord o : orders.values())
			if (o.owner == a.id && o.actions >= fromActions && o.actions <= toActions)
				ids.add(gson.toJsonTree(o.order_id));
		return ids;
	}

	/** Copies the order parameters that are present; addresses and names come from the stored tables. */
	private void fillOrder(Ord o, Req r, Account a) {
		if (r.has("source_id")) {
			Loc l = ownLocation(a, r.i("source_id"));
			String[] p = place(l);
			o.s_province = p[0];
			o.s_city = p[1];
			o.s_county = p[2];
			o.s_circle = p[3];
			o.s_address = l.address;
			o.s_name = l.name;
			o.s_phone = l.phone;
			o.s_lat = (float) l.lat;
			o.s_lng = (float) l.lng;
		}
		if (r.has("receive_id")) {
			Loc l = ownLocation(a, r.i("receive_id"));
			String[] p = place(l);
			o.r_province = p[0];
			o.r_city = p[1];
			o.r_county = p[2];
			o.r_circle = p[3];
			o.r_address = l.address;
			o.r_name = l.name;
			o.r_phone = l.phone;
			o.r_lat = (float) l.lat;
			o.r_lng = (float) l.lng;
		}
		if (r.has("cargo_id")) {
			o.cargo = lookup(SeedData.CARGO, r.i("cargo_id"), "货物类型")[1];
			o.cargo_id = r.i("cargo_id");
		}
		if (r.has("truck_prop_id"))
			o.truck_prop = lookup(SeedData.TRUCK_PROP, r.i("truck_prop_id"), "车型")[1];
		if (r.has("truck_load_id"))
			o.truck_load = Float.parseFloat(lookup(SeedData.TRUCK_LOAD, r.i("truck_load_id"), "载重")[1]);
		if (r.has("truck_length_id")) {
			String[] len = lookup(SeedData.TRUCK_LENGTH, r.i("truck_length_id"), "车长");
			o.max_len = Float.parseFloat(len[1]);
			o.min_len = Float.parseFloat(len[2]);
		}
		if (r.has("price")) {
			if (r.i("price") <= 0)
				throw new Fail("请填写正确的价格");
			o.price = r.i("price");
		}
		if (r.has("launch_time")) {
			String t = r.s("launch_time");
			try {
				new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(t);
			} catch (ParseException e) {
				throw new Fail("发货时间格式错误");
			}
			o.launch_time = t;
		}
		if (r.has("distance"))
			o.distance = Math.max(0, r.i("distance"));
		if (r.has("follower"))
			o.follower = Math.max(0, r.i("follower"));
		if (r.has("upstair"))
			o.upstair = Math.max(0, r.i("upstair"));
		if (r.has("remark"))
			o.remark = r.opt("remark");
		if (r.has("elevator"))
			o.elevator = r.flag("elevator");
		if (r.has("carry_on"))
			o.carry_on = r.flag("carry_on");
		if (r.has("carry_down"))
			o.carry_down = r.flag("carry_down");
	}

	/** {province, city, county, circle or null} names of a stored address. */
	private static String[] place(Loc l) {
		String[] city = SeedData.row(SeedData.CITY, l.city_id);
		String[] circle = l.circle_id == null ? null : SeedData.row(SeedData.CIRCLE, l.circle_id);
		return new String[] { SeedData.row(SeedData.PROVINCE, Integer.parseInt(city[4]))[1], city[1],
				SeedData.row(SeedData.COUNTY, l.county_id)[1], circle == null ? null : circle[1] };
	}

	private static String[] lookup(String[][] table, int id, String what) {
		String[] row = SeedData.row(table, id);
		if (row == null)
			throw new Fail(what + "无效");
		return row;
	}

	private Loc ownLocation(Account a, int id) {
		Loc l = locations.get(id);
		if (l == null || l.owner != a.id)
			throw new Fail("地址不存在");
		return l;
	}

	private Ord ownOrder(Account a, int id) {
		Ord o = orders.get(id);
		if (o == null || o.owner != a.id)
			throw new Fail("订单不存在");
		return o;
	}

	private Account accountById(int id) {
		for (Account a : accounts.values())
			if (a.id == id)
				return a;
		throw new IllegalStateException("no account " + id);
	}

	private void checkCode(String phone, String code) {
		String[] sms = smsCodes.get(phone);
		if (sms == null || Long.parseLong(sms[1]) < System.currentTimeMillis() || !sms[0].equals(code))
			throw new Fail("验证码错误");
		smsCodes.remove(phone);
	}

	/** The app sends passwd already MD5-hashed; stored as a salted SHA-256 of that. */
	private void setPassword(Account a, String md5) {
		a.salt = hex(bytes(16));
		a.hash = hex(digest("SHA-256", (a.salt + md5).getBytes(StandardCharsets.UTF_8)));
	}

	private static boolean passwordMatches(Account a, String md5) {
		return MessageDigest.isEqual(a.hash.getBytes(StandardCharsets.UTF_8),
				hex(digest("SHA-256", (a.salt + md5).getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject envelope(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject msg(JsonObject out, String msg) {
		out.addProperty("msg", msg);
		return out;
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	/** A plain picture: a coloured background with a lighter disc. */
	private static byte[] png(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(rgb).brighter().brighter());
		int d = Math.min(w, h) * 2 / 3;
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private static class NotLoggedIn extends RuntimeException {
	}

	/** The one FTP account the app uses: "ftp" with an empty password, writing into the temp home. */
	private class FtpUsers implements UserManager {
		private User user() {
			BaseUser u = new BaseUser();
			u.setName("ftp");
			u.setPassword("");
			u.setHomeDirectory(ftpHome.getAbsolutePath());
			u.setAuthorities(Arrays.<Authority> asList(new WritePermission(), new ConcurrentLoginPermission(0, 0), new TransferRatePermission(0, 0)));
			return u;
		}

		public User getUserByName(String name) {
			return "ftp".equals(name) ? user() : null;
		}

		public String[] getAllUserNames() {
			return new String[] { "ftp" };
		}

		public void delete(String name) {
		}

		public void save(User user) {
		}

		public boolean doesExist(String name) {
			return "ftp".equals(name);
		}

		public User authenticate(Authentication auth) throws AuthenticationFailedException {
			if (auth instanceof UsernamePasswordAuthentication) {
				UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
				if ("ftp".equals(up.getUsername()) && (up.getPassword() == null || up.getPassword().isEmpty()))
					return user();
			}
			throw new AuthenticationFailedException("unknown user");
		}

		public String getAdminName() {
			return "admin";
		}

		public boolean isAdmin(String name) {
			return false;
		}
	}

	// ------------------------------------------------------------------ records (field names are the JSON keys)

	static class Account {
		int id, cityId;
		String phone, email = "", name = "", identifyId = "", avatarKey, salt, hash, pushUserId;
	}

	/** object.Location */
	static class Loc {
		int id, city_id, county_id, addr_type;
		Integer circle_id;
		String address, name, phone;
		double lat, lng;
		transient int owner;
	}

	/** object.Order */
	static class Ord implements Cloneable {
		int order_id, price, cargo_id, follower, upstair, elevator, carry_on, carry_down, rating, trucker, push_num;
		int status = 1, actions = WAITING, return_status = 1;
		String create_time, update_time, launch_time, cargo, truck_prop, remark = "";
		String s_province, s_city, s_county, s_circle, s_address, s_phone, s_name;
		String r_province, r_city, r_county, r_circle, r_address, r_phone, r_name;
		float s_lat, s_lng, r_lat, r_lng, truck_load, max_len, min_len, distance;
		transient int owner, eta;
		transient String readyTime, workTime;

		Ord copy() {
			try {
				return (Ord) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** object.ReturnMoney (status 1: no transfer yet) */
	static class Money {
		int id, order_id, cargor_discount, status = 1, price, rating;
		String s_county, s_circle, r_county, r_circle, launch_time, time;
	}

	/** object.BroadCastInfo */
	static class Notice {
		int id;
		String title, content, time;
	}

	/** object.TruckerInfo (ready_time, work_time, eta, status and avatar are added per order) */
	static class Driver {
		String trucker_id, name, phone, truck_num;
		int rating;
		double lat, lng;
		transient byte[] png;
	}
}
