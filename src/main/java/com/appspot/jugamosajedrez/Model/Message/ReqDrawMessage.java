/*
 * Draw offer from the opponent, parsed into the opponent, the user and the game id, with getters
 * for all three.
 */
package com.appspot.jugamosajedrez.Model.Message;

import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.R;

import org.json.JSONObject;

public class ReqDrawMessage extends Message {
    private String userId;
    private String otherId;
    private String gameId;

    public ReqDrawMessage(JSONObject jMessage,MainModel model){
        super(jMessage,model);
        // Field order is opponent, user, game id; text with fewer than three fields throws out of
        // the constructor, since nothing catches the exception here.
        String [] parts = getParts();
        userId = parts[1];
        otherId = parts[0];
        gameId = parts[2];
    }

    @Override
    public void buildMessage() {
        // The body names only the opponent; userId is not used in it.
        msg = res.getString(R.string.other_request_draw,otherId);
    }

    @Override
    public String getTitle(){
        return res.getString(R.string.draw_request);
    }

    public String getOtherId() {
        return otherId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }
}
