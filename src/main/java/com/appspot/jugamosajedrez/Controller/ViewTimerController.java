package com.appspot.jugamosajedrez.Controller;

import android.app.Activity;
import android.util.Log;

import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;
import com.appspot.jugamosajedrez.Controller.endpoints.PersistedEndPoint;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.Model.Games;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Message.EndGameMessage;
import com.appspot.jugamosajedrez.Model.Services.MainTimer;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.Utils.CONS;
import com.appspot.jugamosajedrez.View.ChessView;
import com.appspot.jugamosajedrez.observers.EndPointObserver;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of the shared main timer, registered under "timerview". On each tick it redraws the
 * clock of the side to move, and on my turn it can end the game by time.
 */
public class ViewTimerController implements Observer {
	private static final String TIMERview_KEY = "timerview";
	private static final int TIMERVIEW_INTERVAL = 1000; // milisegundos

	private Activity act;
	private JugamosAjedrezApp app;
	private ChessView chessView;
	private MainTimer mTimer;

	private Games games;
	private Game game;

	public ViewTimerController(Activity _act) {
		this.act = _act;
		this.app = (JugamosAjedrezApp) this.act.getApplication();
		this.chessView = app.getChessBoardController().getChessView();
		MainModel model = app.getModel();
		this.games = model.getGames();

		this.mTimer = app.getMainTimer();
		// Registers this controller on the main timer at a 1000 ms interval, so update() runs
		// about once per second for the life of the timer.
		this.mTimer.addTimer(TIMERview_KEY, TIMERVIEW_INTERVAL, this);
	}

	public void setGame(Game newGame) {
		this.game = newGame;
	}

	@Override
	public void update(Observable obs, Object obj) {
		this.mTimer.getValue(TIMERview_KEY);
		// No game set yet, or already finished: nothing is drawn. setFinished(true) below makes
		// later ticks skip the end-game request.
		if (game != null && !game.isFinished()) {
			updateTimers();
		}
	}

	public void pauseTimer(boolean state) {
		// false resumes the main timer and true stops it.
		if (state == false) {
			this.mTimer.start();
		} else {
			this.mTimer.stop();
		}
	}

	public void updateTimers() {
		if (game.isMyTurn()) { // my timer
			// {my game timer when enabled}
			long myITimer = game.iMyTimer();

			// A time limit of 0 or less means the game has no limit, so a spent clock is ignored.
			if (game.getTimelimit() > 0 && myITimer <= 0) {
				// Only the game on screen sends the end-game request right away. Other games queue
				// an EndGameMessage instead.
				if (game.getId().equals(games.getCurrentGameObj().getId())) {

					String reason = app.getString(R.string.you_lost_the_game,
							game.getYourName());
					game.setEnd_game_reason(reason);

					EndPointContext ctx = new EndPointContext(new String[][] {
							{ "requestor", game.getUserId() },
							{ "requested", game.getYourName() },
							{ "type", "lost" },
							{ "gameId", game.getId() }
					});

					// now we must add this player as loser by end of time
					game.setFinished(true);
					// The game is marked finished before the request is sent, so the next tick
					// cannot send it a second time.
					Log.d("EndGame", "End game because end of time");

					// request end game by end of timers
					PersistedEndPoint ep = new PersistedEndPoint(app,
							EndPoint.FUNCTION_REQUEST_END_GAME, EndPoint.PUT_METHOD,
							ctx);
					// this endpoint is different depending of chess game state
					// and user action
					new EndPointObserver(EndPoint.EP_REQUEST_END_GAME_BY_END_OF_TIME,
							ep, app.getChessBoardController());
					new EndPointRequestTask().execute(ep);
				} else {
					// now we must add this player as loser by end of time
					EndGameMessage msg = new EndGameMessage(app,
							game.getUserId(), game.getYourName(),
							game.getId());
					app.getModel().getMessages().addMessage(msg);
				}
			}

			// TEN_DAYS_IN_SECS is 864000, which is ten days if the timer counts seconds.
			if (myITimer >= CONS.TEN_DAYS_IN_SECS) {

				// TODO: Check de idea es compartir el código del servidor con el
				// cliente, De esta forma se puede establecer una comprobación
				// en ambos lados, aunque prevalecerá siempre la del servidor

				if (game.getId().equals(app.getModel().getGames().getCurrentGameObj().getId())) {
					int myPiecesValue = game.getMyPiecesValue();
					int yourPiecesValue = game.getYourPiecesValue();

					String reason;
					// A tie in piece value falls to the else branch and counts as a win.
					if (yourPiecesValue > myPiecesValue) {
						reason = app.getString(R.string.you_lost_the_game,
								game.getYourName());
					} else { // TODO: En caso de empate acordar sobre comprobar
								// quien comió primero ??
						reason = app.getString(R.string.you_win_the_game,
								game.getYourName());
					}
					game.setEnd_game_reason(reason);

					EndPointContext ctx = new EndPointContext(new String[][] {
							{ "requestor", game.getUserId() },
							{ "requested", game.getYourName() },
							{ "type", yourPiecesValue > myPiecesValue ? "lost" : "win" },
							{ "gameId", game.getId() }
					});

					// now we must add this player as loser or winner, as the reason says
					game.setFinished(true);
					Log.d("EndGame", "End of game because end of time after ten days");

					// request end game by end of timers
					PersistedEndPoint ep = new PersistedEndPoint(app,
							EndPoint.FUNCTION_REQUEST_END_GAME, EndPoint.PUT_METHOD,
							ctx);
					// this endpoint is different depending of chess game state
					// and user action
					new EndPointObserver(EndPoint.EP_REQUEST_END_GAME_BY_END_OF_TIME,
							ep, app.getChessBoardController());
					new EndPointRequestTask().execute(ep);
				} else {
					// now we must add this player as loser by end of time
					EndGameMessage msg = new EndGameMessage(app,
							game.getUserId(), game.getYourName(),
							game.getId());
					app.getModel().getMessages().addMessage(msg);
				}

			}

			// null is passed for the clock that is not being redrawn.
			chessView.reDrawTimers(game.myTimer(), null);
		} else { // your timer
			// TODO: think this method is only to draw, need to refactor
			chessView.reDrawTimers(null, game.yourTimer());
		}
	}

}
