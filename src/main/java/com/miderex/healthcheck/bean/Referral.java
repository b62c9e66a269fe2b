/*
 * Reads one category object leniently: every key goes through optString, so absent keys become ""
 * and, unlike Pet, the constructor never throws.
 */
package com.miderex.healthcheck.bean;

import org.json.JSONObject;

/**
 * A referral category, as get_category.php sends it: id, name, description and image.
 */
public class Referral {
    private String id, name, description, image;

    public Referral(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        description = object.optString("description");
        image = object.optString("image");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
