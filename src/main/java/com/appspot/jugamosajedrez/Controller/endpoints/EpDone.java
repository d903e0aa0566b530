/*
 * Reads an optional boolean, string and integer from a JSON reply under the keys bvalue, svalue
 * and ivalue, storing null for any key that is missing or unreadable. A bvalue sent as a string
 * counts as true only when it is exactly "True".
 */
package com.appspot.jugamosajedrez.Controller.endpoints;

import org.json.JSONObject;

public class EpDone {

    private Boolean bvalue;
    private String svalue;
    private Integer ivalue;

    public EpDone(JSONObject jsonDone) {
        try {
            bvalue = jsonDone.getBoolean("bvalue");
        }
        catch (Exception e) {
            try {
                bvalue = jsonDone.getString("bvalue").equals("True");
            }
            catch (Exception ee) {
                bvalue = null;
            }
        }
        try {
            svalue = jsonDone.getString("svalue");
        }
        catch (Exception e) {
            svalue = null;
        }
        try {
            ivalue= jsonDone.getInt("ivalue");
        }
        catch (Exception e) {
            ivalue= null;
        }
    }

    /**
     * Call this, and getIvalue, only when the key was present: the null stored for a missing key
     * cannot unbox to a primitive.
     */
    public boolean isBvalue() {
        return bvalue;
    }

    public String getSvalue() {
        return svalue;
    }

    public int getIvalue() {
        return ivalue;
    }
}
