/*
 * Keeps the pieces still on the board, split by colour into two maps keyed by a string, and
 * gathers their legal moves. Pieces are added by key, from a cell, or with an automatic key, and
 * removed by identity. getValidMovs asks each piece of one colour for its moves and merges them
 * through a MovSet.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard.utils;

import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.Cell;
import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivePiecesList {
    /**
     * Static, so every instance shares this counter, and automatic keys such as "#0" and "#1"
     * never repeat within the process.
     */
    static int currentIdx = 0;
    private ArrayList< HashMap<String,Object>> pieces;

    public ActivePiecesList(){
        pieces = new ArrayList();
        // The slot index is the colour value, so getColor must return 0 or 1; any other value
        // throws IndexOutOfBoundsException.
        pieces.add(0,new HashMap<String,Object>()); //colored white pieces
        pieces.add(1,new HashMap<String,Object>()); // colored black pieces
    }

    public void add(String key,Object piece){
        int color = ((Piece) piece).getColor();
        // A key that is already present is overwritten.
        pieces.get(color).put(key,piece);
    }

    public void add(String key,Cell cell){
        Object piece = cell.getP();
        add(key,piece);
    }

    public void add(Object piece){
        // For example, with currentIdx at 3 the key is "#3" and the counter moves on to 4.
        String key = "#" + Integer.toString(currentIdx++);
        add(key, piece);
    }

    public Object get(int color,String pieceKey){
        return pieces.get(color).get(pieceKey);
    }

    public ArrayList<Piece> getPieces(int color){
        // Copies the values, so callers can change the returned list without touching the map; the
        // order follows the HashMap and is not fixed.
        return new ArrayList(pieces.get(color).values());
    }

    public void remove(Object piece){
        Piece p = (Piece) piece;
        HashMap<String,Object> byColorPieces = pieces.get(p.getColor());
        for (Map.Entry<String,Object> element : byColorPieces.entrySet()) {
            Object curPiece = element.getValue();
            // Matches by reference, not by equals.
            if (curPiece == piece) {
                byColorPieces.remove(element.getKey());
                // Stopping right after the removal also keeps the loop from stepping the iterator
                // of a map it has just changed.
                break;
            }
        }
    }

    public ArrayList<Mov> getValidMovs(int color, Board board, boolean cond1,boolean cond2){
        MovSet vSet = new MovSet();
        HashMap<String,Object> byColorPieces = pieces.get(color);
        byColorPieces.size();
        // MovSet keys moves by destination square, so only the first move found to each square is
        // kept; the order of pieces comes from the HashMap.
        for (Object p : byColorPieces.values()){
            ArrayList<Mov> piece_valids = ((Piece)p).getValidMovs(board,cond1,cond2);
            vSet.setList(piece_valids);
        }
        return vSet.getAll();
    }
}
