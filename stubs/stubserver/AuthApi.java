package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Devices getting an auth token and authenticating at start. */
final class AuthApi {

	static void register(StubServer s) {
		s.route("api/devices/getAuthToken", request -> {
			if (serviceDown(s)) {
				return new JSONObject().put("success", -1);
			}
			String userId = request.param("userId");
			if (s.user(userId) == null) {
				return new JSONObject().put("success", 0).put("message", "Unknown user");
			}
			return StubServer.ok().put("authToken", addDevice(s, userId, request));
		});

		s.route("api/authenticate", request -> {
			if (serviceDown(s)) {
				return new JSONObject().put("success", -1);
			}
			JSONObject app = s.state.getJSONObject("app");
			JSONObject device = s.deviceByToken(request.param("authToken"));
			JSONObject user = s.user(request.param("userId"));
			boolean authenticated = user != null && device != null && device.getString("userId").equals(request.param("userId"));
			return StubServer.ok()
					.put("authenticated", authenticated)
					.put("currentversionAndroid", app.getInt("currentversionAndroid"))
					.put("updaterequiredAndroid", app.getBoolean("updaterequiredAndroid"))
					.put("expiration", authenticated ? user.getString("expiration") : "")
					.put("token", authenticated ? device.getString("authToken") : "")
					.put("seqnumber", authenticated ? user.getInt("user_id") : 0);
		});
	}

	/** Records the requesting device as the user's, with a new auth token, which it returns. */
	static String addDevice(StubServer s, String userId, StubServer.Request request) throws JSONException {
		String token = StubServer.newToken();
		s.state.getJSONArray("devices").put(new JSONObject()
				.put("authToken", token)
				.put("userId", userId)
				.put("deviceId", request.param("deviceId"))
				.put("appId", request.param("appId"))
				.put("deviceModel", request.param("deviceModel"))
				.put("deviceName", request.param("deviceName"))
				.put("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return token;
	}

	private static boolean serviceDown(StubServer s) throws JSONException {
		return s.state.getJSONObject("app").getBoolean("serviceDown");
	}
}
