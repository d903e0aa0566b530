/*
 * Login screen for an existing account. onCreate wires the login and signup buttons, underlines
 * the forgot-password text, then creates a LoginController and stores it on the application object
 * so other code can reach it. A login tap reads the user and password fields and passes them to
 * doLogin, while a signup tap opens the Signup screen. The lifecycle methods keep the app's awake
 * flag in step with the foreground and report start and stop to Google Analytics.
 */
package com.appspot.jugamosajedrez;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.LoginController;
import com.appspot.jugamosajedrez.services.gcmTest_todo;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * La clase LoginActivity permite a un usuario entrar a la
 * aplicación con una cuenta ya existente. 
 *
 */

public class LoginActivity extends ActionBarActivity {
	
	LoginController loginController;
	JugamosAjedrezApp app;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The click handlers read loginController only when tapped, so attaching them before the
		// controller exists below is harmless.
		addLoginListener();
		addSignupListener();
		formatForget();
		loginController = new LoginController(this);
		app = (JugamosAjedrezApp)getApplication();
		app.setLoginController(loginController);
		// The returned tracker is not kept here.
		app.getTracker(JugamosAjedrezApp.TrackerName.APP_TRACKER);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Awake is true only while this screen is in the foreground; onPause sets it back to
		// false.
		app.setAwake(true);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		app.setAwake(false);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/*
	 * method that formats the "forget password" TextView to have the text underlined 
	 */
	public void formatForget(){
		// set underline
		TextView forgetPassword = (TextView) findViewById(R.id.forgetTextView);
		// getText returns a CharSequence, and the cast expects the layout to hold plain text.
		String content = (String) forgetPassword.getText();
		final SpannableString st = new SpannableString(content);
		// The span runs from 0 to the full length, so the whole text is underlined; flags 0 keeps
		// the default span behaviour.
		st.setSpan(new UnderlineSpan(), 0, st.length(), 0);
		forgetPassword.setText(st);
	}
	
	public void addLoginListener(){
        
        Button loginButton = (Button) findViewById(R.id.loginButton);
        
        loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are read at tap time, so the current contents are used, and empty
				// fields reach doLogin as empty strings.
				String usr = ((TextView)findViewById(R.id.login_user_field))
        				.getText().toString();
        		String pswd = ((TextView)findViewById(R.id.login_password_field))
        				.getText().toString();				
        		loginController.doLogin(usr, pswd); 
        		
			}
		});
	}
	
	
	public void addSignupListener(){
        
        Button signinButton = (Button) findViewById(R.id.signinButton);
        
        signinButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent signupIntent = new Intent(LoginActivity.this, Signup.class);
				startActivity(signupIntent);
        		
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean res;
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			res=true;
		}
		else {
			// After the test screen is opened, the call still falls through to super, so the
			// result comes from the default handling.
			if (id == R.id.gcm_test) {
				Intent gcmIntent = new Intent(this, gcmTest_todo.class);
				startActivity(gcmIntent);
			}
			res=super.onOptionsItemSelected(item);
		}
		return res;
	}
}
