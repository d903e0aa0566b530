/*
 * Shows the push registration id stored in the gcm preferences when the screen is created; the
 * text is empty when no id has been saved.
 */
package com.appspot.jugamosajedrez.services;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.appspot.jugamosajedrez.R;

/**
 * Push test screen: shows this device's registration id.
 */
public class gcmTest_todo extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcm_test);
        ((TextView) findViewById(R.id.gcm_registration_id)).setText(utils.getRegistrationId(this));
    }
}
