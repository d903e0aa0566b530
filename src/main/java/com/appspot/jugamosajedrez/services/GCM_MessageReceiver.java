/*
 * Turns a pushed message into a model update while the app is running. onReceive parses the JSON
 * string in the message extra and builds a typed Message through createMessage. It skips the
 * message if its id already has an ack. Otherwise it records the ack, applies a move straight to
 * its game, and queues any other kind in the model's messages. createMessage is static and is also
 * called by GcmIntentService when building notifications.
 */
package com.appspot.jugamosajedrez.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Message.AcceptedNewGameMessage;
import com.appspot.jugamosajedrez.Model.Message.EndGameMessage;
import com.appspot.jugamosajedrez.Model.Message.Message;
import com.appspot.jugamosajedrez.Model.Message.Messages;
import com.appspot.jugamosajedrez.Model.Message.MovMessage;
import com.appspot.jugamosajedrez.Model.Message.RejectDrawMessage;
import com.appspot.jugamosajedrez.Model.Message.ReqDrawMessage;
import com.appspot.jugamosajedrez.Model.Message.ReqGameMessage;

import org.json.JSONObject;

public class GCM_MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RESP = "com.appspot.jugamosajedrez.intent.action.MESSAGE_PROCESSED";
    /**
     * These are the type strings matched against the JSON type field in createMessage. MESSAGE is
     * the intent extra key that carries the JSON, and ACTION_RESP is the broadcast action it
     * arrives under.
     */
    public static final String END_GAME_MSG = "end game";
    public static final String INTERNAL_END_GAME_MSG = "EndGameMsg";
    public static final String MESSAGE = "message";
    public static final String MOV_MSG = "mov";
    public static final String NEW_GAME_MSG = "new game";
    public static final String REJECT_DRAW_MSG = "reject draw";
    public static final String REQUEST_DRAW_MSG = "req draw";
    public static final String REQUEST_GAME_MSG = "request game";
    private JugamosAjedrezApp app;
    private MainModel model;

    public GCM_MessageReceiver(JugamosAjedrezApp app) {
        this.app = app;

        model = app.getModel();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgStr = intent.getStringExtra(MESSAGE);
        Messages messages = model.getMessages();

        try {
            JSONObject msgJson = new JSONObject(msgStr);
            Message msg = createMessage(msgJson, app.getModel());
            // Guards against duplicate delivery: a message whose id was already acknowledged is
            // ignored entirely.
            if (!messages.ackExists(msg.getId())) {

                // The ack is stored before the message is handled, so a message that fails later
                // is still treated as seen and is not handled again.
                model.getMessages().addAck(msg.getId());

                // moves are applied directly to the game, other messages are queued
                if (msg.getType().equals(MOV_MSG)) {
                    MovMessage mov = (MovMessage) msg;
                    // The game with the move's id must exist in the model; otherwise the null
                    // access throws and the catch below drops the move.
                    Game target = model.getGame(mov.getGameId());
                    // The clocks and the last move are set before the move itself is applied
                    // through the games collection.
                    target.setWhiteSeconds(mov.getWhiteSecs());
                    target.setBlackSeconds(mov.getBlackSecs());
                    target.setLast_mov(mov.getLastMov());

                    String strMov = mov.getMov();
                    Log.d("", String.format("w:%d, b:%d lastMov:%s",mov.getWhiteSecs(),mov.getBlackSecs(),mov.getLastMov().toString()));
                    model.getGames().move(target, strMov);
                }
                else {
                    messages.addMessage(msg);
                    model.clearPendentMessages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Message createMessage(JSONObject jMessage, MainModel model) {
        Message message = null;
        String type = "";
        try {
            // A missing type field leaves type empty, which matches no case, so null is returned.
            type = jMessage.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Knowing the message type, instance Message object
        switch (type) {
            case MOV_MSG:
                message = new MovMessage(jMessage, model);
                break;
            case REQUEST_GAME_MSG:
                message = new ReqGameMessage(jMessage, model);
                break;
            case NEW_GAME_MSG:
                message = new AcceptedNewGameMessage(jMessage, model);
                break;
            case END_GAME_MSG:
                message = new EndGameMessage(jMessage, model);
                break;
            case REQUEST_DRAW_MSG:
                message = new ReqDrawMessage(jMessage, model);
                break;
            case REJECT_DRAW_MSG:
                message = new RejectDrawMessage(jMessage, model);
                break;
            case INTERNAL_END_GAME_MSG:
                message = new EndGameMessage(jMessage, model);
                break;
        }

        return message;
    }

}
