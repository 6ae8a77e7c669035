package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/** Creating a user's account (Register): the user record, and this device with a new auth token. */
final class UsersApi {

	static void register(StubServer s) {
		s.route("api/users/create", request -> {
			String uid = request.param("user_external_id");
			if (uid == null || uid.isEmpty() || s.user(uid) != null) {
				return new JSONObject().put("success", 0).put("message", "User exists or has no id");
			}
			JSONObject users = s.state.getJSONObject("users");
			int userId = 0;
			for (Iterator<String> keys = users.keys(); keys.hasNext(); ) {
				userId = Math.max(userId, users.getJSONObject(keys.next()).getInt("user_id"));
			}
			String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			users.put(uid, new JSONObject()
					.put("user_id", userId + 1)
					.put("user_external_id", uid)
					.put("user_email", request.param("user_email"))
					.put("user_firstname", request.param("user_firstname"))
					.put("user_lastname", request.param("user_lastname"))
					.put("user_birthday", request.param("user_birthday"))
					.put("user_country", request.param("user_country"))
					.put("user_city", "")
					.put("user_gender", request.param("user_gender"))
					.put("user_creationdate", now)
					.put("user_lastlogindate", now)
					.put("user_stripe_id", "")
					.put("expiration", ""));

			return StubServer.ok().put("authToken", AuthApi.addDevice(s, uid, request));
		});
	}
}
