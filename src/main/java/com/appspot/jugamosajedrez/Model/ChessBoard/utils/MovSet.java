/*
 * Collects moves without repeating a destination square, keeping them in insertion order in a list
 * and recording the squares already seen in a set.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;
import java.util.HashSet;

public class MovSet {
    private HashSet _set;
    private ArrayList<Mov> movs;

    public MovSet(){
        _set = new HashSet();
        movs = new ArrayList<Mov>();
    }

    public void set(Mov mov){
        // row*10+col is unique for rows and columns 0 to 7; for example, square (3,5) gives 35. A
        // later move to a square already seen is dropped.
        int key = mov.getTo().getRow() * 10 + mov.getTo().getCol();
        if(_set.add(key) == true) movs.add(mov);
    }

    public void setList(ArrayList<Mov> movList){
        for (Mov mov : movList){
            set(mov);
        }
    }

    public boolean movIn(Mov mov){
        int key = mov.getTo().getRow() * 10 + mov.getTo().getCol();
        return _set.contains(key);
    }

    public ArrayList<Mov> getAll(){
        // Returns the live list, not a copy.
        return movs;
    }
}
