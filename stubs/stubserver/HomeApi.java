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
				banner.put("banner_path", s.url(banner.getString("banner_path")));
				banner.put("banner_destination", s.url(banner.getString("banner_destination")));
				banners.put(banner);
			}
			JSONArray rows = new JSONArray();
			for (int i = 0; i < home.getJSONArray("rows").length(); i++) {
				JSONObject row = new JSONObject(home.getJSONArray("rows").getJSONObject(i).toString());
				if (row.has("layout_thumb")) {
					row.put("layout_thumb", s.url(row.getString("layout_thumb")));
					row.put("layout_target", s.url(row.getString("layout_target")));
				}
				JSONArray contents = row.optJSONArray("contents");
				for (int j = 0; contents != null && j < contents.length(); j++) {
					JSONObject content = contents.getJSONObject(j);
					content.put("content_thumb", s.url(content.getString("content_thumb")));
					content.put("content_url", s.url(content.getString("content_url")));
				}
				rows.put(row);
			}
			return StubServer.ok().put("banners", banners).put("rows", rows);
		});
	}
}
