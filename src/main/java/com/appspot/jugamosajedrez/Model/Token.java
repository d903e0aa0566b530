/*
 * Player id and token pair that can be built from a JSON string and written back to one with
 * toJson.
 */
package com.appspot.jugamosajedrez.Model;

import org.json.JSONObject;

public class Token {
	private String playerId;
	private String token;

	public Token(String playerId, String token) {
		this.playerId = playerId;
		this.token = token;
	}
	/**
	 * On invalid JSON or a missing key the exception is only printed, and the fields that were not
	 * read stay null.
	 */
	public Token(String raw_string){
		try {
			JSONObject json = new JSONObject(raw_string);
			this.playerId = json.getString("playerId");
			this.token = json.getString("token");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns an empty string if building the JSON fails. A null field is left out, since
	 * JSONObject.put removes the key when given null.
	 */
	public String toJson(){
		String temp;
		try {
			JSONObject json = new JSONObject();
			json.put("playerId", playerId);
			json.put("token", token);
			temp = json.toString();
		}
		catch (Exception e) {
			temp="";
			e.printStackTrace();
		}
		return temp;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	
}
