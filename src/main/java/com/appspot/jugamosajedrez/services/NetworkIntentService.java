package com.appspot.jugamosajedrez.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Started by ChangeNetworkAvailabilityReceiver while it holds a wake lock: reads the network
 * status and broadcasts it to NetworkChangeReceiver.
 */
public class NetworkIntentService extends IntentService {
    public static final String ACTION_RESP = "com.appspot.jugamosajedrez.intent.action.NETWORK_CHANGE_PROCESSED";
    public static final String STATUS = "status";

    public NetworkIntentService() {
        super("NetworkIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int status = NetworkUtil.getConnectivityStatus(this);
        Log.d("", String.format("Network status: %d", status));

        Intent resultIntent = new Intent();
        resultIntent.setAction(ACTION_RESP);
        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resultIntent.putExtra(STATUS, status);
        sendBroadcast(resultIntent);

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        ChangeNetworkAvailabilityReceiver.completeWakefulIntent(intent);
    }
}
