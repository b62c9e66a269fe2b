package com.zaltadex.app.vetspet.Model;

import com.miderex.healthcheck.bean.Referral;

import org.json.JSONObject;

/**
 * A service category shown as a pet services page: the same get_category.php entry as a Referral.
 */
public class Category extends Referral {
    public Category(JSONObject object) {
        super(object);
    }
}
