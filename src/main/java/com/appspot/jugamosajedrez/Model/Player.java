/*
 * Player read from a JSON object: id, elo, language and online flag, plus a settable state that
 * starts as STATE_NEUTRAL.
 */
package com.appspot.jugamosajedrez.Model;

import org.json.JSONObject;

public class Player {
	
	public static final int STATE_NEUTRAL=0;
	public static final int STATE_WAITING=1;
	public static final int STATE_ACCEPTED=2;
	public static final int STATE_REJECTED=3;
	
	private String playerId;
	private Integer elo;
	private String language;
	private boolean online;
	private int state;
	
	/**
	 * Any missing key stops parsing and only prints the exception; fields read so far keep their
	 * values, and the others stay null, false or 0.
	 */
	public Player(JSONObject jsonPlayer){
		try {
			playerId = jsonPlayer.getString("playerId");
			elo = jsonPlayer.getInt("elo");
			language = jsonPlayer.getString("language");
			// If getBoolean throws, the value is read as a string, and only the exact text "True"
			// counts as online.
			try{
				online = jsonPlayer.getBoolean("online");
			}
			catch(Exception e){
				online = jsonPlayer.getString("online").equals("True");
			}
			this.state = Player.STATE_NEUTRAL;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPlayerId(){
		return playerId;
	}
	
	/**
	 * The value is not checked against the STATE_ constants.
	 */
	public void setState(int _state) {
		this.state = _state;
	}

	/**
	 * @return the elo
	 */
	public Integer getElo() {
		return elo;
	}
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * @return the online
	 */
	public boolean isOnline() {
		return online;
	}


	
}
