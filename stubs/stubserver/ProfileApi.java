// Stand-in for the app's server, profile paths of user.EditarPerfil: api/users/me and
// api/users/update, on the server's user records (state "users", keyed by the sign-in uid).
package stubserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

final class ProfileApi {

	static void register(StubServer s) {
		s.route("api/users/me", request -> {
			JSONObject user = s.user(request.param("userId"));
			if (user == null) {
				return new JSONObject().put("user_id", 0);
			}
			// Records keep the birthday as yyyy-MM-dd; the app reads it as an ISO time stamp.
			return new JSONObject(user.toString())
					.put("user_birthday", user.getString("user_birthday") + "T00:00:00.000Z");
		});

		s.route("api/users/update", request -> {
			JSONObject user = s.user(request.param("userId"));
			String birthday = request.param("user_birthday");
			if (user == null || birthday == null) {
				return new JSONObject().put("success", 0);
			}
			try {
				birthday = LocalDate.parse(birthday).toString();
			} catch (DateTimeParseException e) {
				return new JSONObject().put("success", 0);
			}
			for (String field : new String[]{"user_firstname", "user_lastname", "user_city"}) {
				String value = request.param(field);
				if (value != null) {
					user.put(field, value);
				}
			}
			user.put("user_birthday", birthday);
			return StubServer.ok();
		});
	}
}
