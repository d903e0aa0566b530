/*
 * Produces queen moves by treating the queen as a bishop and as a rook with the same position and
 * color. It joins both move lists, diagonals first and straight lines after.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class Queen extends Piece {
    public Queen(int row, int col, String v) {
        super(row, col, v);
    }
    

    @Override
    public int getPieceValue() {
        return 9;
    }


    @Override
    public ArrayList<Mov> getValidMovs(Board board, boolean kingCheck, boolean Killing) {

        ArrayList<Mov> validMovs = super.getValidMovs(board, kingCheck, Killing);

        Bishop asB = this.asBishop();
        Rook asR = this.asRook();
        ArrayList<Mov> validAsBishop = asB.getValidMovs(board, kingCheck, Killing);
        ArrayList<Mov> validAsRook = asR.getValidMovs(board, kingCheck, Killing);
        validAsBishop.addAll(validAsRook);
        return validAsBishop;

    }

    /**
     * Each call builds a new piece through the copy constructor, carrying the queen's letter,
     * color and flags.
     */
    public Bishop asBishop() {
        return new Bishop(this);
    }
    public Rook asRook() {
        return new Rook(this);
    }

}
