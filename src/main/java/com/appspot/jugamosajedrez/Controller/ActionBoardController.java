/*
 * Keeps the board screen's action-bar icons in step with the games and messages model, driven by
 * update calls keyed "Games", "Messages" and "CurrentGame". Every games-related refresh goes
 * through updateActionIcons, which decides the back/forward, active-games, all-games and surrender
 * icons, the last via updateSurrenderFlag. While no Games object has been received, all those
 * icons are hidden and a help toast is scheduled for three seconds later. The shared
 * cancelHelpMessage flag stops that toast once games arrive, cancelNextHelpMessage is called, or
 * the toast has already been shown.
 */
package com.appspot.jugamosajedrez.Controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.Model.Games;
import com.appspot.jugamosajedrez.Model.Message.Messages;
import com.appspot.jugamosajedrez.R;

public class ActionBoardController implements Controller {
    protected View messagesIcon;
    protected View gamesIcon;
    protected View gamesActivesIcon;
    protected Activity act;
    protected Games  games;
    protected Messages messages;
    protected View actionBackIcon;
    protected View actionForwardIcon;
    protected View surrenderIcon;
    /**
     * Read by the delayed help-toast runnable; once set true it is never reset to false outside
     * the constructor, so the toast shows at most once per instance.
     */
    protected boolean cancelHelpMessage;
    @Override
    public String getName() {
        return "ActionBoardController";
    }

    public ActionBoardController(Activity a) {
        act = a;
        // Starting with null makes the constructor's updateActionIcons call take the no-games
        // branch, which hides the icons and schedules the help toast.
        games = null;

        gamesIcon = act.findViewById(R.id.action_games);
        messagesIcon = act.findViewById(R.id.action_messages);
        gamesActivesIcon = act.findViewById(R.id.action_active_games);
        actionBackIcon = act.findViewById(R.id.action_game_back);
        actionForwardIcon = act.findViewById(R.id.action_game_forward);
        surrenderIcon = act.findViewById(R.id.action_surrender);
        // All icon views must be looked up before this call, because both branches of
        // updateActionIcons change their visibility.
        updateActionIcons();
        // The toast runnable only reads the flag three seconds later, so this assignment after
        // updateActionIcons still takes effect before the check.
        cancelHelpMessage = false;
    }

    public void cancelNextHelpMessage() {
        cancelHelpMessage = true;
    }

    /**
     * Expects games to be non-null, which holds for its only caller here, the games != null branch
     * of updateActionIcons.
     */
    public void updateSurrenderFlag() {
        // surrender is only offered when the current game exists and it is the player's turn
        if (games.size() > 0) {
            // The current entry may hold no game, so null is checked next and hides the icon.
            Game currentG = games.getCurrentGame().getGame();
            if (currentG != null && currentG.isMyTurn()) {
                surrenderIcon.setVisibility(View.VISIBLE);
            } else {
                surrenderIcon.setVisibility(View.GONE);
            }
        } else {
            surrenderIcon.setVisibility(View.GONE);
        }
    }

    public void updateActionIcons() {
        if (games != null) {
            updateSurrenderFlag();
            // Having games cancels any pending start-up help toast.
            cancelNextHelpMessage();
            // INVISIBLE rather than GONE keeps the arrows' space in the bar; with zero or one game
            // there is nothing to page to, while two or more show both arrows.
            if (games.size() <= 1) {
                actionBackIcon.setVisibility(View.INVISIBLE);
                actionForwardIcon.setVisibility(View.INVISIBLE);
            } else {
                actionBackIcon.setVisibility(View.VISIBLE);
                actionForwardIcon.setVisibility(View.VISIBLE);
            }
            // Active games take priority: the active-games icon replaces the all-games icon, which
            // only shows when every game is inactive, and neither shows when there are no games.
            if (games.getActiveGames().size() > 0) {
                gamesActivesIcon.setVisibility(View.VISIBLE);
                gamesIcon.setVisibility(View.GONE);
            }
            else {
                if (games.getInActiveGames().size()>0) {
                    gamesActivesIcon.setVisibility(View.GONE);
                    gamesIcon.setVisibility(View.VISIBLE);
                } else {
                    gamesActivesIcon.setVisibility(View.GONE);
                    gamesIcon.setVisibility(View.GONE);
                }
            }
        } else {
            actionBackIcon.setVisibility(View.INVISIBLE);
            actionForwardIcon.setVisibility(View.INVISIBLE);
            surrenderIcon.setVisibility(View.GONE);
            gamesActivesIcon.setVisibility(View.GONE);
            gamesIcon.setVisibility(View.GONE);

            // The Handler posts to the calling thread's looper, so the toast code runs on that
            // thread after 3000 ms.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!cancelHelpMessage) {
                        Toast t = new Toast(act);
                        LayoutInflater li = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = li.inflate(R.layout.help_message_start, null);
                        t.setView(v);
                        t.setDuration(Toast.LENGTH_LONG);
                        t.show();
                        // Marking the flag prevents a second toast from runnables posted by later
                        // no-games refreshes.
                        ActionBoardController.this.cancelHelpMessage = true;
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void update(String id, Object o) {
        switch (id) {
            case "Games":
                games = (Games) o;
                Log.d("","<ActionBoardController> update the action bar (Games)");
                updateActionIcons();
                break;
            case "Messages":
                messages = (Messages) o;
                Log.d("","update the action bar (Messages)");
                // The messages icon is shown only for a non-empty message list.
                if (messages.getMessages().size() > 0) {
                    messagesIcon.setVisibility(View.VISIBLE);
                } else {
                    messagesIcon.setVisibility(View.GONE);
                }
                break;
            // The payload is ignored; icons are recomputed from the stored games, and if none were
            // received yet this repeats the no-games branch and posts another toast check.
            case "CurrentGame":
                Log.d("","<ActionBoardController> update the action bar (CurrentGame)");
                updateActionIcons();
                break;
            default:
                break;
        }
    }
}
