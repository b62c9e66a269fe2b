/*
 * Mutable holder for a call record: id, date, time and duration as strings, plus the pet, user and
 * doctor as Gson JsonObject trees. Nothing is parsed into typed fields here, so callers that need
 * a pet or doctor detail read it from the tree by key.
 */
package com.zaltadex.app.vetspet.Model;

import com.google.gson.JsonObject;

public class CallHistoryModel {
    String id;
    String current_date;
    String current_time;
    String duration;
    /**
     * These three stay untyped JsonObject values, so their getters return null until a setter or
     * other code fills them, and no key inside them is checked here.
     */
    JsonObject pet;
    JsonObject user;
    JsonObject doctor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public JsonObject getPet() {
        return pet;
    }

    public void setPet(JsonObject pet) {
        this.pet = pet;
    }

    public JsonObject getUser() {
        return user;
    }

    public void setUser(JsonObject user) {
        this.user = user;
    }

    public JsonObject getDoctor() {
        return doctor;
    }

    public void setDoctor(JsonObject doctor) {
        this.doctor = doctor;
    }



}
