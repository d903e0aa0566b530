/*
 * Relays an endpoint's result to a controller. It registers itself on the endpoint when built, and
 * on each notification it reads the endpoint's JSON response and hands it to the controller,
 * tagged with this observer's id.
 */
package com.appspot.jugamosajedrez.observers;

import com.appspot.jugamosajedrez.Controller.Controller;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class EndPointObserver implements Observer {
    EndPoint ep;
    Controller ctrl;
    String id;

    public EndPointObserver(String id, EndPoint ep, Controller ctrl) {
        this.ep = ep;
        this.ctrl = ctrl;
        this.id = id;
        this.ep.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        JSONObject result = ep.getJSONresponse();
        ctrl.update(id,result);
    }
}
