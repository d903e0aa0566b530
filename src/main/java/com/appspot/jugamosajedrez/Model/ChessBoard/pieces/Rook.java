/*
 * Lists the squares a rook reaches along the four straight lines, stepping one square at a time
 * until the board edge or a blocking piece. The copy constructor lets a queen reuse this walk from
 * its own square.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Inc;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class Rook extends Piece {

    public Rook(int row, int col, String v) {
        super(row, col, v);
    }


    @Override
    public int getPieceValue() {
        return 5;
    }

    /**
     * Builds a rook from an existing piece's state, so that piece's straight lines can be
     * generated with rook rules.
     */
    public Rook(Piece piece) {
        super(piece);
    }


    @Override
    public ArrayList<Mov> getValidMovs(Board board, boolean kingCheck, boolean Killing) {

        ArrayList<Mov> validMovs = super.getValidMovs(board, kingCheck, Killing);
        int color = this.getColor();

        Inc[] incs = new Inc[]{
                new Inc(1, 0),
                new Inc(0, 1),
                new Inc(-1, 0),
                new Inc(0, -1)
        };

        // Each direction restarts from a copy of the rook's square, so the walks never disturb one
        // another or the rook's position.
        for (int incIdx = 0; incIdx < incs.length; incIdx++) {

            Inc incCurrent = incs[incIdx];
            boolean stop = false;
            Point pos = p().copy();

            while (!stop) {

                pos.inc(incCurrent);
                Piece curPiece = board.getPiece(pos);

                // From (0,0) along (-1,0), the first step already reports out of bounds, so that
                // direction adds nothing.
                if (curPiece.outOfBounds()) {
                    stop = true;
                } else if (curPiece.isEmpty() || curPiece.getColor() != this.color || curPiece.getColor() == this.color && Killing) {
                    validMovs.add(new Mov(this.p(), curPiece.p(), false));
                    if (!curPiece.isEmpty())
                        stop = true;
                } else stop = true;
            }
        }
        return validMovs;
    }


}
