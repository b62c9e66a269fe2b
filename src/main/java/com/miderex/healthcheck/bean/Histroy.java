/*
 * Holds one history row as eleven plain strings that the constructor sets once and the getters
 * only read back; nothing checks or converts them. The type value picks which of the three groups
 * a list row reads, and the groups it does not pick hold whatever the caller passed, including
 * null.
 */
package com.miderex.healthcheck.bean;

/**
 * One row of the history list. HISTORY_TYPE says which group of values the row shows: the message,
 * the call or the recommendation ("like") values.
 */
public class Histroy {
    private String HISTORY_TYPE;
    private String HISTORY_MESSAGE_TIME, HISTORY_MESSAGE_TITLE, HISTORY_MESSAGE_DISCRIPTION;
    private String HISTORY_CALL_TIME, HISTORY_CALL_DATE, HISTORY_CALL_DURATION;
    private String HISTORY_LIKE_TIME, HISTORY_LIKE_DATE, HISTORY_LIKE_TITLE, HISTORY_LIKE_DISCRIPTION;

    /**
     * Arguments follow the field order: type, then three message values, three call values and
     * four like values. All are Strings, so swapping two of them still compiles and silently fills
     * the wrong fields.
     */
    public Histroy(String type, String messageTime, String messageTitle, String messageDiscription,
                   String callTime, String callDate, String callDuration,
                   String likeTime, String likeDate, String likeTitle, String likeDiscription) {
        HISTORY_TYPE = type;
        HISTORY_MESSAGE_TIME = messageTime;
        HISTORY_MESSAGE_TITLE = messageTitle;
        HISTORY_MESSAGE_DISCRIPTION = messageDiscription;
        HISTORY_CALL_TIME = callTime;
        HISTORY_CALL_DATE = callDate;
        HISTORY_CALL_DURATION = callDuration;
        HISTORY_LIKE_TIME = likeTime;
        HISTORY_LIKE_DATE = likeDate;
        HISTORY_LIKE_TITLE = likeTitle;
        HISTORY_LIKE_DISCRIPTION = likeDiscription;
    }

    /**
     * Returned exactly as given, with no null or empty check, so the reader of the row decides how
     * to treat a missing type.
     */
    public String getHISTORY_TYPE() {
        return HISTORY_TYPE;
    }

    public String getHISTORY_MESSAGE_TIME() {
        return HISTORY_MESSAGE_TIME;
    }

    public String getHISTORY_MESSAGE_TITLE() {
        return HISTORY_MESSAGE_TITLE;
    }

    public String getHISTORY_MESSAGE_DISCRIPTION() {
        return HISTORY_MESSAGE_DISCRIPTION;
    }

    public String getHISTORY_CALL_TIME() {
        return HISTORY_CALL_TIME;
    }

    public String getHISTORY_CALL_DATE() {
        return HISTORY_CALL_DATE;
    }

    public String getHISTORY_CALL_DURATION() {
        return HISTORY_CALL_DURATION;
    }

    public String getHISTORY_LIKE_TIME() {
        return HISTORY_LIKE_TIME;
    }

    public String getHISTORY_LIKE_DATE() {
        return HISTORY_LIKE_DATE;
    }

    public String getHISTORY_LIKE_TITLE() {
        return HISTORY_LIKE_TITLE;
    }

    public String getHISTORY_LIKE_DISCRIPTION() {
        return HISTORY_LIKE_DISCRIPTION;
    }
}
