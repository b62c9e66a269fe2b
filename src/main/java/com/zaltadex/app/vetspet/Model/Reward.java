/*
 * Holds one reward offer parsed from a JSON object: company name, discount rate, summary, contact
 * details, address and description, all as strings. There are getters but no setters, so the
 * fields are fixed once the constructor returns. Serializable lets instances go through Java
 * serialization.
 */
package com.zaltadex.app.vetspet.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward implements Serializable {

    private String id;
    private String image;
    private String company_name;
    private String discount_rate;
    private String summary;
    private String phone;
    private String fax;
    private String website;
    private String email;
    private String address;
    private String description;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public String getSummary() {
        return summary;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Each of the eleven keys is required: getString throws JSONException when one is missing, and
     * no object is created. The image field is read from the "imagePath" key, not from "image".
     */
    public Reward(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.image = jsonObject.getString("imagePath");
        this.company_name = jsonObject.getString("company_name");
        this.discount_rate = jsonObject.getString("discount_rate");
        this.summary = jsonObject.getString("summary");
        this.phone = jsonObject.getString("phone");
        this.fax = jsonObject.getString("fax");
        this.website = jsonObject.getString("website");
        this.email = jsonObject.getString("email");
        this.address = jsonObject.getString("address");
        this.description = jsonObject.getString("description");
        
    }
}
