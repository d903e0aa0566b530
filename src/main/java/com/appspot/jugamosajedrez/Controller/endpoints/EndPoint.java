package com.appspot.jugamosajedrez.Controller.endpoints;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Pair;
import com.appspot.jugamosajedrez.Model.UserPhoto;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.observers.dataObservable;
import com.appspot.jugamosajedrez.services.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * A Model class that contains the server endpoint structure required to be used
 * by this application.
 * 
 * and provides support for the observer pattern. This allows us to do some
 * actions on endpoints response.
 * 
 * @TODO :: Split into 2 classes to control response validation. And some times
 *         we don't need to validate responses, only send GETS or PUTS
 */
public class EndPoint extends Observable { // TODO: not needed to extend, use
											// composition

	protected JugamosAjedrezApp app;

	/**
	 * Specifies if this is a get or put request.
	 */
	static final public int GET_METHOD = 0;
	/**
	 * GET_METHOD and PUT_METHOD index METHODS, so 0 and 1 must stay in step with its order.
	 */
	static final public int PUT_METHOD = 1;
	static final String[] METHODS = new String[] { "GET", "PUT" };

	/**
	 * Constants are added for the possible operations this API can provide
	 */
	static final public String FUNCTION_REQUEST_END_GAME = "requestEndGame";
	static final public String FUNCTION_REQUEST_DRAW = "requestDraw";
	static final public String FUNCTION_REJECT_DRAW = "rejectDraw";

	protected String function;
	private String[] functionParts;
	protected EndPointContext ctx;
	private String http_scheme;
	private String http_authority;

	private int error;
	protected String error_txt;
	private JSONObject JSONresponse;
	private int method;

	private EndPointConfiguration conf;

	public static final int SERVER_NOT_REACHABLE = 0;

	static public int getGetMethod() {
		return GET_METHOD;
	}

	// TODO: Seems to be more useful using inheritance instead of implement this
	// action depending on endpoint
	// end game by draw by player request
	static final public String EP_REQUEST_END_GAME_BY_DRAW = "request end game by draw";

	// end game by draw automatically
	// many or six movs without advance
	static final public String EP_REQUEST_END_GAME_BY_AUTOMATIC_DRAW_6 = "request end game by automatic draw 6movs";

	// end game by surrender
	static final public String EP_REQUEST_END_GAME_BY_SURRENDER = "request end game by surrender";

	// end game by checkmate
	static final public String EP_REQUEST_END_GAME_BY_CHECKMATE = "request end game by checkmate";

	// end game by end of time
	static final public String EP_REQUEST_END_GAME_BY_END_OF_TIME = "request end game by end of time";

	// request a draw, or reject a draw offered by other player
	static final public String EP_REQUEST_DRAW = "request draw";
	static final public String EP_REJECT_DRAW = "reject draw";

	/**
	 * Same as the four-argument constructor, but with a caller-supplied configuration instead of
	 * the defaults.
	 */
	public EndPoint(JugamosAjedrezApp app, String function, int method,
			EndPointContext ctx, EndPointConfiguration conf) {
		init(app, function, method, ctx, conf); // seems redundance ???
	}

	/**
	 * Contructor class for the EndPoint. This will initialise all variables and
	 * handle a few properties like he context object that the user provides
	 * except for the token. The app will provide the token itself for last
	 * added context property.
	 * 
	 * This uses tokens, so that only applications that know the token may send
	 * valid requests to the server.
	 * 
	 * @param _app
	 * @param _function
	 * @param _method
	 * @param _ctx
	 */
	public EndPoint(JugamosAjedrezApp _app, String _function, int _method,
			EndPointContext _ctx) {

		/*
		 * create custom configuration for reties, milis, conn and reaf timeout
		 */
		String[][] defaultConf = new String[][] { { "retries", "3" },
				{ "milis", "500" }, { "conn timeout", "5000" },
				{ "read timeout", "2000" } };
		// Defaults: 3 retries, 500 ms, 5000 ms connect timeout and 2000 ms read timeout. GET and
		// GETs apply the two timeouts.
		EndPointConfiguration conf = new EndPointConfiguration(defaultConf);

		init(_app, _function, _method, _ctx, conf);
	}

	/**
	 * Common init method for constructors
	 * 
	 * @param _app
	 * @param function
	 * @param method
	 * @param ctx
	 * @param conf
	 */
	public void init(JugamosAjedrezApp _app, String function, int method,
			EndPointContext ctx, EndPointConfiguration conf) {
		this.function = function;
		this.app = _app;
		// Each "/"-separated part becomes a path segment. For example, "a/b" gives two segments
		// and "requestEndGame" gives one. function and ctx must not be null.
		this.functionParts = function.split("/");
		this.method = method;
		this.ctx = ctx;
		this.conf = conf;
		// An exact "http" scheme selects the plain GET/PUT. Any other scheme goes through the
		// HTTPS variants.
		this.http_scheme = this.app.get_app_scheme();
		this.http_authority = this.app.get_app_authority();

		MainModel model = this.app.getModel();

		// this id is used when server responses to update tasks model
		this.ctx.addIfNew("taskId", Long.toString(model.getTasks()
				.getNextTaskId()));

		// We send player Id, and token for communication
		this.ctx.addIfNew("playerId", model.userId());
		this.ctx.addIfNew("token", model.getToken());

		// An empty error_txt means no error. setJSONresponse tests its length.
		this.error_txt = "";
	}

	public void setErrorTxt(String str) {
		this.error_txt = str;
	}

	/**
	 * Function name link to this endpoint
	 * 
	 * @return
	 */
	public String getName() {
		return this.function;
	}

	public int getMethod() {
		return this.method;
	}

	/**
	 * Error found in this endpoint
	 * 
	 * @return
	 */

	public int getError() {
		return this.error;
	}

	public void setError(int error) {
		this.error = error;
	}

	/**
	 * Function to get response to this operation.
	 * 
	 * @return
	 */
	public JSONObject getJSONresponse() {
		return this.JSONresponse;
	}

	public EndPointContext getCtx() {
		return this.ctx;
	}

	/**
	 * Function to set the response to this endpoint from processor worker
	 * 
	 * @param JSONresponse
	 */
	public void setJSONresponse(JSONObject JSONresponse) {

		this.JSONresponse = JSONresponse; // TODO: convert to object
											// (reflection !!!!)

		if (this.error_txt.length() > 0) { // some errors
			// listen to changeNetworkStatus ????
			if (NetworkUtil.getConnectivityStatus(this.app) == 0) {
				/**
				 * start a broadcast changeNetworkreceiver to handle network
				 * connection/disconnection events.
				 */
				this.app.enableChangeNetworkReceiver();
			}
		}

		// notify observers of this endpoint change state to <> loading
		setChanged();
		// Observers are notified on every call, error or not, and the response may be null.
		notifyObservers();
	}

	/**
	 * Getting the url for this endpoint, including all specified client context
	 * keys/values
	 * 
	 * @return String
	 */
	public String getGETUrl() {
		// TODO: Set server URL from preferences
		Uri.Builder builder = new Uri.Builder();
		// In debug mode the scheme and authority are replaced by the app URL, and only the first
		// function segment is used, under "debug/".
		builder.scheme(this.http_scheme).authority(this.http_authority);
		if (this.app.get_isDebugMode()) {
			// Use debug servlets
			builder = Uri.parse(this.app.get_app_url()).buildUpon();
			builder.path("debug/" + this.functionParts[0]);
		} else {
			// Production path is /_ah/api/chess/v2/<segments>. For example, "requestEndGame" gives
			// /_ah/api/chess/v2/requestEndGame.
			builder.appendPath("_ah").appendPath("api").appendPath("chess")
					.appendPath("v2");
			for (int i = 0; i < this.functionParts.length; i++) {
				builder.appendPath(functionParts[i]);
			}
		}
		// add the context
		for (int i = 0; i < this.ctx.size(); i++) {
			Pair pair = this.ctx.get(i);
			builder.appendQueryParameter(pair.getName(), pair.getValue());
		}
		return builder.toString();
	}

	/**
	 * Getting the url for this endpoint, without the client context
	 * keys/values
	 * 
	 * @return String
	 */
	public String getPUTUrl() {
		// TODO: Set server URL from preferences
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(this.http_scheme).authority(this.http_authority);
		if (this.app.get_isDebugMode()) {
			// Use debug servlets
			builder = Uri.parse(this.app.get_app_url()).buildUpon();
			builder.path("debug/" + this.functionParts[0]);
		} else {
			builder.appendPath("_ah").appendPath("api").appendPath("chess")
					.appendPath("v2");
			for (int i = 0; i < this.functionParts.length; i++) {
				builder.appendPath(functionParts[i]);
			}
		}
		// Same path as getGETUrl but without the query. It is only used in log messages.
		return builder.toString();
	}

	/**
	 * This function communicates with the server to get the required data in
	 * order to use it in the current context.
	 * 
	 * This function is meant to be used with an AsyncTask or Worker thread in
	 * order to be more efficient and not do heavy operations on the UI thread
	 * 
	 * This is a blocking function and waits for the connection and read
	 * timeouts of the endpoint configuration.
	 * 
	 * @return String: the response from the server, or an empty string
	 */
	public String doGet() { // TODO: There is a Ienumerable to make it
							// recursive ???

		Log.d("EndPoint", String.format("GET: %s", this.function));

		// Never returns null. It returns "" when offline (and sets error_txt), when an exception
		// escapes, or when nothing was read.
		String o = ""; // not handled here
		if (NetworkUtil.getConnectivityStatus(app) == NetworkUtil.TYPE_NOT_CONNECTED) {
			// raise error server not available
			this.setErrorTxt(app.getString(R.string.not_available_conexion));
		} else {
			try {

				if (this.http_scheme.equals("http"))
					o = this.GET();
				else
					o = this.GETs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (o == null) {
			o = "";
		}

		return o;
	}

	public String doPut() { // TODO: There is a Ienumerable to make it
							// recursive ???

		Log.d("EndPoint", String.format("PUT: %s", this.function));

		// Same contract as doGet: returns "" when offline, on an exception or on null, and never
		// returns null.
		String o = ""; // not handled here
		if (NetworkUtil.getConnectivityStatus(app) == NetworkUtil.TYPE_NOT_CONNECTED) {
			// raise error server not available
			this.setErrorTxt(app.getString(R.string.not_available_conexion));
		} else {
			try {

				if (this.http_scheme.equals("http"))
					o = this.PUT();
				else
					o = this.PUTs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (o == null) {
			o = "";
		}

		return o;
	}

	/**
	 * Calls the server endpoints with a GET
	 * 
	 * @return
	 */
	public String GET() {
		// Reads the body one char at a time until -1, using the platform default charset.
		String _url = this.getGETUrl();
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(_url);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setReadTimeout(conf.getRead_timeout());
			urlConnection.setConnectTimeout(conf.getConn_timeout());

			InputStream inputStream = urlConnection.getInputStream();
			InputStreamReader isw = new InputStreamReader(inputStream);
			int data = isw.read();
			while (data != -1) {
				sb.append((char) data);
				data = isw.read();
			}
		} catch (SocketTimeoutException e) {
			Log.d("", "GET Error: SocketTimeoutException ????");
			// Timeout and connect errors set error_txt only while the connection is not already
			// marked lost, so a known outage does not report again.
			if (!app.getCurrentDataConnectionLost()) { // raise error only if not
														// already in Fail state
				this.error_txt = "SocketTimeoutException"; // TODO: needs
															// internationalize
			}
			return "";
		} catch (ConnectException e) {
			Log.d("", "GET Error: ConnectException ");
			if (!app.getCurrentDataConnectionLost()) { // raise error only if not
														// already in Fail state
				this.error_txt = "ConnectException"; // TODO: needs
														// internationalize
			}
			return "";
		} catch (FileNotFoundException e) {
			// HttpURLConnection.getInputStream throws FileNotFoundException when the route returns
			// 404.
			Log.d("", String.format("Get Error: Cant find route: %s", this.getPUTUrl()));
			this.error_txt = "FileNotFoundException"; // TODO: needs
														// internationalize
			return "";
		} catch (Exception e) {
			// Any other failure falls through and returns whatever was read so far.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Calls the server endpoints with a PUT (while I see POST ???)
	 * 
	 * @return
	 */
	public String PUT() {

		String response = "";
		String _url = this.getGETUrl();
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// Sent as POST with a form-encoded body of the context. The same pairs also appear in
			// the query string of getGETUrl.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			String params = getPostParamString();

			// The fixed length must equal the bytes written. Both use the default charset, and
			// after URLEncoder the values are ASCII.
			conn.setFixedLengthStreamingMode(params.getBytes().length);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(conn.getOutputStream());

			out.print(params);
			out.close();

			Scanner inStream;
			// Get the response
			if (conn.getResponseCode() >= 400) {
				// something wrong
				inStream = new Scanner(conn.getErrorStream());
			} else {
				inStream = new Scanner(conn.getInputStream());
			}

			// Read the response
			while (inStream.hasNextLine()) {
				// Lines are joined with no separator.
				response += (inStream.nextLine());
			}

		} catch (SocketTimeoutException e) {
			Log.d("", "Conextion lost ????");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Calls the server endpoints with a GET
	 * 
	 * @return
	 */
	public String GETs() {
		String _url = this.getGETUrl();
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(_url);
			HttpsURLConnection urlConnection = (HttpsURLConnection) url
					.openConnection();

			urlConnection.setReadTimeout(conf.getRead_timeout());
			urlConnection.setConnectTimeout(conf.getConn_timeout());

			InputStream inputStream = urlConnection.getInputStream();
			InputStreamReader isw = new InputStreamReader(inputStream);
			int data = isw.read();
			while (data != -1) {
				sb.append((char) data);
				data = isw.read();
			}
		} catch (SocketTimeoutException e) {
			Log.d("", "GET Error: Conextion lost ????");
		} catch (FileNotFoundException e) {
			Log.d("", String.format("Get Error: Cant find route: %s", this.getPUTUrl()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String resp = sb.toString();

		return resp;
	}

	/**
	 * Calls the server endpoints with a PUT (while I see POST ???)
	 * 
	 * @return
	 */
	public String PUTs() {

		String response = "";
		String _url = this.getGETUrl();
		StringBuilder sb = new StringBuilder();

		try {
			URL url = new URL(_url);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			String params = getPostParamString();

			conn.setFixedLengthStreamingMode(params.getBytes().length);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(conn.getOutputStream());

			out.print(params);
			out.close();

			Scanner inStream;
			// Get the response
			if (conn.getResponseCode() >= 400) {
				// something wrong
				inStream = new Scanner(conn.getErrorStream());
			} else {
				inStream = new Scanner(conn.getInputStream());
			}

			// Read the response
			while (inStream.hasNextLine()) {
				response += (inStream.nextLine());
			}

		} catch (SocketTimeoutException e) {
			Log.d("", "Conextion lost ????");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Returns "" for an empty context. Names are written as given and values are UTF-8
	 * form-encoded. For example, gameId "a b" and type "lost" give "gameId=a+b&type=lost".
	 */
	public String getPostParamString() {
		String params = "";

		int ctxSize = this.ctx.size();
		if (ctxSize == 0)
			return params;

		StringBuffer buf = new StringBuffer();
		try {
			for (int i = 0; i < ctxSize; i++) {
				Pair pair = this.ctx.get(i);
				buf.append((i == 0 ? "" : "&")).append(pair.getName())
						.append("=");
				String pValueEnc = URLEncoder.encode(pair.getValue(), "UTF-8");

				buf.append(pValueEnc);
			}
			params = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Make multipart/form-data requests (only for certain resources)
	 * 
	 * @param playerId
	 * @param urlTo
	 * @param imgBitmap
	 * @param isDebug
	 * @param data
	 * @throws CustomException
	 */
	public static void multipartRequest(String playerId, String urlTo,
			Bitmap imgBitmap, final boolean isDebug, final dataObservable data) throws CustomException {

		// The upload runs in an AsyncTask. onPostExecute passes the server body, or "error in
		// multipart upload", to data on the UI thread.
		final UserPhoto userPhoto = new UserPhoto(playerId, urlTo, imgBitmap);

		// uploads the photo in background and passes the result to data
		AsyncTask<UserPhoto, Void, String> async = new AsyncTask<UserPhoto, Void, String>() {

			@Override
			protected String doInBackground(UserPhoto... params) {
				String result;
				try {
					UserPhoto photo = params[0];
					result = multipartRequest_run(photo.getPlayerId(), photo.getUrlTo(),
							photo.getImgBitmap(), isDebug);
				} catch (CustomException e) {
					e.printStackTrace();
					result = "error in multipart upload";
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				data.setObj(result);
			}

		};
		async.execute(new UserPhoto[] { userPhoto });
	}

	/**
	 * isDebug picks plain HTTP or HTTPS, so urlTo must use the matching scheme or the cast fails
	 * and is rethrown as CustomException.
	 */
	public static String multipartRequest_run(String playerId, String urlTo,
			Bitmap imgBitmap, boolean isDebug) throws CustomException {

		HttpURLConnection connection = null;
		HttpsURLConnection connection_s = null;

		String twoHyphens = "--";
		// The boundary uses the current millis between asterisks, so it is unlikely to appear
		// inside the PNG bytes.
		String boundary = "*****" + Long.toString(System.currentTimeMillis())
				+ "*****";
		String lineEnd = "\r\n";
		int bytesRead, bytesAvailable, bufferSize;
		// 1 MiB = 1048576 bytes is the largest chunk written per loop pass.
		int maxBufferSize = 1 * 1024 * 1024;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 75 has no effect.
		imgBitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
		byte[] data = bos.toByteArray();

		String filefield = "fileToUpload";
		String filename = playerId + ".png";
		try {
			String fileMimeType = "image/png";

			// --------------Binary Data---------------------
			InputStream fileInputStream = new ByteArrayInputStream(data);
			URL url = new URL(urlTo);
			DataOutputStream outputStream = null;

			if (isDebug) {
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("User-Agent",
						"Android Multipart HTTP Client 1.0");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
				outputStream = new DataOutputStream(
						connection.getOutputStream());
			} else {
				connection_s = (HttpsURLConnection) url.openConnection();
				connection_s.setDoOutput(true);
				connection_s.setUseCaches(false);
				connection_s.setRequestMethod("POST");
				connection_s.setRequestProperty("Connection", "Keep-Alive");
				connection_s.setRequestProperty("User-Agent",
						"Android Multipart HTTP Client 1.0");
				connection_s.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
				outputStream = new DataOutputStream(
						connection_s.getOutputStream());
			}

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\""
							+ filefield + "\"; filename=\"" + filename + "\""
							+ lineEnd);
			outputStream
					.writeBytes("Content-Type: " + fileMimeType + lineEnd);
			outputStream.writeBytes("Content-Transfer-Encoding: binary"
					+ lineEnd);

			outputStream.writeBytes(lineEnd);

			// For a ByteArrayInputStream, available() is exactly the remaining byte count, so a
			// 2.5 MiB image goes out as 1 MiB, 1 MiB and 0.5 MiB. At 0 bytes left, read returns 0
			// and the loop ends.
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			outputStream.writeBytes(lineEnd);
			// The closing boundary has a trailing "--", which ends the multipart body.
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens
					+ lineEnd);

			// Check the response code from the server
			if (isDebug) {
				// Any status other than 200 counts as a failure and throws.
				if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
					Log.d("", String.format(
							"Failed to upload code: (%s) %s",
							connection.getResponseCode(),
							connection.getResponseMessage()));

					throw new CustomException("Failed to upload code:"
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage());
				}
			} else {
				if (HttpURLConnection.HTTP_OK != connection_s.getResponseCode()) {
					throw new CustomException("Failed to upload code:"
							+ connection_s.getResponseCode() + " "
							+ connection_s.getResponseMessage());
				}
			}

			InputStream inputStream;

			if (isDebug) {
				inputStream = connection.getInputStream();
			} else {
				inputStream = connection_s.getInputStream();
			}

			// convert inputstream to string
			String result = convertStreamToString(inputStream);

			fileInputStream.close();
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			return result;

		} catch (Exception e) {
			// Every failure, including the non-200 CustomException above, leaves as a
			// CustomException carrying the original message.
			e.printStackTrace();
			throw new CustomException(e.getMessage());
		}

	}

	/**
	 * Lines are joined with no separator, and the stream is always closed.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
