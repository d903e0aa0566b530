/*
 * Handles sign-in on the login screen. On construction it checks Google Play Services, which
 * finishes the activity if missing, uses a stored GCM registration id or starts a background
 * registration, and logs in at once if a saved token exists. doLogin and doLoginByToken each build
 * a PUT EndPoint, store it in ep, register this controller as its observer and run it in an
 * EndPointRequestTask. update then reads ep's JSON reply. On success it initialises the model,
 * saves the token for a new user, and either shows a minimum-version dialog or opens MainActivity;
 * on failure it shows an error and refocuses the user field.
 */
package com.appspot.jugamosajedrez.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.endpoints.AESCipher;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.MainActivity;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Token;
import com.appspot.jugamosajedrez.Model.User;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.services.utils;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class LoginController implements Observer {
    JugamosAjedrezApp app;
    MainModel model;
    /**
     * Token read from storage; null means no saved credentials, and it is also cleared after a
     * failed token login so a later successful password login saves a fresh token.
     */
    Token userToken;
    Activity act;
    View progressBar;
    TextView login_error;
    /**
     * Endpoint of the most recent request; update reads its response and name, so a newer request
     * replaces the one whose reply is handled.
     */
    EndPoint ep;

    public LoginController(Activity _act) {
        act = _act;
        progressBar = act.findViewById(R.id.login_progress_bar);
        login_error = (TextView)act.findViewById(R.id.loginError);
        app = (JugamosAjedrezApp)act.getApplication();
        model = app.getModel();

        // read user token
        userToken = app.getUserToken();
        if (utils.checkPlayServices(act)) {
            String regid = utils.getRegistrationId(act);
            // An empty id means the device is not registered yet; otherwise the id goes into the
            // model, since both login contexts send GCM_userId.
            if (regid.isEmpty()) {
                utils.registerInBackground(app, act);
            } else {
                model.setGCM_userId(regid);
            }
        }
        else {
            Log.i("GCM Demo", "No valid Google Play Services APK found.");
            act.finish();
        }
        // A saved token triggers an automatic login without user input.
        if (userToken!=null) {
            doLoginByToken(userToken);
        }
    }


    @Override
    public void update(Observable observable, Object o) {
        // The reply is taken from the stored endpoint, not from the notification argument.
        JSONObject json = ep.getJSONresponse();
        progressBar.setVisibility(View.INVISIBLE);
        Log.d("", "login response received");

        // Success needs a non-empty JSON object whose "error" key is absent or null.
        if (json.length() > 0 && json.isNull("error")) {
            login_error.setVisibility(View.INVISIBLE);
            // The model is initialised before the User is built, since User receives the model.
            model.init();
            User user = new User(json, model);
            // if is a new user save it to internal storage
            if (userToken == null) {
                app.saveUserToken(user.id(), user.getToken());
            }
            // Get version number
            int currentVersion = 0;
            try {
                currentVersion = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), 0)
                        .versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Check first if the current version accomplish the minimum required version to use the app
            if (model.getMin_app_version() > currentVersion) {
                AlertDialog infoDialog = new AlertDialog.Builder(act)
                        .setTitle(R.string.min_app_version_title)
                        .setMessage(R.string.min_app_version_expired_msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.appspot.jugamosajedrez"));
                                act.startActivity(intent);
                            }
                        })
                        .create();
                infoDialog.show();
            } else {
                model.setUser(user);
                Intent boardIntent = new Intent(act, MainActivity.class);
                act.startActivity(boardIntent);
            }
        } else {
            login_error.setVisibility(View.VISIBLE);
            // Remains empty when the reply has no error text or reading it fails.
            String error="";
            if (!json.isNull("error")) {
                try {
                    error = json.getString("error");
                    // A present but empty error string shows the generic server-error text.
                    if (error.length()==0) {
                        login_error.setText(act.getString(R.string.login_server_error));
                    } else {
                        login_error.setText(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            EditText userEdit = (EditText)act.findViewById(R.id.login_user_field);
            switch(ep.getName()) {
                case "login":
                    // A password login without server error text shows the generic login-error
                    // message instead.
                    if (error.length()==0) {
                        login_error.setText(app.getString(R.string.login_error));
                    }
                    login_error.setVisibility(View.VISIBLE);
                    userEdit.requestFocus();
                    break;
                case "loginByToken":
                    // Dropping the rejected token means the next successful login is treated as a
                    // new user and saves its token.
                    userToken = null;
                    userEdit.requestFocus();
                    break;
            }
        }
    }

    /**
     * Shows the progress bar, which update hides when the reply arrives, and sends the stored id
     * and token with the current GCM id.
     */
    public void doLoginByToken(Token tok) {
        progressBar.setVisibility(View.VISIBLE);
        final EndPointContext ctx = new EndPointContext(new String[][]{
                {"playerId", tok.getPlayerId()},
                {"token", tok.getToken()},
                {"GCM_userId", model.getGCM_userId()}
        });
        ep = new EndPoint(app, "loginByToken", EndPoint.PUT_METHOD, ctx);
        ep.addObserver(this);
        new EndPointRequestTask().execute(ep);
    }

    public void doLogin(String usr, String paswd) {
        progressBar.setVisibility(View.VISIBLE);
        // The password is encrypted with AESCipher before it goes into the request context; the
        // plain value is never sent.
        String encrypted_passwd = AESCipher.encrypt(paswd);
        Log.d("", "Execute Login");
        final EndPointContext ctx = new EndPointContext(new String[][]{
                {"playerId", usr},
                {"password", encrypted_passwd},
                {"GCM_userId", model.getGCM_userId()}
        });
        ep = new EndPoint(app, "login", EndPoint.PUT_METHOD, ctx);
        ep.addObserver(this);
        new EndPointRequestTask().execute(ep);
    }

}
