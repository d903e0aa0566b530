/*
 * Tests that server requests made without a network are stored as tasks and sent once the network
 * returns. network() sets Robolectric's active network, sends the connectivity broadcast and then
 * runs the NetworkIntentService that the receiver asked for. Tasks live in the "tasks"
 * preferences: a comma-separated task_keys list plus one task_<key> entry each.
 * ChangeNetworkAvailabilityReceiver is enabled while tasks are waiting and disabled again once the
 * list is empty. The second test checks that stored tasks are loaded and sent on the next login,
 * and that an unreadable entry is dropped.
 */
package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Model.Services.Tasks;
import com.appspot.jugamosajedrez.services.ChangeNetworkAvailabilityReceiver;
import com.appspot.jugamosajedrez.services.NetworkIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.ChessServer;

/**
 * Requests made without a network stay tasks and are sent again when it is back.
 */
public class OfflineTest extends AppTest {

    private static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up));
        // the system's broadcast, and the service that the receiver starts, run as Android runs them
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(NetworkIntentService.class, service).create().handleIntent();
        waitFor(() -> true);
    }

    /**
     * Whether the connectivity receiver is switched on, as the package manager reports it.
     */
    private static int receiverState() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, ChangeNetworkAvailabilityReceiver.class));
    }

    private static String taskKeys() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tasks", 0).getString("task_keys", "");
    }

    @Test
    public void aMoveMadeOfflineIsSentWhenTheNetworkIsBack() {
        String[] p = pair();
        String me = p[0], rival = p[1];
        ChessServer.Game g = game(me, rival, 0);
        MainActivity main = login(me);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network state changes here, with no broadcast, so the move cannot be sent and
        // is stored as a task.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, false));
        BoardTest.move(main, 0, "E2", "E4");
        // Storing a task switches the connectivity receiver on.
        waitFor(() -> receiverState() == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertTrue(g.movs.isEmpty());
        assertTrue(taskKeys().length() > 0);

        network(false);
        assertEquals(main.getString(R.string.data_connection_lost), ShadowToast.getTextOfLatestToast());

        network(true);
        assertEquals(main.getString(R.string.data_connection_recovered), ShadowToast.getTextOfLatestToast());
        // The stored move reaches the server once the network is back.
        waitFor(() -> g.movs.size() == 1);
        assertEquals("E2E4", g.movs.get(0));
        // With the list empty, the receiver is switched off again.
        waitFor(() -> receiverState() == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertEquals("", taskKeys());
        // Recovery also logs in again by token.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("/debug/loginByToken")));
    }

    @Test
    public void tasksLeftInStorageAreSentOnTheNextStartAndBadOnesDropped() {
        String[] p = pair();
        String me = p[0], rival = p[1];
        ChessServer.Game g = game(me, rival, 0);
        JugamosAjedrezApp app = (JugamosAjedrezApp) RuntimeEnvironment.getApplication();
        // Stored as task 3, next to an entry that is not JSON; task_keys lists both.
        app.persistTask(3, "addMov", new EndPointContext(new String[][]{
                {"idGame", g.id}, {"mov", "D2D4"}, {"secs", "4"}, {"playerId", me}}));
        app.getSharedPreferences("tasks", 0).edit()
                .putString("task_x", "{ not json").putString("task_keys", "3,x").commit();

        // a task made after the stored ones are loaded takes a new id
        Tasks tasks = new Tasks(app);
        tasks.loadPersistedTasks();
        // After the keys 3 and x are loaded, the next id is 4, one past the highest number.
        assertEquals(4, tasks.getNextTaskId());

        login(me);
        waitFor(() -> g.movs.size() == 1);
        assertEquals("D2D4", g.movs.get(0));
        // The task's secs value reaches the game as the white player's seconds.
        assertEquals(4, g.whitesSecs);
        // Both keys are cleared, the malformed one included.
        waitFor(() -> taskKeys().isEmpty());
    }
}
