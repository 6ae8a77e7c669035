/*
 * Registers four stub routes that read and change the shared in-memory "vod" state. One serves a
 * seeded content with its chapter URLs, two check and toggle a per-user favourites list that is
 * created on first use, and one appends watch reports and returns the summed seconds for that user
 * and chapter.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/** The server stand-in's paths of this area: video on demand, favourites and watch progress. */
final class VodApi {

	static void register(StubServer s) throws JSONException {
		JSONObject contents = s.state.getJSONObject("vod").getJSONObject("contents");

		// One content with its chapters; "allowed" says whether this user may watch premium chapters.
		s.route("api/vod/getvod2", req -> {
			JSONObject content = contents.optJSONObject(String.valueOf(req.param("contentId")));
			JSONObject user = s.user(req.param("userId"));
			if (content == null || user == null) {
				return new JSONObject().put("success", 0);
			}
			JSONArray chapters = new JSONArray();
			JSONArray seeded = content.getJSONArray("chapters");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject chapter = new JSONObject(seeded.getJSONObject(i).toString());
				chapter.put("content_id", req.param("contentId"));
				chapter.put("chapter_thumb", s.url(chapter.getString("chapter_thumb")));
				chapter.put("chapter_path", s.url(chapter.getString("chapter_path")));
				chapters.put(chapter);
			}
			return StubServer.ok()
					.put("content_title", content.getString("content_title"))
					.put("content_description", content.getString("content_description"))
					.put("content_thumb", s.url(content.getString("content_thumb")))
					.put("content_banner", s.url(content.getString("content_banner")))
					.put("ima_url", content.getString("ima_url"))
					.put("ads_enabled", content.getInt("ads_enabled"))
					.put("ad_type", content.getInt("ad_type"))
					.put("allowed", subscribed(user) ? 1 : 0)
					.put("chapters", chapters);
		});

		s.route("api/vod/getfavstatus", req -> {
			JSONArray favorites = favorites(s, req.param("userId"));
			if (favorites == null) {
				return new JSONObject().put("success", 0);
			}
			return StubServer.ok().put("result", indexOf(favorites, req.param("contentId")) >= 0 ? 1 : 0);
		});

		s.route("api/vod/togglefav", req -> {
			JSONArray favorites = favorites(s, req.param("userId"));
			String contentId = req.param("contentId");
			if (favorites == null || !contents.has(String.valueOf(contentId))) {
				return new JSONObject().put("success", 0);
			}
			int at = indexOf(favorites, contentId);
			if (at >= 0) {
				favorites.remove(at);
			} else {
				favorites.put(contentId);
			}
			return StubServer.ok();
		});

		// Keeps each report; "result" is the user's total seconds watched of that chapter.
		s.route("api/video/progress-v2", req -> {
			if (s.user(req.param("userId")) == null) {
				return new JSONObject().put("success", 0).put("result", "unknown user");
			}
			JSONObject record = new JSONObject();
			for (String name : new String[]{"contentId", "chapter", "userId", "platform", "device", "model", "file"}) {
				record.put(name, String.valueOf(req.param(name)));
			}
			record.put("duration", Integer.parseInt(req.param("duration")));
			JSONArray progress = s.state.getJSONObject("vod").getJSONArray("progress");
			progress.put(record);
			int total = 0;
			for (int i = 0; i < progress.length(); i++) {
				JSONObject r = progress.getJSONObject(i);
				if (r.getString("userId").equals(record.getString("userId"))
						&& r.getString("contentId").equals(record.getString("contentId"))
						&& r.getString("chapter").equals(record.getString("chapter"))) {
					total += r.getInt("duration");
				}
			}
			return StubServer.ok().put("result", Integer.toString(total));
		});
	}

	/** A user may watch premium chapters while the subscription's expiration day has not passed. */
	private static boolean subscribed(JSONObject user) {
		String expiration = user.optString("expiration", "");
		return !expiration.isEmpty() && !LocalDate.parse(expiration).isBefore(LocalDate.now());
	}

	/** The user's list of favourite content ids, made on first use; null for an unknown user. */
	private static JSONArray favorites(StubServer s, String uid) throws JSONException {
		if (s.user(uid) == null) {
			return null;
		}
		JSONObject all = s.state.getJSONObject("vod").getJSONObject("favorites");
		if (!all.has(uid)) {
			all.put(uid, new JSONArray());
		}
		return all.getJSONArray(uid);
	}

	private static int indexOf(JSONArray list, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
