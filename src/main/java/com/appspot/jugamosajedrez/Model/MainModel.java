/*
 * Central holder of model state: the signed-in user, the Games collection, messages, messages
 * queued for later, a lazily created player list, tasks, a GCM id counter and the minimum app
 * version. It also steps the current game cyclically through the order that getAllSortedGames
 * builds: games where it is the player's turn first, then the other unfinished games.
 */
package com.appspot.jugamosajedrez.Model;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.Message.Message;
import com.appspot.jugamosajedrez.Model.Message.Messages;
import com.appspot.jugamosajedrez.Model.Services.Tasks;
import com.appspot.jugamosajedrez.observers.dataObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class MainModel {
	private User user;
	private Games games;
	private Messages messages;
	private ArrayList<Message> pendentMessages;
	private AllPlayers allPlayers;
	private JugamosAjedrezApp app;
	private Tasks tasks;
	private String GCM_userId;
	private int min_app_version;
	private int GCM_counter;
	private HashMap<String, dataObservable> observables;

	/**
	 * Only games and messages are replaced with empty instances; the user, pending messages and
	 * other fields are kept.
	 */
	public void init() {
		this.games = new Games(this.app);
		this.messages = new Messages();
	}

	public MainModel(JugamosAjedrezApp app) {

		this.app = app;

		games = new Games(app);
		messages = new Messages();
		pendentMessages = new ArrayList<Message>();
		user = null;
		allPlayers = null;
		tasks = new Tasks(app);
		GCM_userId =  null;
		min_app_version = 0;
		GCM_counter = 0;
	}
	

	/**
	 * Post-increment: the first call returns "0", the next "1".
	 */
	public String getNextGCMId(){
		return  Integer.toString(GCM_counter++);
	}

	public int getMin_app_version() {
		return min_app_version;
	}
	
	/**
	 * Queued messages reach messages only when loadPendentMessages runs, in insertion order, after
	 * which the queue is emptied.
	 */
	public void addPendentMessage(Message m){
		this.pendentMessages.add(m);
	}
	
	public void loadPendentMessages(){
		for (Message m:pendentMessages){
			this.messages.addMessage(m);
		}
		pendentMessages.clear();
	}
	
	public int numPendentMessages(){
		return pendentMessages.size();
	}
	
	public void clearPendentMessages(){
		pendentMessages.clear();
	}
	
	public ArrayList<Message> getPendentMessages(){
		return this.pendentMessages;
	}


	public void setMin_app_version(int min_app_version) {
		this.min_app_version = min_app_version;
	}

	public String getGCM_userId() {
		return GCM_userId;
	}

	public void setGCM_userId(String gCM_userId) {
		GCM_userId = gCM_userId;
	}

	/**
	 * Created on first access. Passing null to setAllPlayers makes the next call build a new
	 * instance.
	 */
	public AllPlayers getAllPlayers() {
		if (this.allPlayers == null) {
			allPlayers = new AllPlayers(this.app);
		}
		return this.allPlayers;
	}

	public Tasks getTasks() {
		return this.tasks;
	}
	
	public void setAllPlayers(AllPlayers allp) {
		this.allPlayers = allp;
	}

	public JugamosAjedrezApp getApp() {
		return this.app;
	}

	public User getUser() {
		return this.user;
	}
	public Game getGame(String gameId){
		return this.games.getGame(gameId);
	}

	public Games getGames() {
		return this.games;
	}

	public Messages getMessages() {
		return this.messages;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns a new list, so changing it does not affect the lists held by Games.
	 */
	public ArrayList<Game> getAllSortedGames() {
		// Active games first, then inactive ones
		ArrayList<Game> temp = new ArrayList<Game>();
		ArrayList<Game> actives = this.getGames().getActiveGames();
		ArrayList<Game> inActives = this.getGames().getInActiveGames();
		for (Game game : actives) {
			temp.add(game);
		}
		for (Game game : inActives) {
			temp.add(game);
		}
		return temp;
	}

	public void gameForward() {
		// Needs at least one unfinished game, or get(0) fails. With [A,B,C] and C current, temp
		// becomes [A,B,C,A], C is at index 2 and A is chosen. A current game not in the list gives
		// index -1, so the first game is chosen.
		ArrayList<Game> temp = getAllSortedGames();
		// Append the first game so the last one wraps around
		temp.add(temp.get(0));
		Game current = this.getGames().getCurrentGame().getGame();
		int curIdx = temp.indexOf(current);
		this.getGames().setCurrentGame(temp.get(curIdx+1));
	}

	public void gameBack() {
		// Needs at least one unfinished game: with an empty list the wrap-around index is -1.
		ArrayList<Game> temp = getAllSortedGames();
		Game current = this.getGames().getCurrentGame().getGame();
		int curIdx = temp.indexOf(current);
		// From the first game, or from a game not in the list, it wraps to the last: with [A,B,C]
		// and A current, C is chosen.
		if(curIdx <= 0){
			this.getGames().setCurrentGame(temp.get(temp.size()-1));
		}
		else{
			this.getGames().setCurrentGame(temp.get(curIdx-1));
		}
	}

	/**
	 * Null when no user is set.
	 */
	public String userId(){
		return this.getUser()==null?null:this.getUser().id();
	}

	public String getToken(){
		return this.getUser()==null?null:this.getUser().getToken();
	}
}
