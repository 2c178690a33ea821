package com.obbevio.bluespider.hermina;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows each message of the topics the user subscribed to at sign-in as a system notification
 * that opens the notification list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        new NotificationUtils(this).showNotification(data.get("title"), data.get("message"), data.get("timestamp"),
                new Intent(this, Class_Notification.class), data.get("image"));
    }
}
