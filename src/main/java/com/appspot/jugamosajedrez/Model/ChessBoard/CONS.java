/*
 * Shared integer constants for piece colors, castling kinds and cell states, plus one fixed piece
 * built at row 0, column 0.
 */
package com.appspot.jugamosajedrez.Model.ChessBoard;

import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;

public class CONS {
	/**
	 * Color values double as array indices, since Board stores its two kings in an array indexed
	 * by these values.
	 */
	public static final int WHITE = 0;
	public static final int BLACK = 1;

	public static final int SHORT_CASTLING = 0;
	public static final int LONG_CASTLING = 1;
	
	public static final int EMPTY = 2;
	public static final int OUTOFBOUNDS = 3;
	public static final Piece  outOfBoundsPiece = new Piece(0,  0, "0");
}
