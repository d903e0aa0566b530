/*
 * Drives the player-list screen: filters the shared AllPlayers by online status and an Elo range,
 * and starts new-game requests. The selected range lives in two dataObservable values built with
 * this controller and the keys "eloMinChanged"/"eloMaxChanged", which update handles by refreshing
 * the text fields and rebuilding the list. The range can change from the seek bar (positions
 * 0–100, debounced 500 ms and converted to Elo), from the min/max text fields on losing focus,
 * from the online checkbox, and from a "loadedPlayers" update; the last two reset the bounds and
 * selection to the full span. setPlayerListView must run before the seek bar or adapter is used,
 * since it supplies both.
 */
package com.appspot.jugamosajedrez.Controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;
import com.appspot.jugamosajedrez.Controller.endpoints.PersistedEndPoint;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.ListPlayers;
import com.appspot.jugamosajedrez.Model.AllPlayers;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Player;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.RequestNewGame;
import com.appspot.jugamosajedrez.Utils.CONS;
import com.appspot.jugamosajedrez.View.RangeSeekBar;
import com.appspot.jugamosajedrez.observers.EndPointObserver;
import com.appspot.jugamosajedrez.observers.dataObservable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ListPlayersController implements Controller {
    JugamosAjedrezApp app;
    Activity act;
    AllPlayers allPlayers;
    /**
     * min_elo/max_elo are the full bounds the slider spans, from CONS until players load or the
     * checkbox is toggled; the selected range is held separately in cur_min_elo/cur_max_elo.
     */
    int min_elo;
    int max_elo;
    ListPlayers.PlayersAdapter playerListAdapter;
    ListView playerListView;
    dataObservable cur_min_elo;
    dataObservable cur_max_elo;
    /**
     * Time of the latest seek-bar move, shared with every pending debounce runnable so only the
     * newest one applies its values.
     */
    Date timeOfChange;
    RangeSeekBar<Integer> seekBar;
    TextView minEloView;
    TextView maxEloView;
    CheckBox onlineCheckBox;

    // Constructor
    public ListPlayersController(Activity _act) {
        act = _act;
        app = (JugamosAjedrezApp)act.getApplication();
        minEloView = (TextView)act.findViewById(R.id.min_elo);
        maxEloView = (TextView)act.findViewById(R.id.max_elo);
        min_elo = CONS.ELO_MIN;
        max_elo = CONS.ELO_MAX;
        allPlayers = app.getModel().getAllPlayers();
        cur_min_elo = new dataObservable("eloMinChanged", this, CONS.ELO_MIN);
        cur_max_elo = new dataObservable("eloMaxChanged", this, CONS.ELO_MAX);
        onlineCheckBox = (CheckBox)act.findViewById(R.id.online);
    }

    /**
     * A negative argument leaves that text field untouched, which lets callers refresh just one
     * side.
     */
    public void updateSeekBarValues(int minValue, int maxValue) {
        Log.d("", String.format("updateSeekBarValues(%d,%d)", minValue, maxValue));
        if (minValue>=0)
            minEloView.setText(String.format("%d", minValue));
        if (maxValue>=0)
            maxEloView.setText(String.format("%d", maxValue));
    }

    /**
     * Maps an Elo value to a 0–100 thumb position; e.g. bounds 1000–2000 and value 1500 give
     * round(500/1000*100) = 50. A negative argument leaves that thumb where it is.
     */
    public void updateSeekBar(int minValue, int maxValue) {
        if (minValue >= 0) {
            int pos = Math.round(((float) (minValue - min_elo) / (max_elo - min_elo)) * 100);
            seekBar.setSelectedMinValue(pos);
        }
        if (maxValue >= 0) {
            int pos = Math.round(((float) (maxValue - min_elo) / (max_elo - min_elo)) * 100);
            seekBar.setSelectedMaxValue(pos);
        }
    }

    public AllPlayers getAllPlayers() {
        return allPlayers;
    }

    /**
     * Wires every listener and keeps the seek bar and adapter; updateSeekBar and updatePlayersList
     * rely on those references being set here.
     */
    public void setPlayerListView(ListView list, ListPlayers.PlayersAdapter adapt, RangeSeekBar<Integer> _seekBar) {
        // Toggling "online" recomputes the bounds from that subset and resets the selected range,
        // thumbs included, to the full span.
        onlineCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean onlineOnly = onlineCheckBox.isChecked();
                // With the box checked the bounds come only from online players, otherwise from
                // all players.
                min_elo = allPlayers.getMinElo(onlineOnly);
                max_elo = allPlayers.getMaxElo(onlineOnly);
                // The selection is reset to the full new span before the thumbs are moved to match
                // it.
                cur_min_elo.setObj(min_elo);
                cur_max_elo.setObj(max_elo);
                updateSeekBar(min_elo, max_elo);
            }
        });

        seekBar = _seekBar;
        playerListView = list;
        playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // User clics a player
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int pos, long arg) {
                // update user list item
                String playerId = ((TextView) v.findViewById(R.id.playerId)).getText().toString();
                Log.d("", String.format("Player: %s clicked !", playerId));
                // The model marks the player as waiting and the row shows a spinner while the
                // request-game screen asks for confirmation.
                allPlayers.setState(playerId, Player.STATE_WAITING);
                ((ProgressBar) v.findViewById(R.id.player_waiting)).setVisibility(View.VISIBLE);
                // Launch request for a new game confirmation
                Intent requestGameIntent = new Intent(act, RequestNewGame.class);
                // Set the clicked playerId in the intent
                requestGameIntent.putExtra("playerId", playerId);
                // Launch the activity
                act.startActivityForResult(requestGameIntent, 1);
            }
        });
        // Rows must not take focus, otherwise their child views can swallow item clicks.
        playerListView.setItemsCanFocus(false);

        // seekBar value changed
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                Log.d("",String.format("User selected new seekBar value: (%d - %d)", minValue, maxValue));
                // Each move overwrites this timestamp, so runnables from earlier moves can tell
                // they are stale.
                timeOfChange = new Date();
                // Set waiting timer
                Handler h = new Handler();
                // Captures the move's own time and thumb positions, since the listener arguments
                // change with every drag event.
                class MyRunnable implements Runnable {
                    private Date onTime;
                    int minValue;
                    int maxValue;

                    public MyRunnable(Date onTime, int minValue, int maxValue) {
                        this.onTime = onTime;
                        this.minValue = minValue;
                        this.maxValue = maxValue;
                    }

                    @Override
                    public void run() {
                        long l = timeOfChange.getTime() - onTime.getTime();

                        // Debounce: moves at t=0 and t=200 ms post runnables for 500 and 700 ms;
                        // at 500 ms timeOfChange is already t=200, so the first is skipped and
                        // only the second applies.
                        if (onTime.compareTo(timeOfChange) >= 0) {
                            int curMin = cur_min_elo.asInt();
                            int curMax = cur_max_elo.asInt();
                            // Seek-bar values are 0–100 positions and must be converted to Elo
                            // before comparing with the stored range.
                            int convertedMin = convert(minValue);
                            int convertedMax = convert(maxValue);
                            // Setting only changed sides avoids redundant notifications and list
                            // rebuilds.
                            if (curMin != convertedMin) {
                                cur_min_elo.setObj(convertedMin);
                            }
                            if (curMax != convertedMax) {
                                cur_max_elo.setObj(convertedMax);
                            }
                        } else {
                            Log.d("",String.format("skipping change in seekBar: (%d-%d)", minValue, maxValue));
                        }
                    }
                }
                h.postDelayed(new MyRunnable(timeOfChange, minValue, maxValue), 500);
            }
        });
        // User enter a new value
        minEloView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int value;
                    try {
                        // Non-numeric text throws and lands in the catch; a number outside the
                        // bounds also falls back to the current minimum, e.g. bounds 1000–2000 and
                        // input 2500 restore the previous value.
                        value = new Integer(minEloView.getText().toString());
                        if (value < min_elo || value > max_elo) {
                            value = cur_min_elo.asInt();
                        }
                    } catch (Exception e){
                        value = cur_min_elo.asInt();
                    }
                    cur_min_elo.setObj(value);
                    // The thumb follows the accepted value; -1 leaves the max thumb in place.
                    updateSeekBar(cur_min_elo.asInt(), -1);
                }
            }
        });
        // User enter a new value
        maxEloView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int value;
                    try {
                        value = new Integer(maxEloView.getText().toString());
                        // Same validation as the min field: unparsable or out-of-bounds input
                        // reverts to the current maximum.
                        if (value < min_elo || value > max_elo) {
                            value = cur_max_elo.asInt();
                        }
                    } catch (Exception e){
                        value = cur_max_elo.asInt();
                    }
                    cur_max_elo.setObj(value);
                    updateSeekBar(-1, cur_max_elo.asInt());
                }
            }
        });
        playerListAdapter = adapt;
    }

    @Override
    public String getName() {
        return "ListPlayerController";
    }

    /**
     * Inverse of updateSeekBar's mapping: position v in 0–100 becomes min_elo + round(v*span/100),
     * e.g. bounds 1000–2000 and v=25 give 1250.
     */
    private int convert(int v) {
        int dif = max_elo - min_elo;
        return min_elo + Math.round(((float)v*dif)/100);
    }

    // Get players helper methods
    // Get all the players
    public List<Player> getPlayers(boolean onlineOnly) {
        // Without player data an empty list is returned so callers can still build an empty view.
        if (allPlayers != null) {
            return allPlayers.getPlayers(onlineOnly, cur_min_elo.asInt(), cur_max_elo.asInt());
        } else {
            return new ArrayList<Player>();
        }
    }

    /**
     * Rebuilds the adapter from scratch using the checkbox and the selected Elo range; needs the
     * adapter from setPlayerListView.
     */
    public void updatePlayersList() {
        boolean onlineOnly = onlineCheckBox.isChecked();
        playerListAdapter.clear();
        // get all player from allPlayers through a filter
        // min and max values come from the interface:
        // - seekBar values and otherwise the
        //   value set manually in this activity
        List<Player> players = getPlayers(onlineOnly);
        TextView eloLabelView = ((TextView) act.findViewById(R.id.elo_filter_label));
        String label = app.cacheStrGetValue("elo_filter");
        // Appends shown/total counts to the cached label text, e.g. 12 of 40 players yields
        // "<label> (12/40)".
        label = String.format("%s (%d/%d)", label, players.size(), allPlayers.size());
        eloLabelView.setText(label);
        playerListAdapter.addAll(players);
        // Refresh the listview
        playerListAdapter.notifyDataSetChanged();
    }

    /**
     * Sends an asynchronous PUT "requestNewGame" with requester, opponent, colour, time limit and
     * the user's token; the completion arrives as "gameReq executed", which update ignores.
     */
    public void requestNewGame(final String playerId, String color, final int timelimit) {
        MainModel model = app.getModel();
        final String[][] ctx = {{"requestor",model.userId()},
                {"requested", playerId},
                {"color", color},
                {"timelimit", Integer.toString(timelimit)},
                {"token", model.getToken()}};
        final PersistedEndPoint ep = new PersistedEndPoint(app, "requestNewGame", EndPoint.PUT_METHOD, new EndPointContext(ctx));
        // Built with the key that update handles, so the endpoint's completion reaches this
        // controller.
        new EndPointObserver("gameReq executed", ep, this);
        new EndPointRequestTask().execute(ep);
    }

    @Override
    public void update(String from, Object o) {
        switch (from) {
            case "eloMinChanged":
                updateSeekBarValues(cur_min_elo.asInt(), -1);
                updatePlayersList();
                break;
            case "eloMaxChanged":
                updateSeekBarValues(-1, cur_max_elo.asInt());
                updatePlayersList();
                break;
            case "gameReq executed":
                break;
            // The payload is the players JSON: it is loaded, bounds are recomputed for the current
            // online setting, and the selection and thumbs are reset to the full span before the
            // list is rebuilt.
            case "loadedPlayers":
                boolean onlineOnly = onlineCheckBox.isChecked();
                JSONObject allPlayersJson = (JSONObject)o;
                allPlayers.load(allPlayersJson);
                min_elo = allPlayers.getMinElo(onlineOnly);
                max_elo = allPlayers.getMaxElo(onlineOnly);
                cur_min_elo.setObj(min_elo);
                cur_max_elo.setObj(max_elo);
                updateSeekBar(min_elo, max_elo);
                updatePlayersList();
                break;
        }
    }
}
