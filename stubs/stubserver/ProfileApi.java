/*
 * Stands in for the app's server: the profile paths api/users/me and api/users/update of
 * user.EditarPerfil, working on the server's user records (state "users", keyed by the sign-in uid).
 */
package stubserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(StubServer s) {
        s.route("api/users/me", req -> {
            String uid = req.param("userId");
            JSONObject user = uid == null ? null : s.user(uid);
            if (user == null) {
                return new JSONObject().put("user_id", 0);
            }
            return new JSONObject(user.toString()).put("user_external_id", uid);
        });

        s.route("api/users/update", req -> {
            String uid = req.param("userId");
            JSONObject user = uid == null ? null : s.user(uid);
            String birthday = req.param("user_birthday");
            if (user == null || birthday == null) {
                return new JSONObject().put("success", 0);
            }
            try {
                // The app sends yyyy-MM-dd; records keep the ISO form that api/users/me answers.
                birthday = LocalDate.parse(birthday) + "T00:00:00.000Z";
            } catch (DateTimeParseException e) {
                return new JSONObject().put("success", 0);
            }
            for (String field : new String[]{"user_firstname", "user_lastname", "user_city"}) {
                String value = req.param(field);
                if (value != null) {
                    user.put(field, value);
                }
            }
            user.put("user_birthday", birthday);
            return StubServer.ok();
        });
    }
}
