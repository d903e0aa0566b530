/*
 * Holds the list of known players, an index of them by player id, and a request state per player
 * id. load replaces both collections with the players in the "items" array of a JSON reply. update
 * with id "players loaded" appends to the existing collections instead. Because of that, a
 * repeated update can list a player twice in players while the index keeps only the last copy. The
 * filter and Elo queries scan the list, and the state queries go through the requests map.
 */
package com.appspot.jugamosajedrez.Model;

import com.appspot.jugamosajedrez.Controller.Controller;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Utils.CONS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPlayers implements Controller {
    public String getName() {
        return "AllPlayers";
    }

    /**
     * New collections are made before parsing, so a failure partway through leaves only the
     * players read so far.
     */
    public void load(JSONObject jdata) {
        players = new ArrayList<Player>();
        playersDict = new HashMap<String, Player>();

        try {
            JSONArray playersJson = jdata.getJSONArray("items");
            for (int i = 0; i < playersJson.length(); i++) {
                Player p = new Player(playersJson.getJSONObject(i));
                players.add(p);
                playersDict.put(p.getPlayerId(), p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(String id, Object data) {
        // Any other id is ignored.
        if ("players loaded".equals(id)) {
            try {
                JSONObject jdata = (JSONObject) data;
                JSONArray playersJson = jdata.getJSONArray("items");
                for (int i = 0; i < playersJson.length(); i++) {
                    Player p = new Player(playersJson.getJSONObject(i));
                    players.add(p);
                    playersDict.put(p.getPlayerId(), p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    JugamosAjedrezApp app;
    HashMap<String,Player> playersDict = new HashMap<String, Player>();

    ArrayList<Player> players = new ArrayList<Player>();
    HashMap<String,Request> requests = new HashMap<String, Request>();

    public AllPlayers(JugamosAjedrezApp _app) {
    }

    public int size() {return players.size();}

    /**
     * For an unknown id, get returns null and r.setState throws NullPointerException. The catch
     * then creates and stores a new Request. A known id just has its state changed.
     */
    public void setState(String playerId,int state) {
        try {
            Request r = requests.get(playerId);
            r.setState(state);
        }
        catch (Exception e) {
            Request r = new Request(playerId,state);
            requests.put(playerId,r);
        }
    }

    /**
     * An unknown id throws inside the try and leaves i at 0, so 0 means no request. A player never
     * passed to setState is therefore neither waiting, accepted nor rejected.
     */
    public int getState(String playerId) {
        int i=0;
        try {
            i = requests.get(playerId).getState();
        }
        catch (Exception e) {}
        return i;
    }

    // request states: 1 = waiting, 2 = accepted, 3 = rejected
    public boolean isWaiting(String playerId) {
        return getState(playerId)==1;
    }

    public boolean isAccepted(String playerId) {
        return getState(playerId)==2;
    }

    public boolean isRejected(String playerId) {
        return getState(playerId)==3;
    }

    /**
     * The id must be in the index; for an unknown id, get returns null and this call throws.
     */
    public boolean isOnline(String playerId) {
        return playersDict.get(playerId).isOnline();
    }

    public class Request {
        private String playerId;
        private int state;

        public Request(String playerId,int state) {
            this.playerId = playerId;
            this.state = state;
        }

        public String getPlayerId() {
            return playerId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    /**
     * With online false every player passes the first test. Both Elo bounds are inclusive, so
     * bounds 1200 and 1400 keep players rated exactly 1200 or 1400.
     */
    public ArrayList<Player> getPlayers(boolean online,int eloLow,int eloHigh) {
        ArrayList<Player> out = new ArrayList<Player>();

        for (Player p:players) {
            if (!online || p.isOnline()) {
                int elo = p.getElo();
                if (elo >= eloLow && elo <= eloHigh) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /**
     * The condition passes every player when online is false, and only online players otherwise.
     * The search starts at CONS.ELO_MAX, so with no matching player that value is returned.
     */
    public int getMinElo(boolean online) {
        int minElo = CONS.ELO_MAX;
        for (Player p:players) {
            if ((online && p.isOnline()) || !online) {
                if (p.getElo() < minElo)
                    minElo = p.getElo();
            }
        }
        return minElo;
    }

    /**
     * The search starts at 0, so with no matching player, or only ratings at or below 0, the
     * result is 0.
     */
    public int getMaxElo(boolean online) {
        int maxElo = 0;
        for (Player p:players) {
            if ((online && p.isOnline()) || !online) {
                if (p.getElo() > maxElo)
                    maxElo = p.getElo();
            }
        }
        return maxElo;
    }
}
