package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection state as the text Class_Settings shows.
 */
public class NetworkUtil {
    static String getConnectivityStatusString(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return network.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
        }
        return "Not connected to Internet";
    }
}
