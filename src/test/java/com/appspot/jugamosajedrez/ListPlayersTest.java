/*
 * Tests the players list screen: its elo filter, the row flags, and a game request sent from a
 * row. openList seeds the logged-in user at 1500 and three others, at 1200 (online), 1800
 * (offline) and 2400 (online), then opens ListPlayers from the main screen's add-game button. The
 * filter label ends in "(shown/total)", so the tests read the effect of the text fields, the range
 * bar and the online toggle from that suffix. One test feeds AllPlayers directly from JSON.
 * Another follows a row click through RequestNewGame and back, then checks the request the app
 * logs.
 */
package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Model.AllPlayers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The players list with its elo filter, and asking a player for a game.
 */
public class ListPlayersTest extends AppTest {

    /**
     * Id of the logged-in user; set by openList.
     */
    private String me;

    private ListPlayers openList() {
        me = newId("me");
        player(me, 1500, "es");
        player(newId("ana"), 1200, "es").online = true;
        player(newId("bob"), 1800, "en");
        player(newId("cid"), 2400, "en").online = true;
        MainActivity main = login(me);
        main.findViewById(R.id.action_add_game).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ListPlayers list = Robolectric.buildActivity(ListPlayers.class, intent).setup().get();
        // "(4/4)" means all four seeded players, the user included, have been loaded and none is
        // filtered out.
        waitFor(() -> label(list).endsWith("(4/4)"));
        return list;
    }

    private static String label(Activity list) {
        return text(list, R.id.elo_filter_label);
    }

    /**
     * Types into one elo field, then moves focus to the other one. The field's value is checked
     * and applied when it loses focus.
     */
    private static void typeAndLeave(Activity list, int id, String value) {
        EditText field = (EditText) list.findViewById(id);
        field.requestFocus();
        field.setText(value);
        list.findViewById(id == R.id.min_elo ? R.id.max_elo : R.id.min_elo).requestFocus();
    }

    @Test
    public void theEloFilterNarrowsTheList() {
        ListPlayers list = openList();
        // The bounds start at the lowest and highest elo among the loaded players.
        assertEquals("1200", text(list, R.id.min_elo));
        assertEquals("2400", text(list, R.id.max_elo));

        // a touch in the middle of the bar takes the max thumb there
        View bar = ((ViewGroup) list.findViewById(R.id.seek_bar)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The middle of the bar maps to 1200 + (2400 − 1200) / 2 = 1800. The max moves there, and
        // the 2400 player drops out, leaving 3 of 4.
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        // Gives the bar's change time to reach the text fields and the label.
        idleFor(500);
        assertEquals("1800", text(list, R.id.max_elo));
        assertTrue(label(list), label(list).endsWith("(3/4)"));

        // With 1600–1800 only the 1800 player is left: 1/4.
        typeAndLeave(list, R.id.min_elo, "1600");
        assertTrue(label(list).endsWith("(1/4)"));
        // Text that is not a number is rejected, and the field goes back to 1600.
        typeAndLeave(list, R.id.min_elo, "abc");
        assertEquals("1600", text(list, R.id.min_elo));
        // 9000 lies above the highest elo. The field keeps its previous 1800 rather than clamping
        // to 2400.
        typeAndLeave(list, R.id.max_elo, "9000");
        assertEquals("1800", text(list, R.id.max_elo));

        // The online toggle removes the offline 1800 player and resets both bounds to their ends.
        list.findViewById(R.id.online).performClick();
        assertTrue(label(list).endsWith("(3/4)"));
        assertEquals("2400", text(list, R.id.max_elo));
        // the thumbs went back to the ends too: a touch near the right end moves only the max
        x = bar.getWidth() * 0.9f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        idleFor(500);
        assertEquals("1200", text(list, R.id.min_elo));
        assertTrue(label(list), label(list).endsWith("(2/4)"));
        ListView players = (ListView) list.findViewById(R.id.playerList);
        // Each visible row belongs to an online player and shows a flag for its language.
        for (int i = 0; i < players.getAdapter().getCount(); i++) {
            View row = players.getAdapter().getView(i, null, players);
            assertFalse(((TextView) row.findViewById(R.id.playerId)).getText().toString().startsWith("bob"));
            int flag = shadowOf(((ImageView) row.findViewById(R.id.langFlag)).getDrawable()).getCreatedFromResId();
            assertTrue(flag == R.drawable.flag_es || flag == R.drawable.flag_en);
        }
    }

    @Test
    public void playersAddedByAnUpdateAreAllKept() throws Exception {
        AllPlayers all = new AllPlayers(null);
        // AllPlayers built without a context, then updated with the "players loaded" event. The
        // offline player is kept as well as the online one.
        all.update("players loaded", new JSONObject("{items:[{playerId:'a',elo:1200,language:'es',online:true},"
                + "{playerId:'b',elo:1300,language:'en',online:false}]}"));
        assertEquals(2, all.size());
    }

    @Test
    public void aClickedPlayerIsAskedForAGame() {
        ListPlayers list = openList();
        ListView players = (ListView) list.findViewById(R.id.playerList);
        View bobRow = null;
        int pos = 0;
        // Finds the 1800 player's row and its position, which performItemClick needs.
        for (int i = 0; i < players.getAdapter().getCount(); i++) {
            View row = players.getAdapter().getView(i, null, players);
            if (((TextView) row.findViewById(R.id.playerId)).getText().toString().startsWith("bob")) {
                bobRow = row;
                pos = i;
            }
        }
        players.performItemClick(bobRow, pos, pos);
        // The row shows its waiting marker as soon as it is clicked.
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.player_waiting).getVisibility());
        Intent intent = shadowOf(list).getNextStartedActivity();
        RequestNewGame request = Robolectric.buildActivity(RequestNewGame.class, intent).setup().get();
        assertEquals(((TextView) bobRow.findViewById(R.id.playerId)).getText().toString(),
                text(request, R.id.request_requested_player));
        // bob is offline: no time limits
        assertFalse(request.findViewById(R.id.radio_900).isEnabled());
        request.findViewById(R.id.request_black_color_opt).performClick();
        request.findViewById(R.id.request_button).performClick();
        // RequestNewGame finishes with a result intent. receiveResult hands that intent to the
        // list as Android would, and the list then closes.
        assertTrue(request.isFinishing());

        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(request).getResultIntent());
        assertTrue(list.isFinishing());
        // the url of the request as the app logs it when the server has answered
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("/debug/requestNewGame")));
        String url = ShadowLog.getLogs().stream().map(l -> l.msg)
                .filter(m -> m.contains("/debug/requestNewGame")).findFirst().get();
        // The default "x" would fail isEmpty, so this passes only when the key exists and is
        // empty, that is, when the request was sent and its task removed.
        assertTrue(list.getSharedPreferences("tasks", 0).getString("task_keys", "x").isEmpty());
        String bob = ((TextView) bobRow.findViewById(R.id.playerId)).getText().toString();
        // The logged url carries the chosen player, black as the color and a time limit of 0.
        assertTrue(url, url.contains("requested=" + bob) && url.contains("color=black") && url.contains("timelimit=0"));
    }
}
