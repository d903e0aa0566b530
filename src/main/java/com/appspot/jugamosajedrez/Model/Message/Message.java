/*
 * Base class for app messages. It reads the id, type, time and text from JSON, or makes an empty
 * local message, and turns itself into a MessageComponent for the list view. Subclasses parse
 * extra fields from the text split by getParts and override buildMessage and getTitle.
 * getComponent calls buildMessage first, so the title and body reflect what it sets.
 */
package com.appspot.jugamosajedrez.Model.Message;

import android.content.res.Resources;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.View.lists.MessageComponent;

import java.util.Date;

import org.json.JSONObject;

public class Message {
    private String id;
    private Date created;
    private String type;
    protected String msg;
    protected Resources res;
    protected MainModel model;
    protected boolean toBeIgnored;

    public Message(JSONObject jMessage,MainModel model){
        try{
            this.model = model;
            // The model is stored first, so it stays set even if a later read fails.
            res = model.getApp().getImgRes();
            id = jMessage.getString("id");
            // A server id of "None" is replaced by a GCM id issued by the model, so such messages
            // still have distinct ids for lookup and deletion in Messages.
            if(id.equals("None")) id = "GCM_" + model.getNextGCMId();
            type= jMessage.getString("type");
            created= new Date(jMessage.getLong("created")*1000);
            msg= jMessage.getString("msg");
            // Messages that arrive while the model has no user are flagged to be ignored.
            toBeIgnored = (model.getUser() == null)? true:false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean isToBeIgnored() {
        return toBeIgnored;
    }
    public void setToBeIgnored(boolean val) {
        toBeIgnored = val;
    }
    /**
     * Local messages carry id "-1", an empty type and text, the current time, and toBeIgnored set
     * to false.
     */
    public Message(JugamosAjedrezApp app){
        this.model = app.getModel();
        res = model.getApp().getImgRes();
        id = "-1";
        type= "";
        created= new Date();
        msg= "";
    }

    protected String [] getParts(){
        return msg.replace("|","@").split("@");
    }

    @Override
    public String toString(){
        return msg;
    }

    public String getId(){
        return id;
    }

    public Date getCreated() {
        return created;
    }

    public String getType() {
        return type;
    }


    public void buildMessage(){}

    public MessageComponent getComponent(JugamosAjedrezApp app){
        // Must run first, because subclasses set msg and their title state here.
        buildMessage();
        String id = getId();
        String title = getTitle();
        String body = getMsg();
        return new MessageComponent(id, title, body);
    }

    public String getTitle() {
        return "";
    }

    public String getMsg(){
        return msg;
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing Message instance.
     */
    public class FinishGameMessage extends Message {
        private String gameId;

        public FinishGameMessage(JSONObject jMessage,MainModel model) {
            super(jMessage,model);
            try{
                // Unlike the other message types, this one takes its game id from its own JSON key
                // rather than from the text fields.
                gameId = jMessage.getString("gameId");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
