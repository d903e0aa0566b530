package com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions;

import java.util.ArrayList;

/**
 * A Mov that expands into two moves, the king's first and then the rook's.
 */
public class Castling extends Mov {
    private int color; // 0 white, 1 black
    private int type; // 0 king side, 1 queen side
    private boolean check;

    public Castling(int color,int type,boolean check){
        super();
        this.color = color;
        this.type = type;
        this.check = check;
        // Colour selects row 1 or 8. Type 0 sets the destination column to 7 and type 1 sets it to
        // 3.
        if(color == 0){
            this.setFrom(new Point(1,5));
            this.setTo((type == 0)?new Point(1,7):new Point(1,3));
        }
        else{
            this.setFrom(new Point(8,5));
            this.setTo((type == 0)?new Point(8,7):new Point(8,3));
        }
    }

    @Override
    public ArrayList getMovs(){
        ArrayList list = new ArrayList();

        // The check marker is appended only to the rook's string.
        String checkStr = (this.check?"!":"");
        Mov kingMov, rookMov;
        if(this.color == 0){
            if(type == 0){
                kingMov = functions.createMoveFromStrMov("E1G1");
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
        // The king move is added before the rook move, and callers get them in that order.
        list.add(kingMov);
        list.add(rookMov);
        return list;
    }

}
