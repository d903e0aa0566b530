/*
 * Generates pawn moves: one step forward onto an empty square, two steps from the starting row,
 * and diagonal captures. The forward direction comes from incRow of the pawn's color, so the same
 * code serves both sides. With Killing set, only the two diagonals are produced, as the squares
 * the pawn attacks.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.pieces;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class Pawn extends Piece {


    public Pawn(int row, int col, String value) {
        super(row, col, value);
    }
    @Override
    public int getPieceValue() {
        return 1;
    }

    @Override
    public ArrayList<Mov> getValidMovs(Board board, boolean kingCheck, boolean Killing) {

        ArrayList<Mov> validMovs = super.getValidMovs(board, kingCheck, Killing);
        int color = this.getColor();
        // The square directly ahead decides whether any forward step is possible.
        Point firstPoint = new Point (this.p().getRow()+com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.incRow(color), this.p().getCol());
        Piece first = board.getPiece(firstPoint);
        // Forward steps never capture, so they are left out entirely when Killing asks for
        // attacked squares.
        if (!Killing && first.isEmpty()) {

            Point p1 = this.p();
            Point p2 = new Point(this.p().getRow()+com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.incRow(color), this.p().getCol());

            validMovs.add(new Mov(p1, p2, false));

            // The two-step is tried only after the one-step passed, so a piece directly ahead
            // blocks both. For an uppercase pawn on row 1, the target row is 1 + 2*incRow(0).
            if(this.isInitialRow()){

                Piece second = board.getPiece(new Point(this.p().getRow()+ com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.incRow(color)*2, this.p().getCol()));

                if (second.isEmpty()) {

                    Point p11 = this.p();
                    Point p21 = new Point(this.p().getRow()+com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.incRow(color)*2, this.p().getCol());

                    validMovs.add(new Mov(p11, p21, false));

                }
            }

        }

        // These are column offsets for the two diagonal squares, one column to each side of the
        // pawn.
        int[] inc_list = new int[]{1, -1};

        for (int i = 0; i < inc_list.length; i++) {

            Piece diagonal = board.getPiece(new Point(this.p().getRow()+com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.incRow(color), this.p().getCol() + inc_list[i]));

            int fc = diagonal.getColor();
            // oc is the color a diagonal target must have for an ordinary capture, taken from
            // oColor of the pawn's own color.
            int oc = com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.oColor(this.color);

            // Without Killing, a diagonal needs a piece of color oColor(this.color). With Killing,
            // every diagonal on the board is attacked, whatever stands on it.
            if ((fc == oc && !Killing) || (!diagonal.outOfBounds() && Killing)) {

                Point p12 = this.p();
                Point p22 = new Point(this.p().getRow()+com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions.incRow(color), this.p().getCol() + inc_list[i]);

                validMovs.add(new Mov(p12, p22, false));


            }

        }
        
        return validMovs;
    }

  
}
