/*
 * Keeps the player's games in a full list and an id map, and splits the unfinished ones into two
 * sorted lists: games where isMyTurn is true and the rest. Each mutator (addGames, addGame,
 * removeGame, move) rebuilds those two lists through refreshActiveLists and then hands the whole
 * collection to setObj. A CurrentGame holder tracks the selected game, taken from the head of the
 * turn list or else the other list. Finished games stay in games and map but appear in neither
 * sorted list, so size and getGamesComponents skip them.
 */
package com.appspot.jugamosajedrez.Model;

import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.BoardMoveResult;
import com.appspot.jugamosajedrez.View.lists.GameComponent;
import com.appspot.jugamosajedrez.observers.dataObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;

public class Games extends dataObservable {

	/**
	 * Set only by move, before the move is applied.
	 */
	private Game updated; // Last game updated
	private CurrentGame currentGame; // current game
	private ArrayList<Game> activeGames, inActiveGames, games;
	private HashMap<String, Game> map;
	private JugamosAjedrezApp app;

	@SuppressWarnings("unused")
	public Games(JugamosAjedrezApp application) {
		super("Games");
		init();
		app = application;
	}
	
	/**
	 * Replaces every collection and the current-game holder with empty ones; updated and app are
	 * left unchanged.
	 */
	public void init(){
		currentGame = new CurrentGame();
		activeGames = new ArrayList<Game>();
		inActiveGames = new ArrayList<Game>();
		this.games = new ArrayList<Game>();
		map = new HashMap<String, Game>();
	}

	public Game getUpdated() {
		return updated;
	}

	/**
	 * The given list becomes the backing list itself, not a copy. The current game is replaced
	 * only when some unfinished game exists; otherwise it keeps its old value.
	 */
	public void addGames(ArrayList<Game> game_list) {
		this.games = game_list;
		for (Game game : games)
			map.put(game.getId(), game);
		refreshActiveLists();
		if (activeGames.size() > 0) {
			currentGame.setGame(activeGames.get(0));
		} else if (inActiveGames.size() > 0) {
			currentGame.setGame(inActiveGames.get(0));
		}
		setObj(this);
	}

	/**
	 * The new game becomes current only if nothing is selected yet.
	 */
	public void addGame(Game game) {
		games.add(game);
		map.put(game.getId(), game);
		refreshActiveLists();
		if (this.currentGame.isNull()) {
			this.currentGame.setGame(game);
		}
		setObj(this);
	}

	/**
	 * Builds new list objects instead of clearing the old ones, so a list returned earlier by
	 * getActiveGames keeps its previous contents.
	 */
	public void refreshActiveLists() {
		this.activeGames = new ArrayList<Game>();
		this.inActiveGames = new ArrayList<Game>();
		int aSize = games.size();
		for (int i = 0; i < aSize; i++) {
			Game game = games.get(i);
			if (!game.isFinished()) {
				if (game.isMyTurn())
					this.activeGames.add(game);
				else
					this.inActiveGames.add(game);
			}
		}
		// Both lists are ordered by GameComparator: smaller iMyTimer first, then earlier creation
		// date.
		Collections.sort(activeGames, new GameComparator());
		Collections.sort(inActiveGames, new GameComparator());
	}

	/**
	 * Returns null when there is no unfinished game.
	 */
	public Game getNextActiveGame() {
		if (activeGames.size() > 0) {
			return activeGames.get(0);
		} else if (inActiveGames.size() > 0) {
			return inActiveGames.get(0);
		}
		return null;
	}

	/**
	 * Counts only unfinished games, not the full backing list.
	 */
	public int size() {
		return activeGames.size() + inActiveGames.size();
	}

	public void removeGame(Game game) {
		activeGames.remove(game);
		inActiveGames.remove(game);
		games.remove(game);
		map.remove(game.getId());
		// The game is already gone from both sorted lists, so getNextActiveGame below cannot pick
		// it again, even though the lists are rebuilt only afterwards.
		String curId = currentGame.isNull() ? null : currentGame.getGame().getId();
		if (game.getId().equals(curId)) {
			Game nextActive = getNextActiveGame();
			currentGame.setGame(nextActive);
		}
		refreshActiveLists();

		setObj(this);

	}

	public BoardMoveResult move(Game game, String strMove) {
		updated = game;
		// The move is applied to the game before being appended with addMov. The lists are then
		// rebuilt, because a move can change whose turn it is or finish the game.
		BoardMoveResult result = game.move(strMove, false);
		game.addMov(strMove);
		refreshActiveLists();
		setObj(this);
		return result;
	}

	public BoardMoveResult move(String gameId, String strMove) {
		// The id is looked up in the map, so an unknown id yields null.
		Game game = getGame(gameId);
		return move(game, strMove);
	}

	public Game getGame(String id) {
		return map.get(id);
	}

	public CurrentGame getCurrentGame() {
		return this.currentGame;
	}

	public Game getCurrentGameObj() {
		return currentGame.isNull() ? null : currentGame.getGame();
	}

	public void setCurrentGame(Game game) {
		// A finished game is never made current; the selection is cleared instead.
		if (game.isFinished()) {
			Log.d("Games","Error: trying to set game " + game.getId() + " as current game, but it is finished !!!");
			currentGame.setGame(null);
		}
		else
			currentGame.setGame(game);
	}

	/**
	 * Active games come first, then inactive ones, in their sorted order.
	 */
	public ArrayList<GameComponent> getGamesComponents() {
		ArrayList<GameComponent> array = new ArrayList<GameComponent>();
		for (Game game : activeGames) {
			game.getComponent(app);
			array.add(game.getComponent(app));
		}
		for (Game game : inActiveGames) {
			game.getComponent(app);
			array.add(game.getComponent(app));
		}
		return array;
	}

	public ArrayList<Game> getActiveGames() {
		return activeGames;
	}

	public ArrayList<Game> getInActiveGames() {
		return inActiveGames;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
	}

	// Compare in order of less time, and if equal, then created date
	public class GameComparator implements Comparator<Game> {
		/**
		 * Uses the difference of the timers cast to int: with timers 30 and 90 it returns -60, so
		 * game1 sorts first. Equal timers fall back to creation date, earlier first.
		 */
		public int compare(Game game1, Game game2) {
			long timer1 = game1.iMyTimer();
			long timer2 = game2.iMyTimer();
			int result=0;
			if(timer1 == timer2){
				Date c1 =  game1.getCreated();
				Date c2 =  game2.getCreated();
				result =  c1.compareTo(c2);
			}
			else{
				result = (int) (timer1 - timer2);
			}
			return result;
		}
	}

}
