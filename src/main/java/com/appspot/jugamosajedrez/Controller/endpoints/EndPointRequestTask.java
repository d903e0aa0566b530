/*
 * Runs an endpoint's request off the UI thread and hands the parsed JSON reply back.
 * doInBackground picks GET or PUT from the endpoint's method code, replaces an empty or null reply
 * with an error object built from the endpoint's error text, and parses the result. onPostExecute
 * then stores the JSONObject on the same endpoint, which is kept in a field for that step.
 */
package com.appspot.jugamosajedrez.Controller.endpoints;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

public class EndPointRequestTask extends AsyncTask<EndPoint, Void, JSONObject> {

    EndPoint ep;

    @Override
    protected JSONObject doInBackground(EndPoint... eps) {
        ep = eps[0];
        String out = "";
        // 0 = GET, 1 = PUT
        switch (ep.getMethod()) {
            case 0:out = ep.doGet();break;
            case 1:out = ep.doPut();break;
        }
        // A method code other than 0 or 1 leaves out empty, so that case also ends up here as an
        // error object.
        if (out==null || out.length()==0)  {
            out = String.format("{ \"error\" :  \"%s\" }",ep.error_txt);
        }

        try {
            Log.d("", "json: "+out);
            // If the reply is not valid JSON, a fixed error object is returned and the endpoint's
            // error text is overwritten, so the caller gets an "error" key instead of an
            // exception.
            return new JSONObject(out);
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                String out2 = "{ \"error\" : \"JSON encoding exception \" }";
                JSONObject x = new JSONObject(out2);
                ep.setErrorTxt("json encoding exception");
                return x;
            }
            catch (Exception ee) {
                ee.printStackTrace();
                Log.d("","Como se puede ser tan burro ?");
                return new JSONObject();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        Log.d("", "EndPoint "+ep.getGETUrl()+" ended!");
        ep.setJSONresponse(result);
    }
}
