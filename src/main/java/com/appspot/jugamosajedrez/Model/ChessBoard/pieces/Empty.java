/*
 * Represents a vacant square marked ".", which isEmpty tests; getColor is overridden to report 2.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;

public class Empty extends Piece {

    public Empty(int row, int col) {
        super(row, col, ".");

    }
    public Empty(Point p) {
        super(p.getRow(), p.getCol(), ".");
    }


    @Override
    public int getColor() {
        return 2;
    }
}
