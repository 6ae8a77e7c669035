// Stands in for the app's backend: the programme guide path (api/guide/getguide).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class GuideApi {
    private GuideApi() {
    }

    static void register(StubServer s) throws JSONException {
        // Every channel with today's programmes, sorted by start minute, each with its interval
        // text and the colour of its category. Thumbnails are served by this server.
        s.route("api/guide/getguide", req -> {
            JSONObject guide = s.state.getJSONObject("guide");
            JSONObject colors = guide.getJSONObject("categories");
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            JSONArray data = new JSONArray();
            JSONArray channels = guide.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                List<JSONObject> programs = new ArrayList<>();
                JSONArray seeded = channel.getJSONArray("programs");
                for (int j = 0; j < seeded.length(); j++) {
                    programs.add(seeded.getJSONObject(j));
                }
                programs.sort((a, b) -> Integer.compare(a.optInt("start_time"), b.optInt("start_time")));
                JSONArray contents = new JSONArray();
                for (JSONObject p : programs) {
                    int start = p.getInt("start_time");
                    int duration = p.getInt("duration");
                    String category = p.getString("category");
                    contents.put(new JSONObject()
                            .put("channel_content_id", channel.getString("channel_content_id"))
                            .put("channel_name", channel.getString("name"))
                            .put("content_description", p.getString("content_description"))
                            .put("program_id", p.getString("program_id"))
                            .put("day_of_week", dayOfWeek)
                            .put("start_time", start)
                            .put("program_interval", clock(start) + " - " + clock(start + duration))
                            .put("duration", duration)
                            .put("category", category)
                            .put("colorCategory", colors.optString(category, "#616161"))
                            .put("content_id", p.getString("content_id"))
                            .put("content_thumb", s.url(p.getString("content_thumb"))));
                }
                data.put(new JSONObject()
                        .put("name", channel.getString("name"))
                        .put("channel_content_thumb", s.url(channel.getString("channel_content_thumb")))
                        .put("channel_content_id", channel.getString("channel_content_id"))
                        .put("contents", contents));
            }
            return StubServer.ok().put("data", data);
        });
    }

    /** Minutes from midnight as "H:MM"; the end of the day (1440) reads "24:00". */
    private static String clock(int minutes) {
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }


}
