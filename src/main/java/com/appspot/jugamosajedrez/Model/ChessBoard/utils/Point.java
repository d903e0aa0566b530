/*
 * Mutable board coordinate with helpers that print it in algebraic notation from either side's
 * point of view.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils;

public class Point{
    private int row,col;

    public Point(int r,int c){
        row = r;
        col = c;
    }
    public int getRow(){return row;}
    public int getCol(){return col;}

    public String getStrCol(int color){
        // Colour 1 mirrors the columns, so column 0 gives "H" instead of "A".
        return "" + (char)((color == 0)?(this.col + 'A'):((7 - this.col) + 'A')); 
    }

    /**
     * For colour 0, row 0 gives "8". For colour 1 the rows are mirrored, so row 0 gives "1".
     */
    public String getStrRow(int color){
        return "" + (char)((color == 0)?('8' - this.row) : (this.row + '1'));
    }

    public boolean isEqual(Point p){
        return ((row == p.getRow()) && (col == p.getCol()));
    }
    public void inc(Inc inc){
        this.row += inc.getRow(); 
        // Changes this point in place; call copy first when the original must stay unchanged.
        this.col += inc.getCol(); 
    }
    public Point copy(){
        return new Point(row,col);
    }
}
