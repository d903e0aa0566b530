/*
 * Serves as the base type for every square on the board. It holds a position, a letter value, a
 * numeric color derived from that letter, and moved/checked flags, with defaults that the piece
 * subclasses override. Subclasses build move lists in getValidMovs, and isValidMov checks a
 * proposed move against that list.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class Piece {


    private Point _p;
    private boolean _moved;
    private boolean _checked;
    private String value;
    int color;
    private Class cls;


    /**
     * Creates a sentinel for squares off the board; its letter gives it color 3, which outOfBounds
     * tests.
     */
    public static final Piece getOutOfBoundPiece() {
        return new Piece(0, 0, "0");
    }

    public Piece(int r, int c, String v) {
        _p = new Point(r, c);
        _moved = false;
        _checked = false;
        value = v;
        // 3 = out of bounds, 2 = empty, 1 = lowercase pieces, 0 = uppercase pieces
        if (value == "0") {
            color = 3;
        } else if (value == "") {
            color = 2;
        } else if (value.toLowerCase() == value) {
            color = 1;
        } else {
            color = 0;
        }
        cls = Piece.class;
    }

    /**
     * Copies another piece's letter, color and flags so they can be reused under a different
     * subclass's move rules. The position is the very Point object the source's p() returns.
     */
    public Piece(Piece piece) {
        this._p = piece.p();
        this._moved = piece.moved();
        this._checked = piece.checked();
        this.value = piece.getValue();
        this.color = piece.getColor();

    }


    public int getPieceValue() {
        return 0;
    }

    public boolean outOfBounds() {
        return color == 3;
    }


    public void set(Point p) {
        _p = p;
    }

    public int getColor() {
        return color;
    }

    public boolean isEmpty() {
        return value == ".";
    }

    public boolean moved() {
        return _moved;
    }

    public void moved(boolean b) {
        _moved = b;
    }

    public boolean checked() {
        return _checked;
    }

    public void checked(boolean b) {
        _checked = b;
    }

    public boolean isPawn() {
        return value == "p" || value == "P";
    }

    public boolean isKing() {
        return false;
    }

    public boolean sameColor(Piece otherP) {
        return this.color == otherP.getColor();
    }


    /**
     * Default for pieces with no movement rules: an empty list that subclasses start from and
     * append to.
     */
    public ArrayList<Mov> getValidMovs(Board board, boolean kingCheck, boolean NoKilling) {
        return new ArrayList<Mov>();
    }

    /**
     * Only the destination is compared: the move passes when any generated move ends on
     * mov.getTo(). Both kingCheck and Killing are passed as false.
     */
    public boolean isValidMov(Mov mov, Board board) {

        ArrayList<Mov> validMovs = this.getValidMovs(board, false, false);

        for (int i = 0; i < validMovs.size(); i++) {
            if (validMovs.get(i).getTo().isEqual(mov.getTo())) {
                return true;
            }
        }
        return false;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Uppercase pawns start on row 1 and lowercase pawns on row 6; no other letter returns true.
     */
    public boolean isInitialRow() {
        return (value == "p" && _p.getRow() == 6) || (value == "P" && _p.getRow() == 1);
    }

    /**
     * Returns the stored Point itself, so mutating it moves the piece; the move generators call
     * copy() before stepping.
     */
    public Point p() {
        return _p;
    }



  
}
