/*
 * Plain message read from JSON with an id, a type, a creation time and text, plus a helper that
 * splits the text into fields.
 */
package com.appspot.jugamosajedrez.Model.Message;

import java.util.Date;

import org.json.JSONObject;

public class BasicMessage {
    private String id;
    private Date created;
    private String type;
    protected String msg;

    public BasicMessage(JSONObject jMessage){
        try{
            id = jMessage.getString("id");
            type= jMessage.getString("type");
            // The JSON time is in seconds, but Date takes milliseconds.
            created= new Date(jMessage.getLong("created")*1000);
            msg= jMessage.getString("msg");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected String [] getParts(){
        // Both "|" and "@" act as separators; for example, "a|b@c" gives ["a","b","c"]. split
        // drops trailing empty fields.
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
    public String getTitle() {
        return "New Message from";
    }
    public String getMsg(){
        return msg;
    }
}
