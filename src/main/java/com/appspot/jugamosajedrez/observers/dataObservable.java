/*
 * Wraps one value in an inner Observable and fans its changes out to a list of controllers. Writes
 * go through setObj or setIfChanged into ValueObservable, which notifies this object. update then
 * calls each registered controller with this observable's id and the current value, in the order
 * the controllers were added. init must run first, since it creates the controller list and the
 * wrapped value; every constructor calls it.
 */
package com.appspot.jugamosajedrez.observers;

import android.util.Log;

import com.appspot.jugamosajedrez.Controller.Controller;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class dataObservable implements Observer {
    private ValueObservable obs;
    private ArrayList<Controller> ctrls; // a object type can have several controllers
    private String id; // of this observable, usefull in some controller functions

    public void init(String id, Object obj, Controller ctrl) {

        String obj_str = (obj==null ? "null":obj.getClass().getName());
        Log.d("", String.format("Created dataObservable: %s(%s,%s)", id, obj_str, ctrl == null ? "null" : ctrl.getName()));

        ctrls = new ArrayList<>();
        this.id = id;
        obs = new ValueObservable(obj);
        obs.addObserver(this);
        if (ctrl != null) {
            addController(ctrl);
        }
    }

    public dataObservable(String id, Controller ctrl) {
        init(id, null, ctrl);
        this.id = id;
    }

    public dataObservable(String id, Controller ctrl, Object obj) {
        init(id, obj, ctrl);
    }

    public dataObservable(String id) {
        init(id, null, null);
    }

    public Object getObj() {
        return obs.getObj();
    }

    /**
     * This is an unboxing cast, so it throws if the value is null or not an Integer; asString
     * likewise needs the value to be a String or null.
     */
    public int asInt() { return ((int)  obs.getObj()); }
    public String asString() {
        return ((String)  obs.getObj());
        }

    public void setObj(Object obj) {
        obs.setObj(obj, true);
    }

    /**
     * With notify false the value is stored silently, and no controller hears of it until a later
     * write that notifies.
     */
    public void setObj(Object obj, boolean notify) {
        obs.setObj(obj, notify);
    }

    public void setIfChanged(Object obj) {
        obs.setIfChanged(obj);
    }

    public void addController(Controller ctrl) {
        // Duplicates are detected by identity, so adding the same controller twice is logged and
        // ignored.
        for (Controller cur_ctrl : ctrls) {
            if (cur_ctrl == ctrl) {
                Log.d("","Error, trying to add controller two times: " + ctrl.toString());
                return;
            }
        }
        Log.d("",String.format(">CTRL> Adding controller %s for observable %s",ctrl.getName(),id));
        ctrls.add(ctrl);
    }

    public void removeController(Controller ctrl) {
        // ArrayList.remove matches by equals and removes only the first match.
        ctrls.remove(ctrl);
    }

    @Override
    public void update(Observable observable, Object data) {

        for (Controller ctrl : ctrls) {
            Log.d("",String.format("<CTRL> Update object: %s in controller: %s", this.id, ctrl.getName()));
            Object obj = getObj();
            ctrl.update(id, obj);
        }
        // With no controllers attached, the new value is still stored; the change is only logged.
        if (ctrls.size()==0)
            Log.d("", String.format("dataObservable %s is not linked yes",this.id));
    }

    public class ValueObservable extends Observable {
        private Object obj;

        public ValueObservable(Object obj) {
            this.obj = obj;
        }

        public Object getObj() {return obj;}

        public void setObj(Object obj, boolean notify) {
            this.obj = obj;
            if (notify) {
                setChanged();
                notifyObservers();
            }
        }
        public void setIfChanged(Object obj) {
            // obj must be non-null, because equals is called on it; an equal value causes neither
            // a write nor a notification.
            if (!obj.equals(this.obj)) {
                this.obj = obj;
                setChanged();
                notifyObservers();
            }
        }
    }
}
