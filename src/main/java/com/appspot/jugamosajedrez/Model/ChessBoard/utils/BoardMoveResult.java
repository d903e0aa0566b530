/*
 * Immutable holder for the result of a board move: the moves that give check, whether the check is
 * final, and whether the move was illegal. The list is returned as stored, not copied.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils;

import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;

public class BoardMoveResult {
    private ArrayList<Mov> _check_movs;
    private boolean _final_check;
    private boolean _illegal;

    public BoardMoveResult(ArrayList<Mov> check_movs,boolean final_check,boolean illegal){
        _check_movs = check_movs;
        _final_check = final_check;
        _illegal = illegal;
    }

    public ArrayList<Mov> check_movs(){
        return _check_movs;
    }

    public boolean final_check(){
        return _final_check;
    }

    public boolean illegal(){
        return _illegal;
    }
}
