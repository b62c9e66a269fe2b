/*
 * Carries one chat-thread row: user id, name, message text, report id, sender id and user image,
 * all set by the single constructor.
 */
package com.zaltadex.app.vetspet.Model;

public class ChatThreadModel {

    String userID;
    String userName;
    String Message;
    String reportId;
    String sender_id;
    String UserImage;


    /**
     * All six arguments are strings, so passing reportId and sender_id in the wrong order still
     * compiles.
     */
    public ChatThreadModel(String userID, String userName, String mMessage, String reportId,String sender_id, String userImage) {
        this.userID=userID;
        this.userName = userName;
        this.Message = mMessage;
        this.reportId = reportId;
        this.sender_id = sender_id;
        UserImage = userImage;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getReportId() {
        return reportId;
    }

    public String getMessage() {
        return Message;
    }

    public String getUserName() {
        return userName;
    }


    public String getUserID() {
        return userID;
    }
    public String getUserImage() {
        return UserImage;
    }

    /**
     * userID is the only field with a setter; the other five keep the values the constructor
     * received.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
