/*
 * Observable store of the current messages plus a set of acknowledgement ids. Adding or deleting a
 * message passes the store to setObj. Acks are added one at a time, read back as a single
 * "|"-joined string, and deleted from such a string.
 */
package com.appspot.jugamosajedrez.Model.Message;

import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.View.lists.MessageComponent;
import com.appspot.jugamosajedrez.observers.dataObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class Messages extends dataObservable {
    private ArrayList<Message> messages;
    /**
     * Only the keys matter; every stored value is true.
     */
    private HashMap<String,Boolean> acks;

    public Messages() {
        super("Messages");
        init();
    }

    public void init(){
        messages = new ArrayList<Message>();
        acks = new HashMap<String,Boolean>();
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void addMessage(Message msg)
    {
        for(Message m :messages){
            // A duplicate id is only logged, and the message is still appended.
            if(m.getId().equals(msg.getId())) Log.d("",String.format("Error! the mesage: %s was already in the model",msg.toString()));
        }
        messages.add(msg);
        this.setObj(this);
    }

    public void addAck(String ack)
    {
        acks.put(ack,true);
    }

    public void deleteAcks(String strAcks)
    {
        // Uses the same separators as Message.getParts, so "a|b@c" deletes a, b and c; unknown ids
        // are ignored.
        String[] _acks = strAcks.replace("|","@").split("@");
        for(String ack: _acks){
            deleteAck(ack);
        }
    }

    public void deleteAck(String ack)
    {
        acks.remove(ack);
    }

    public String getAcks()
    {
        StringBuilder sb = new StringBuilder();
        // Keys come out in HashMap order, so {"x","y"} may give "x|y" or "y|x"; with no acks the
        // result is "".
        for(String ack:acks.keySet()){
            if(sb.length() == 0) sb.append(ack);
            else sb.append("|" + ack);
        }
        return sb.toString();
    }

    public boolean ackExists(String ack){
        return acks.containsKey(ack);
    }

    public ArrayList<MessageComponent> getMessagesComponents(JugamosAjedrezApp app){
        ArrayList<MessageComponent> array = new ArrayList<MessageComponent>();
        for(Message msg: messages){
            try {
                // A message whose build fails is skipped, so the rest still show.
                array.add(msg.getComponent(app));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return array;
    }
    public Message getMessage(String id) {
        for (Message message : messages) {
            if (message.getId().equals(id)) {
                return message;
            }
        }
        // Returns null when no message has the id.
        return null;
    }

    public void deleteMessage(String id) {
        int num_msgs = messages.size();
        for(int i=0;i<num_msgs;i++){
            Message m = messages.get(i);
            if(m.getId().equals(id)){
                // Only the first match is removed; breaking out at once keeps the fixed-count loop
                // from indexing past the shortened list.
                messages.remove(i);
                setObj(this);
                break;
            }
        }
    }
}
