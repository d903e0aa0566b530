/*
 * Observable holder for the current game. setGame stores the game both locally and as the
 * observable's object, and getGame falls back to that object when no local game is set. equals
 * compares identity, not content.
 */
package com.appspot.jugamosajedrez.Model;

import com.appspot.jugamosajedrez.observers.dataObservable;

public class CurrentGame extends dataObservable {

    private Game game;

    public CurrentGame() {
        super("CurrentGame");;
    }

    public Game getGame() {
        return game==null?(Game)getObj():game;
    }

    public void setGame(Game game) {
        this.game = game;
        setObj(game);
    }

    public boolean isNull() {
        return getGame()==null;
    }

    public boolean equals(Game otherGame) {
        Game stored = getGame();
        return stored==otherGame;
    }
}
