/*
 * Copies one referral place from a JSON object into eleven strings and two coordinates without
 * ever throwing. Being Serializable lets a whole place be stored in a Bundle or intent extra.
 */
package com.miderex.healthcheck.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One referral place of a category, as get_referrals.php sends it; the field names are the
 * reply's keys. Missing strings are "", missing coordinates 0.
 */
public class ReferralInfo implements Serializable {
    private String company_name, address, phone_no, fax, email, web_address, about, news, profile_pic, pic_one, pic_second;
    private double lat, lng;

    public ReferralInfo(JSONObject object) {
        company_name = object.optString("company_name");
        address = object.optString("address");
        phone_no = object.optString("phone_no");
        fax = object.optString("fax");
        email = object.optString("email");
        web_address = object.optString("web_address");
        about = object.optString("about");
        // The reply's key is "new", a Java keyword, so the value lives in the field news and is
        // read through getNew.
        news = object.optString("new");
        profile_pic = object.optString("profile_pic");
        pic_one = object.optString("pic_one");
        pic_second = object.optString("pic_second");
        // optDouble also parses numeric strings such as "51.5". A missing or unparsable value
        // gives the fallback 0, so a place with both coordinates at 0 is one whose reply gave no
        // usable position.
        lat = object.optDouble("lat", 0);
        lng = object.optDouble("lng", 0);
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getWeb_address() {
        return web_address;
    }

    public String getAbout() {
        return about;
    }

    public String getNew() {
        return news;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getPic_one() {
        return pic_one;
    }

    public String getPic_second() {
        return pic_second;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
