/*
 * Application object that serves as the app's shared hub: the constructor stores itself in a
 * static field for getApplication() and builds the model, timer, observable registry and caches.
 * String and drawable resource ids are looked up by name and memoized, and the server-dependent
 * scheme, authority and URLs are chosen by the "current_server" string resource. The token and
 * settings are read from the "tokens" preferences, which only getUserToken opens, so it must run
 * before getCurrentSettings or saveUserToken. Pending tasks live in the "tasks" preferences as a
 * comma-separated id list plus one JSON entry per id. Activities register their controllers here
 * so the awake flag and the connection-lost observable can reach them.
 */
package com.appspot.jugamosajedrez;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.appspot.jugamosajedrez.Controller.ChessBoardController;
import com.appspot.jugamosajedrez.Controller.Controller;
import com.appspot.jugamosajedrez.Controller.LoginController;
import com.appspot.jugamosajedrez.Controller.ViewTimerController;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Services.MainTimer;
import com.appspot.jugamosajedrez.Model.Services.Task;
import com.appspot.jugamosajedrez.Model.Token;
import com.appspot.jugamosajedrez.observers.dataObservable;
import com.appspot.jugamosajedrez.services.ChangeNetworkAvailabilityReceiver;
import com.appspot.jugamosajedrez.services.GCM_MessageReceiver;
import com.appspot.jugamosajedrez.services.NetworkChangeReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JugamosAjedrezApp extends Application {

    public static final String TAG = "JugamosAjedrez";

    /**
     * Set by the constructor, so getApplication() returns null only before the framework has
     * created the application object.
     */
    private static JugamosAjedrezApp s_instance;
	/**
	 * Property id handed to the analytics tracker when GLOBAL_TRACKER is requested.
	 */
	public static final String PROPERTY_ID = "UA-00000000-0";
	public static int GENERAL_TRACKER = 0;

	/**
	 * Reassigned to the "tasks" preferences at the start of every task method, so no task method
	 * depends on another having run first.
	 */
	SharedPreferences taskStorage;
    /**
     * Assigned only in getUserToken; loadUserToken, loadCurrentSettings and saveUserToken read it
     * and need that call to have happened.
     */
    SharedPreferences localStorage;


	/**
	 * Filled by registerChangeNetworkAvailabilityReceiver; it is separate from the
	 * networkChangeReceiver field, which only its setter fills.
	 */
	NetworkChangeReceiver changeNetworkReceiver;

    /**
     * Maps a string resource name to its id; a name with no resource is cached as 0, which
     * getIdentifier returns when nothing matches.
     */
    private HashMap<String, Integer> strCache;
    private HashMap<String, Integer> imgCache;
    private MainModel model;
    private MainTimer mainTimer;
    private Token userToken;

    /**
     * One observable per id; addObservable keeps the first one created for an id.
     */
    private HashMap<String, dataObservable> observables;
    private HashMap<String, Bitmap> photosDict;

    /**
     * Holds a Boolean; it starts as false so that getCurrentDataConnectionLost can unbox it before
     * any setter runs.
     */
    private dataObservable dataConnectionLost;

    /**
     * Stays null until the first getCurrentSettings call loads it.
     */
    private HashMap<String, String> currentSettings;

    private boolean awake;

    /**
     * No value is set here, so setNetworkStatus must run before getNetworkStatus unboxes it to
     * int.
     */
    private dataObservable networkStatus;

    private String syncGameId;

    private ChessBoardController chessBoardController;

    private ViewTimerController viewTimerController;

    private LoginController loginController;

    private GCM_MessageReceiver messageReceiver;

    private NetworkChangeReceiver networkChangeReceiver;

    public JugamosAjedrezApp() {

        s_instance = this;
        Log.d("", "App created !");
        strCache = new HashMap<String, Integer> ();
        imgCache = new HashMap<String, Integer> ();

		// The model receives this application object.
		model = new MainModel(this);
        mainTimer = new MainTimer();
        userToken = null;

        observables = new HashMap<String, dataObservable> ();
        photosDict = new HashMap<String, Bitmap> ();

        dataConnectionLost = new dataObservable("dataConnectionLost");
        dataConnectionLost.setObj(false);


        currentSettings = null;

        awake = false;

        networkStatus = new dataObservable("NetworkStatus");

        syncGameId = null;

        messageReceiver = null;

        networkChangeReceiver = null;

    }

    // ********************************************************
    //
    //                 Google Analytics code
    //
    // ********************************************************
    public enum TrackerName {
        APP_TRACKER,                    // Tracker used only in this app.
        GLOBAL_TRACKER,                 // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER,              // Tracker used by all ecommerce transactions from a company.
    }

    /**
     * One tracker per name, created on the first request for that name.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two first calls for the same name cannot build two trackers. For
     * ECOMMERCE_TRACKER neither branch matches, so null is stored and then returned on every later
     * call.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;

            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            }

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
    // ***********************************************
    //
    //      end of code for google analytics
    //
    // ***********************************************

    public GCM_MessageReceiver getMessageReceiver() {
        return messageReceiver;
    }

    public void setMessageReceiver(GCM_MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    public NetworkChangeReceiver getNetworkChangeReceiver() {
        return networkChangeReceiver;
    }

    public void setNetworkChangeReceiver(NetworkChangeReceiver networkChangeReceiver) {
        this.networkChangeReceiver = networkChangeReceiver;
    }

    public String getSyncGameId() {
        if (syncGameId != null){
            return syncGameId;
        }

        return null;
    }

    /**
     * Registers a runtime receiver for the custom NETWORK_CHANGE_PROCESSED action; the instance is
     * kept in changeNetworkReceiver.
     */
    public void registerChangeNetworkAvailabilityReceiver() {
        IntentFilter filter = new IntentFilter("com.appspot.jugamosajedrez.intent.action.NETWORK_CHANGE_PROCESSED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        changeNetworkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(changeNetworkReceiver, filter);
    }

    public void setNetworkStatus(int status){
        networkStatus.setObj(status);
    }

    public int getNetworkStatus(){

        return (int)networkStatus.getObj();
    }

    public boolean isAwake() {
        return awake;
    }

    /**
     * Activities call this from onResume and onPause, so the view timer is paused whenever no
     * screen is in front.
     */
    public void setAwake(boolean awake) {

        this.awake = awake;

        pauseTimer(!awake);

    }

    /**
     * Does nothing while no ViewTimerController is registered.
     */
    public void pauseTimer(boolean state){
        if (viewTimerController != null) {
            viewTimerController.pauseTimer(state);
        }
    }

    /**
     * The first call for an id creates the observable with the given controller; a later call with
     * the same id ignores ctrl and returns the existing observable.
     */
    public dataObservable addObservable(String ObservableId, Controller ctrl) {
        // create a new observable if doesn't exists by now
        if (observables.containsKey(ObservableId)) {
            Log.d("", String.format("Controller %s was already created", ObservableId));
        } else {
            dataObservable newObservable = new dataObservable(ObservableId, ctrl);
            observables.put(ObservableId, newObservable);
        }

        return observables.get(ObservableId);
    }

    public dataObservable addObservable(String ObservableId) {
        return addObservable(ObservableId, null);
    }
    /**
     * Returns null for an id that was never added.
     */
    public dataObservable getObservable(String observableId){
        return observables.get(observableId);
    }

    public void setDataConnectionLost(boolean value){
        dataConnectionLost.setObj(value);
    }

    public boolean getCurrentDataConnectionLost(){
        return (boolean)this.dataConnectionLost.getObj();
    }


    public void addPhotoBitmap(String url, Bitmap bmp){
        photosDict.put(url, bmp);
    }

    /**
     * Returns null when no bitmap was stored for the url.
     */
    public Bitmap getPhotoBitmap(String url){
        Bitmap bmp = null;

        try {
            bmp = photosDict.get(url);
        } catch (Exception e) {}

        return bmp;
    }

    public Resources getImgRes() {
		return this.getResources();
	}


    public MainTimer getMainTimer() {
		return mainTimer;
	}

    /**
     * A cache miss makes get return null, and unboxing that null throws the NullPointerException.
     * The catch then resolves the name in the app package and caches the id, so "app_url" costs
     * one getIdentifier call and is a map lookup afterwards.
     */
    public int cacheStrGet(String id) {
        int _id;

        try {
            _id = strCache.get(id);
        } catch (NullPointerException e) {
            _id = this.getResources().getIdentifier(id, "string", "com.appspot.jugamosajedrez");
            this.cacheStrSet(id, _id);
        }

        return _id;
    }

    /**
     * A leading underscore looks up the rest of the name and upper-cases the first character of
     * its text: if resource "name" holds "abc", "_name" returns "Abc".
     */
    public String cacheStrGetValue(String id) {
        String value;

        if (id.indexOf("_") == 0) {
            int _id = this.cacheStrGet(id.substring(1));
            value = this.getString(_id);
            value = (value.charAt(0) + "").toUpperCase() + value.substring(1);
        } else {
            value = this.getString(this.cacheStrGet(id));
        }

        return value;
    }

    public void cacheImgSet(String id, int i) {
        this.imgCache.put(id, i);
    }

    /**
     * Same miss-and-cache scheme as cacheStrGet, but it resolves drawable resources.
     */
    public int cacheImgGet(String id) {
        int _id;

        try {
            _id = imgCache.get(id);
        } catch (NullPointerException e) {
            _id = this.getResources().getIdentifier(id, "drawable", "com.appspot.jugamosajedrez");
            this.cacheImgSet(id, _id);
        }

        return _id;
    }

	public void cacheStrSet(String id, int i) {
		this.strCache.put(id, i);
	}

    public void setChessBoardController(ChessBoardController chessController){
        // The controller of an earlier board screen is no longer told.
        if (chessBoardController != null)
            dataConnectionLost.removeController(chessBoardController);
        // The new controller is attached to dataConnectionLost, so it is told when the
        // connection-lost flag changes.
        chessBoardController = chessController;
        dataConnectionLost.addController(chessBoardController);
    }

    public ChessBoardController getChessBoardController(){
        return chessBoardController;
    }

    public void setViewTimerController(ViewTimerController viewTimerController) {
        this.viewTimerController = viewTimerController;
    }

    public ViewTimerController getViewTimerController() {
        return viewTimerController;
    }

    public MainModel getModel() {
		return model;
	}

    public static JugamosAjedrezApp getApplication() {return s_instance; }

	/**
	 * Reads the token JSON under the key named by the app_token_key resource. The empty-string
	 * default means "no token", and that case returns null.
	 */
	private Token loadUserToken() {
        String tokenKey = this.cacheStrGetValue("app_token_key");
        String strToken = this.localStorage.getString(tokenKey, "");

        if (strToken.length() == 0) {
			return null;
		} else {
			return new Token(strToken);
		}

	}

    /**
     * Loads once, then returns the same map on every later call.
     */
    public HashMap<String, String> getCurrentSettings(){
        if (this.currentSettings == null) {
            this.currentSettings = this.loadCurrentSettings();
        }

        return this.currentSettings;
    }

    /**
     * Each settings_labels entry is "key,default" and must contain a comma. For an entry
     * "sound,on", the value stored under "Settings_sound" is used, or "on" if none is stored.
     */
    private HashMap<String, String> loadCurrentSettings(){
        HashMap<String, String> sets = new HashMap<>();
        String [] labels = this.getResources().getStringArray(R.array.settings_labels);

        for (String s : labels){
            String[] parts = s.split(",");
            String key = parts[0];
            String value = this.localStorage.getString("Settings_" + key, parts[1]);
            sets.put(key, value);
        }

        return sets;
    }

	/**
	 * Commits synchronously under the key that loadUserToken reads. The cached userToken field is
	 * not replaced, so once a token has been loaded, getUserToken keeps returning the earlier one.
	 */
	public void saveUserToken(String userId, String strToken) {
		Token token = new Token(userId, strToken);
        String tokenKey = this.cacheStrGetValue("app_token_key");
        String toBeSaved = token.toJson();

        SharedPreferences.Editor editor = this.localStorage.edit();
		editor.putString(tokenKey, toBeSaved);
        editor.commit();
	}

	public Token getUserToken() {


		// While no token is stored, every call reopens the preferences and tries again.
		if (this.userToken == null) {
            this.localStorage = getSharedPreferences("tokens", 0);
			userToken = loadUserToken();
		}

		return userToken;
    }

    /**
     * Rebuilds the task list from the stored ids and rewrites task_keys with only the ids that
     * loaded. For example, "3, 5,7" with an empty task_5 yields tasks 3 and 7 and the stored list
     * "3,7".
     */
    public ArrayList<Task> getTasks() {
        String sId;
        Long id;
        ArrayList<Task> tasks = new ArrayList<Task>();

        this.taskStorage = getSharedPreferences("tasks", 0);

        String sKeys = this.taskStorage.getString("task_keys", "");
        StringBuilder cleanedKeys = new StringBuilder();

        // Spaces are stripped because deleteTask joins ids with ", ".
        sKeys = sKeys.replace(" ", "");


        if (sKeys.length() > 0){

            String [] lKeys = sKeys.split(",");

            for (String v : lKeys){

                sId = v;
                String json = this.taskStorage.getString("task_" + sId, "");

                // Entries blanked by deleteTask are empty and are skipped here, which drops their
                // ids from the rewritten list.
                if (json.length() > 0) {

                    try {

                        JSONObject jsonObj = new JSONObject(json);

                        String path = jsonObj.getString("path");
                        String ctx = jsonObj.getString("ctx");
                        // An id that is not a number throws here and is dropped through the same
                        // catch as bad JSON.
                        id = new Long(sId);
                        Task task = new Task(id, path, ctx);

                        tasks.add(task);

                        if (cleanedKeys.length() > 0) {
                            cleanedKeys.append("," + sId);
                        } else {
                            cleanedKeys.append(sId);
                        }



                    } catch (Exception e) {

                        Log.d("", String.format("problem creating task :%s\n%s\n", sId, json));

                    }

                }
            }
        }

        SharedPreferences.Editor editor = this.taskStorage.edit();
        // keep only the keys of tasks that could be loaded
        editor.putString("task_keys", cleanedKeys.toString());
        editor.commit();

        return tasks;

    }

    /**
     * Appends the id to task_keys and stores the task's JSON under "task_" plus its id. The same
     * id can be appended more than once.
     */
    public Task persistTask(long taskId, String path, EndPointContext ctx){

        String sId;
        String taskKeys;

        this.taskStorage = getSharedPreferences("tasks", 0);

        Task t = new Task(taskId, path, ctx);

        sId = Long.toString(taskId);

        taskKeys = this.taskStorage.getString("task_keys", "");
        if (taskKeys.length() == 0){
            taskKeys = sId;
        } else {
            taskKeys = taskKeys + "," + sId;
        }

        SharedPreferences.Editor editor = this.taskStorage.edit();

        // The task entry is applied first; the id list is then written by the commit that follows.
        editor.putString("task_" + t.sId(), t.toJson()).apply();
        editor.putString("task_keys", taskKeys);
        editor.commit();

        return t;
    }

    /**
     * Keeps every id except taskId and joins them with ", ". The task's entry is overwritten with
     * an empty string rather than removed. For example, deleting "5" from "3,5,7" stores "3, 7".
     */
    public void deleteTask(String taskId){

        this.taskStorage = getSharedPreferences("tasks", 0);
        String taskKeys = this.taskStorage.getString("task_keys", "");

        String [] taskIds = taskKeys.split(",");
        StringBuilder remainingIds = new StringBuilder();

        for (String key : taskIds){
            if (!key.equals(taskId)) {
                if (remainingIds.length() == 0){
                    remainingIds.append(key);
                } else {
                    remainingIds.append(", ");
                    remainingIds.append(key);
                }
            }
        }

        Log.d("", String.format("DElete task: %s (%s) -> (%s)", taskId, taskKeys, remainingIds.toString()));

        SharedPreferences.Editor editor = this.taskStorage.edit();
        editor.putString("task_keys", remainingIds.toString()).apply();
        editor.putString("task_" + taskId, "").apply();
        editor.commit();

    }

    // Zones reached by the different endpoints
    public String get_app_scheme(){
        String res;
        switch (get_server()){
            case "prod":
                res = cacheStrGetValue("app_scheme");
                break;
            case "debug1":
                res = cacheStrGetValue("app_scheme_debug1");
                break;
            case "debug2":
                res = cacheStrGetValue("app_scheme_debug2");
                break;
            default:
                res = "undefined !!!";
        }

        return res;
    }
    /**
     * Same server switch as get_app_scheme, applied to the authority resources.
     */
    public String get_app_authority(){
        String res;
        switch (get_server()){
            case "prod":
                res = cacheStrGetValue("app_authority");
                break;
            case "debug1":
                res = cacheStrGetValue("app_authority_debug1");
                break;
            case "debug2":
                res = cacheStrGetValue("app_authority_debug2");
                break;
            default:
                res = "undefined !!!";
        }

        return res;
    }
    /**
     * Same server switch, applied to the base URL resources.
     */
    public  String get_app_url(){
        String res;
        switch (get_server()){
            case "prod":
                res = cacheStrGetValue("app_url");
                break;
            case "debug1":
                res = cacheStrGetValue("app_url_debug1");
                break;
            case "debug2":
                res = cacheStrGetValue("app_url_debug2");
                break;
            default:
                res = "undefined !!!";
        }

        return res;
    }

    /**
     * The server is a string resource, so which server the app talks to is fixed by the app's
     * resources.
     */
    public String get_server(){
        return cacheStrGetValue("current_server");
    }

    /**
     * Any value other than "prod", including an unknown one, counts as debug mode.
     */
    public boolean get_isDebugMode() {

        return !"prod".equals(cacheStrGetValue("current_server"));
    }

    /**
     * Image base URL; ListPlayers appends a player id to it to load that player's photo.
     */
    public  String get_app_img_urlBase(){
        String res;
        switch (get_server()){
            case "prod":
                res = cacheStrGetValue("app_img_url");
                break;
            case "debug1":
                res = cacheStrGetValue("app_img_url_debug1");
                break;
            case "debug2":
                res = cacheStrGetValue("app_img_url_debug2");
                break;
            default:
                res = "undefined !!!";
        }

        return res;
    }

    public void setLoginController(LoginController ctrl){
        loginController = ctrl;
    }

    public LoginController getLoginController(){
        return loginController;
    }

    /**
     * Disables the receiver component declared for the package; DONT_KILL_APP keeps the running
     * process alive while the setting changes.
     */
    public void disableChangeNetworkReceiver(){

        ComponentName receiver = new ComponentName(this, ChangeNetworkAvailabilityReceiver.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Reverses disableChangeNetworkReceiver with the same DONT_KILL_APP flag.
     */
    public void enableChangeNetworkReceiver(){
        ComponentName receiver = new ComponentName(this, ChangeNetworkAvailabilityReceiver.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
