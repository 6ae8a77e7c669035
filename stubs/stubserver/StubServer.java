// Stand-in for the app's own server, which can't be had here: a small HTTP server on this machine
// (loopback, a free port) that serves every path the app calls. It loads the plain seed files in
// seed/ into one state, keeps what users do in it (devices, tokens, users, votes, favourites,
// subscriptions, PINs, progress), and computes every answer from that state and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StubServer {

	/** The areas whose seed files and routes make up the server. */
	private static final String[] SEEDS = {"core", "home", "vod", "guide", "polls", "devices", "subscriptions", "sports"};

	/** The placeholder image that every image path answers. */
	public static final byte[] PNG = read(StubServer.class.getResourceAsStream("placeholder.png"));

	/** The routes' answer to a request: a JSONObject sent as JSON, or a byte[] sent as an image. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new HashMap<>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** Everything the server knows, from the seed files and from what users did since. */
	public final JSONObject state = new JSONObject();

	private final Map<String, Route> routes = new HashMap<>();
	/** Paths under these answer the placeholder image. */
	private final List<String> imagePaths = new ArrayList<>(Arrays.asList("images/", "img/"));
	private final HttpServer http;

	private StubServer() throws Exception {
		for (String seed : SEEDS) {
			InputStream in = StubServer.class.getResourceAsStream("seed/" + seed + ".json");
			if (in == null) {
				continue;
			}
			JSONObject data = new JSONObject(new String(read(in), StandardCharsets.UTF_8));
			for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
				String key = keys.next();
				state.put(key, data.get(key));
			}
		}
		AuthApi.register(this);
		HomeApi.register(this);
		UsersApi.register(this);
		VodApi.register(this);
		GuideApi.register(this);
		PollsApi.register(this);
		DevicesApi.register(this);
		ProfileApi.register(this);
		SubscriptionsApi.register(this);
		SportsApi.register(this);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server with the seed data on a free loopback port. */
	public static StubServer start() {
		try {
			return new StubServer();
		} catch (Exception e) {
			throw new IllegalStateException("The server stand-in could not start", e);
		}
	}

	/** The address the app's Utils.API_BASE takes to reach this server. */
	public String getBase() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Every path under this one answers the placeholder image. */
	public void images(String prefix) {
		imagePaths.add(prefix);
	}

	/** A path of this server as a full address; "" and full addresses stay as they are. */
	public String url(String path) {
		return path.isEmpty() || path.contains("://") ? path : getBase() + path;
	}

	/** A user's record by the sign-in service's uid, or null. */
	public JSONObject user(String uid) throws JSONException {
		return uid == null ? null : state.getJSONObject("users").optJSONObject(uid);
	}

	/** The device record that holds this auth token, or null. */
	public JSONObject deviceByToken(String authToken) throws JSONException {
		JSONArray devices = state.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getJSONObject(i).getString("authToken").equals(authToken)) {
				return devices.getJSONObject(i);
			}
		}
		return null;
	}

	/** The user that a device's auth token belongs to, or null. */
	public JSONObject userByToken(String authToken) throws JSONException {
		JSONObject device = deviceByToken(authToken);
		return device == null ? null : user(device.getString("userId"));
	}

	/** A new, unguessable token. */
	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", 1);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Request request = new Request(exchange.getRequestMethod(), path);
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);

		Route route = routes.get(path);
		for (String prefix : imagePaths) {
			if (route == null && path.startsWith(prefix)) {
				route = image -> PNG;
			}
		}
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Object answer;
			synchronized (this) {
				if (route == null) {
					throw new IllegalArgumentException("No such path: " + path);
				}
				answer = route.handle(request);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "image/png";
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = route == null ? 404 : 500;
			body = ("{\"success\":0,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] read(InputStream in) {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
