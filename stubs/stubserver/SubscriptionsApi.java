/*
 * Stands in for the app's server: the subscription paths of subscriptions.ManageSubscriptions,
 * PinDialog, Subscribe, SubscribeGooglePlay and the root PaySubscription, working on state
 * "subscriptions" (seed/subscriptions.json): plans, pay-per-view items, each user's subscription
 * records and promos (keyed by the sign-in uid) and promotional PINs. A redeemed PIN also moves the
 * user's paid-up date (users.expiration) to the promo's end.
 * No payment provider is reachable from here, so no payment or store purchase is ever accepted.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

final class SubscriptionsApi {

    /** Period type of pay-per-view items: they cannot be cancelled. */
    private static final int NON_RENEWABLE = 5;

    private SubscriptionsApi() {
    }

    static void register(StubServer s) {
        s.route("api/subscriptions/mysubscriptions", req -> {
            String uid = req.param("userId");
            if (uid == null || s.user(uid) == null) {
                return new JSONObject().put("success", 0).put("msg", "Usuario no encontrado");
            }
            JSONObject data = data(s);
            long now = System.currentTimeMillis() / 1000;
            JSONArray subs = new JSONArray();
            JSONArray records = data.getJSONObject("records").optJSONArray(uid);
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                subs.put(withPlan(data, r)
                        .put("subscription_id", r.getString("subscription_id"))
                        .put("subscription_status", r.getString("subscription_status"))
                        .put("subscription_type", r.getString("subscription_type")));
            }
            JSONArray promos = new JSONArray();
            JSONArray userPromos = data.getJSONObject("promos").optJSONArray(uid);
            for (int i = 0; userPromos != null && i < userPromos.length(); i++) {
                JSONObject p = userPromos.getJSONObject(i);
                promos.put(withPlan(data, p).put("subscription_status",
                        p.getLong("end_date") > now ? "promo_active" : "promo_expired"));
            }
            int result = subs.length() + promos.length() > 0 ? 1 : 0;
            return new JSONObject().put("success", 1).put("result", result)
                    .put("subs", subs).put("promos", promos);
        });

        s.route("api/subscriptions/cancel", req -> {
            String uid = req.param("userId");
            if (uid == null || s.user(uid) == null) {
                return new JSONObject().put("success", 0);
            }
            JSONObject data = data(s);
            JSONArray records = data.getJSONObject("records").optJSONArray(uid);
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                if (r.getString("subscription_id").equals(req.param("subscriptionId"))) {
                    if (plan(data, r.getString("subscriber_plan_id")).getInt("subscriber_plan_period_type") == NON_RENEWABLE
                            || r.getString("subscription_status").equals("canceled")) {
                        break;
                    }
                    r.put("subscription_status", "canceled")
                            .put("cancel_cause", req.param("cause") == null ? "" : req.param("cause"))
                            .put("cancel_comment", req.param("comment") == null ? "" : req.param("comment"));
                    return new JSONObject().put("success", 1).put("result", 1);
                }
            }
            return new JSONObject().put("success", 1).put("result", 0);
        });

        s.route("api/subscriptions/checkpin", req -> {
            JSONObject pin = pin(s, req.param("pin"));
            if (pin == null) {
                return new JSONObject().put("success", 0).put("msg", "Código no encontrado");
            }
            return new JSONObject().put("success", 1).put("result", new JSONObject()
                    .put("estado", pinState(pin))
                    .put("descripcion_lote", pin.getString("descripcion_lote")));
        });

        s.route("api/subscriptions/validatepin", req -> {
            String uid = req.param("userId");
            JSONObject pin = pin(s, req.param("pin"));
            if (uid == null || s.user(uid) == null || pin == null) {
                return new JSONObject().put("success", 0);
            }
            if (pinState(pin) != 0) {
                return new JSONObject().put("success", 1).put("result", new JSONObject().put("status", 0));
            }
            long now = System.currentTimeMillis() / 1000;
            long end = now + pin.getLong("days") * 86400;
            JSONObject promos = data(s).getJSONObject("promos");
            if (!promos.has(uid)) {
                promos.put(uid, new JSONArray());
            }
            promos.getJSONArray(uid).put(new JSONObject()
                    .put("subscriber_plan_id", pin.getString("subscriber_plan_id"))
                    .put("start_date", now)
                    .put("end_date", end));
            pin.put("used_by", uid);
            // The user's paid-up date (users.expiration, yyyy-MM-dd) now runs at least to the promo's end.
            String until = LocalDate.ofEpochDay(end / 86400).toString();
            if (s.user(uid).optString("expiration", "").compareTo(until) < 0) {
                s.user(uid).put("expiration", until);
            }
            return new JSONObject().put("success", 1).put("result", new JSONObject().put("status", 1));
        });

        s.route("api/subscriptions/plans", req -> plans(s, req.param("userId"), req.param("regionId")));
        s.route("api/subscriptions/plans-google", req -> plans(s, req.param("userId"), null));

        s.route("api/subscriptions/pay", req -> {
            String uid = req.param("userId");
            String planId = req.param("planToSubscribe");
            if (uid == null || s.user(uid) == null || planId == null || plan(data(s), planId) == null) {
                return new JSONObject().put("success", 0);
            }
            // No card processor is reachable from here, so no card token can be charged.
            return new JSONObject().put("success", 1).put("result", 0).put("code", "processing_error");
        });

        s.route("subscriptions/google-purchase-ack", req -> {
            // No store is reachable from here to verify a purchase token, so none is accepted.
            return new JSONObject().put("status", "REJECTED");
        });
    }

    private static JSONObject data(StubServer s) throws JSONException {
        return s.state.getJSONObject("subscriptions");
    }

    /** Plans, or only those of one region when regionId is given. */
    private static JSONObject plans(StubServer s, String uid, String regionId) throws JSONException {
        if (uid == null || s.user(uid) == null) {
            return new JSONObject().put("success", 0);
        }
        JSONObject data = data(s);
        JSONObject answer = new JSONObject().put("success", 1);
        for (String kind : new String[]{"plans", "ppv"}) {
            JSONArray list = new JSONArray();
            JSONArray all = data.getJSONArray(kind);
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (regionId == null || regionId.equals(p.getString("region_id"))) {
                    list.put(p);
                }
            }
            answer.put(kind, list);
        }
        return answer;
    }

    private static JSONObject plan(JSONObject data, String planId) throws JSONException {
        for (String kind : new String[]{"plans", "ppv"}) {
            JSONArray all = data.getJSONArray(kind);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("subscriber_plan_id").equals(planId)) {
                    return all.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A subscription or promo row: its dates with its plan's name, price, description and period type. */
    private static JSONObject withPlan(JSONObject data, JSONObject record) throws JSONException {
        JSONObject plan = plan(data, record.getString("subscriber_plan_id"));
        return new JSONObject()
                .put("subscriber_plan_name", plan.getString("subscriber_plan_name"))
                .put("subscriber_plan_price", plan.getDouble("subscriber_plan_price"))
                .put("subscriber_plan_description", plan.getString("subscriber_plan_description"))
                .put("subscriber_plan_period_type", plan.getInt("subscriber_plan_period_type"))
                .put("start_date", record.getLong("start_date"))
                .put("end_date", record.getLong("end_date"));
    }

    private static JSONObject pin(StubServer s, String code) throws JSONException {
        return code == null ? null : data(s).getJSONObject("pins").optJSONObject(code);
    }

    /** 0 valid, 1 already used, 2 expired. */
    private static int pinState(JSONObject pin) throws JSONException {
        if (!pin.isNull("used_by")) {
            return 1;
        }
        return pin.getLong("expires") < System.currentTimeMillis() / 1000 ? 2 : 0;
    }
}
