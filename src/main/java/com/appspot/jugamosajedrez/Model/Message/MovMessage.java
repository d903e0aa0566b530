/*
 * Carries an opponent's move from the server text: the move string, both clocks in seconds, the
 * game id and the time of the last move.
 */
package com.appspot.jugamosajedrez.Model.Message;

import com.appspot.jugamosajedrez.Model.MainModel;

import java.util.Date;

import org.json.JSONObject;

public class MovMessage extends Message {
    private String mov;
    private int whiteSecs;
    private int blackSecs;
    private Date lm1;
    private String gameId;

    public MovMessage(JSONObject jMessage,MainModel model) {
        super(jMessage,model);
        try {
            String[] parts = getParts();
            // Text fields: move, white seconds, black seconds, game id, and last-move time in
            // seconds.
            mov = parts[0];
            gameId = parts[3];
            whiteSecs = new Integer(parts[1]);
            blackSecs = new Integer(parts[2]);
            // Converts seconds to milliseconds for Date.
            lm1 = new Date(new Long(parts[4]).longValue() * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMov() {
        return mov;
    }

    public int getWhiteSecs() {
        return whiteSecs;
    }
    public int getBlackSecs(){
        return blackSecs;
    }

    public Date getLastMov() {
        return lm1;
    }

    public String getGameId() {
        return gameId;
    }
}
