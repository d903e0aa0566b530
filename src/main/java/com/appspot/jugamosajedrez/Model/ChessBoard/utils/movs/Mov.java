/*
 * A move between two points, with an optional promotion tag and a check flag, that prints itself
 * as a coordinate string. getMovs lets a caller treat any move as a list of moves to apply;
 * Castling overrides it to return two.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;

import java.util.ArrayList;

public class Mov {
    private Point from;
    private Point to;
    private String promoted;
    private boolean checks;
    private boolean final_check;

    public Mov(Point p1,Point p2,boolean checks){
        from = p1;
        to = p2;
        promoted = "";
        this.checks = checks;
    }
    /**
     * Same as the three-argument form with checks set to false.
     */
    public Mov(Point p1,Point p2){
        from = p1;
        to = p2;
        checks = false;
        promoted = "";
    }
    /**
     * Leaves both points null; a subclass such as Castling must set them before getTo or toString
     * is used.
     */
    public Mov(){
        from = to = null;
        checks = false;
        promoted = "";
    }
    public String getPromoted() {
        return promoted;
    }

    public void setPromoted(String promoted) {
        this.promoted = promoted;
    }
    public void setFrom(Point from){
        this.from = from;
    }
    public void setTo(Point to){
        this.to = to;
    }
    public Point getTo(){
        return this.to;
    }
    public Point getFrom(){
        return this.from;
    }
    public ArrayList getMovs(){
        ArrayList l = new ArrayList();
        l.add(this);
        return l;
    }
    public String toString(int color){
        // Uses Point's colour-aware letters, which mirror both row and column for colour 1; for
        // example, from (0,0) prints "H1".
        String strFrom = from.getStrCol(color) + from.getStrRow(color);
        String strTo = to.getStrCol(color) + to.getStrRow(color);
        return strFrom + strTo + (checks?"!":"") ;
    }

    @Override
    public String toString(){
        // Fixed orientation in which row 0 is "1"; for example, a move from (1,4) to (3,4) prints
        // "E2E4".
        String strFrom   = "" + (char)(from.getCol()  + 'A') + (char)(from.getRow()  + '1');
        String strTo   = "" + (char)(to.getCol()  + 'A')   + (char)(to.getRow()  + '1');
        String pr = getPromoted();
        // A promotion such as "Q" becomes "xQ" after the squares and before any "!".
        if(!"".equals(pr)) pr = 'x' + pr;

        return strFrom + strTo + pr + (checks?"!":"") ;
    }
}
