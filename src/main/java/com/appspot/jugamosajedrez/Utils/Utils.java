/*
 * Holds the board colors and the two board orientation values, and maps a square's row and column
 * to a color or a 0/1 color id. Both mappings alternate by row and column parity and swap the
 * pattern by orientation.
 */
package com.appspot.jugamosajedrez.Utils;

import android.graphics.Color;

public class Utils {

	public final static int WhiteColor      = Color.parseColor("#81F7F3");
	public final static int BlackColor      = Color.parseColor("#EFFBF8");
	public final static int LightGreyColor  = Color.parseColor("#E0E0E0");
	public final static int GreyColor       = Color.GRAY;
	public final static int WhiteBoard      = 0;
	public final static int BlackBoard      = 1;
	
	/**
	 * On the white board, square (0,0) gets BlackColor and (0,1) gets WhiteColor; any other
	 * boardColor reverses this.
	 */
	public static final int getColor(int boardColor, int row, int col) {
		return (boardColor == WhiteBoard ? 
				  (row % 2 == 0 ? (col % 2 == 0 ? BlackColor : WhiteColor) : (col % 2 == 0 ? WhiteColor  : BlackColor)) : 
			      (row % 2 == 0 ? (col % 2 == 0 ? WhiteColor : BlackColor)  : (col % 2 == 0 ? BlackColor : WhiteColor))   
			   );
	}

	public static final int getColorId(int boardColor, int row, int col) {
		// Returns 0 or 1: with boardColor 1, (0,0) is 1 and (0,1) is 0, and any other boardColor
		// gives the opposite.
		return (boardColor == 1 ? 
				  (row % 2 == 0 ? (col % 2 == 0 ? 1 : 0) : (col % 2 == 0 ? 0 : 1)) : 
			      (row % 2 == 0 ? (col % 2 == 0 ? 0 : 1) : (col % 2 == 0 ? 1 : 0))   
			   );
	}
	
}
