package com.obbevio.bluespider.hermina;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * The app's Application: holds the one MyPreferenceManager that every screen reads through
 * getInstance().getPrefManager().
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;
    private MyPreferenceManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        pref = new MyPreferenceManager(this);
        // notification stacking as Class_Preference saved it
        CommonUtil.enabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification_stack", true);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public MyPreferenceManager getPrefManager() {
        return pref;
    }

    /**
     * Drops the stored user and every other preference, but keeps the FCM token that each request
     * sends as pgcm_id.
     */
    public void logout() {
        String fcm = pref.getfcm();
        pref.clear();
        pref.addfcm(fcm);
    }
}
