/*
 * Stand-in for the campus server, which cannot be had here. A small HTTP server on this machine
 * (127.0.0.1, a free port) that answers the app's task paths from its own state: it loads the
 * seed files in stubs/server/data/, keeps what the app sends, and answers from that. Each module
 * (UserApi, RepairApi, ...) registers the paths of its jobs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CampusServer {
	/** One server path: answers a request with the JSON to send (see ok and fail), a page (String) or image bytes. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A module adds the paths of its jobs. */
	public interface Module {
		void register(CampusServer server) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params;
		/** The signed-in user the request's token names, or null. */
		public final JSONObject user;

		Request(String path, Map<String, String> params, JSONObject user) {
			this.path = path;
			this.params = params;
			this.user = user;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String fallback) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? fallback : value;
		}
	}

	private final File dataDir;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	/** token → user id */
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	final UserApi users = new UserApi();
	final RepairApi repair = new RepairApi();
	final RepairWorkApi repairWork = new RepairWorkApi();
	final PayApi pay = new PayApi();
	final WebApi web = new WebApi();
	final StoreApi store = new StoreApi();
	private HttpServer http;

	public CampusServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		for (Module module : new Module[]{users, repair, repairWork, pay, web, store}) {
			module.register(this);
		}
	}

	/** Serves the default seed files, from the project's root. */
	public CampusServer() throws Exception {
		this(new File("stubs/server/data"));
	}

	public void route(String path, Route route) {
		routes.put(path.startsWith("/") ? path.substring(1) : path, route);
	}

	/** A seed file of stubs/server/data, parsed. */
	public JSONObject loadData(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
	}

	public JSONObject user(String id) {
		return users.byId(id);
	}

	public static JSONObject ok() {
		return ok(new JSONObject());
	}

	public static JSONObject ok(JSONObject body) {
		try {
			return body.put("status", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject ok(String key, Object value) {
		try {
			return ok(new JSONObject().put(key, value));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject fail(String message) {
		try {
			return new JSONObject().put("status", 1).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	/** The base URL the app's Configs.ServerUrl is set to. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public synchronized void stop() {
		if (http != null) http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		String token = exchange.getRequestHeaders().getFirst("token");
		String userId = token == null ? null : sessions.get(token);
		Route route = routes.get(path);
		Object answer;
		int code = 200;
		try {
			answer = route == null ? null : route.handle(new Request(path, params, userId == null ? null : user(userId)));
			if (answer == null) {
				code = 404;
				answer = fail("no such path: " + path);
			}
		} catch (Exception e) {
			code = 500;
			answer = fail(String.valueOf(e));
		}
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg"
				: answer instanceof JSONObject || answer instanceof JSONArray ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String encoded, Map<String, String> into) throws IOException {
		if (encoded == null || encoded.isEmpty()) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}
}
