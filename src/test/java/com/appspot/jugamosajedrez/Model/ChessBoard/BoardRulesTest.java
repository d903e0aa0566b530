/*
 * Checks the chess rules the board screen relies on. board replays coordinate moves such as "E2E4"
 * from the starting position through Board.update. targets and attacks turn a piece's getValidMovs
 * result into a sorted set of destination squares, so comparisons ignore order. Legality, check
 * and mate come from the BoardMoveResult of Board.move, and kingIsStillOnCheck reports a reply
 * that leaves the king attacked.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.BoardMoveResult;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.ValidMovs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the board screen rests on: each piece's moves, castling, check and checkmate.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    private static Board board(String... movs) {
        Board b = new Board(0);
        // The moves are applied as written: the promotion test replays A2A7 so that a pawn reaches
        // the seventh rank.
        b.update(new ArrayList<>(Arrays.asList(movs)));
        return b;
    }

    /** The squares a piece can go to, as "E4". */
    private static Set<String> targets(Board b, String square) {
        Set<String> out = new TreeSet<>();
        for (Mov m : b.getPiece(square).getValidMovs(b, true, false)) {
            // A Mov prints as origin then destination, e.g. "E2E4"; characters 2–4 give "E4".
            out.add(m.toString().substring(2, 4));
        }
        return out;
    }

    /** The squares a piece attacks (the Killing flag), as "E4". */
    private static Set<String> attacks(Board b, String square) {
        Set<String> out = new TreeSet<>();
        for (Mov m : b.getPiece(square).getValidMovs(b, false, true)) {
            out.add(m.toString().substring(2, 4));
        }
        return out;
    }

    private static Set<String> set(String... squares) {
        return new TreeSet<>(Arrays.asList(squares));
    }

    @Test
    public void pawnsStepOnceOrTwiceAndCaptureDiagonally() {
        // From the start a pawn steps one or two squares.
        assertEquals(set("E3", "E4"), targets(board(), "E2"));
        assertEquals(set("E6", "E5"), targets(board(), "E7"));
        // blocked in front, and a capture on each side
        Board b = board("E2E4", "D7D5", "A2A3", "F7F5", "A3A4", "E7E5");
        assertEquals(set("D5", "F5"), targets(b, "E4"));
        // Blocked by the pawn on E5 and with nothing to capture, the pawn has no moves.
        assertEquals(set(), targets(board("E2E4", "E7E5"), "E4"));
    }

    @Test
    public void eachPieceMovesItsOwnWay() {
        // The knight's third square, D2, holds its own pawn.
        assertEquals(set("A3", "C3"), targets(board(), "B1"));
        assertEquals(set(), targets(board(), "F1"));
        // Once E2 is free, the bishop's diagonal runs to A6.
        assertEquals(set("E2", "D3", "C4", "B5", "A6"), targets(board("E2E4"), "F1"));
        assertEquals(set("A2", "A3"), targets(board("A2A4"), "A1"));
        assertEquals(set("E2", "F3", "G4", "H5"), targets(board("E2E4"), "D1"));
        assertEquals(set("E2"), targets(board("E2E4"), "E1"));
        // pawns, knights, bishops, rooks and the queen in material
        assertEquals(8 + 2 * 3 + 2 * 3 + 2 * 5 + 9, board().myPiecesValue());
    }

    @Test
    public void attackSquaresIncludeTheDefendedPieces() {
        // With the flags swapped, the pawn lists both diagonals. D5 holds an enemy pawn and F5 is
        // empty.
        assertEquals(set("D5", "F5"), attacks(board("E2E4", "D7D5"), "E4"));
        // The king "attacks" all five neighbouring squares even though its own pieces stand on
        // them.
        assertEquals(set("D1", "D2", "E2", "F2", "F1"), attacks(board(), "E1"));
    }

    @Test
    public void bothCastlingsMoveTheKingAndTheRook() {
        // White clears F1 and G1 with the knight and bishop; the black moves only pass the turn.
        Board b = board("G1F3", "A7A6", "E2E3", "B7B6", "F1E2", "C7C6");
        ValidMovs valid = new ValidMovs(b.getPiece("E1").getValidMovs(b, true, false));
        assertTrue(valid.movIn(functions.createMoveFromStrMov("E1G1")));
        assertFalse(b.move("E1G1", true).illegal());
        assertEquals("K", b.getPiece("G1").getValue());
        assertEquals("R", b.getPiece("F1").getValue());
        assertTrue(b.getPiece("H1").isEmpty());

        // Clears B1, C1 and D1 for castling on the queen's side.
        Board l = board("B1C3", "A7A6", "D2D3", "B7B6", "C1D2", "C7C6", "D1E2", "D7D6");
        assertTrue(new ValidMovs(l.getPiece("E1").getValidMovs(l, true, false))
                .movIn(functions.createMoveFromStrMov("E1C1")));
        l.move("E1C1", true);
        assertEquals("K", l.getPiece("C1").getValue());
        assertEquals("R", l.getPiece("D1").getValue());
        assertTrue(l.getPiece("A1").isEmpty());

        // a replayed castling moves the rook as well
        Board r = board("G1F3", "G8F6", "E2E3", "E7E6", "F1E2", "F8E7", "E1G1", "E8G8");
        // The castled rooks stand on F1 and F8 after a plain replay as well.
        assertEquals("R", r.getPiece("F1").getValue());
        assertEquals("r", r.getPiece("F8").getValue());
        assertEquals("k", r.getPiece("G8").getValue());
    }

    @Test
    public void aKingThatMovedCanNotCastle() {
        // The king goes to F1 and back, so the position looks unmoved, but castling is no longer
        // offered.
        Board b = board("G1F3", "A7A6", "E2E3", "B7B6", "F1E2", "C7C6", "E1F1", "D7D6", "F1E1", "H7H6");
        assertFalse(new ValidMovs(b.getPiece("E1").getValidMovs(b, true, false))
                .movIn(functions.createMoveFromStrMov("E1G1")));
    }

    @Test
    public void checkThatCanBeAnsweredIsNoCheckmate() {
        Board b = board("E2E4", "F7F5");
        BoardMoveResult r = b.move("D1H5", true);
        assertFalse(r.illegal());
        // One checking move, the queen's, along the H5–E8 diagonal, which G7G6 can block.
        assertEquals(1, r.check_movs().size());
        assertFalse(r.final_check());
        // the only answer takes the queen with the knight
        Board c = board("E2E4", "E7E5", "F1C4", "G8H6", "D1H5", "A7A6");
        assertFalse(c.move("H5F7", true).final_check());
        // After the mate search the capturing queen still stands on F7.
        assertEquals("Q", c.getPiece("F7").getValue());
    }

    @Test
    public void scholarsMateIsCheckmate() {
        // The knight on F6 does not cover F7, and the bishop on C4 defends the queen there, so no
        // reply exists.
        Board b = board("E2E4", "E7E5", "F1C4", "B8C6", "D1H5", "G8F6");
        BoardMoveResult r = b.move("H5F7", true);
        assertFalse(r.illegal());
        assertTrue(r.final_check());
        // the replies tried on the way are undone
        assertEquals("Q", b.getPiece("F7").getValue());
        assertEquals("k", b.getPiece("E8").getValue());
    }

    @Test
    public void aMoveThatUncoversTheOwnKingIsIllegal() {
        Board b = board("E2E3", "D8H4");
        // The black queen on H4 eyes E1 through G3 and F2. Moving the F2 pawn opens the line,
        // while G2G3 blocks it.
        assertTrue(b.move("F2F3", true).illegal());
        assertFalse(board("E2E3", "D8H4").move("G2G3", true).illegal());
    }

    @Test
    public void aMoveLeavingTheKingInCheckIsFound() {
        // black is in check from the queen on H5 and plays a move that does not answer it
        Board b = board("E2E4", "F7F5", "D1H5!");
        // A7A6 leaves the H5–E8 diagonal open; G7G6 below closes it.
        b.move("A7A6", true);
        assertTrue(b.kingIsStillOnCheck());
        Board c = board("E2E4", "F7F5", "D1H5!");
        c.move("G7G6", true);
        assertFalse(c.kingIsStillOnCheck());
    }

    @Test
    public void promotionReplacesThePawn() {
        Board b = board("A2A7", "H7H6", "A7B8xQ");
        Piece q = b.getPiece("B8");
        assertEquals("Q", q.getValue());
        // Color 0 is the color of the pawn that started on A2.
        assertEquals(0, q.getColor());
    }
}
