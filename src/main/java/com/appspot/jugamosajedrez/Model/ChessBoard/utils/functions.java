/*
 * Static helpers that turn coordinate strings into Point and Mov objects, recognise castling
 * strings, and give per-colour values such as the pawn row step and the opposing colour.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils;

import android.util.Log;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Castling;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;
import java.util.Iterator;

public class functions {
    public static final int Ascii0 = '0';
    public static final int AsciiA = 'A';

    public static final Point createPointFromStr(String strPoint){
        // The column letter and row digit become zero-based indices. For "E2", the column is
        // 'E'+1-'A' = 5 and the row is 2, giving Point(1,4).
        int _c = strPoint.charAt(0) + 1 - AsciiA;
        int _r = strPoint.charAt(1) - Ascii0;
        return new Point(_r - 1,_c - 1);
    }
    public static final Mov createMoveFromStrMov(String strMov){
        // Only the first four characters are read; for example, "E2E4" goes from (1,4) to (3,4).
        Point p1 = createPointFromStr(strMov.substring(0,2));
        Point p2 = createPointFromStr(strMov.substring(2,4));
        return new Mov(p1,p2,false);
    }

    // color: 0 white, 1 black; type: 0 king side, 1 queen side
    public static final Mov createCastlingFromStrMov(String strMov){
        // A "!" anywhere in the string marks the move as giving check.
        boolean check = (strMov.indexOf("!") >= 0)?true:false;
        Mov castling = null;
        // Only the king's squares are tested, and they may appear anywhere in the string.
        if(strMov.indexOf("E1G1") >= 0)
            castling = new Castling(0,0,check);
        else if(strMov.indexOf("E1C1") >= 0)
            castling = new Castling(0,1,check);
        else if(strMov.indexOf("E8G8") >= 0)
            castling = new Castling(1,0,check);
        else if(strMov.indexOf("E8C8") >= 0)
            castling = new Castling(1,1,check);
        else{
            int x = 0;
            Log.d("","Some error in the castling !");
            x = 5/x;
        }
        return castling;
    }

    public static final int incRow(int color){
        // Row step for a colour: +1 for colour 0 and -1 for any other.
        return ((color == 0)?(1):(-1));
    }

    public static final int oColor(int color){
        // Maps 0 to 1 and 1 to 0; any other value gives 2.
        return  (color == 0)? (1):((color == 1)? (0):2);
    }

    public static final String join(ArrayList<String> s, String delimiter) {
        // Null or empty input gives an empty string; otherwise, for example, ["a","b"] with ","
        // gives "a,b".
        if (s == null || s.isEmpty()) return "";
        Iterator<String> iter = s.iterator();
        StringBuilder builder = new StringBuilder(iter.next());
        while (iter.hasNext())
            builder.append(delimiter).append(iter.next());
        return builder.toString();
    }
}
