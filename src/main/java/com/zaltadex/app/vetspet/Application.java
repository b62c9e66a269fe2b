/*
 * Sets up OneSignal push handling for the app process and turns a tapped notification into the
 * matching screen, chosen by the keys in its payload. onCreate installs MultiDex, registers an
 * opened handler and a received handler, and only then stores the instance returned by
 * getInstance. Both handlers treat the end-of-chat body specially and send a local
 * "chat-end-event" broadcast carrying the thread id. Every other opened push goes through
 * openNotifiedScreen, which checks payload keys in a fixed order and starts one activity. Static
 * fields hold an activity-visibility flag and the lost/found entry built from the latest report
 * push.
 */
package com.zaltadex.app.vetspet;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.more.HomeActivity;
import com.zaltadex.app.vetspet.Activities.MyCallVetActivity;
import com.zaltadex.app.vetspet.Activities.PetFoundActivity;
import com.zaltadex.app.vetspet.Activities.PetLostActivity;
import com.zaltadex.app.vetspet.Model.LostAndFound;
import com.zaltadex.app.vetspet.listener.ServiceResponseListener;
import com.zaltadex.app.vetspet.retrofit.ServiceHelper;
import com.zaltadex.app.vetspet.retrofit.WebService;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Application extends MultiDexApplication implements ServiceResponseListener {

    private ServiceHelper serviceHelper;
    private WebService webService;


    /**
     * Created lazily in openNotifiedScreen and cleared before each add, so after a lost/found push
     * it holds exactly that one entry, at index 0.
     */
    public static ArrayList<LostAndFound> lostAndFoundList;

    /**
     * Assigned as the last step of onCreate, so getInstance returns null until onCreate has
     * finished.
     */
    private static Application mInstance;

    public static synchronized Application getInstance() {
        return mInstance;
    }

    /**
     * Starts false and holds whatever the most recent call to activityResumed or activityPaused
     * set; nothing in this class sets it on its own.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // The Notification display option makes pushes show as system notifications even while the
        // app is in the foreground, so the opened handler still runs for them.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {

                        // Only this exact body text marks an ended chat. The screen, which asks
                        // for feedback on the thread, still opens when the payload has no
                        // thread_id and the broadcast is skipped.
                        if (result.notification.payload.body.equals("Chat has been ended.")) {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            // NEW_TASK is needed because the start comes from the application
                            // context, not an activity; CLEAR_TOP with an existing HomeActivity
                            // removes the screens above it instead of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("isEndChat", true);
                            // A missing thread_id makes getString throw, and so does a null
                            // additionalData; the catch skips both the extra and the broadcast.
                            try {
                                JSONObject data = result.notification.payload.additionalData;
                                String threadId = data.getString("thread_id");
                                intent.putExtra("thread_id", threadId);
                                sendChatEndBroadcast(threadId);
                            } catch (Exception ignored) {
                            }
                            startActivity(intent);
                        } else {
                            openNotifiedScreen(result);
                        }
                    }
                }).setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(OSNotification notification) {
                // Runs when the push arrives, before any tap, so a listening chat screen can close
                // right away; if the user later taps the push, the opened handler sends the same
                // broadcast again.
                if (notification.payload.body.equals("Chat has been ended.")) {
                    try {
                        JSONObject data = notification.payload.additionalData;
                        String threadId = data.getString("thread_id");
                        sendChatEndBroadcast(threadId);
                    } catch (Exception ignored) {
                    }
                }
            }
        })
                .init();
        mInstance = this;
    }

    private void sendChatEndBroadcast(String threadId) {
        // The broadcast stays inside the app, and only receivers registered on
        // LocalBroadcastManager for this exact action string get it.
        Intent intent = new Intent("chat-end-event");
        intent.putExtra("thread_id", threadId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void openNotifiedScreen(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        // A push without data names no screen, so none opens.
        if (data == null) return;
        Log.d("NotificationData", data.toString());
        try {
            // The checks run in this order, so a payload with both receiver_id and vet_user_chat
            // opens the lost/found chat. If report_id or sender_id is missing, getString throws a
            // JSONException, which the catch at the end logs, and no screen opens.
            if (data.has("receiver_id")) {
                String chatRoomId = data.getString("receiver_id");
                String reportId = data.getString("report_id");
                String userId = data.getString("sender_id");

                CommonMethod.showLog("NotificationData", "receiver_id" + chatRoomId);
                CommonMethod.showLog("NotificationData", "report_id" + reportId);
                CommonMethod.showLog("NotificationData", "sender_id" + userId);
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("report_id", reportId);
                intent.putExtra("user_id", userId);
                intent.putExtra("receiver_id", chatRoomId);
                intent.putExtra("LostFoundChat", true);
                startActivity(intent);
            } else if (data.has("vet_user_chat")) {
                String doctor_id = data.getString("doc_id");
                String chatRoomId = data.getString("thread_id");
                String patientId = data.getString("patient_id");
                String petId = data.getString("pet_id");
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("thread_id", chatRoomId);
                intent.putExtra("patient_id", patientId);
                intent.putExtra("doc_id", doctor_id);
                intent.putExtra("pet_id", petId);
                intent.putExtra("VetUserChat", true);
                startActivity(intent);
            } else if (data.has("calling_notification")) {
                Intent intent = new Intent(getApplicationContext(), MyCallVetActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (data.has("protect_notification")) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                // Any payload that matches none of the keys above is treated as a lost/found
                // report and parsed by the LostAndFound constructor.
                if (lostAndFoundList == null)
                    lostAndFoundList = new ArrayList<>();

                if (lostAndFoundList.size() > 0) {
                    lostAndFoundList.clear();
                }


                LostAndFound lostAndFound = new LostAndFound(data);
                lostAndFoundList.add(lostAndFound);

                Log.d("NotificationData", lostAndFoundList.get(0).getBreed());
                Log.d("NotificationData", lostAndFoundList.get(0).getColor());
                Log.d("NotificationData", lostAndFoundList.get(0).getLatitude());
                Log.d("NotificationData", lostAndFoundList.get(0).getLongitude());


                // One entry was just added, so this check always passes here.
                if (!lostAndFoundList.isEmpty()) {
                    // Only the exact string "LOST" opens PetLostActivity. Any other status, such
                    // as "lost" or "FOUND", opens PetFoundActivity.
                    if (lostAndFoundList.get(0).getPetStatus().equals("LOST")) {
                        Intent intent = new Intent(getApplicationContext(), PetLostActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Position 0 points the screen at the single entry in the static
                        // lostAndFoundList. The user id is passed as a string through
                        // String.valueOf.
                        intent.putExtra("position", 0);
                        intent.putExtra("notification", "true");
                        intent.putExtra("user_id", String.valueOf(lostAndFoundList.get(0).getUserId()));
                        intent.putExtra("report_id", lostAndFoundList.get(0).getReport_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PetFoundActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("position", 0);
                        intent.putExtra("notification", "true");
                        intent.putExtra("user_id", String.valueOf(lostAndFoundList.get(0).getUserId()));
                        intent.putExtra("report_id", lostAndFoundList.get(0).getReport_id());
                        startActivity(intent);
                    }
                }

            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other exception thrown in the branches above
            // propagates out to the opened handler.
            e.printStackTrace();
        }
    }

    @Override
    public void ResponseSuccess(Object result, String apiTag) {

    }

    @Override
    public void ResponseFailure(String error) {

    }


}
