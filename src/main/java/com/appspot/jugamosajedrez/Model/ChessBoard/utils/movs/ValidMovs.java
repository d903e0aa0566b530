/*
 * Wraps a list of moves, answers whether a given move's from and to squares match one of them, and
 * gives access by index.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs;

import java.util.ArrayList;

public class ValidMovs {
    ArrayList<Mov> validMovs;

    public ValidMovs(ArrayList<Mov> movs) {
        // The list is kept by reference, so later changes to it are seen here.
        validMovs = movs;
    }

    public boolean movIn(Mov mov){
        boolean result = false;
        int num_valids = validMovs.size();
        for (int i=0;i<num_valids;i++) {
            Mov curMov = validMovs.get(i);
            // Only the two squares are compared; the promotion and check flags play no part.
            if (mov.getFrom().isEqual(curMov.getFrom()) && mov.getTo().isEqual(curMov.getTo())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public Mov get(int i){
        return validMovs.get(i);
    }

    public int size(){
        return validMovs.size();
    }
}
