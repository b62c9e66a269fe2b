/*
 * Holds one call-history entry as plain strings: pet image, date, time, duration and id, plus a
 * pet id and a boolean delete flag. The five-argument constructor fills the display fields, while
 * the pet id and the flag are set only through setters afterwards.
 */
package com.zaltadex.app.vetspet.Model;

import org.json.JSONObject;

public class CallHistory {
    private String petImage;
    private String CallDate;
    private String CallTime;
    private String TimeDuration;
    private String id;

    private String petId;
    /**
     * Defaults to false and changes only through setDeleteCheck, since no constructor sets it.
     */
    private boolean deleteCheck;

    public CallHistory() {

    }

    public CallHistory(String petImage, String callDate, String callTime, String timeDuration, String id) {
        this.petImage = petImage;
        CallDate = callDate;
        CallTime = callTime;
        TimeDuration = timeDuration;
        this.id = id;
    }

    /**
     * CallDate has no setter, so only the five-argument constructor can give it a value; the other
     * constructors leave it null.
     */
    public String getCallDate() {
        return CallDate;
    }

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public String getPetImage() {
        return petImage;
    }

    public void setPetImage(String petImage) {
        this.petImage = petImage;
    }

    public String getTimeDuration() {
        return TimeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        TimeDuration = timeDuration;
    }

    public String getCallTime() {
        return CallTime;
    }

    public void setCallTime(String callTime) {
        CallTime = callTime;
    }

    public CallHistory(JSONObject jsonObject) {

    }

    public boolean isDeleteCheck() {
        return deleteCheck;
    }

    public void setDeleteCheck(boolean deleteCheck) {
        this.deleteCheck = deleteCheck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
