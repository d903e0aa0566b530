package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ChessServer;

/**
 * The settings screen switches auto-move-to-next-active-game.
 */
public class SettingsTest extends AppTest {
    private static final String KEY = "auto-move-to-next-active-game";

    private static String shownRival(MainActivity main) {
        return text(main, R.id.user_yourId);
    }

    private static SettingsActivity openSettings(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void autoMoveToTheGameWithANewMoveCanBeSwitchedOff() throws Exception {
        String[] p = pair();
        String me = p[0], r1 = p[1], r2 = newId("two");
        player(r2, 1500, "es");
        ChessServer.Game g1 = game(r1, me, 0);
        ChessServer.Game g2 = game(r2, me, 0);
        MainActivity main = login(me);
        JugamosAjedrezApp app = app(main);
        String first = shownRival(main);
        ChessServer.Game other = first.equals(r1) ? g2 : g1;
        String otherRival = first.equals(r1) ? r2 : r1;

        // on by default: the board moves to the game with the new move
        app.getModel().getGames().move(other.id, "E2E4");
        assertEquals(otherRival, shownRival(main));
        main.findViewById(R.id.action_game_forward).performClick();
        assertEquals(first, shownRival(main));
        // and so it does with no game on the board
        app.getModel().getGames().getCurrentGame().setGame(null);
        app.getModel().getGames().move(other.id, "E7E5");
        assertEquals(otherRival, shownRival(main));
        main.findViewById(R.id.action_game_forward).performClick();

        SettingsActivity settings = openSettings(main);
        CheckBox box = (CheckBox) ((LinearLayout) settings.findViewById(R.id.settings_list)).findViewWithTag(KEY);
        assertEquals(KEY, box.getText().toString());
        assertTrue(box.isChecked());
        box.performClick();

        app.getModel().getGames().move(other.id, "D2D4");
        assertEquals(first, shownRival(main));
        assertEquals(main.getString(R.string.new_mov, otherRival), ShadowToast.getTextOfLatestToast());

        // after a restart the stored choice is read again
        ReflectionHelpers.setField(app, "currentSettings", null);
        assertEquals("false", app.getCurrentSettings().get(KEY));
        CheckBox again = (CheckBox) openSettings(main).findViewById(R.id.settings_list).findViewWithTag(KEY);
        assertFalse(again.isChecked());
    }
}
