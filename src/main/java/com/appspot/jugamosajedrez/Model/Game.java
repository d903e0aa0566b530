/*
 * Models one chess game from the user's side. The constructor reads the ids, comma-separated
 * moves, second-based timestamps, time limit and per-side seconds from JSON. init then derives the
 * user's color, builds a Board for that color and replays the moves on it. Turn, clock and
 * last-move queries depend on the parity of the move count together with the color, with white to
 * move on even counts. The timer strings format durations in GMT, and getComponent packs a summary
 * into a list item.
 */
package com.appspot.jugamosajedrez.Model;

import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.BoardMoveResult;
import com.appspot.jugamosajedrez.Utils.CONS;
import com.appspot.jugamosajedrez.View.lists.GameComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class Game {
    public int getMyPiecesValue() {
        return board.myPiecesValue();
    }

    public int getYourPiecesValue() {
        return board.yourPiecesValue();
    }

    public int getTimelimit() {
        return timelimit;
    }

    public Game(JSONObject obj,String userId) {

        // These defaults survive when a key is missing, because the read stops at the first
        // failure and init still runs. For example, an absent movs key leaves m empty, so init
        // builds an empty move list.
        String i = "";
        String w = "";
        String b = "";
        String u = "";
        String m = "";
        int t = 0;
        long l = 0;
        long c = 0;
        long ws = 0;
        long bs = 0;
        long pl = 0;
        try {
            i = obj.getString("id");
            w = obj.getString("whitesId");
            b = obj.getString("blacksId");
            u = userId;
            m = obj.getString("movs");
            l = obj.getLong("last_mov");
            pl= obj.getLong("prev_last_mov");
            t = obj.getInt("timelimit");
            c = obj.getLong("created");
            ws = obj.getLong("whitesSecs");
            bs = obj.getLong("blacksSecs");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            init(i,w,b,u,m,l,pl,t,c,ws,bs);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    String id;
    String whitesId;
    String blacksId;
    Date created;
    long whiteSeconds;
    long blackSeconds;
    // 0 = whites, 1 = blacks
    int color;
    boolean active;
    Board board;
    ArrayList<String> movs;
    Date last_mov;
    Date prev_last_mov;
    int timelimit;

    String checkmate;
    String winner;
    private String end_game_reason;
    private boolean finished;

    public void init (String id,String whitesId,String blacksId,String userId,String strMovs,
                 long last_mov,long prev_last_mov, int timelimit, long created, long whiteSecs, long blackSecs) {
        this.id = id;
        this.whitesId = whitesId;
        this.blacksId = blacksId;
        // The user is white (0) only when their id matches whitesId, and any other id is treated
        // as black. active starts true only for white.
        color = whitesId.equals(userId)?0:1;
        active = color == 0;
        board = new Board(color);

        // The empty string is handled separately because split on it would give a list holding one
        // empty move.
        if (strMovs.length()>0)
            this.movs = new ArrayList<String>(Arrays.asList(strMovs.split(",")));
        else
            this.movs = new ArrayList<String>();

        board.update(movs);

        // Server times are in seconds since the epoch, and Date needs milliseconds.
        this.last_mov = new Date(last_mov*1000);
        this.prev_last_mov = new Date(prev_last_mov*1000);

        this.created = new Date(created*1000);
        this.timelimit = timelimit;
        whiteSeconds = whiteSecs;
        blackSeconds = blackSecs;
        Log.d("",this.toString());

        checkmate = "";
        winner = "";
        end_game_reason="";
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getEnd_game_reason() {
        return end_game_reason;
    }

    public void setEnd_game_reason(String end_game_reason) {
        this.end_game_reason = end_game_reason;
    }

    public Date getCreated() {
        return created;
    }

    public String getUserId() {
        return color==0?whitesId:blacksId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckmate() {
        return checkmate;
    }

    /**
     * Recording a checkmate also marks the game finished, whereas setWinner leaves finished alone.
     */
    public void setCheckmate(String checkmate) {
        this.checkmate = checkmate;
        setFinished(true);
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(id).append(": ").append(whitesId).append(" vs ").append(blacksId).
                append("(").append(Integer.toString(timelimit)).append(")").append("\n").
                append(movs).append("\n").
                append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(last_mov.getTime())).
                append("\n");
        return sb.toString();
    }

    private Date getLast_mov() {
        return last_mov;
    }

    public void setLast_mov(Date last_mov) {
        this.last_mov = last_mov;
    }

    public BoardMoveResult move(String strMove,boolean kingcheck) {
        return getBoard().move(strMove,kingcheck);
    }

    public void move_simple(String strMove) {
        getBoard().move_simple(strMove);
    }


    /**
     * Gives whole seconds from last_mov to now; a last_mov in the future gives a negative value.
     */
    public long secondsSinceLastMov() {
        return (new Date().getTime()-last_mov.getTime())/1000;
    }


    /**
     * White moves on an even count and black on an odd one, so after 3 moves it is black's turn.
     */
    public boolean isMyTurn() {
        return color == 0 ? movs.size()%2 == 0 : movs.size()%2 == 1;
    }

    public long mySeconds() {
        return (color == 0?whiteSeconds:blackSeconds);
    }

    public long yourSeconds() {
        return (color == 0?blackSeconds:whiteSeconds);
    }


    /**
     * With timelimit 0 the clock counts up: the stored seconds, plus the time since the last move
     * while it is the user's turn. Otherwise it counts down from timelimit. For example, timelimit
     * 600, mySeconds 100 and 50 seconds since the last move give 450 on the user's turn and 500
     * while waiting.
     */
    public long iMyTimer() {
        long total_secs = mySeconds() + secondsSinceLastMov();
        return isMyTurn()?
                (timelimit==0 ?total_secs:timelimit-total_secs):
                (timelimit==0 ?mySeconds():timelimit-mySeconds());
    }

    /**
     * Mirrors iMyTimer for the opponent, whose clock runs when it is not the user's turn.
     */
    public long iYourTimer() {
        long total_secs = yourSeconds() + secondsSinceLastMov();
        return !isMyTurn()?
                (timelimit==0 ?total_secs:timelimit-total_secs):
                (timelimit==0 ?yourSeconds():timelimit-yourSeconds());
    }

    public boolean last6MovsRepeated() {

        // Needs at least 12 moves. The last 12 must form three identical blocks of four, with
        // moves 9-12 equal to 5-8 and to 1-4 position by position, so both sides repeat the same
        // back-and-forth three times.
        if (movs.size()>11) {
            String mov12 = movs.get(movs.size() - 1);
            String mov11 = movs.get(movs.size() - 2);
            String mov10= movs.get(movs.size() - 3);
            String mov9 = movs.get(movs.size() - 4);

            String mov8= movs.get(movs.size() - 5);
            String mov7= movs.get(movs.size() - 6);
            String mov6= movs.get(movs.size() - 7);
            String mov5= movs.get(movs.size() - 8);

            String mov4= movs.get(movs.size() - 9);
            String mov3= movs.get(movs.size() - 10);
            String mov2= movs.get(movs.size() - 11);
            String mov1= movs.get(movs.size() - 12);

            return mov12.equals(mov8) && mov11.equals(mov7) &&
                    mov12.equals(mov4) && mov11.equals(mov3) &&
                    mov10.equals(mov6) && mov9.equals(mov5) &&
                    mov10.equals(mov2) && mov9.equals(mov1);
        }
        else return false;
    }


    public String yourTimer() {
        SimpleDateFormat sd;
        // The day of the month counts from 1, so one day is taken off when the days are shown.
        long day = 0;
        // At one day or more, the pattern adds a day count, so a value of ONE_DAY_IN_SECS plus
        // 3600 prints as 1d 01:00:00. iYourTimer is evaluated again below and can differ by a
        // second from this test.
        if (this.iYourTimer()>=CONS.ONE_DAY_IN_SECS) {
            sd = new SimpleDateFormat("d'd' HH:mm:ss");
            day = CONS.ONE_DAY_IN_SECS;
        } else
            sd = new SimpleDateFormat("HH:mm:ss");

        // GMT stops the device time zone from shifting the epoch-based Date, so 3600 seconds
        // prints as 01:00:00.
        sd.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sd.format(new Date((this.iYourTimer()-day)*1000));
    }

    /**
     * Uses the same formatting as yourTimer, applied to iMyTimer.
     */
    public String myTimer() {
        SimpleDateFormat sd;
        long day = 0;
        if (this.iMyTimer()>=CONS.ONE_DAY_IN_SECS) {
            sd = new SimpleDateFormat("d'd' HH:mm:ss");
            day = CONS.ONE_DAY_IN_SECS;
        } else
            sd = new SimpleDateFormat("HH:mm:ss");
        sd.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sd.format(new Date((this.iMyTimer()-day)*1000));
    }

    public boolean isActive() {
        return active;
    }

    public int getColor() {
        return color;
    }

    public Board getBoard() {
        return board;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isWhiteColor() {
        return color==0;
    }

    public String getWhitesId() {
        return whitesId;
    }

    public String getBlacksId() {
        return blacksId;
    }

    public ArrayList<String> getMovs() {
        return movs;
    }

    public void setMovs(ArrayList<String> movs) {
        this.movs = movs;
    }

    public void addMov(String mov) {
        movs.add(mov);
    }

    public long getWhiteSeconds() {
        return whiteSeconds;
    }

    public void setWhiteSeconds(long whiteSeconds) {
        this.whiteSeconds = whiteSeconds;
    }

    public long getBlackSeconds() {
        return blackSeconds;
    }

    public void setBlackSeconds(long blackSeconds) {
        this.blackSeconds = blackSeconds;
    }


    public String getId() {
        return id;
    }


    public String getMyName() {
        return this.color == 0?whitesId:blacksId;
    }


    public String getYourName() {
        return this.color == 0?blacksId:whitesId;
    }

    /**
     * Returns the first four characters of the user's latest move, or an empty string if the user
     * has not moved. As white, an even count means the last move was black's, so index num_movs-2
     * is taken; with 4 moves that is index 2. Black needs at least 2 moves before having one of
     * its own.
     */
    public String getMyLastMov() {
        int num_movs = movs.size();
        String s;
        if (color == 0) {
            if (num_movs < 1)
                return "";
            s = (num_movs%2 ==0 ?movs.get(num_movs-2):movs.get(num_movs-1));
        }
        else {
            if (num_movs < 2)
                return "";
            s = (num_movs%2 ==0 ?movs.get(num_movs-1):movs.get(num_movs-2));
        }
        return s.substring(0,4);
    }


    /**
     * Mirrors getMyLastMov for the opponent: as white the opponent needs two moves, and as black
     * one. Each move string must have at least four characters for substring.
     */
    public String getYourLastMov() {
        int num_movs = movs.size();
        String s;
        if (color == 0) {
            if (num_movs < 2)
                return "";
            s = (num_movs%2 ==0 ?movs.get(num_movs-1):movs.get(num_movs-2));
        }
        else {
            if (num_movs < 1)
                return "";
            s = (num_movs%2 ==0 ?movs.get(num_movs-2):movs.get(num_movs-1));
        }
        return s.substring(0,4);
    }

    public String getGameDataForComponent(JugamosAjedrezApp app) {
        String l1 = String.format("%s:%s %s:%d",
                app.cacheStrGetValue("_created"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(created),
                app.cacheStrGetValue("_movements"),
                movs.size()
        );
        // The second line shows the user's id and clock, then the opponent's id and clock.
        String l2 = String.format("%s:%s %s:%s",
                getUserId(),myTimer(),getYourName(),yourTimer());
        return String.format("%s\n%s",l1,l2);
    }

    /**
     * The image URL is built from the opponent's id, and the last argument is true while the app
     * waits for the opponent to move.
     */
    public GameComponent getComponent(JugamosAjedrezApp app) {
        GameComponent c = new GameComponent(id,
                String.format("%s %s %s",whitesId,
                        app.cacheStrGetValue("versus"),blacksId),
                getGameDataForComponent(app),
                String.format("%s/getImg/%s",app.get_app_url(),getYourName()),
                !isMyTurn());
        return c;
    }
}
