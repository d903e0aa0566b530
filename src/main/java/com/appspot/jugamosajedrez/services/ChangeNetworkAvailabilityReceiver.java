/*
 * Forwards each broadcast it receives to NetworkIntentService in the same package. It sets that
 * component on the received intent and starts it with startWakefulService, which holds a wake lock
 * until the service releases it.
 */
package com.appspot.jugamosajedrez.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class ChangeNetworkAvailabilityReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                NetworkIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        Log.d("Network change", "ChangeNetworkAvailabilityReceiver ok!");
    }
}
