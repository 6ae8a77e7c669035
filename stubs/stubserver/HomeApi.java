package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The home screen's banners and content rows (seed "home"), with their images. */
final class HomeApi {

	static void register(StubServer s) throws JSONException {
		s.route("api/home", request -> {
			JSONObject home = s.state.getJSONObject("home");
			JSONArray banners = new JSONArray();
			for (int i = 0; i < home.getJSONArray("banners").length(); i++) {
				JSONObject banner = new JSONObject(home.getJSONArray("banners").getJSONObject(i).toString());
				banner.put("banner_path", absolute(s, banner.getString("banner_path")));
				banner.put("banner_destination", absolute(s, banner.getString("banner_destination")));
				banners.put(banner);
			}
			JSONArray rows = new JSONArray();
			for (int i = 0; i < home.getJSONArray("rows").length(); i++) {
				JSONObject row = new JSONObject(home.getJSONArray("rows").getJSONObject(i).toString());
				if (row.has("layout_thumb")) {
					row.put("layout_thumb", absolute(s, row.getString("layout_thumb")));
					row.put("layout_target", absolute(s, row.getString("layout_target")));
				}
				JSONArray contents = row.optJSONArray("contents");
				for (int j = 0; contents != null && j < contents.length(); j++) {
					JSONObject content = contents.getJSONObject(j);
					content.put("content_thumb", absolute(s, content.getString("content_thumb")));
					content.put("content_url", absolute(s, content.getString("content_url")));
				}
				rows.put(row);
			}
			return StubServer.ok().put("banners", banners).put("rows", rows);
		});

		// Every image the seed names answers with the placeholder image.
		JSONObject home = s.state.getJSONObject("home");
		for (int i = 0; i < home.getJSONArray("banners").length(); i++) {
			image(s, home.getJSONArray("banners").getJSONObject(i).getString("banner_path"));
		}
		for (int i = 0; i < home.getJSONArray("rows").length(); i++) {
			JSONObject row = home.getJSONArray("rows").getJSONObject(i);
			image(s, row.optString("layout_thumb"));
			JSONArray contents = row.optJSONArray("contents");
			for (int j = 0; contents != null && j < contents.length(); j++) {
				image(s, contents.getJSONObject(j).getString("content_thumb"));
			}
		}
	}

	/** A path of this server becomes its full address; full addresses and "" stay as they are. */
	private static String absolute(StubServer s, String path) {
		return path.isEmpty() || path.contains("://") ? path : s.getBase() + path;
	}

	private static void image(StubServer s, String path) {
		if (path.endsWith(".png")) {
			s.route(path, request -> StubServer.PNG);
		}
	}
}
