package com.miderex.healthcheck.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One chat message as the message and inbox replies (and the Pusher event) send it; the field
 * names are the reply's keys. messageId is the thread id, messageBy is "P" for the patient and
 * "D" for the doctor, messageType is 0 text, 1 image, 2 chat ended.
 */
public class Message implements Serializable {
    private String messageId, doc_id, user_id, messageBy, message, messageImage, petId, doctorName, doctorAvatar, threadStatus;
    private int messageType;
    private boolean is_read;

    public Message(JSONObject object) throws JSONException {
        messageId = object.optString("messageId");
        doc_id = object.optString("doc_id");
        user_id = object.optString("user_id");
        messageBy = object.optString("messageBy");
        message = object.optString("message");
        messageImage = object.optString("messageImage");
        messageType = object.optInt("messageType");
        petId = object.optString("petId");
        // A single space is what the adapters treat as "no doctor name".
        doctorName = object.optString("doctorName", " ");
        doctorAvatar = object.optString("doctorAvatar");
        threadStatus = object.optString("threadStatus");
        is_read = object.optBoolean("is_read") || "1".equals(object.optString("is_read"));
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMessageBy() {
        return messageBy;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPetId() {
        return petId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public String getThreadStatus() {
        return threadStatus;
    }

    public boolean isIs_read() {
        return is_read;
    }
}
