/*
 * Handles push registration. checkPlayServices asks the package manager whether a receiver in this
 * package accepts push intents. registerInBackground asks GoogleCloudMessaging for an id off the
 * main thread, stores it in the private gcm preferences and then hands it to the model.
 * getRegistrationId reads the stored id back.
 */
package com.appspot.jugamosajedrez.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Push registration: the registration id is kept in the "gcm" preferences.
 */
public class utils {
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Push messages can be had when a receiver of this package takes them.
     */
    public static boolean checkPlayServices(Activity act) {
        // The query lists this package's receivers whose filters match the RECEIVE action; an
        // empty list means none is declared.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(act.getPackageName());
        return !act.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /**
     * Gives "" when no id has been stored.
     */
    public static String getRegistrationId(Context context) {
        return getGCMPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void registerInBackground(final JugamosAjedrezApp app, Activity act) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
                    // register blocks on the network, which is why it runs in doInBackground; the
                    // sender id comes from the gcm_sender_id string resource.
                    String regid = gcm.register(app.getString(R.string.gcm_sender_id));
                    SharedPreferences.Editor editor = getGCMPreferences(app).edit();
                    editor.putString(PROPERTY_REG_ID, regid);
                    // commit writes synchronously, and here it runs on the worker thread, not the
                    // UI thread.
                    editor.commit();
                    return regid;
                } catch (Exception e) {
                    Log.d("", "GCM registration failed: " + e.getMessage());
                    // A null result marks failure: onPostExecute leaves the model unchanged, and
                    // the preferences keep any id saved earlier.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regid) {
                if (regid != null) {
                    // Runs on the main thread, after the id has already been saved to the
                    // preferences.
                    app.getModel().setGCM_userId(regid);
                }
            }
        }.execute();
    }

    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }
}
