/*
 * A factory that turns a board letter into the matching piece subclass, with upper and lower case
 * giving the same type. The letter itself is kept, so the Piece constructor can derive the color
 * from it. "." gives an Empty square, and any other letter falls back to a plain Piece with no
 * moves and value 0.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;

public class functions {

    public static final Piece createPiece(int row, int col, String v) {

        Piece piece;

        switch (v) {
            case "k":
            case "K":
                piece = new King(row, col, v);
                break;
            case "q":
            case "Q":
                piece = new Queen(row, col, v);
                break;
            case "r":
            case "R":
                piece = new Rook(row, col, v);
                break;
            case "b":
            case "B":
                piece = new Bishop(row, col, v);
                break;
            case "n":
            case "N":
                piece = new Knight(row, col, v);
                break;
            case "p":
            case "P":
                piece = new Pawn(row, col, v);
                break;
            case ".":
                piece = new Empty(row, col);
                break;
            default:
                piece = new Piece(row, col, v);
                break;
        }
        return piece;
    }

    /**
     * Convenience overload that unpacks a Point into row and column.
     */
    public static final Piece createPiece(Point p, String v) {
        return createPiece(p.getRow(), p.getCol(), v);
    }

}
