/*
 * User built from a login JSON object: player id, token, task id and a list of Game objects. It
 * also passes min_app_version to the model.
 */
package com.appspot.jugamosajedrez.Model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class User  {
	private ArrayList<Game> games;
	private String playerId;
	private String token;
	private long taskId;

	private HashMap<String, String> settings;

	/**
	 * Keys are read in order, and the first failure stops the rest: for example, a missing
	 * userTaskId leaves games null. settings is read after the try block, so it is set even when
	 * parsing fails.
	 */
	public User(JSONObject obj, MainModel model) {

		try {
			playerId = obj.getString("playerId");
			token = obj.getString("token");
			taskId = obj.getLong("userTaskId");
			int min_app_version = obj.getInt("min_app_version");
			
			model.setMin_app_version(min_app_version);
			
			JSONArray JsonGames = obj.getJSONArray("games");
			this.games = new ArrayList<Game>();
			for (int i = 0; i < JsonGames.length(); i++) {
				JSONObject jsonGame = JsonGames.getJSONObject(i);
				// Each game gets the playerId read above, so that key must be present before games
				// are built.
				Game game = new Game(jsonGame, playerId);
				games.add(game);
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		settings = model.getApp().getCurrentSettings();
	}

	public String id() {
		return this.playerId;
	}

	public ArrayList<Game> getGames() {
		return this.games;
	}


	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTaskId() {
		return taskId;
	}

}
