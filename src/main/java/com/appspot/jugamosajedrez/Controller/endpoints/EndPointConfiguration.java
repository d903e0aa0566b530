/*
 * Holds an endpoint's retry and timeout settings, filled from rows of name/value strings. The
 * constructor walks the rows in order and dispatches each one on its first cell to the matching
 * setter, parsing the second cell as an integer. Unknown names are logged and skipped. A setting
 * that no row names keeps the int default of 0. A later row with the same name overwrites an
 * earlier one.
 */
package com.appspot.jugamosajedrez.Controller.endpoints;

import android.util.Log;

public class EndPointConfiguration {

    final private String RETRIES = "retries";
    private int retries;

    final private String MILIS = "milis";
    private int milis;

    final private String READ_TIMEOUT = "read timeout";
    private int read_timeout;
    final private String CONNECTION_TIMEOUT = "conn timeout";
    private int conn_timeout;

    public EndPointConfiguration(String[][] confArray) {
        int num_elements = confArray.length;
        for (int i=0;i<num_elements;i++) {
            String[] element = confArray[i];

            // Each known row needs at least two cells. A non-numeric second cell makes the Integer
            // constructor throw NumberFormatException, which escapes the constructor, so no
            // configuration object is built.
            switch (element[0]) {
                case RETRIES:setRetries(new Integer(element[1]));break;
                case MILIS:setMilis(new Integer(element[1]));break;
                case READ_TIMEOUT:setRead_timeout(new Integer(element[1]));break;
                case CONNECTION_TIMEOUT:setConn_timeout(new Integer(element[1]));break;
                default:Log.d("","EndPointConfiguration error. option: "+element[0]+" is ignored!!!");break;
            }
        }
    }


    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getMilis() {
        return milis;
    }

    public void setMilis(int milis) {
        this.milis = milis;
    }

    public int getRead_timeout() {
        return read_timeout;
    }

    public void setRead_timeout(int read_timeout) {
        this.read_timeout = read_timeout;
    }

    public int getConn_timeout() {
        return conn_timeout;
    }

    public void setConn_timeout(int conn_timeout) {
        this.conn_timeout = conn_timeout;
    }
}
