/*
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging, support-library era), which is
 * not served in a form that fits this build: a plain Service whose onMessageReceived a subclass overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
