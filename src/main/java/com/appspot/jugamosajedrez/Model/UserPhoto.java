/*
 * Pairs a player id with a photo URL and a bitmap, all fixed at construction.
 */
package com.appspot.jugamosajedrez.Model;

import android.graphics.Bitmap;

public class UserPhoto {
	private String playerId;
	private String urlTo;
	private Bitmap imgBitmap;
	
	public UserPhoto(String playerId,String urlTo, Bitmap imgBitmap) {
		this.playerId = playerId;
		this.urlTo = urlTo;
		this.imgBitmap = imgBitmap;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getUrlTo() {
		return urlTo;
	}

	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	
	
}
