/*
 * Notice that a game request was accepted. It reads the requester, the two players and the game id
 * from the message text, and builds a localised body naming the opponent and a colour.
 */
package com.appspot.jugamosajedrez.Model.Message;

import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.R;

import org.json.JSONObject;

public class AcceptedNewGameMessage extends Message {
    private int color;
    private String otherId;
    private String requestor;
    private String gameId;

    public AcceptedNewGameMessage(JSONObject jMessage, MainModel model) {
        super(jMessage, model);
        String[] parts = getParts();
        gameId = parts[3];
        requestor = parts[0];
        // The opponent is whichever of the two player fields is not the current user.
        otherId = parts[1].equals(model.userId())?parts[2]:parts[1];
        // The colour is 0 when the requester is the first player field and 1 otherwise.
        color = parts[0].equals(parts[1])?0:1;
    }


    @Override
    public void buildMessage() {
        // Colour 0 shows the blacks string; any other value shows the whites string.
        msg = res.getString(R.string.other_accepted_game, otherId,
                color == 0 ? res.getString(R.string.blacks) : res.getString(R.string.whites));
    }

    @Override
    public String getTitle(){
        return res.getString(R.string.game_accepted);
    }

    public String getGameId() {
        return gameId;
    }
}
