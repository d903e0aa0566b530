/*
 * Activity that shows the player list and starts a game request. onCreate adds a 0–100 range seek
 * bar, creates the list controller, and sends a "getAllPlayersMini" request whose result reaches
 * that controller through an EndPointObserver. It then binds an adapter over the controller's
 * player list. Each row shows the player's id, Elo, language flag, request status from the model
 * and a photo loaded in a WebView. A result for request code 1 sends a "requestNewGame" request
 * that the chess board controller observes, then closes the screen.
 */
package com.appspot.jugamosajedrez;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Controller.ListPlayersController;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;
import com.appspot.jugamosajedrez.Controller.endpoints.PersistedEndPoint;
import com.appspot.jugamosajedrez.Model.AllPlayers;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Player;
import com.appspot.jugamosajedrez.View.RangeSeekBar;
import com.appspot.jugamosajedrez.observers.EndPointObserver;

import java.util.List;

/**
 * Activity in charge of showing and selecting a player
 *
 */
public class ListPlayers extends ActionBarActivity {

    /**
     * Set in onCreate; the adapter uses it for the model, image ids and the photo base URL.
     */
    JugamosAjedrezApp app;
    ListPlayersController playersController;
    PlayersAdapter playersAdapter;
    ListView listOfPlayers;

	/*
	 *
     * Entry point of the activity
     *
     * */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_of_players);

        app = (JugamosAjedrezApp) getApplication();


        // Seek Bar
        RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 100, this);
        // The bar is created in code and placed into the seek_bar container of the layout.
        ViewGroup layout = (ViewGroup) findViewById(R.id.seek_bar);
        layout.addView(seekBar);


        this.playersController = new ListPlayersController(this);


        PersistedEndPoint ep;
        ep = new PersistedEndPoint(app, "getAllPlayersMini", EndPoint.GET_METHOD, new EndPointContext());

        // Built before the request starts; it ties the endpoint to the list controller under the
        // id "loadedPlayers".
        new EndPointObserver("loadedPlayers", ep, this.playersController);
        new EndPointRequestTask().execute(ep);

        // The adapter wraps the list that the controller returns.
        playersAdapter = new PlayersAdapter(this, this.playersController.getPlayers(false));

        listOfPlayers = (ListView) findViewById(R.id.playerList);
        listOfPlayers.setAdapter(playersAdapter);

        // The controller receives the list view, adapter and seek bar together so it can drive the
        // list from the loaded players and the bar.
        playersController.setPlayerListView(listOfPlayers, playersAdapter, seekBar);

    }

    @Override
	protected void onResume() {
		super.onResume();
		// Tells the app a screen is in front, which lets the view timer run.
		app.setAwake(true);
	}


    @Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses the view timer through the app.
		app.setAwake(false);
	}

	/*
	 * 
	 * Die Methode onCreateOptionsMenu() wird immer dann aufgerufen,
	 * wenn das Options-Menü zum ersten Mal angezeigt wird
	 *  
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Das Options-Menü wird mit den definierten
		// menu-Einträgen befuellt.
		// Beim Druecken der MENU-Taste werden diese Elemente dann
		// dem Benutzer angezeigt		
		getMenuInflater().inflate(R.menu.menu_list_players, menu);
		return true;		
				
	}

	/*
	 * 
	 * Die Methode onOptionsItemSelected() wird immer dann aufgerufen, 
	 * sobald ein Eintrag des Options-Menue ausgewaehlt wurde. 
	 * 
	 * Ueber den uebergebenen Parameter item lassen sich die einzelnen Eintraege 
	 * eindeutig identifizieren. 
	 * 
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Abarbeitung der MenuItems
		if (item.getItemId() == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter responsable to map the players of the model into the listview
	 *
	 */
	public class PlayersAdapter extends ArrayAdapter<Player> {
		public PlayersAdapter(Context _ctx, List<Player> players) {
			// The layout passed to the base adapter is not used for rows, because getView inflates
			// R.layout.player itself.
			super(_ctx, R.layout.list_of_players, players);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// load an unique view for each row
			View curView = convertView;
			// A recycled row is reused, so every field below is set on each call and none keeps a
			// value from a previous player.
			if(curView == null){
			    LayoutInflater vi =
			        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    curView = vi.inflate(R.layout.player, null);
			}

			Player player = getItem(position);
			// Waiting, accepted and rejected states come from the model and are looked up by
			// player id.
			AllPlayers allPlayers = app.getModel().getAllPlayers();

			TextView playerIdView = (TextView) curView.findViewById(R.id.playerId);
			TextView eloView = (TextView) curView.findViewById(R.id.eloField);
			ImageView langView = (ImageView) curView.findViewById(R.id.langFlag);
			WebView photo = (WebView)  curView.findViewById(R.id.photo);


			// fill the fields of the row
            playerIdView.setText(player.getPlayerId());
            eloView.setText(player.getElo().toString());
			// The flag drawable is named "flag_" plus the player's language; a missing drawable
			// resolves to id 0.
			langView.setImageResource(app.cacheImgGet("flag_"+player.getLanguage()));

            ProgressBar waiting = (ProgressBar) curView.findViewById(R.id.player_waiting);
            waiting.setVisibility(allPlayers.isWaiting(player.getPlayerId()) ? View.VISIBLE : View.INVISIBLE);
            ImageView accepted = (ImageView) curView.findViewById(R.id.player_accepted);
            accepted.setVisibility(allPlayers.isAccepted(player.getPlayerId()) ? View.VISIBLE : View.INVISIBLE);
            ImageView rejected = (ImageView) curView.findViewById(R.id.player_rejected);
            rejected.setVisibility(allPlayers.isRejected(player.getPlayerId()) ? View.VISIBLE : View.INVISIBLE);

            // Returning false keeps any link the photo follows inside the WebView.
            photo.setWebViewClient(new MyWebViewClient());
            photo.setInitialScale(30);

            // For example, a base URL B and player id "x" load B + "x".
            String url = app.get_app_img_urlBase() + player.getPlayerId();

            photo.loadUrl(url);
            WebSettings photoSettings = photo.getSettings();

            photoSettings.setBuiltInZoomControls(true);
            photoSettings.setLoadWithOverviewMode(true);
            photoSettings.setUseWideViewPort(true);
            // Uses the cached copy when one exists and goes to the network only otherwise.
            photoSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


			return curView;
		}

	}

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request code 1 with RESULT_OK start a request.
        if (requestCode == 1) {

            if(resultCode == RESULT_OK){

                String color = data.getStringExtra("color");
                // The time limit is 0 when the extra is missing.
                int timelimit = data.getIntExtra("timelimit", 0);
                String playerId = data.getStringExtra("playerId");

                Log.d("", String.format("Requested %s color: %s and timelimit=%d", playerId, color, timelimit));

                MainModel model = app.getModel();

                EndPointContext ctx;
                PersistedEndPoint ep;

                // The request carries the user's id and token, the chosen opponent, color and time
                // limit, and the next task id from the model's task counter.
                ctx = new EndPointContext(
                        new String [][] {
                                {"playerId", model.userId()},
                                {"requested", playerId},
                                {"color", color},
                                {"timelimit", Integer.toString(timelimit)},
                                {"token", model.getToken()},
                                {"taskId", Long.toString(model.getTasks().getNextTaskId())}
                        });

                ep = new PersistedEndPoint(app, "requestNewGame", EndPoint.PUT_METHOD, ctx);

                // The reply goes to the chess board controller that the app currently holds.
                new EndPointObserver("new game request", ep, app.getChessBoardController());
                new EndPointRequestTask().execute(ep);
				// The screen closes right after the request is started.
				finish();
            }
        }
    }
}
