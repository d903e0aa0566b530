/*
 * Generates king moves: one step in each of eight directions, plus castling. Castling is offered
 * only while the king's moved and checked flags are both unset. Each side needs empty squares
 * between king and rook and an unmoved rook of the right letter in the corner. Color 0 uses fixed
 * square names on rank 1 and the other color uses rank 8.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Inc;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Castling;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class King extends Piece {


    public King(int row, int col, String v) {
        super(row, col, v);
    }


    @Override
    public ArrayList<Mov> getValidMovs(Board board, boolean kingCheck, boolean Killing) {
        ArrayList<Mov> validMovs = super.getValidMovs(board, kingCheck, Killing);
        int color = this.getColor();

        Inc[] incs = new Inc[]{
                new Inc(1, -1),
                new Inc(1, 0),
                new Inc(1, 1),
                new Inc(0, -1),
                new Inc(0, 1),
                new Inc(-1, 1),
                new Inc(-1, 0),
                new Inc(-1, -1)
        };


        // Unlike the sliding pieces, there is no loop per direction, so each offset is tried
        // exactly once.
        for (int incIdx = 0; incIdx < incs.length; incIdx++) {

            Inc incCurrent = incs[incIdx];
            // A fresh copy per offset keeps the king's own position unchanged.
            Point pos = this.p().copy();
            pos.inc(incCurrent);
            Piece curPiece = board.getPiece(pos);
            // With Killing set, a same-color square is listed as well.
            if (!curPiece.outOfBounds() && (curPiece.isEmpty() || curPiece.getColor() != this.color || Killing))
                validMovs.add(new Mov(this.p(), curPiece.p(), false));
        }
        // Castling is skipped entirely once the king has moved or is flagged as checked.
        boolean check_castling = !this.moved() && !this.checked();

        if (check_castling) {

            if (this.getColor() == 0) {

                // On the short side, F1 and G1 must be empty and H1 must hold an unmoved "R". The
                // Castling arguments are the color, 0, and 0 for this side.
                if (board.getPiece("F1").isEmpty() && board.getPiece("G1").isEmpty()) {
                    Piece rook = board.getPiece("H1");
                    if ("R".equals(rook.getValue())) {
                        if (!rook.moved())
                            validMovs.add(new Castling(0, 0, false));
                    }
                }
                // On the long side, three squares (B1, C1 and D1) must be empty and A1 must hold
                // an unmoved "R". Here the second Castling argument is 1.
                if (board.getPiece("B1").isEmpty() && board.getPiece("C1").isEmpty() && board.getPiece("D1").isEmpty()) {
                    Piece rook = board.getPiece("A1");
                    if ("R".equals(rook.getValue())) {

                        if (!rook.moved())
                            validMovs.add(new Castling(0, 1, false));
                    }

                }
            } else {

                // Applies the same two checks for the other color on rank 8, with a lowercase "r"
                // rook and first Castling argument 1.
                if (board.getPiece("F8").isEmpty() && board.getPiece("G8").isEmpty()) {
                    Piece rook = board.getPiece("H8");
                    if (rook.getValue() == "r") {
                        if (!rook.moved())
                            validMovs.add(new Castling(1, 0, false));
                    }
                }
                if (board.getPiece("B8").isEmpty() && board.getPiece("C8").isEmpty() && board.getPiece("D8").isEmpty()) {
                    Piece rook = board.getPiece("A8");
                    if (rook.getValue() == "r") {

                        if (!rook.moved())
                            validMovs.add(new Castling(1, 1, false));
                    }
                }
            }


        }
        return validMovs;
    }


}
