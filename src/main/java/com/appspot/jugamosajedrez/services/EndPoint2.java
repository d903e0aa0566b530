/*
 * Builds the URL for a named server function and fetches the response body with a blocking HTTP or
 * HTTPS GET. The function name is split on slashes. In normal mode the parts become path segments
 * under the _ah/api/chess/v2 prefix. In debug mode only the first part is used, under debug/ on a
 * separate base URL. Either way, the context's name/value pairs are added as query parameters. The
 * scheme, authority, base URL and debug flag are set through setters and must all be set before a
 * request, since the URL builder and doGet read them without checks.
 */
package com.appspot.jugamosajedrez.services;

import android.net.Uri;
import android.util.Log;

import com.appspot.jugamosajedrez.Controller.endpoints.EndPointConfiguration;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Model.Pair;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

import javax.net.ssl.HttpsURLConnection;

public class EndPoint2 extends Observable {
    protected EndPointContext ctx;
    protected String function;
    protected String debug_mode;
    private String http_scheme;
    private String http_authority;
    private String http_url;
    private int method;
    private int error;
    private EndPointConfiguration conf;
    private String[] functionParts;

    public EndPoint2(String function, int method, EndPointContext ctx, EndPointConfiguration conf) {
        // function Parts is necessary for debug mode;
        // where first part is the name of the debug function
        // function = "login/request_game" -> functionParts = {"login","request_game"}
        init(function, method, ctx, conf);
    }

    /**
     * Uses a default configuration of 3 retries, 500 for milis, 5000 for the connect timeout and
     * 2000 for the read timeout; the two timeouts are what GET and GETs pass to the connection.
     */
    public EndPoint2(String _function, int _method, EndPointContext _ctx) {
        String[][] defaultConf = {
                {"retries", "3"},
                {"milis", "500"},
                {"conn timeout", "5000"},
                {"read timeout", "2000"},
        };
        EndPointConfiguration conf = new EndPointConfiguration(defaultConf);
        init(_function, _method, _ctx, conf);
    }

    public void setHttp_scheme(String http_scheme) {
        this.http_scheme = http_scheme;
    }

    public void setHttp_authority(String http_authority) {
        this.http_authority = http_authority;
    }

    public void setDebug_mode(String debug_mode) {
        this.debug_mode = debug_mode;
    }

    public void setHttp_url(String http_url) {
        this.http_url = http_url;
    }

    public void init(String function, int method, EndPointContext ctx, EndPointConfiguration conf) {
        this.function = function;
        this.functionParts = function.split("/");
        this.method = method;
        this.ctx = ctx;
        this.conf = conf;
    }

    public String getName() {
        return this.function;
    }

    public int getMethod() {
        return method;
    }

    public int getError() {
        return error;
    }

    public void setError(int v) {
        error = v;
    }

    public EndPointContext getCtx() {
        return this.ctx;
    }

    public boolean isDebugMode() {
        // Only the exact string true turns debug mode on; debug_mode must have been set, or this
        // throws.
        return this.debug_mode.equals("true");
    }


    public String getGETUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(this.http_scheme).authority(this.http_authority);
        if (isDebugMode()) {
            // Debug mode replaces the builder, so the scheme and authority set above are
            // discarded.
            builder = Uri.parse(this.http_url).buildUpon();
            // For login/request_game the path becomes debug/login, replacing any path the base URL
            // had.
            builder.path("debug/" + functionParts[0]);
        } else {
            // For login/request_game the path becomes /_ah/api/chess/v2/login/request_game on the
            // configured authority.
            builder.appendPath("_ah").appendPath("api").appendPath("chess").appendPath("v2");
            for (int i = 0; i < functionParts.length; i++)
                builder.appendPath(functionParts[i]);
        }
        // Pairs are appended in context order and encoded by the builder; for example, a pair a=1
        // adds ?a=1.
        for (int i = 0; i < this.ctx.size(); i++) {
            Pair pair = this.ctx.get(i);
            builder.appendQueryParameter(pair.getName(), pair.getValue());
        }
        return builder.toString();
    }

    public String doGet() {
        String result = "";
        try {
            // Only the exact scheme http uses a plain HttpURLConnection; any other scheme goes
            // through GETs, which casts to HttpsURLConnection.
            result = (this.http_scheme.equals("http") ? GET() : GETs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String GET() {
        String _url = this.getGETUrl();
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(conf.getRead_timeout());
            urlConnection.setConnectTimeout(conf.getConn_timeout());
            // getInputStream opens the connection and throws FileNotFoundException when the route
            // is missing; that case is caught below.
            InputStream inputStream = urlConnection.getInputStream();

            InputStreamReader isw = new InputStreamReader(inputStream);
            int data = isw.read();
            while (data != -1) {
                sb.append((char) data);
                data = isw.read();
            }
        } catch (java.net.SocketTimeoutException e) {
            Log.d("", "EndPoint2 GET Error: SocketTimeoutException ????");
        } catch (java.net.ConnectException e) {
            Log.d("", "EndPoint2 GET Error: ConnectException ");
        } catch (FileNotFoundException e) {
            Log.d("", String.format("Get Error: Cant find route: %s", _url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resp = sb.toString();

        return resp;
    }


    public String GETs() {
        String _url = this.getGETUrl();
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(_url);
            // The cast needs an https URL; any other scheme that reaches here fails the cast, and
            // the generic handler below catches it.
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setReadTimeout(conf.getRead_timeout());
            urlConnection.setConnectTimeout(conf.getConn_timeout());
            InputStream inputStream = urlConnection.getInputStream();

            InputStreamReader isw = new InputStreamReader(inputStream);
            int data = isw.read();
            while (data != -1) {
                sb.append((char) data);
                data = isw.read();
            }
        } catch (java.net.SocketTimeoutException e) {
            Log.d("", "GET Error: Conextion lost ????");
        } catch (FileNotFoundException e) {
            Log.d("", String.format("Get Error: Cant find route: %s", _url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
