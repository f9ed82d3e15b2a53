package stubs;

// Stand-in for the vendor REST API (olvApiUrl) and the rewards API (topMeritsApiUrl) that the app calls.
// Not the vendor's code: written from the app's callers. One in-process HTTP server on 127.0.0.1;
// the POS paths live under /public/api/v1/, the rewards ("merits") paths under /rewards/api/v1/.
// The work itself is done by PosApi on an in-memory store seeded from stubs/data/*.json.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

	public static final String API_PREFIX = "/public/api/v1/";
	public static final String REWARDS_PREFIX = "/rewards/api/v1/";

	private static HttpServer http;
	private static ExecutorService pool;
	private static PosApi api;

	private ApiServer() {
	}

	/** Starts the server on a free port of 127.0.0.1 with fresh data; returns the base URL. */
	public static String start() throws IOException {
		return start(0);
	}

	/** Starts the server on the given port (0 = any free one), seeded from the data folder. */
	public static synchronized String start(int port) throws IOException {
		stop();
		api = new PosApi(new File(System.getProperty("stubs.data", "stubs/data")));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ApiServer::handle);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.start();
		return baseUrl();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	public static int port() {
		return http.getAddress().getPort();
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** Value for AppConstants.olvApiUrl. */
	public static String apiUrl() {
		return baseUrl() + API_PREFIX + "@@?";
	}

	/** Value for AppConstants.topMeritsApiUrl (and the merits client's base). */
	public static String rewardsUrl() {
		return baseUrl() + REWARDS_PREFIX + "@@?";
	}

	/** Opens a session for an employee as auth/login would, for a test that starts behind sign-in. */
	public static String login(int employeeId) {
		return api.openSession(employeeId, 1);
	}

	/** The store, for a test that reads what the app sent. */
	public static PosApi api() {
		return api;
	}

	private static void handle(HttpExchange ex) throws IOException {
		PosApi.Reply reply;
		try {
			PosApi.Req req = new PosApi.Req();
			req.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			req.rewards = path.startsWith(REWARDS_PREFIX);
			if (path.startsWith(API_PREFIX)) {
				path = path.substring(API_PREFIX.length());
			} else if (req.rewards) {
				path = path.substring(REWARDS_PREFIX.length());
			}
			req.path = URLDecoder.decode(path, "UTF-8");
			req.query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
			parseForm(req.query, req.q);
			for (String h : new String[]{"x-session", "x-custid", "x-workstation", "x-deviceid"}) {
				req.headers.put(h, ex.getRequestHeaders().getFirst(h));
			}
			String body = read(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (!body.trim().isEmpty()) {
				if (type.contains("json") || body.trim().startsWith("{")) {
					JsonElement e = JsonParser.parseString(body);
					if (e.isJsonObject()) {
						req.body = e.getAsJsonObject();
					}
				} else {
					parseForm(body, req.q);
				}
			}
			reply = api.call(req);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject r = new JsonObject();
			r.addProperty("status", "ERROR");
			r.addProperty("message", "Stand-in server error: " + e);
			reply = new PosApi.Reply(500, PosApi.envelope("ERROR", r).toString());
		}
		byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(reply.code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static void parseForm(String s, Map<String, String> into) throws IOException {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			// A path field holding "?" (e.g. "...?mobileapp=1?&k=v") leaves a "?" in front of the next key.
			into.put(k.startsWith("?") ? k.substring(1) : k, v);
		}
	}

	/** Manual run: java ... stubs.ApiServer [httpPort (8080)] [printerPort (9100)] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int printerPort = args.length > 1 ? Integer.parseInt(args[1]) : PrinterListener.DEFAULT_PORT;
		start(port);
		int p = PrinterListener.start(printerPort);
		Map<String, String> info = new LinkedHashMap<>();
		info.put("olvApiUrl", apiUrl());
		info.put("topMeritsApiUrl", rewardsUrl());
		info.put("printer", "127.0.0.1:" + p);
		System.out.println("Stand-in vendor API running: " + info + " (Ctrl-C stops)");
		Thread.currentThread().join();
	}
}
