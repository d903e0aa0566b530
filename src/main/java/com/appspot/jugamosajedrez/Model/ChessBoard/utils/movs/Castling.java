/*
 * A castling move that records its colour, its side and whether it gives check. It sets its from
 * and to squares to the king's path, so code that reads getFrom and getTo sees the king move.
 * getMovs expands it into the two plain moves to apply, the king first and then the rook.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions;

import java.util.ArrayList;

public class Castling extends Mov {
    private int color; // 0 white, 1 black
    private int type; // 0 king side, 1 queen side
    /**
     * Appended as "!" to the rook move's string in getMovs.
     */
    private boolean check;

    public Castling(int color,int type,boolean check){
        super();
        this.color = color;
        this.type = type;
        this.check = check;
        // Colour selects row 0 or 7 (rank 1 or 8). The king goes from column 4 (E) to 6 (G) for
        // type 0 and to 2 (C) for type 1.
        if(color == 0){
            this.setFrom(new Point(0,4));
            this.setTo((type == 0)?new Point(0,6):new Point(0,2));
        }
        else{
            this.setFrom(new Point(7,4));
            this.setTo((type == 0)?new Point(7,6):new Point(7,2));
        }
    }

    @Override
    public ArrayList getMovs(){
        // Raw list whose elements are Mov objects.
        ArrayList list = new ArrayList();

        String checkStr = (this.check?"!":"");
        Mov kingMov, rookMov;
        if(this.color == 0){
            if(type == 0){
                kingMov = functions.createMoveFromStrMov("E1G1");
                // On the kingside the rook goes from the H file to F; on the queenside it goes
                // from A to D. Both stay on the king's rank.
                rookMov = functions.createMoveFromStrMov("H1F1" + checkStr);
            }
            else{
                kingMov = functions.createMoveFromStrMov("E1C1");
                rookMov = functions.createMoveFromStrMov("A1D1" + checkStr);
            }
        }
        else{
            if(type == 0){
                kingMov = functions.createMoveFromStrMov("E8G8");
                rookMov = functions.createMoveFromStrMov("H8F8" + checkStr);
            }
            else{
                kingMov = functions.createMoveFromStrMov("E8C8");
                rookMov = functions.createMoveFromStrMov("A8D8" + checkStr);
            }        
        }
        list.add(kingMov);
        list.add(rookMov);
        return list;
    }

}
