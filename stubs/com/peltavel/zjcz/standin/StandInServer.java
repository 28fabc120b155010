// Stand-in for the app's outside servers (the CMS, the ad services, the SMS gateway and the
// weather service): one local server that the JVM reaches as its HTTP(S) proxy.
package com.peltavel.zjcz.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Listens on 127.0.0.1 (an ephemeral port) and answers, as a proxy, the absolute-URI requests for
 * the CMS hosts (cms.example, app.example, news-app.example, api.example), the ad services
 * (app.adinall.com, s.adxvip.com) and, through CONNECT and TLS, free-api.heweather.com.
 */
public class StandInServer {

	private static final String WEATHER_HOST = "free-api.heweather.com";
	private static final String STORE_PASS = "standin";

	private final File dataDir;
	private final Cms cms;
	private final ServerSocket server;
	private final ExecutorService pool;
	private final SSLContext ssl;
	private final List<Request> requests = new ArrayList<Request>();

	/** One request as the server received it. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public Map<String, String> headers = new HashMap<String, String>();
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public String remote;
		// came through a CONNECT tunnel over TLS (an https URL)
		public boolean tls;
	}

	private StandInServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		this.cms = new Cms(dataDir);
		this.ssl = tlsContext();
		this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Starts the server on the data folder and makes it the JVM's HTTP and HTTPS proxy; the JVM's
	 * default SSL context and trust store then trust its certificate for free-api.heweather.com,
	 * app.example and news-app.example.
	 */
	public static StandInServer start(File dataDir) throws Exception {
		final StandInServer s = new StandInServer(dataDir);
		String port = String.valueOf(s.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		SSLContext.setDefault(s.ssl);
		HttpsURLConnection.setDefaultSSLSocketFactory(s.ssl.getSocketFactory());
		Thread t = new Thread(new Runnable() {
			public void run() {
				s.acceptLoop();
			}
		}, "stand-in-accept");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Closes the server; the proxy properties are cleared. */
	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		pool.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** The last SMS code "texted" to the phone number, or null. */
	public String smsCode(String tel) {
		return cms.smsCode(tel);
	}

	/** How many requests came for paths starting with pathPrefix (any host). */
	public synchronized int hits(String pathPrefix) {
		int n = 0;
		for (Request r : requests) {
			if (r.path.startsWith(pathPrefix)) {
				n++;
			}
		}
		return n;
	}

	/** The last request for a path starting with pathPrefix, or null. */
	public synchronized Request lastRequest(String pathPrefix) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.startsWith(pathPrefix)) {
				return requests.get(i);
			}
		}
		return null;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				pool.execute(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
			} catch (Exception e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			String line = readLine(in);
			if (line == null) {
				return;
			}
			String[] parts = line.split(" ");
			Map<String, String> headers = readHeaders(in);
			if (parts[0].equals("CONNECT")) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				String host = parts[1].split(":")[0];
				SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
				tls.setUseClientMode(false);
				tls.startHandshake();
				InputStream tin = tls.getInputStream();
				line = readLine(tin);
				if (line != null) {
					answer(tls, line.split(" "), readHeaders(tin), tin, socket);
				}
				tls.close();
			} else {
				answer(socket, parts, headers, in, socket);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void answer(Socket out, String[] parts, Map<String, String> headers, InputStream in, Socket raw)
			throws IOException {
		Request req = new Request();
		req.method = parts[0];
		req.headers = headers;
		req.remote = raw.getInetAddress().getHostAddress();
		req.tls = out != raw;
		String target = parts[1];
		String host = headers.get("host");
		if (target.startsWith("http://") || target.startsWith("https://")) {
			target = target.substring(target.indexOf("//") + 2);
			int slash = target.indexOf('/');
			host = slash < 0 ? target : target.substring(0, slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		req.host = host == null ? "" : host.split(":")[0].toLowerCase(Locale.ROOT);
		int q = target.indexOf('?');
		req.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			parseForm(target.substring(q + 1), req.params);
		}
		String length = headers.get("content-length");
		if (length != null) {
			byte[] body = new byte[Integer.parseInt(length.trim())];
			int off = 0;
			while (off < body.length) {
				int n = in.read(body, off, body.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			parseForm(new String(body, 0, off, "UTF-8"), req.params);
		}
		synchronized (this) {
			requests.add(req);
		}
		Reply reply = route(req);
		OutputStream os = out.getOutputStream();
		String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\n"
				+ "Content-Type: " + reply.type + "\r\n"
				+ "Content-Length: " + reply.body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		os.write(head.getBytes("ISO-8859-1"));
		os.write(reply.body);
		os.flush();
	}

	static class Reply {
		int status = 200;
		String type;
		byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		static Reply text(String type, String text) {
			try {
				return new Reply(type + "; charset=utf-8", text.getBytes("UTF-8"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		static Reply json(JsonElement json) {
			return text("application/json", json.toString());
		}

		static Reply notFound() {
			Reply r = text("text/plain", "not found");
			r.status = 404;
			return r;
		}
	}

	private Reply route(Request req) throws IOException {
		String path = req.path.length() > 1 && req.path.endsWith("/")
				? req.path.substring(0, req.path.length() - 1) : req.path;
		if (path.startsWith("/uploadfile/thumb/")) {
			return cms.thumbImage(path);
		}
		if (path.startsWith("/uploadfile/")) {
			return file(path);
		}
		if (req.host.equals("cms.example") || req.host.equals("app.example")
				|| req.host.equals("news-app.example") || req.host.equals("api.example")) {
			if (path.equals("/api/ip")) {
				return Reply.text("text/plain", req.remote);
			}
			return cms.answer(path, req.params);
		}
		if (req.host.equals("app.adinall.com") || req.host.equals("s.adxvip.com")) {
			return ad(req.host, path, req.params);
		}
		if (req.host.equals(WEATHER_HOST) && path.equals("/v5/now")) {
			return weather(req.params);
		}
		return Reply.notFound();
	}

	private Reply file(String path) throws IOException {
		File f = new File(dataDir, path.substring(1));
		if (path.contains("..") || !f.isFile()) {
			return Reply.notFound();
		}
		String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
		return new Reply(type, Files.readAllBytes(f.toPath()));
	}

	// 广告：一条普通广告，曝光、点击地址都指回本服务
	private Reply ad(String host, String path, Map<String, String> params) throws IOException {
		String base = "http://" + host;
		if (path.equals("/track/imp") || path.equals("/track/clk")) {
			return Reply.text("text/plain", "");
		}
		JsonArray ads = read("ads.json").getAsJsonArray();
		if (path.equals("/landing")) {
			for (JsonElement e : ads) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("id").getAsString().equals(params.get("id"))) {
					return Reply.text("text/html", "<html><body><h1>" + a.get("title").getAsString()
							+ "</h1><p>" + a.get("desc").getAsString() + "</p></body></html>");
				}
			}
			return Reply.notFound();
		}
		if (!path.equals("/api.m") && !path.equals("/adr")) {
			return Reply.notFound();
		}
		JsonObject a = ads.get(0).getAsJsonObject();
		String id = a.get("id").getAsString();
		String img = a.get("img").getAsString();
		String lp = a.get("lp").getAsString();
		String adm = "<a href=\"" + lp + "\"><img src=\"" + img + "\" style=\"width:100%\"/></a>";
		JsonArray imp = new JsonArray();
		imp.add(base + "/track/imp?id=" + id);
		JsonArray clk = new JsonArray();
		clk.add(base + "/track/clk?id=" + id);
		JsonObject reply = new JsonObject();
		if (path.equals("/adr")) {
			reply.addProperty("status", "0");
			reply.addProperty("html_snippet", adm);
			reply.add("imgtracking", imp);
			reply.add("thclkurl", clk);
			return Reply.json(reply);
		}
		JsonObject ad = new JsonObject();
		ad.addProperty("adid", id);
		ad.addProperty("adm", adm);
		ad.addProperty("title", a.get("title").getAsString());
		ad.addProperty("desc", a.get("desc").getAsString());
		ad.addProperty("src", img);
		ad.addProperty("lp", lp);
		ad.add("imgtracking", imp);
		ad.add("thclkurl", clk);
		JsonArray list = new JsonArray();
		list.add(ad);
		reply.addProperty("returncode", "200");
		reply.add("ads", list);
		return Reply.json(reply);
	}

	// 天气：HeWeather5 的 now 接口
	private Reply weather(Map<String, String> params) throws IOException {
		// Only basic.city, basic.id, now.cond and now.tmp are filled, and no key parameter is
		// checked, unlike the HeWeather5 now interface, which rejects a missing key and also
		// returns fields such as hum, wind and basic.update.
		JsonObject data = read("weather.json").getAsJsonObject();
		String city = params.get("city");
		JsonObject cities = data.getAsJsonObject("cities");
		// auto_ip gives the fixed default city from weather.json here, while HeWeather locates the
		// caller by its IP address.
		if (city == null || city.length() == 0 || city.equals("auto_ip")) {
			city = data.get("default").getAsString();
		} else if (city.matches("-?[0-9.]+,-?[0-9.]+")) {
			// 经纬度 "lon,lat"：取最近的城市
			double lon = Double.parseDouble(city.split(",")[0]);
			double lat = Double.parseDouble(city.split(",")[1]);
			// Nearest means the smallest squared difference in degrees, among the cities listed in
			// weather.json only; the real service resolves coordinates against its own location
			// data.
			double best = Double.MAX_VALUE;
			for (Map.Entry<String, JsonElement> c : cities.entrySet()) {
				JsonObject o = c.getValue().getAsJsonObject();
				double dx = o.get("lon").getAsDouble() - lon;
				double dy = o.get("lat").getAsDouble() - lat;
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					city = c.getKey();
				}
			}
		}
		JsonObject entry = new JsonObject();
		JsonObject w = cities.getAsJsonObject(city);
		if (w == null) {
			entry.addProperty("status", "unknown city");
		} else {
			JsonObject basic = new JsonObject();
			basic.addProperty("city", city);
			basic.addProperty("id", w.get("id").getAsString());
			JsonObject cond = new JsonObject();
			cond.addProperty("code", w.get("code").getAsString());
			cond.addProperty("txt", w.get("txt").getAsString());
			JsonObject now = new JsonObject();
			now.add("cond", cond);
			now.addProperty("tmp", w.get("tmp").getAsString());
			entry.add("basic", basic);
			entry.add("now", now);
			entry.addProperty("status", "ok");
		}
		JsonArray list = new JsonArray();
		list.add(entry);
		JsonObject reply = new JsonObject();
		reply.add("HeWeather5", list);
		return Reply.json(reply);
	}

	JsonElement read(String name) throws IOException {
		Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, name)), "UTF-8");
		try {
			return JsonParser.parseReader(r);
		} finally {
			r.close();
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}

	// 用 JDK 的 keytool 生成该主机的证书，并作为本 JVM 信任的唯一证书
	private static SSLContext tlsContext() throws Exception {
		File dir = Files.createTempDirectory("standin").toFile();
		File store = new File(dir, "standin.p12");
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		for (String a : new String[] { "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=" + WEATHER_HOST, "-ext", "SAN=dns:" + WEATHER_HOST + ",dns:app.example,dns:news-app.example", "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASS,
				"-keypass", STORE_PASS }) {
			cmd.add(a);
		}
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		InputStream pin = p.getInputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = pin.read(buf)) != -1) {
			log.write(buf, 0, n);
		}
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + log.toString("UTF-8"));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream sin = new FileInputStream(store);
		try {
			ks.load(sin, STORE_PASS.toCharArray());
		} finally {
			sin.close();
		}
		store.delete();
		dir.delete();
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		trust.load(null, null);
		trust.setCertificateEntry("standin", ks.getCertificate("standin"));
		// 同一证书也作为 JVM 的默认信任库（javax.net.ssl.trustStore），供 okhttp 的客户端使用
		File trustFile = File.createTempFile("standin-trust", ".p12");
		trustFile.deleteOnExit();
		OutputStream tout = new FileOutputStream(trustFile);
		try {
			trust.store(tout, STORE_PASS.toCharArray());
		} finally {
			tout.close();
		}
		System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
		System.setProperty("javax.net.ssl.trustStoreType", trust.getType());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASS.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// JSSE 的 TLS 类在此初始化：Robolectric 之后装入的 Conscrypt 提供者会让其初始化失败
		ctx.createSSLEngine();
		return ctx;
	}
}
