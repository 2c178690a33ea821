/*
 * Fetches the current Firebase instance-ID token on the IntentService worker thread and saves it
 * through the app's preference manager under the fcm key. Any exception is printed, and no token
 * is saved.
 */
package com.obbevio.bluespider.hermina;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registration Intent Service
 *
 */

public class RegistrationIntentService extends IntentService 
{
    // Tag
    private static final String TAG = "RegIntentService";

    /**
     * Class constructor.
     */
    public RegistrationIntentService()
    {super(TAG);}

    @Override
    protected void onHandleIntent(Intent intent) 
    {
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        try 
        {
            String token = instanceID.getToken();
            MyApplication.getInstance().getPrefManager().addfcm(token);
        } 
        catch (Exception e) 
        {e.printStackTrace();}
    }
}
