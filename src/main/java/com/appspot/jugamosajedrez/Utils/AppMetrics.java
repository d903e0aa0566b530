/*
 * Derives screen size in dp and board-cell sizes from the activity's display metrics, all in the
 * constructor. The board side in dp is the smaller of 60% of the height and a fixed fraction of
 * the width, and a cell is an eighth of that. The th_cell sizes take 40% of the cell width and 60%
 * of its height. Each dp size is then converted to pixels with the display density, and the
 * getters return these precomputed values.
 */
package com.appspot.jugamosajedrez.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AppMetrics {

	private float        dpHeight;
	private float        dpWidth;
	private int          height_dp;
	private int          width_dp;
	private int          height_px;
	private int          width_px;
	
	private int          height_cell_px;
	private int          width_cell_px;
	private int          height_cell_dp;
	private int          width_cell_dp;
	
	private int          height_th_cell_px;
	private int          width_th_cell_px;
	private int          height_th_cell_dp;
	private int          width_th_cell_dp;
	
	private Activity     act;
	private float        density;
	private DisplayMetrics displayMetrics;
	
	public AppMetrics(Activity activity) {
		act            = activity;
		displayMetrics = activity.getResources().getDisplayMetrics();
        density        = displayMetrics.density;
        dpHeight       = displayMetrics.heightPixels / density;
        dpWidth        = displayMetrics.widthPixels  / density;
        
        // Other way to do the same
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height_px = metrics.heightPixels;
        width_px  = metrics.widthPixels;
        // Sizes are floored to whole dp: 1080 px at density 3.0 is 360 dp.
        width_dp  = (int) Math.floor(width_px  / density);
        height_dp = (int) Math.floor(height_px / density);
        
        double boardSizeY = Math.floor(height_dp*0.6);
        double boardSizeX = Math.floor(width_dp*0.872093023255814);
        // For 360 x 640 dp, Y is floor(384) = 384 and X is floor(313.95) = 313, so the board is
        // 313 dp.
        int      boardSize = (int) Math.min(boardSizeY,boardSizeX);
        
        // boardSize/8 is integer division, so the floor acts on an already truncated value: 313
        // gives a 39 dp cell, with th_cell sizes of 15 and 23 dp.
        height_cell_dp     = (int) Math.floor(boardSize/8);
        width_cell_dp      = height_cell_dp;
        
        width_th_cell_dp   = (int) Math.floor( width_cell_dp * 0.4 );
        height_th_cell_dp  = (int) Math.floor( height_cell_dp * 0.6 );
        
        height_cell_px     = dp2px(height_cell_dp);
        width_cell_px      = dp2px(width_cell_dp);
        
        width_th_cell_px   = dp2px(width_th_cell_dp);
        height_th_cell_px  = dp2px(height_th_cell_dp);
	}
	
	private int dp2px( int dps ) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 23 dp at density 1.5 is 34.5 +
		// 0.5 = 35.
		return (int) (dps*density + 0.5f);
	}

	public int getWidth_dp() {
		return width_dp;
	}

	public int getHeight_dp() {
		return height_dp;
	}

	public int getHeight_cell_dp() {
		return height_cell_dp;
	}

	public int getWidth_cell_dp() {
		return width_cell_dp;
	}

	public int getWidth_th_cell_dp() {
		return width_th_cell_dp;
	}

	public int getHeight_th_cell_dp() {
		return height_th_cell_dp;
	}

	public int getHeight_cell_px() {
		return height_cell_px;
	}

	public int getWidth_cell_px() {
		return width_cell_px;
	}

	public int getWidth_th_cell_px() {
		return width_th_cell_px;
	}

	public int getHeight_th_cell_px() {
		return height_th_cell_px;
	}
	
}
