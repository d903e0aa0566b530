/*
 * Drives the board screen end to end. Each test seeds players and a game on the ChessServer, logs
 * in through the login screen, acts on MainActivity with simulated drags, button clicks and dialog
 * choices, and then checks both the server's game record and the app's model and views. Helpers
 * map squares such as "E2" to view ids, build bare DragEvents by reflection and read which
 * drawable an ImageView shows. waitFor waits for network replies, while idleFor advances looper
 * time for delayed work such as toasts and clocks.
 */
package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ChessServer;

/**
 * The board screen after a login against the stand-in server.
 */
public class BoardTest extends AppTest {

    /** The piece image on the screen square for a model square (row 0 = rank 1). */
    static int pieceId(int color, String square) {
        // Files A..H give col 0..7 and ranks 1..8 give row 0..7, so the square must be written in
        // upper case.
        int row = square.charAt(1) - '1', col = square.charAt(0) - 'A';
        // Color 0 puts rank 8 on screen row 1 and file A on column 1; color 1 flips both. Example:
        // E2 is row 1, col 4, so for color 0 the result is 7×1000 + 5×100 = 7500 and for color 1
        // it is 2×1000 + 4×100 = 2400. Dividing by 100 gives the square's id, 75 or 24.
        return color == 0 ? (8 - row) * 1000 + (col + 1) * 100 : (row + 1) * 1000 + (8 - col) * 100;
    }

    static DragEvent drag(int action) {
        // The event is built through its no-argument constructor by reflection and only mAction is
        // set, so position and clip data keep their default values.
        DragEvent e = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(e, "mAction", action);
        return e;
    }

    /** Drags the piece on square from to square to, as the touch and drop listeners see it. */
    static void move(MainActivity main, int color, String from, String to) {
        View piece = main.findViewById(pieceId(color, from));
        // A down event on the piece view, which its touch listener reacts to; the coordinates are
        // arbitrary.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        View target = main.findViewById(pieceId(color, to) / 100);
        // STARTED, DROP, ENDED in the order a real drag delivers them; leaving out DROP, as the
        // off-board case does, stands for a release outside any square.
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DROP));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED));
    }

    static int image(MainActivity main, int id) {
        // Reads, through the Robolectric shadow, the resource the drawable was created from, which
        // tells which piece image is shown.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void legalDropIsSentAndTakesTheServerClocks() {
        String me = newId("w"), rival = newId("b");
        player(me, 1500, "es");
        player(rival, 1500, "es");
        ChessServer.Game g = game(me, rival, 600);
        // The server's black clock is set to 7 so the test can see that the app takes the clock
        // from the server's reply.
        g.blacksSecs = 7;
        MainActivity main = login(me);
        assertEquals(me, text(main, R.id.user_myId));
        assertEquals(rival, text(main, R.id.user_yourId));
        assertEquals(R.drawable._k, image(main, pieceId(0, "E1")));
        assertEquals(R.drawable.r, image(main, pieceId(0, "H8")));

        move(main, 0, "E2", "E4");
        // The server shows the move first; the model's clock is checked only after every pending
        // task has run.
        waitFor(() -> g.movs.size() == 1);
        assertEquals("E2E4", g.movs.get(0));
        JugamosAjedrezApp app = app(main);
        waitFor(() -> app.getModel().getTasks().anyPendentTask() == false);
        assertEquals(7, app.getModel().getGame(g.id).getBlackSeconds());
        assertEquals(R.drawable._p, image(main, pieceId(0, "E4")));
        assertEquals("<E2E4>", text(main, R.id.user_myLastMovement));
    }

    @Test
    public void backForwardAndTheGamesDialogSwitchGame() {
        String[] p = pair();
        String other = newId("o");
        player(other, 1500, "en");
        // p[0] is white in g1 and black in g2, where white has already played E2E4.
        ChessServer.Game g1 = game(p[0], p[1], 0);
        ChessServer.Game g2 = game(other, p[0], 0, "E2E4");
        MainActivity main = login(p[0]);
        String first = text(main, R.id.user_yourId);
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_game_forward).getVisibility());

        main.findViewById(R.id.action_game_forward).performClick();
        String second = text(main, R.id.user_yourId);
        // Which game comes first is not fixed, so only the pair of rivals is checked.
        assertTrue(!first.equals(second));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(p[1], other)),
                new java.util.HashSet<>(java.util.Arrays.asList(first, second)));
        main.findViewById(R.id.action_game_back).performClick();
        assertEquals(first, text(main, R.id.user_yourId));
        // black's board: my pieces at the bottom, my rival's last move shown
        String blackGame = app(main).getModel().getGame(g2.id).getId();

        main.findViewById(R.id.action_active_games).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.component_list);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row for g2 is found by its hidden id, whatever its position in the list.
            if (((TextView) row.findViewById(R.id.hiddenId)).getText().toString().equals(blackGame)) {
                list.performItemClick(row, i, i);
            }
        }
        assertEquals(other, text(main, R.id.user_yourId));
        assertEquals("<E2E4>", text(main, R.id.user_yourLastMovement));
        // Drawables with a leading underscore are white pieces and plain names black, as the E1
        // king and H8 rook of the first test show.
        assertEquals(R.drawable.k, image(main, pieceId(1, "E8")));
        assertTrue(!dialog.isShowing());

        // the game on screen has just finished: back goes to the last game of the list
        com.appspot.jugamosajedrez.Model.Games games = app(main).getModel().getGames();
        // Finishes the displayed game in the model only and rebuilds the lists; back then shows
        // g1, whose rival is p[1].
        games.getCurrentGameObj().setFinished(true);
        games.refreshActiveLists();
        main.findViewById(R.id.action_game_back).performClick();
        assertEquals(p[1], text(main, R.id.user_yourId));
    }

    @Test
    public void illegalAndOffBoardDropsShowTheirToastsAndSendNothing() {
        String[] p = pair();
        ChessServer.Game g = game(p[0], p[1], 0);
        MainActivity main = login(p[0]);
        // E2 to E5 is three squares for a pawn, so the drop is refused with the illegal-movement
        // toast.
        move(main, 0, "E2", "E5");
        assertEquals(main.getString(R.string.illegal_movement), ShadowToast.getTextOfLatestToast());

        View piece = main.findViewById(pieceId(0, "D2"));
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        View square = main.findViewById(pieceId(0, "D4") / 100);
        square.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED));
        square.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED));
        assertEquals(main.getString(R.string.outside_of_bound_movement), ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let any queued request go out before checking that the server
        // has no move and the piece is shown again.
        idleFor(2000);
        assertEquals(0, g.movs.size());
        assertEquals(View.VISIBLE, piece.getVisibility());
    }

    @Test
    public void aMoveThatUncoversTheKingIsRefusedAndTheTurnStays() {
        String[] p = pair();
        // After these four moves the black queen on H4 bears on E1 through G3 and F2, blocked only
        // by the F2 pawn, so F2F3 would leave the king in check.
        ChessServer.Game g = game(p[0], p[1], 0, "E2E4", "E7E5", "A2A3", "D8H4");
        MainActivity main = login(p[0]);
        move(main, 0, "F2", "F3");
        assertEquals(main.getString(R.string.illegal_movement), ShadowToast.getTextOfLatestToast());
        assertTrue(app(main).getModel().getGame(g.id).isActive());
        idleFor(2000);
        // Only the four seeded moves are on the server.
        assertEquals(4, g.movs.size());
    }

    @Test
    public void promotionDialogKnightMakesTheMove() {
        String[] p = pair();
        // The seeded A2A7 puts a white pawn on A7; after H7H6 it is white's turn, and A7B8 takes
        // the knight on B8 and reaches the last rank.
        ChessServer.Game g = game(p[0], p[1], 0, "A2A7", "H7H6");
        MainActivity main = login(p[0]);
        move(main, 0, "A7", "B8");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonPromoteKnight).performClick();
        waitFor(() -> g.movs.size() == 3);
        // The move sent is the two squares followed by x and the chosen letter N.
        assertEquals("A7B8xN", g.movs.get(2));
        Piece knight = app(main).getModel().getGame(g.id).getBoard().getPiece("B8");
        assertEquals("N", knight.getValue());
        assertEquals(R.drawable._n, image(main, pieceId(0, "B8")));
    }

    @Test
    public void checkmateEndsTheGameWithTheServerElos() {
        String[] p = pair();
        ChessServer.Game g = game(p[0], p[1], 0, "E2E4", "E7E5", "F1C4", "B8C6", "D1H5", "G8F6");
        // After these six moves H5F7 is mate: the queen takes F7, covered by the bishop on C4.
        MainActivity main = login(p[0]);
        move(main, 0, "H5", "F7");
        idleFor(1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog);
        assertTrue(g.finished);
        assertEquals("H5F7", g.movs.get(6));
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals(p[0], ((TextView) end.findViewById(R.id.endgame_winnerId)).getText().toString());
        // Both players start at 1500, and the dialog shows the winner at 1516 and the loser's
        // change as -16.
        assertEquals("1516", ((TextView) end.findViewById(R.id.endgame_whites_elo_after)).getText().toString());
        assertEquals("-16", ((TextView) end.findViewById(R.id.endgame_blacks_elo_increment)).getText().toString());
    }

    @Test
    public void theSameMovesThreeTimesOverEndInADraw() {
        String[] p = pair();
        // p[1] is white and the logged-in p[0] is black, so drags use color 1. The knights go out
        // and back three times, and black's F6G8 is the twelfth move.
        ChessServer.Game g = game(p[1], p[0], 0, "G1F3", "G8F6", "F3G1", "F6G8", "G1F3", "G8F6", "F3G1",
                "F6G8", "G1F3", "G8F6", "F3G1");
        MainActivity main = login(p[0]);
        move(main, 1, "F6", "G8");
        idleFor(1000);
        waitFor(() -> g.finished);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog);
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.draw), ((TextView) end.findViewById(R.id.endgame_winnerId)).getText().toString());
        assertEquals(main.getString(R.string.automatic_draw_last_6_movs_repeated),
                ((TextView) end.findViewById(R.id.endgame_reason)).getText().toString());
    }

    @Test
    public void surrenderAndDrawOfferReachTheServer() {
        String[] p = pair();
        ChessServer.Game g = game(p[0], p[1], 0);
        MainActivity main = login(p[0]);
        main.findViewById(R.id.action_surrender).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button sends a draw offer, shown as a toast naming the rival, and the game
        // stays open; the negative button below surrenders.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.draw_request_to, p[1]).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!g.finished);

        main.findViewById(R.id.action_surrender).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> g.finished);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog);
        // Losing from 1500 against 1500 costs 16 points, and the finished game leaves the model's
        // list empty.
        assertEquals(1484, server.players.get(p[0]).elo);
        assertEquals(0, app(main).getModel().getGames().size());
    }

    @Test
    public void clocksTickAndATimeOutEndsTheGame() {
        String[] p = pair();
        ChessServer.Game g = game(p[0], p[1], 600);
        // lastMov is moved 100 seconds back, so 500 of the 600 seconds remain and the clock reads
        // 00:08:20, one second less after the idle.
        g.lastMov -= 100;
        MainActivity main = login(p[0]);
        idleFor(1000);
        assertTrue(text(main, R.id.myTimer), text(main, R.id.myTimer).startsWith("00:08:"));
        assertEquals(android.graphics.Color.RED, ((TextView) main.findViewById(R.id.myTimer)).getCurrentTextColor());
        // With white's seconds set to the full 600-second limit, the next tick is followed by the
        // game ending and white losing 16 points.
        app(main).getModel().getGame(g.id).setWhiteSeconds(600);
        idleFor(1000);
        waitFor(() -> g.finished);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog);
        assertEquals(1484, server.players.get(p[0]).elo);
    }

    @Test
    public void tenDaysWithoutAMoveEndTheGameForTheOneWithMoreMaterial() {
        String[] p = pair();
        ChessServer.Game g = game(p[0], p[1], 0);
        // The last move is moved eleven days back; after the looper runs, the server finishes the
        // game with p[0] as winner at 1516.
        g.lastMov -= 11 * 24 * 3600;
        MainActivity main = login(p[0]);
        idleFor(1000);
        waitFor(() -> g.finished);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog);
        assertEquals(1516, server.players.get(p[0]).elo);
        assertEquals(p[0], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.endgame_winnerId)).getText().toString());
    }
}
