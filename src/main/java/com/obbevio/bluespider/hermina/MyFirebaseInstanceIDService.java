/*
 * Keeps the stored FCM token current: whenever Firebase reports a refresh, the service reads the
 * new token and saves it through the app's pref manager, logging only that a refresh happened.
 */
package com.obbevio.bluespider.hermina;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void saveToken(String refreshToken){

        MyApplication.getInstance().getPrefManager().setFcmToken(refreshToken);
    }
    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Logging the refresh without the token itself
        Log.d("MyFirebaseIIDService", "Refreshed token received");

        saveToken(refreshedToken);
    }
}
