/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid, support-library era), which is not
 * served in a form that fits this build: a plain Service whose onTokenRefresh a subclass overrides.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
