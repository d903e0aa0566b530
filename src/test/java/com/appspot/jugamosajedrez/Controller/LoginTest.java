/*
 * Drives LoginActivity and Signup through Robolectric against the `server` field inherited from
 * AppTest, and checks what each screen shows, stores or starts. openSignup and signup reach the
 * sign-up screen from the intent the login screen starts, then fill it and submit it. The tests
 * use AppTest's newId, player, game, login, type and waitFor. The screens update only after the
 * server answers, so every outcome is read after a waitFor on the view, preference or intent that
 * signals it.
 */
package com.appspot.jugamosajedrez.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.appspot.jugamosajedrez.AppTest;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.LoginActivity;
import com.appspot.jugamosajedrez.MainActivity;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.Signup;
import com.appspot.jugamosajedrez.services.gcmTest_todo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign up, log in, log in by token, the minimum version, push registration and
 * the push test screen, from the login screen against the stand-in server.
 */
public class LoginTest extends AppTest {

    /**
     * Clicks the sign-in button and checks that the next started intent targets Signup. It then
     * builds Signup from that same intent, so the sign-up screen starts exactly as the login
     * screen launched it.
     */
    private static Signup openSignup() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signinButton).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so this intent is no
        // longer visible to later reads.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Signup.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Signup.class, intent).setup().get();
    }

    /**
     * Only fills the two fields and clicks submit; the answer comes later, so callers must waitFor
     * the screen's reaction.
     */
    private static void signup(Signup signup, String id, String password) {
        type(signup, R.id.signup_user_field, id);
        type(signup, R.id.signup_password_field, password);
        signup.findViewById(R.id.signup_button).performClick();
    }

    @Test
    public void signUpThenLogIn() {
        String id = newId("ana");
        Signup signup = openSignup();
        signup(signup, id, "pw");
        // Signup finishes itself on success. No language was typed, yet the stored player has
        // "es".
        waitFor(signup::isFinishing);
        assertEquals("es", server.players.get(id).language);

        // The new account logs in, and the model then reports the id that was signed up.
        MainActivity main = login(id);
        assertEquals(id, app(main).getModel().userId());
    }

    @Test
    public void signUpShowsTheServerErrors() {
        String taken = newId("taken");
        player(taken, 1500, "en");
        Signup signup = openSignup();
        TextView error = (TextView) signup.findViewById(R.id.signup_error);

        signup(signup, taken, "pw");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().contains("already taken"));

        // Clearing the text makes the next waitFor see only the second attempt's message; the
        // first error would otherwise satisfy it at once.
        error.setText("");
        signup(signup, newId("nopw"), "");
        waitFor(() -> error.getText().length() > 0);
        assertTrue(error.getText().toString().contains("required"));
        // Neither failed attempt closes the screen.
        assertFalse(signup.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        String id = newId("bob");
        player(id, 1500, "es");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_field, id);
        type(login, R.id.login_password_field, "bad");
        login.findViewById(R.id.loginButton).performClick();
        TextView error = (TextView) login.findViewById(R.id.loginError);
        waitFor(() -> "wrong password".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, error.getVisibility());
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginSavesTheTokenAndTheNextStartLogsInByIt() {
        String id = newId("carla");
        player(id, 1500, "es");
        String rival = newId("rival");
        player(rival, 1500, "es");
        // One game exists before login, so the model should load exactly one.
        game(id, rival, 0);
        MainActivity main = login(id);
        JugamosAjedrezApp app = app(main);
        assertEquals(1, app.getModel().getGames().size());
        // The saved token is the one the server issues for this id, "token-" followed by the id.
        assertEquals("token-" + id, app.getUserToken().getToken());

        // A fresh login screen finds the saved token during setup and picks the loginByToken
        // endpoint before anything is typed. It then starts MainActivity on its own.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("loginByToken", app.getLoginController().ep.getName());
        // peek leaves the intent queued, so the following get can still read it.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerMinimumVersionShowsTheUpdateDialog() {
        String id = newId("dani");
        player(id, 1500, "es");
        // Set above the app's version, so login stops at the update dialog instead of opening the
        // main screen.
        server.minAppVersion = 2;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_field, id);
        type(login, R.id.login_password_field, "pw");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.min_app_version_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyRegistrationIdRegistersAndIsSentWithTheLogin() {
        String id = newId("eva");
        player(id, 1500, "es");
        Context ctx = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Push registration starts when the login screen is set up; the id appears in the "gcm"
        // preferences only once it has finished.
        waitFor(() -> ctx.getSharedPreferences("gcm", 0).contains("registration_id"));
        String regId = ctx.getSharedPreferences("gcm", 0).getString("registration_id", "");
        assertTrue(regId.startsWith("APA91-"));

        type(login, R.id.login_user_field, id);
        type(login, R.id.login_password_field, "pw");
        login.findViewById(R.id.loginButton).performClick();
        JugamosAjedrezApp app = app(login);
        // Read right after the click: the login endpoint's context already carries the stored
        // registration id under GCM_userId.
        assertEquals(regId, app.getLoginController().ep.getCtx().getValue("GCM_userId"));
        // Waits for the successful login to queue its intent before the menu is used.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // The push test screen shows the same id.
        login.onOptionsItemSelected(new RoboMenuItem(R.id.gcm_test));
        // The queue may still hold the MainActivity intent from the login. In that case it is
        // skipped, and the push test screen's intent is the one after it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        intent = intent.getComponent().getClassName().equals(MainActivity.class.getName())
                ? shadowOf(login).getNextStartedActivity() : intent;
        assertNotNull(intent);
        gcmTest_todo test = Robolectric.buildActivity(gcmTest_todo.class, intent).setup().get();
        assertEquals(regId, ((TextView) test.findViewById(R.id.gcm_registration_id)).getText().toString());
    }
}
