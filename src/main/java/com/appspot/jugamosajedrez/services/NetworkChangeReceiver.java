package com.appspot.jugamosajedrez.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;

/**
 * Gets the status that NetworkIntentService broadcasts, tells the app and, with the network
 * back, sends the pending tasks again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private JugamosAjedrezApp app;

    public NetworkChangeReceiver(JugamosAjedrezApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(NetworkIntentService.STATUS, NetworkUtil.TYPE_NOT_CONNECTED);
        boolean lost = status == NetworkUtil.TYPE_NOT_CONNECTED;
        Log.d("", String.format("Network change received: %d", status));
        app.setNetworkStatus(status);
        // Only a change is told, so the board shows one toast for each loss or recovery.
        if (lost != app.getCurrentDataConnectionLost()) {
            app.setDataConnectionLost(lost);
        }
        if (!lost) {
            app.getModel().getTasks().run_pendent_tasks(app);
        }
    }
}
