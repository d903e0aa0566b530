package com.appspot.jugamosajedrez.Model.ChessBoard.utils;

/**
 * A step of a piece: rows and columns added to a Point.
 */
public class Inc {
    private int row, col;

    public Inc(int r, int c) {
        row = r;
        col = c;
    }

    public int getRow() { return row; }

    public int getCol() { return col; }
}
