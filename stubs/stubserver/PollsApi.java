// Stands in for the app's backend: the poll paths (api/polls/getpoll, api/polls/sendpollvote).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PollsApi {
    private PollsApi() {
    }

    static void register(StubServer s) throws JSONException {
        // The poll and its options; canvote is 1 until this user has voted in it.
        s.route("api/polls/getpoll", req -> {
            JSONObject poll = poll(s, req.param("pollId"));
            String userId = req.param("userId");
            if (poll == null || userId == null) {
                return new JSONObject().put("success", 0);
            }
            JSONArray options = new JSONArray();
            JSONArray seeded = poll.getJSONArray("options");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject o = seeded.getJSONObject(i);
                options.put(new JSONObject()
                        .put("poll_id", poll.getInt("poll_id"))
                        .put("poll_option_id", o.getInt("poll_option_id"))
                        .put("poll_option_title", o.getString("poll_option_title"))
                        .put("poll_option_description", o.getString("poll_option_description"))
                        .put("poll_option_thumb", s.url(o.getString("poll_option_thumb")))
                        .put("poll_option_video", o.getString("poll_option_video"))
                        .put("poll_option_status", o.getInt("poll_option_status")));
            }
            return StubServer.ok()
                    .put("options", options)
                    .put("poll_title", poll.getString("poll_title"))
                    .put("poll_description", poll.getString("poll_description"))
                    .put("poll_thumb", s.url(poll.getString("poll_thumb")))
                    .put("poll_banner_destination", poll.getString("poll_banner_destination"))
                    .put("poll_background_v", s.url(poll.getString("poll_background_v")))
                    .put("poll_background_h", s.url(poll.getString("poll_background_h")))
                    .put("canvote", poll.getJSONObject("votes").has(userId) ? 0 : 1);
        });

        // Keeps one vote per known user and poll, for one of that poll's options.
        s.route("api/polls/sendpollvote", req -> {
            JSONObject poll = poll(s, req.param("pollId"));
            String userId = req.param("userId");
            String option = req.param("pollOption");
            if (poll == null || s.user(userId) == null || option == null || !hasOption(poll, option)
                    || poll.getJSONObject("votes").has(userId)) {
                return new JSONObject().put("success", 0);
            }
            poll.getJSONObject("votes").put(userId, new JSONObject()
                    .put("poll_option_id", Integer.parseInt(option))
                    .put("source", req.param("source")));
            return StubServer.ok();
        });
    }

    private static JSONObject poll(StubServer s, String pollId) throws JSONException {
        JSONArray polls = s.state.getJSONArray("polls");
        for (int i = 0; i < polls.length(); i++) {
            JSONObject poll = polls.getJSONObject(i);
            if (String.valueOf(poll.getInt("poll_id")).equals(pollId)) {
                return poll;
            }
        }
        return null;
    }

    private static boolean hasOption(JSONObject poll, String optionId) throws JSONException {
        JSONArray options = poll.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            if (String.valueOf(options.getJSONObject(i).getInt("poll_option_id")).equals(optionId)) {
                return true;
            }
        }
        return false;
    }


}
