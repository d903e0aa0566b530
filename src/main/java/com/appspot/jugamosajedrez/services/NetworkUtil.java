/*
 * Reduces the active network to one of three ints. No active network, or one that is not
 * connected, gives TYPE_NOT_CONNECTED. A connected WiFi network gives TYPE_WIFI, and every other
 * connected type gives TYPE_MOBILE.
 */
package com.appspot.jugamosajedrez.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the endpoints compare it: 0 means no connection.
 */
public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected())
            return TYPE_NOT_CONNECTED;
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }
}
