// Stand-in for the app's server, linked-devices paths of devices.TVDevicesManager:
// api/devices/getMyDevices, requestTVDevicePin, deleteTVDevice and deleteMobileDevice. Mobiles are
// the shared device records (state "devices"); Smart TVs, the limits and the pairing PINs are
// under "tvdevices" (seed/devices.json).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Iterator;

final class DevicesApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		s.route("api/devices/getMyDevices", request -> {
			JSONObject user = s.userByToken(request.param("authToken"));
			if (user == null) {
				return new JSONObject().put("success", 0);
			}
			String uid = user.getString("user_external_id");
			JSONObject tv = s.state.getJSONObject("tvdevices");
			JSONArray devices = new JSONArray();
			JSONArray tvs = tv.getJSONArray("tvs");
			for (int i = 0; i < tvs.length(); i++) {
				JSONObject device = tvs.getJSONObject(i);
				if (device.getString("userId").equals(uid)) {
					devices.put(new JSONObject()
							.put("device_id", device.getString("deviceId"))
							.put("device_model", device.getString("deviceModel"))
							.put("device_date_added", device.getString("date_added"))
							.put("device_token", device.getString("token"))
							.put("device_type", device.getInt("deviceType")));
				}
			}
			JSONArray mobiles = new JSONArray();
			JSONArray records = s.state.getJSONArray("devices");
			for (int i = 0; i < records.length(); i++) {
				JSONObject device = records.getJSONObject(i);
				if (device.getString("userId").equals(uid)) {
					mobiles.put(new JSONObject()
							.put("device_token", device.getString("authToken"))
							.put("device_id", device.optString("deviceId"))
							.put("user_id", user.getInt("user_id"))
							.put("device_model", device.optString("deviceModel"))
							.put("device_app", device.optString("appId"))
							.put("last_update", device.getString("date_added"))
							.put("device_name", device.optString("deviceName")));
				}
			}
			return StubServer.ok()
					.put("msg", subscription(user))
					.put("maxDevices", tv.getInt("maxTVs"))
					.put("maxMobiles", tv.getInt("maxMobiles"))
					.put("devices", devices)
					.put("mobiles", mobiles);
		});

		s.route("api/devices/requestTVDevicePin", request -> {
			String uid = request.param("userId");
			if (s.user(uid) == null) {
				return new JSONObject().put("success", 0);
			}
			// One pending PIN a user: a new request replaces the last one with another number.
			JSONObject pins = s.state.getJSONObject("tvdevices").getJSONObject("pins");
			String previous = null;
			for (Iterator<String> keys = pins.keys(); keys.hasNext(); ) {
				String key = keys.next();
				if (pins.getString(key).equals(uid)) {
					previous = key;
				}
			}
			int pin;
			do {
				pin = 100000 + RANDOM.nextInt(900000);
			} while (pins.has(Integer.toString(pin)));
			if (previous != null) {
				pins.remove(previous);
			}
			pins.put(Integer.toString(pin), uid);
			return StubServer.ok().put("pin", pin);
		});

		s.route("api/devices/deleteTVDevice", request ->
				remove(s.state.getJSONObject("tvdevices").getJSONArray("tvs"), "token", request.param("token")));

		s.route("api/devices/deleteMobileDevice", request ->
				remove(s.state.getJSONArray("devices"), "authToken", request.param("token")));
	}

	/** Removes the record whose key holds this token. */
	private static JSONObject remove(JSONArray records, String key, String token) throws JSONException {
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString(key).equals(token)) {
				records.remove(i);
				return StubServer.ok();
			}
		}
		return new JSONObject().put("success", 0);
	}

	/** The account's subscription, as the line under the limits says it. */
	private static String subscription(JSONObject user) throws JSONException {
		String expiration = user.optString("expiration");
		if (!expiration.isEmpty() && !LocalDate.parse(expiration).isBefore(LocalDate.now())) {
			return "Suscripción activa hasta el " + expiration + ".";
		}
		return "Sin suscripción activa.";
	}
}
