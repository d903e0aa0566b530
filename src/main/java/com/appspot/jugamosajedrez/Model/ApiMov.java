/*
 * Reads the clock totals for white and black, the game id (key idGame) and the creation time from
 * a move reply. created arrives in seconds and is multiplied by 1000 for Date. A missing key stops
 * parsing at that point, leaving that field and the later ones at their defaults.
 */
package com.appspot.jugamosajedrez.Model;

import java.util.Date;

import org.json.JSONObject;

public class ApiMov {

    private long whitesSecs;
    private long blacksSecs;
    private String gameId;
    private Date created;

    public ApiMov(JSONObject json) {
        try {
            whitesSecs = json.getLong("whitesSecs");
            blacksSecs = json.getLong("blacksSecs");
            gameId = json.getString("idGame");

            created = new Date(json.getLong("created") * 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    public long getWhitesSecs() {
        return whitesSecs;
    }

    public long getBlacksSecs() {
        return blacksSecs;
    }

    public String getGameId() {
        return gameId;
    }

    public Date getCreated() {
        return created;
    }
}
