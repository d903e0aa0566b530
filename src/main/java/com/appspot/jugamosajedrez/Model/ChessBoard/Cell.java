package com.appspot.jugamosajedrez.Model.ChessBoard;

import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;
import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.functions;

/**
 * One square of the board: its row and col (0..7), the piece standing on it, made from its
 * letter, and its shade (1 or 0).
 */
public class Cell {
    private int row;
    private int col;
    private int shade;
    private Piece p;

    public Cell(int row, int col, String value, int shade) {
        this.row = row;
        this.col = col;
        this.shade = shade;
        this.p = functions.createPiece(row, col, value);
    }

    public Piece getP() {
        return p;
    }

    public void setP(Piece piece) {
        this.p = piece;
    }
}
