/*
 * Notice that the opponent turned down a draw offer. It reads the opponent, the user and the game
 * id from the text and shows a localised line naming the opponent.
 */
package com.appspot.jugamosajedrez.Model.Message;

import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.R;

import org.json.JSONObject;

public class RejectDrawMessage extends Message{
    private String otherId;
    private String userId;
    private String gameId;

    public RejectDrawMessage(JSONObject jMessage,MainModel model){
        super(jMessage,model);
        // There is no try here, so text with fewer than three fields throws out of the
        // constructor.
        String [] parts = getParts();
        otherId = parts[0];
        userId = parts[1];
        gameId = parts[2];
    }

    @Override
    public void buildMessage() {
        msg = res.getString(R.string.other_rejected_draw,otherId);
    }


    @Override
    public String getTitle(){
        return res.getString(R.string.draw_rejected);
    }

}
