/*
 * End-of-game notice, either parsed from a server message or built locally with a LOST result. The
 * text fields give the two players, the end type, the game id and four Elo values. buildMessage
 * picks a body string and a title suffix from the end type, and getTitle reads that suffix, so
 * buildMessage must run before getTitle, as Message.getComponent ensures.
 */
package com.appspot.jugamosajedrez.Model.Message;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.R;

import org.json.JSONObject;

public class EndGameMessage extends Message {
    public static final String LOST_ABANDONED = "lost abandoned";
    public static final String WIN_ABANDONED = "win abandoned";
    public static final String SURRENDER = "surrender";
    public static final String CHECKMATE = "checkmate";
    public static final String DRAW = "draw";
    public static final String LOST = "lost";
    public static final String WIN = "win";

    private String userId;
    private String otherId;
    private String endType;
    private int suffix;
    private String gameId;

    public int getElo(int idx) {
        return elo[idx];
    }

    /**
     * Initialised before either constructor body runs, so parsing can fill it; values that are not
     * parsed stay 0.
     */
    private int[] elo = {0,0,0,0};

    public String getGameId() {
        return gameId;
    }

    public String getEndType() {
        return endType;
    }

    public EndGameMessage(JugamosAjedrezApp app,String userId,String otherId, String gameId){
        // This local constructor takes no JSON, so suffix stays 0 until buildMessage runs.
        super(app);
        this.endType = LOST;
        this.userId = userId;
        this.otherId = otherId;
        this.gameId = gameId;
    }
    public EndGameMessage(JSONObject jMessage,MainModel model){
        super(jMessage,model);
        try{
            String [] parts = getParts();
            // Field layout: opponent, user, end type, game id, then four Elo numbers at indexes 4
            // to 7.
            endType = parts[2];
            userId = parts[1];
            otherId = parts[0];
            gameId = parts[3];
            // A short or non-numeric field stops parsing at that point. The exception is only
            // printed, so fields read earlier keep their values.
            for(int i=0;i<4;i++) elo[i]=new Integer(parts[i+4]);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void buildMessage() {
        // Switching on a null endType throws NullPointerException, for example when the message
        // text could not be split.
        switch (endType){
            case WIN:
                suffix = R.string.win_game;
                msg = res.getString(R.string.you_lost_the_game, otherId);
                break;
            case LOST:
                suffix = R.string.lost_game;
                msg = res.getString(R.string.you_win_the_game, otherId);
                break;
            case CHECKMATE:
                suffix = R.string.checkmate;
                msg = res.getString(R.string.you_lost_the_game_by_checkmate, otherId);
                break;
            case DRAW:
                suffix = R.string.draw;
                msg = res.getString(R.string.you_agree_draw, userId, otherId);
                break;
            case SURRENDER:
                suffix = R.string.surrender;
                msg = res.getString(R.string.you_win_the_game_by_surrender, otherId);
                break;
            case WIN_ABANDONED:
                suffix = R.string.abandoned;
                msg = res.getString(R.string.you_win_the_game_by_abandoned, otherId);
                break;
            case LOST_ABANDONED:
                suffix = R.string.abandoned;
                msg = res.getString(R.string.you_lost_the_game_by_abandoned, userId);
                break;
            // An unknown end type leaves msg as received and suffix at 0.
            default:
        }
    }

    @Override
    public String getTitle(){
        // The title is the end-game string followed by the suffix chosen in buildMessage.
        return String.format("%s %s",res.getString(R.string.end_game),res.getString(suffix));
    }
}
