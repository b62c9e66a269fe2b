// Part of the back-end stand-in (BackendServer): the seeded catalogues: service categories, referral companies, rewards, emergency contact.
package backend;

import static backend.BackendServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class CatalogRoutes {

    static void register(BackendServer s) {
        s.route("/get_category.php", r -> map("status", "success", "data", s.catalog.get("categories")));

        // The companies of one category (ReferralInfo keys).
        s.route("/get_referrals.php", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement c : s.catalog.getAsJsonArray("companies")) {
                if (c.getAsJsonObject().get("category_id").getAsString().equals(r.get("category_id"))) data.add(c);
            }
            return map("status", "success", "data", data);
        });

        s.route("/get_rewards.php", r -> map("status", "success", "data", s.catalog.get("rewards")));

        s.route("/rewards_detail.php", r -> {
            for (JsonElement w : s.catalog.getAsJsonArray("rewards")) {
                if (w.getAsJsonObject().get("id").getAsString().equals(r.get("id"))) return map("status", "success", "data", w);
            }
            return map("status", "failure", "message", "No reward found");
        });

        s.route("/protect/protect_emeregency_info.php", r -> s.catalog.has("emergency")
                ? map("success", true, "data", s.catalog.get("emergency")) : map("success", false, "message", "No data found"));
    }

    private CatalogRoutes() {
    }
}
