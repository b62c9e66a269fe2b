package com.zaltadex.app.vetspet.Model;

import org.json.JSONObject;

/**
 * A service category shown as a pet services page, as get_category.php sends it: id, name,
 * description and image.
 */
public class Category {
    private String id, name, description, image;

    public Category(JSONObject object) {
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
