package com.miderex.healthcheck.data;

import com.pusher.client.PusherOptions;

/**
 * Server addresses, intent extra keys and preference keys shared by the screens. The servers are
 * on this machine; their ports are read from the system properties "vetspet.port" (back end),
 * "vetspet.wsport" (call server) and "vetspet.pusherport" (Pusher channels server).
 */
public class Constants {
    public static String BASE_URL = "http://127.0.0.1:" + System.getProperty("vetspet.port", "8080") + "/";
    public static String MAIN_BASE_URL = BASE_URL;
    public static String IMAGE_BASE_URL = BASE_URL + "uploads/";
    public static String URL_AUTHORIZE_PAYMENT = BASE_URL + "payment_authentication.php?userId=";
    public static String URL_RECEIVE_PAYMENT = BASE_URL + "payment_received.php?userId=";
    public static String PORT_WS = "ws://127.0.0.1:" + System.getProperty("vetspet.wsport", "8081") + "/";
    public static String PUSHER_HOST = "127.0.0.1";
    public static int PUSHER_PORT = Integer.getInteger("vetspet.pusherport", 8082);

    /** The Pusher client's options: the channels server named above. */
    public static PusherOptions pusherOptions() {
        return new PusherOptions().setHost(PUSHER_HOST).setWsPort(PUSHER_PORT).setEncrypted(false);
    }

    public static String SENDER_ID = "0";
    public static String GCM_PREF = "gcm_preferences";
    public static String stripePublishableKey = "pk_test_vetspet";
    public static String stripeDonationPublishableKey = "pk_test_vetspet_donation";

    /** The logged-in user, set at login. */
    public static String userID = "";
    public static String CALL_RECORD_ID = "";
    public static boolean isCall;
    public static boolean isChatScreen;
    public static String LINK_FOR_TILE = "";

    // intent extra keys
    public static String PET_ID = "petId";
    public static String PET_DATA = "petData";
    public static String PREF_KEY_THREAD_ID = "threadId";
    public static String THREAD_DATA = "threadData";
    public static String MESSAGE = "message";

    // preference keys
    public static String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    public static String PREF_KEY_USER_VET_PROTECT = "PREF_KEY_USER_VET_PROTECT";
    public static String PREF_KEY_SIGNUP = "PREF_KEY_SIGNUP";
    public static String PREF_KEY_HAS_PAID_STRING = "PREF_KEY_HAS_PAID_STRING";
    public static String PREF_KEY_PACKAGE_ID = "PREF_KEY_PACKAGE_ID";
    public static String PREF_KEY_PROMOTIONAL_CODE = "PREF_KEY_PROMOTIONAL_CODE";
    public static String PREF_KEY_AVATAR_URL = "PREF_KEY_AVATAR_URL";
    public static String PREF_KEY_PROFILE_PIC_EXIST = "PREF_KEY_PROFILE_PIC_EXIST";
    public static String PREF_KEY_PROFILE_PIC_PATH = "PREF_KEY_PROFILE_PIC_PATH";
    public static String IS_TRIAL = "IS_TRIAL";
    public static String ACCEPTED_VET_PROTECT_TERMS = "ACCEPTED_VET_PROTECT_TERMS";
    public static String VET_PROTECT_CHARGING_FEE = "VET_PROTECT_CHARGING_FEE";
}
