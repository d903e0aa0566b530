package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.endpoints.AESCipher;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.ChessServer;

/**
 * Runs the app under Robolectric against the stand-in server of stubs/, on the port that the
 * debug1 settings name. Every test class shares one sandbox, and so the one server, and draws real
 * pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static ChessServer server;
    /** The board screen that the last login opened. */
    protected static ActivityController<MainActivity> lastMain;
    private static int nextId;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new ChessServer(ChessServer.DEFAULT_PORT, 0);
            server.start();
        }
        server.minAppVersion = 0;
        server.players.clear();
        server.games.clear();
    }

    /** A new player id, unique in this run. */
    protected static String newId(String name) {
        return name + (nextId++);
    }

    /** Signs a player up on the server, with the password as the app sends it. */
    protected static ChessServer.Player player(String id, long elo, String language) {
        ChessServer.Player p = new ChessServer.Player();
        p.id = id;
        p.password = AESCipher.encrypt("pw");
        p.token = "token-" + id;
        p.language = language;
        p.elo = elo;
        server.players.put(id, p);
        return p;
    }

    /** Two new players at 1500, the first one to log in. */
    protected static String[] pair() {
        String me = newId("me"), rival = newId("riv");
        player(me, 1500, "es");
        player(rival, 1500, "es");
        return new String[]{me, rival};
    }

    /** Runs the main looper until the condition holds, waiting for the background requests. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void type(android.app.Activity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    protected static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static JugamosAjedrezApp app(android.app.Activity act) {
        return (JugamosAjedrezApp) act.getApplication();
    }

    /** Logs in from the login screen and opens the board screen it starts. */
    protected static MainActivity login(String id) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_field, id);
        type(login, R.id.login_password_field, "pw");
        login.findViewById(R.id.loginButton).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        lastMain = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return lastMain.get();
    }

    /** A game on the server between white and black, with the given moves. */
    protected static ChessServer.Game game(String white, String black, long timelimit, String... movs) {
        ChessServer.Game g = new ChessServer.Game();
        g.id = newId("g");
        g.whitesId = white;
        g.blacksId = black;
        g.timelimit = timelimit;
        g.created = g.lastMov = g.prevLastMov = System.currentTimeMillis() / 1000;
        g.movs.addAll(java.util.Arrays.asList(movs));
        server.games.put(g.id, g);
        return g;
    }
}
