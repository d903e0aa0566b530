/*
 * Builds a signup request from the user, password and language fields, sends it as a PUT through
 * an EndPoint on a background task, and observes that EndPoint. When notified, a reply without an
 * error closes the screen and returns to the login; any other reply shows its error text. onResume
 * and onPause tell the application whether one of its screens is in front.
 */
package com.appspot.jugamosajedrez;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.endpoints.AESCipher;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * La clase Signup permite crear una cuenta nueva: identificador, contraseña e idioma. Al
 * terminar vuelve a la pantalla de entrada.
 */
public class Signup extends ActionBarActivity implements Observer {

	JugamosAjedrezApp app;
	/**
	 * Kept as a field because update reads the response from it and not from the Observable
	 * argument.
	 */
	EndPoint ep;
	TextView signupError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		app = (JugamosAjedrezApp) getApplication();
		signupError = (TextView) findViewById(R.id.signup_error);

		Button signupButton = (Button) findViewById(R.id.signup_button);
		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usr = ((TextView) findViewById(R.id.signup_user_field)).getText().toString();
				// An empty password is sent as an empty string; any other password goes through
				// AESCipher first.
				String pswd = ((TextView) findViewById(R.id.signup_password_field)).getText().toString();
				String lang = ((Spinner) findViewById(R.id.signup_language)).getSelectedItem().toString();
				// The password travels encrypted, as in the login.
				EndPointContext ctx = new EndPointContext(new String[][]{
						{"playerId", usr},
						{"password", pswd.length() == 0 ? "" : AESCipher.encrypt(pswd)},
						{"language", lang}
				});
				// The observer is added before the task starts, so it is registered whatever the
				// timing of the endpoint's notification.
				ep = new EndPoint(app, "signup", EndPoint.PUT_METHOD, ctx);
				ep.addObserver(Signup.this);
				new EndPointRequestTask().execute(ep);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app awake while this screen is in front; onPause clears the flag again.
		app.setAwake(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.setAwake(false);
	}

	@Override
	public void update(Observable observable, Object o) {
		JSONObject json = ep.getJSONresponse();
		// org.json's isNull is true both when the key is missing and when it holds JSON null, so
		// either counts as a successful signup.
		if (json.isNull("error")) {
			finish();
		} else {
			signupError.setText(json.optString("error"));
			signupError.setVisibility(View.VISIBLE);
		}
	}
}
