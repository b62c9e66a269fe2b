/*
 * Represents one chat message, created either from a server JSON object or through the nested
 * Builder. The two paths fill different fields, so which getters return null depends on how the
 * message was made. The two int constants name values for mType, though nothing here checks that
 * mType is one of them.
 */
package com.zaltadex.app.vetspet.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessage {

    public static final int MESSAGE_USER_TEXT = 0;
    public static final int MESSAGE_USER_IMAGE = 1;

    private String mImage;
    private String mMessage;
    private String mUserImage;
    private String mUserID;
    private int mType;
    private int id;


    public void setmUserImage(String mUserImage) {
        this.mUserImage = mUserImage;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Private, so outside code gets instances only from the JSON constructor or from
     * Builder.build.
     */
    private MyMessage() {
    }

    /**
     * Reads sender_id, message, imagePath, type and id, and a missing key throws JSONException.
     * mImage is never set here, so getImage returns null for messages parsed from JSON.
     */
    public MyMessage(JSONObject jsonObject) throws JSONException {

        mUserID=jsonObject.getString("sender_id");
        mMessage = jsonObject.getString("message");
        mUserImage = jsonObject.getString("imagePath");
        mType = jsonObject.getInt("type");
        id = jsonObject.getInt("id");

    }

    public int getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getImage() {
        return mImage;
    }


    public String getUserImage() {
        return mUserImage;
    }

    public String getmUserID() {
        return mUserID;
    }

    public static class Builder {

        /**
         * The type is final and required by the constructor; the other fields are optional and
         * stay null if their setter is never called.
         */
        private final int mType;
        private String mImage;
        private String mMessage;
        private String mUserImage;
        private String mUserId;

        public Builder(int type) {
            mType = type;
        }

        public Builder image(String image) {
            mImage = image;
            return this;
        }

        public Builder message(String message) {
            mMessage = message;
            return this;
        }
        public Builder userImage(String userImage) {
            mUserImage = userImage;
            return this;
        }

        public Builder userId(String byUserId) {
            mUserId = byUserId;
            return this;
        }

        /**
         * Copies the collected values into a fresh message. id is not carried over, so a built
         * message reports id 0 until setId is called.
         */
        public MyMessage build() {
            MyMessage message = new MyMessage();
            message.mType = mType;
            message.mImage = mImage;
            message.mMessage = mMessage;
            message.mUserImage = mUserImage;
            message.mUserID = mUserId;
            return message;
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
