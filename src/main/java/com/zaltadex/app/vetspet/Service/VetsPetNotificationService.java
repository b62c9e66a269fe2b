package com.zaltadex.app.vetspet.Service;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

/**
 * Handles every incoming push notification before it is displayed.
 *
 * @see com.onesignal.NotificationExtenderService
 */
public class VetsPetNotificationService extends NotificationExtenderService {

    /**
     * To check whether the chat activity is running or not.
     * If it is true then chat and protect notifications are not shown in the notification bar.
     */
    public static boolean isChatRunning = false;

    /**
     * Returns true to suppress the notification while the app is in focus with the chat running
     * and the payload is a chat or protect message.
     * @param notification : Received notification.
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        if (notification.isAppInFocus && isChatRunning && notification.payload.additionalData != null) {
            if (notification.payload.additionalData.has("receiver_id") || notification.payload.additionalData.has("vet_user_chat")) {
               return true;
            } else if (notification.payload.additionalData.has("protect_notification")) {
                return true;
            }
        }
        return false;
    }
}
