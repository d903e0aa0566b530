/*
 * Main board screen of the app. onCreate inflates the board with a custom action bar and builds a
 * ChessBoardController and an ActionBoardController. It registers the action-board controller as a
 * listener on the game list, the current game and the messages in the application's shared
 * MainModel, merges the user's loaded games and draws the current game. It then registers the
 * broadcast receivers on the application, loads pending messages and switches to the game named by
 * the app's sync id, if there is one. toggleMenu dispatches taps on the action-board cells, and
 * onDestroy detaches the controllers from the model.
 */
package com.appspot.jugamosajedrez;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.appspot.jugamosajedrez.Controller.ActionBoardController;
import com.appspot.jugamosajedrez.Controller.ChessBoardController;
import com.appspot.jugamosajedrez.Controller.ViewTimerController;
import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.View.ListInDialogView;
import com.appspot.jugamosajedrez.View.MessagesListInDialogView;
import com.appspot.jugamosajedrez.View.lists.GameComponent;
import com.appspot.jugamosajedrez.View.lists.MessageComponent;
import com.appspot.jugamosajedrez.services.GCM_MessageReceiver;
import com.appspot.jugamosajedrez.services.NetworkChangeReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

/**
 * La clase MainActivity es la principal clase de la aplicación.
 * Aquí el usuario podrá juegar las partidas que tenga activas, así
 * como navegar entre las algunas vistas como: ver lista de juegos, agregar
 * juego, agregar mensaje, ver lista de juegos, etc.
 *
 */
public class MainActivity extends ActionBarActivity {
	
	ChessBoardController chessController;
	JugamosAjedrezApp app;
	ActionBoardController actionBoardController;
	ActionBar actionBar;
	MainModel model;

	GCM_MessageReceiver messageReceiver;
	NetworkChangeReceiver networkChangeReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application is read before super.onCreate so the app field is set before any
		// lifecycle work that follows.
		app = ((JugamosAjedrezApp)getApplication());
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.board);
		// The app is marked awake here as well as in onResume, so it holds from creation onwards.
		app.setAwake(true);
		
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		
		View mActionBarView = getLayoutInflater().inflate(R.layout.main_action_bar, null);
		actionBar.setCustomView(mActionBarView);
		// DISPLAY_SHOW_CUSTOM alone shows only the inflated custom view, without the default title
		// or home elements.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		if (chessController == null){
			
			chessController = new ChessBoardController();
			// The controller is stored on the application before init, so code that fetches it
			// from the app during init finds it.
			app.setChessBoardController(chessController);
			chessController.init(this);
			actionBoardController = new ActionBoardController(this);

			app.setViewTimerController(new ViewTimerController(this));
			
			// The model comes from the application, so its game list and messages outlive this
			// activity and are shared with other screens.
			model = ((JugamosAjedrezApp)getApplication()).getModel();			
			model.getGames().addController(actionBoardController);
			// The listener goes on the current game object as well as on the list, so moves in the
			// shown game reach the action board.
			model.getGames().getCurrentGame().addController(actionBoardController);
			
			ArrayList<Game> loadedGames = model.getUser().getGames();
			// An empty list from the user is skipped, and the model's games stay as they were.
			if (loadedGames.size() > 0)
				model.getGames().addGames(loadedGames);
			
			model.getMessages().addController(actionBoardController);
			
			// cargar tablero
			Game currentGame = model.getGames().getCurrentGameObj();
			// The string passed along only names the caller.
			chessController.updateGame(currentGame, "MainActivity:onCreate");
			
			// Each receiver is registered on the application, and only while it holds none, so a
			// later MainActivity does not register a second one and none is lost with this one.
			if(app.getMessageReceiver()==null){
				IntentFilter msgFilter = new IntentFilter("com.appspot.jugamosajedrez.intent.action.MESSAGE_PROCESSED");
				msgFilter.addCategory(Intent.CATEGORY_DEFAULT);
				messageReceiver = new  GCM_MessageReceiver(this.app);
				app.registerReceiver(messageReceiver, msgFilter);
				this.app.setMessageReceiver(messageReceiver);
			}
			
			if(app.getNetworkChangeReceiver()==null){
				IntentFilter msgFilter = new IntentFilter("com.appspot.jugamosajedrez.intent.action.NETWORK_CHANGE_PROCESSED");
				msgFilter.addCategory(Intent.CATEGORY_DEFAULT);
				networkChangeReceiver =  	
					new NetworkChangeReceiver(this.app);
				app.registerReceiver(networkChangeReceiver, msgFilter);
				this.app.setNetworkChangeReceiver(networkChangeReceiver);			
			}
			// Pending messages are loaded after both receivers are in place.
			chessController.loadPendentMessages();
			
			// With a sync id the current game is switched after the board was drawn from the
			// previous current game; with no id the current game stays unchanged.
			String syncGameId = app.getSyncGameId();
			if(syncGameId!=null){
				Game g = this.model.getGames().getGame(syncGameId);
				this.model.getGames().setCurrentGame(g);
			}
			app.getTracker(JugamosAjedrezApp.TrackerName.APP_TRACKER);
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

	/**
	 * Método que controla los "celdas" del ActionBoard.
	 * 
	 */
	public void toggleMenu(View view) {
		// Any cell tap first cancels the next scheduled help message, whichever action follows.
		actionBoardController.cancelNextHelpMessage();
		
		switch (view.getId()) {
	    case R.id.action_game_back:
	    	Log.d("","game border_black_color !!");
	    	chessController.gameBack();
	        break;
	    case R.id.action_game_forward:
	    	Log.d("","game forward !!");
	    	chessController.gameForward();
	        break;
	    case R.id.action_add_game:
	    	Log.d("","add game pressed !!");
	    	Intent addGameIntent = new Intent(this,ListPlayers.class);
			startActivity(addGameIntent);
			break;
	    // This case and action_active_games below build the same dialog from the full games list,
	    // under the same title and icon.
	    case R.id.action_games:
	    	Log.d("","show games pressed !!");
	    	ArrayList<GameComponent> gameComponents = model.getGames().getGamesComponents();
			// The icon is looked up by name in the app's image cache rather than through an
			// R.drawable id.
			int gamesIconId = app.cacheImgGet("piezas");
			String title = getString(R.string.action_games);
			new ListInDialogView(this, gamesIconId, title, gameComponents, chessController);
			break;
			
	    case R.id.action_active_games:
	    	Log.d("","show active games pressed !!");
	    	ArrayList<GameComponent> gamesComponents = model.getGames().getGamesComponents();
			int gamesIdIcon = app.cacheImgGet("piezas");
			String gamesTitle = getString(R.string.action_games);
			new ListInDialogView(this, gamesIdIcon, gamesTitle, gamesComponents, chessController);
			break;
	    case R.id.action_surrender:
	    	Log.d("","surrender / draw action");
	    	chessController.show_draw_or_surrender_dialog(); 
	    	break;
	    case R.id.action_messages:
	    	Log.d("","show messages pressed !!");
	    	
	    	// Message components are built with the application passed in, unlike the game
	    	// components above.
	    	ArrayList<MessageComponent> messageComponents = model.getMessages().getMessagesComponents(app);
			String messTitle = this.getString(R.string.action_messages);
			int messagesIconId = app.cacheImgGet("ic_menu_notifications");
			new MessagesListInDialogView(this, messagesIconId, messTitle, messageComponents, chessController);
	    	break;
	    }
	}

	/* # # #
	 * Los controladores de esta pantalla dejan el modelo con ella.
	 */
	@Override
	protected void onDestroy(){
		// Removing this screen's controllers from the games, the current game and the messages
		// stops the model, which outlives the activity, from calling into a destroyed screen.
		model.getGames().removeController(actionBoardController);
		model.getGames().getCurrentGame().removeController(actionBoardController);
		model.getMessages().removeController(actionBoardController);
		// The chess controller is detached from the games list and the current game, but not from
		// messages.
		model.getGames().removeController(chessController);
		model.getGames().getCurrentGame().removeController(chessController);
		super.onDestroy();
	}

	/* # # #
	 * Al volver a primer plano el modo "awake" de la app pasa a true.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		app.setAwake(true);
	}

	/* # # #
	 * Al pasar a background el modo "awake" de la app pasa a false.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		app.setAwake(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean res;
		int id = item.getItemId();
		// Only settings is handled here, by opening SettingsActivity; other items go to the
		// default handling.
		if (id == R.id.action_settings) {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			res=true;
		}
		else {
			res=super.onOptionsItemSelected(item);
		} 
		return res;
	}
}
