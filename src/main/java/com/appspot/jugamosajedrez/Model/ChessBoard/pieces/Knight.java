/*
 * Lists the knight's up to eight jumps, each two squares one way and one square the other. Squares
 * in between are never looked at, so each target is judged on its own.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Inc;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class Knight extends Piece {

    public Knight(int row, int col, String v) {
        super(row, col, v);
    }


    @Override
    public int getPieceValue() {
        return 3;
    }


    @Override
    public ArrayList<Mov> getValidMovs(Board board, boolean kingCheck, boolean Killing) {

        ArrayList<Mov> validMovs = super.getValidMovs(board, kingCheck, Killing);
        int color = this.getColor();

        Inc[] incs = new Inc[]{
                new Inc(2, 1),
                new Inc(1, 2),
                new Inc(-1, 2),
                new Inc(-2, -1),
                new Inc(-2, 1),
                new Inc(-1, -2),
                new Inc(1, -2),
                new Inc(2, -1)
        };
        for (int incIdx = 0; incIdx < incs.length; incIdx++) {

            Inc incCurrent = incs[incIdx];
            // A fresh copy per offset keeps the knight's position unchanged. From (0,1), offsets
            // (-2,±1), (-1,±2) and (1,-2) fall off the board, leaving three targets.
            Point pos = this.p().copy();
            pos.inc(incCurrent);
            Piece curPiece = board.getPiece(pos);
            // An empty or enemy square is always listed; a friendly one is listed only when
            // Killing is set.
            if (!curPiece.outOfBounds() && (curPiece.isEmpty() || curPiece.getColor() != this.color || curPiece.getColor() == this.color && Killing))

                validMovs.add(new Mov(this.p(), curPiece.p(), false));

        }

        return validMovs;
    }

}
