package com.appspot.jugamosajedrez.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.LoginActivity;
import com.appspot.jugamosajedrez.MainActivity;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Message.Message;
import com.appspot.jugamosajedrez.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Uses one fixed id, so each new notification replaces the previous one, which already lists
     * every pending message.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM Demo";
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the IntentService worker thread, started by GcmBroadcastReceiver while it holds a
     * wake lock.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("", "IntentService waked up !");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
        /*
         * Filter messages based on message type, ignoring any message types
         * that are not handled here.
         */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                Log.d("", "Cloud Message send error");

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                Log.d("", "Cloud Message deleted message in server error");

                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // sdata is the raw JSON message from the "data" extra.
                String sdata = intent.getStringExtra("data");
                JugamosAjedrezApp app = (JugamosAjedrezApp) getApplication();
                // When the app is not awake, the message is stored as pending and shown as a
                // notification. Otherwise it is broadcast to GCM_MessageReceiver, which applies
                // it.
                if ( !app.isAwake() ) {
                    // save the message as a pendent message
                    try {
                        JSONObject jm = new JSONObject(sdata);
                        Message m = GCM_MessageReceiver.createMessage(jm,app.getModel());
                        // If parsing fails nothing is stored, but sendNotification still runs and
                        // posts nothing when it cannot parse either.
                        app.getModel().addPendentMessage(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendNotification(sdata,app.getModel());
                } else {
                    // Forward the received message to the running app.
                    String data = extras.getString("data");

                    // The receiver registered for ACTION_RESP reads the raw JSON back from the
                    // MESSAGE extra and drops ids it has already acknowledged.
                    Intent resultIntent = new Intent();
                    resultIntent.setAction(GCM_MessageReceiver.ACTION_RESP);
                    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    resultIntent.putExtra(GCM_MessageReceiver.MESSAGE, data);

                    sendBroadcast(resultIntent);

                    Log.i(TAG, "Received: " + extras.toString());
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Builds one line per pending message, "- " plus its text. For example, two messages give "-
     * a\n- b\n"; an empty list gives "".
     */
    private String getPendentMessage(MainModel model) {
        //Build a big notification
        StringBuilder sb = new StringBuilder();
        for (Message m : model.getPendentMessages()) {
            m.buildMessage();
            sb.append("- ");
            sb.append(m.getMsg());
            sb.append("\n");
        }
        return sb.toString();
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, MainModel model) {
        // m stays null when parsing fails, and then no notification is posted.
        Message m = null;
        try {
            m = GCM_MessageReceiver.createMessage(new JSONObject(msg),model);
            m.buildMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (m!=null) {
            mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent;
            // Tapping opens MainActivity when a user is set, otherwise LoginActivity.
            if (model.getUser() != null) {
                contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class), 0);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, LoginActivity.class), 0);
            }
            // check how many pendent messages are
            int num_messages = model.numPendentMessages();
            String pendentMsgTxt = getPendentMessage(model);
            String title;
            if (num_messages == 1)
                title = model.getApp().getString(R.string.one_new_message);
            else
                title = model.getApp().getString(R.string.many_new_messages,
                        Integer.toString(num_messages));
            Log.d("",title);
            Log.d("",pendentMsgTxt);

            // Auto-cancel removes the notification when tapped. The big text lists every pending
            // message.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.chess_launcher)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                            .setBigContentTitle(title)
                                            .bigText(getPendentMessage(model)))
                    .setContentTitle(title)
                    .setContentText(getPendentMessage(model))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

    }
}
