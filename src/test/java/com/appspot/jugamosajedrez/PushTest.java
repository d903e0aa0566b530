package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog;
import com.appspot.jugamosajedrez.services.GcmIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ChessServer;

/**
 * Push messages, delivered as the broadcast that Google's push service sends, and the
 * service that it starts run as Android runs it.
 */
public class PushTest extends AppTest {
    private String me, rival;

    private void players() {
        String[] p = pair();
        me = p[0];
        rival = p[1];
    }

    private static void push(String id, String type, String msg) throws Exception {
        JSONObject json = new JSONObject().put("id", id).put("type", type)
                .put("created", System.currentTimeMillis() / 1000).put("msg", msg);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("data", json.toString()).putExtra("message_type", "gcm"));
        waitFor(() -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        waitFor(() -> true);
    }

    /** Opens the messages dialog and taps its only message. */
    private static void openMessage(MainActivity main) {
        main.findViewById(R.id.action_messages).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.component_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void aMoveOfTheOtherPlayerLandsOnTheBoardOnce() throws Exception {
        players();
        ChessServer.Game g = game(rival, me, 600);
        MainActivity main = login(me);
        long now = System.currentTimeMillis() / 1000;
        push("m1", "mov", "E2E4|12|0|" + g.id + "|" + now);
        push("m1", "mov", "E2E4|12|0|" + g.id + "|" + now);
        Game game = app(main).getModel().getGame(g.id);
        assertEquals(1, game.getMovs().size());
        assertEquals(12, game.getWhiteSeconds());
        assertEquals("P", game.getBoard().getPiece("E4").getValue());
        assertEquals("<E2E4>", ((TextView) main.findViewById(R.id.user_yourLastMovement)).getText().toString());
    }

    @Test
    public void aGameRequestIsAcceptedOrRejected() throws Exception {
        players();
        MainActivity main = login(me);
        push("r1", "request game", rival + "|" + me + "|white|600");
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_messages).getVisibility());
        openMessage(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.other_request_game, rival, main.getString(R.string.whites), "00:10:00"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app(main).getModel().getGames().size() == 1);
        ChessServer.Game g = server.games.values().iterator().next();
        assertEquals(rival, g.whitesId);
        assertEquals(600, g.timelimit);

        push("r2", "request game", rival + "|" + me + "|black|0");
        openMessage(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(1000);
        assertEquals(1, server.games.size());
        assertEquals(0, app(main).getModel().getMessages().getMessages().size());
    }

    @Test
    public void aNewGameMessageLoadsTheGame() throws Exception {
        players();
        MainActivity main = login(me);
        ChessServer.Game g = game(me, rival, 0);
        push("n1", "new game", rival + "|" + me + "|" + rival + "|" + g.id);
        openMessage(main);
        waitFor(() -> app(main).getModel().getGame(g.id) != null);
        assertEquals(me, ((TextView) main.findViewById(R.id.user_myId)).getText().toString());
    }

    @Test
    public void aDrawRequestIsAcceptedOrRejected() throws Exception {
        players();
        ChessServer.Game g1 = game(me, rival, 0);
        ChessServer.Game g2 = game(rival, me, 0);
        MainActivity main = login(me);
        push("d1", "req draw", rival + "|" + me + "|" + g1.id);
        openMessage(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> logHas("/debug/rejectDraw"));
        assertTrue(!g1.finished);

        push("d2", "req draw", rival + "|" + me + "|" + g2.id);
        openMessage(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> g2.finished);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndOfGameDialog);
        assertEquals(main.getString(R.string.draw),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.endgame_winnerId)).getText().toString());
    }

    private static boolean logHas(String text) {
        return org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void drawRejectedAndEndOfGameMessagesShowTheirDialogs() throws Exception {
        players();
        ChessServer.Game g = game(rival, me, 0);
        MainActivity main = login(me);
        push("x1", "reject draw", rival + "|" + me + "|" + g.id);
        openMessage(main);
        AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.draw_rejected), shadowOf(rejected).getTitle().toString());

        push("e1", "end game", rival + "|" + me + "|checkmate|" + g.id + "|1500|1516|1500|1484");
        openMessage(main);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof EndOfGameDialog);
        assertEquals(rival, ((TextView) end.findViewById(R.id.endgame_winnerId)).getText().toString());
        assertEquals("-16", ((TextView) end.findViewById(R.id.endgame_blacks_elo_increment)).getText().toString());
        assertEquals(0, app(main).getModel().getGames().size());
    }

    @Test
    public void theEndOfTheGameOnScreenShowsTheNextGame() throws Exception {
        players();
        game(rival, me, 0);
        game(rival, me, 0);
        MainActivity main = login(me);
        com.appspot.jugamosajedrez.Model.Games games = app(main).getModel().getGames();
        String shown = games.getCurrentGameObj().getId();
        push("e2", "end game", rival + "|" + me + "|checkmate|" + shown + "|1500|1516|1500|1484");
        openMessage(main);
        assertNull(games.getGame(shown));
        Game next = games.getCurrentGameObj();
        assertTrue(!next.getId().equals(shown));

        // with no game on the board
        games.getCurrentGame().setGame(null);
        push("e3", "end game", rival + "|" + me + "|checkmate|" + next.getId() + "|1500|1516|1500|1484");
        openMessage(main);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EndOfGameDialog);
        assertEquals(0, games.size());
    }

    @Test
    public void aClosedBoardScreenIsNoLongerToldAndTheNextOneGetsTheMoves() throws Exception {
        players();
        ChessServer.Game g = game(rival, me, 0);
        MainActivity closed = login(me);
        lastMain.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        push("c1", "mov", "E2E4|3|0|" + g.id + "|" + System.currentTimeMillis() / 1000);
        assertEquals("<E2E4>", ((TextView) next.findViewById(R.id.user_yourLastMovement)).getText().toString());
        assertEquals("<>", ((TextView) closed.findViewById(R.id.user_yourLastMovement)).getText().toString());
    }

    @Test
    public void aMessageInTheBackgroundIsKeptAndAppliedWhenTheBoardStarts() throws Exception {
        players();
        ChessServer.Game g = game(rival, me, 0);
        MainActivity main = login(me);
        JugamosAjedrezApp app = app(main);
        app.setAwake(false);
        push("b1", "mov", "D2D4|5|0|" + g.id + "|" + System.currentTimeMillis() / 1000);
        assertEquals(1, app.getModel().numPendentMessages());
        assertEquals(0, app.getModel().getGame(g.id).getMovs().size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertNotNull(n);
        assertEquals(app.getString(R.string.one_new_message), shadowOf(n).getContentTitle().toString());

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, app.getModel().getGame(g.id).getMovs().size());
        assertEquals(0, app.getModel().numPendentMessages());
        assertNull(app.getModel().getMessages().getMessage("b1"));
    }
}
