/*
 * Runs the chess board screen: it checks a move the user makes against the selected piece's valid
 * moves and the board, records the move in the current game and sends it to the server as an
 * endpoint request. It also turns queued messages into dialogs and model changes, such as game
 * requests, opponent moves, draw offers and game ends. It reacts to observer notifications keyed
 * by string ids, and those ids include the labels given to each EndPointObserver, so server
 * replies come back through update. validMovs is filled by executeMov and read by executeMov2, so
 * executeMov2 must come after executeMov, either directly or through the promotion view. Each
 * confirmed game end ends in EndOfGame, which shows the result dialog and removes the game from
 * the model's list.
 */
package com.appspot.jugamosajedrez.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;
import com.appspot.jugamosajedrez.Controller.endpoints.PersistedEndPoint;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.ApiMov;
import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.BoardMoveResult;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.ValidMovs;
import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.Model.Games;
import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.Model.Message.AcceptedNewGameMessage;
import com.appspot.jugamosajedrez.Model.Message.EndGameMessage;
import com.appspot.jugamosajedrez.Model.Message.Message;
import com.appspot.jugamosajedrez.Model.Message.MovMessage;
import com.appspot.jugamosajedrez.Model.Message.ReqDrawMessage;
import com.appspot.jugamosajedrez.Model.Message.ReqGameMessage;
import com.appspot.jugamosajedrez.Model.Services.Tasks;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.View.ChessView;
import com.appspot.jugamosajedrez.View.Dialogs.EndOfGameDialog;
import com.appspot.jugamosajedrez.View.PiecePromotionView;
import com.appspot.jugamosajedrez.observers.EndPointObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class ChessBoardController implements Controller {

    /**
     * Valid moves of the piece at the start square of the last move tried. executeMov sets it, and
     * executeMov2 uses its size as its loop bound.
     */
    ValidMovs validMovs;
    ChessView chessView;
    MainModel model;
    Activity act;
    JugamosAjedrezApp app;
    /**
     * The game shown on the board. init sets it, and update replaces it on "CurrentGame" and
     * "changeGame".
     */
    private Game game = null;
    /**
     * Kept as a field so the delayed Runnable in executeMov2 can read the game to switch to when
     * it runs a second later.
     */
    private Game newgame;
    private Games games = null;
    /**
     * Inside the anonymous dialog listeners `this` is the listener, so they pass this reference to
     * EndPointObserver to reach the controller.
     */
    ChessBoardController self = this;

    // Implement Controller Methods

    @Override
    public String getName() { return "ChessBoardController"; }

    /**
     * Reads the app's model before building the ChessView around the current game. Registers this
     * controller as an observer of both the current-game holder and the games list. It then
     * deletes queued GET tasks and runs the rest of the pending tasks with the app.
     */
    public void init(Activity _act) {
        // Initialization Process
        act = _act;
        app = (JugamosAjedrezApp)act.getApplication();
        games = app.getModel().getGames();
        game = games.getCurrentGame().getGame();
        chessView = new ChessView(act, game);
        // reDrawBoard takes null, as clear() also passes, so an empty board is drawn when there is
        // no current game.
        if (game == null) {
            chessView.reDrawBoard(null);
        }
        games.getCurrentGame().addController(this);
        games.addController(this);
        model = app.getModel();
        Tasks tasks = model.getTasks();
        // The queued GET tasks are deleted first, so the run on the next line only sees the
        // remaining pending tasks.
        tasks.delete_pendent_get_tasks();
        tasks.run_pendent_tasks(app);
    }

    /**
     * Applies a move string to the current game with the flag false and redraws it. Unlike
     * executeMov, it does no validation and sends nothing to the server.
     */
    public void move(String strMove) {
        game.move(strMove, false);
        chessView.reDrawBoard(game);
    }

    /**
     * Redraws the board, names and clocks for g. g may be null, for example when update passes the
     * result of getNextActiveGame. In that case the no-argument overloads clear the names and
     * timers. caller only goes to the log.
     */
    public void updateGame(Game g, String caller) {

        if (g == null) {
            Log.d("updateGame", "null," + caller);
        } else {
            Log.d("updateGame", String.format("%s,%s (%s vs %s)", g.getId(), caller, g.getWhitesId(), g.getBlacksId()));
        }

        chessView.reDrawBoard(g);
        if (g != null) {
            // Points the app's timer controller at g so its clocks follow the game now on screen.
            app.getViewTimerController().setGame(g);
            chessView.reDrawUserNames(g.getMyName(), g.getMyLastMov(), g.getYourName(), g.getYourLastMov());
            chessView.reDrawTimers(g.myTimer(), g.yourTimer());
        } else {
            chessView.reDrawTimers();
            chessView.reDrawUserNames();
        }

    }

    public ChessView getChessView() {
        return this.chessView;
    }

    public void gameBack() {
        model.gameBack();
    }

    public void gameForward() {
        model.gameForward();
    }

    public void log() {
        game.getBoard().log(false);
    }

    /**
     * Empties the board view without touching the game.
     */
    public void clear() {
        chessView.reDrawBoard(null);
    }

    /**
     * Entry point for a move made on the board. A null mov means the touch ended outside the
     * board, so the current game is redrawn and a toast is shown. Otherwise the piece at the start
     * square is looked up and its valid moves are stored in validMovs. A move that is in that set
     * goes either to the promotion view or straight to executeMov2. A move not in the set only
     * shows the illegal-move toast.
     */
    public void executeMov(Mov mov) {

        if (mov == null) {
            // Board is outside of boundaries
            chessView.reDrawBoard(game);
            String illegal_movement_text = app.cacheStrGetValue("outside_of_bound_movement");
            Toast.makeText(act, illegal_movement_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("", "Execute move: "+mov.toString(game.getColor()));

        Board board = game.getBoard();
        Piece startPiece = board.getPiece(mov);
        // Stored in the field because executeMov2 reads validMovs later, possibly after the
        // promotion view closes.
        validMovs = new ValidMovs(startPiece.getValidMovs(board, true, false));
        if (validMovs.movIn(mov)) {
            if (board.isPromotion(mov.getFrom(), mov.getTo())) {
                // The promotion view receives this controller and the mov, so the move is not
                // applied here while the user picks a piece.
                PiecePromotionView promotion = new PiecePromotionView(this, act, game.getColor(), mov);
                promotion.show();
            } else {
                executeMov2(mov);
            }
        } else {
            String illegal_movement_text = app.cacheStrGetValue("illegal_movement");
            Toast.makeText(act, illegal_movement_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a validated move to the board and, when it holds, records it and sends it. Every
     * path through the loop body ends in break or return, so the body runs at most once. An empty
     * validMovs skips the body and goes straight to the illegal-move toast at the end. A break on
     * the illegal or still-in-check paths also falls through to that toast.
     */
    public void executeMov2(Mov mov) {
        String smov;
        ArrayList<String> game_movs = game.getMovs();
        Board board = game.getBoard();
        // A comma-joined snapshot of the board's moves, taken before the move, so an illegal
        // result can rebuild the board from it.
        String initial_board_state = board.getStrMovs();
        // Counted before the move is added, so the active-list refresh below does not change this
        // number.
        int active_games = games.getActiveGames().size();
        // Elapsed seconds captured before the clocks are updated; this value is what goes to the
        // server as "secs".
        long total_time = game.secondsSinceLastMov();

        // If my last mov was check, and i am still on check. return not valid.
        boolean kingWasOnCheck;
        // Moves that gave check are stored with a "!" appended, as done below. For a stored move
        // of four characters plus "!", indexOf returns 4, so the flag is set. A move with no "!"
        // gives -1, and so does an empty move list, which is handled by the size test.
        if (game_movs.size() > 0 && game_movs.get(game_movs.size()-1).indexOf("!") > 0) {
            kingWasOnCheck = true;
        } else {
            kingWasOnCheck = false;
        }

        int movsize = validMovs.size();
        for (int  i=0; i<movsize; i++) {
            // temporary valid current movement
            game.setActive(false);
            smov = mov.toString();
            // The returned result says whether the move was illegal, whether it ended the game
            // (final_check), and which check moves it produced.
            BoardMoveResult checked_produced = board.move(smov, true);

            // if it was illegal, restore board to previous state
            if (checked_produced.illegal()) {
                // Rebuilds the board from scratch: it is reset to its own colour, and the snapshot
                // string is split on commas and replayed. For a snapshot "a,b,c", the list
                // ["a","b","c"] is replayed.
                board.init(board.getColor());
                ArrayList<String> movs = new ArrayList<String>(Arrays.asList(initial_board_state.split(",")));
                board.update(movs);
                // Gives the turn back, as the rollback below does.
                game.setActive(true);
                break;
            }

            // If it was valid, mark mov with ! when it gives check
            if (checked_produced.final_check()) {
                // Checkmate ! End of game !
                game.setCheckmate(game.getUserId());
                String[][] ctx = {
                    { "requested", game.getYourName() },
                    { "requestor", game.getUserId() },
                    { "type", "checkmate" },
                    { "gameId", game.getId() },
                    { "mov", smov }
                };
                game.setEnd_game_reason(app.getString(R.string.you_win_the_game_by_checkmate, game.getYourName()));
                final PersistedEndPoint ep = new PersistedEndPoint(app, "requestEndGame", EndPoint.PUT_METHOD, new EndPointContext(ctx));
                new EndPointObserver("request end game by checkmate", ep, this);
                // A Handler built with no arguments posts to the current thread's Looper. The
                // request task therefore starts about 1000 ms later on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new EndPointRequestTask().execute(new EndPoint[] { ep });
                    }
                }, 1000);
                return;
            } else {
                // A move that gives check without ending the game gets "!" appended. That marker
                // is what the kingWasOnCheck test reads from the stored moves.
                if (checked_produced.check_movs().size() > 0) {
                    smov += "!";
                }
            }

            // When kingWasOnCheck, check if i am still on check.
            if (kingWasOnCheck && board.kingIsStillOnCheck()) {
                game.setActive(true);
                board.rollback();
                break;
            }

            // Mov is valid, process it
            game.addMov(smov);
            games.refreshActiveLists();
            games.setCurrentGame(game);

            // Move to next active game
            if (active_games>1) {
                int msgId = app.cacheStrGet("show_next_active_game");
                String msg = act.getString(msgId);
                Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                newgame = games.getNextActiveGame();
                if (newgame != game) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            games.setCurrentGame(newgame);
                        }
                    }, 1000);
                }
            }

            // Payload for the addMov request: the game id, the move string as stored, and the
            // elapsed seconds captured at the start of the method.
            String[][] ctx = {
                    { "idGame", game.getId() },
                    { "mov", smov},
                    { "secs", Long.toString(total_time)}
            };

            Log.d("", String.format("Executing Mov: %s, w:%d, b:%d, secs:%d",
                    smov, game.getWhiteSeconds(), game.getBlackSeconds(),
                    game.secondsSinceLastMov()));

            // The elapsed time is added to the clock of the side that moved, and the last-move
            // time is reset to now. For example, with white at 100 seconds and 30 seconds since
            // the last move, white becomes 130. secondsSinceLastMov is called again here, after
            // the value captured earlier.
            if (game.isWhiteColor()) {
                game.setWhiteSeconds(game.getWhiteSeconds() + game.secondsSinceLastMov());
            } else {
                game.setBlackSeconds(game.getBlackSeconds() + game.secondsSinceLastMov());
            }
            game.setLast_mov(new Date());
            // Redraws the board, names and clocks so the updated clock shows before any server
            // reply arrives.
            updateGame(game, "chessBoardController:executeMove2");

            // Automatic draw when the last 6 movs are repeated.
            if (game.last6MovsRepeated()) {
                String[][] drawCtx = {
                        {"requested", game.getYourName()},
                        {"requestor", game.getUserId()},
                        {"type", "automatic draw"},
                        {"gameId", game.getId()},
                };
                Log.d("EndGame", "End game requested by last 6 movs repeated.");
                final PersistedEndPoint ep = new PersistedEndPoint(app, "requestEndGame", EndPoint.PUT_METHOD, new EndPointContext(drawCtx));
                new EndPointObserver("request end game by automatic draw 6movs", ep, this);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new EndPointRequestTask().execute(new EndPoint[] { ep });
                    }
                }, 1000);
                return;

            }

            // The move is sent at once. The reply is delivered to update under "mov sent", where
            // the server's clocks replace the local ones.
            final PersistedEndPoint ep = new PersistedEndPoint(app, "addMov", EndPoint.PUT_METHOD, new EndPointContext(ctx));
            new EndPointObserver("mov sent", ep, this);
            new EndPointRequestTask().execute(new EndPoint[] { ep });
            return;
        }

        // Reached only when the loop broke on an illegal move or on a king still in check, or when
        // validMovs was empty.
        String illegal_movement_text = app.cacheStrGetValue("illegal_movement");
        Toast.makeText(act, illegal_movement_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * One dialog offers surrender (negative button), cancel (neutral) and draw (positive).
     * Surrender marks the current game finished and sets the losing reason locally before the
     * requestEndGame call, whose reply is handled as "request end game by surrender". Draw sends
     * requestDraw, and its reply shows a toast under "request draw".
     */
    public void show_draw_or_surrender_dialog() {
        AlertDialog surrenderDialog = new AlertDialog.Builder(act)
                .setMessage(R.string.surrender_requestor)
                .setNegativeButton(R.string.surrender_caps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current game is read when the button is clicked, not when the dialog
                        // is built, so it is the game on screen at click time.
                        Game currentG = games.getCurrentGame().getGame();
                        Log.d("", "Surrender clicked !");
                        EndPointContext ctx = new EndPointContext( new String[][] {
                                { "requestor",  model.userId()},
                                { "requested",  currentG.getYourName()},
                                { "type", "surrender"},
                                { "gameId", currentG.getId()}
                        } );
                        // The game is marked finished and given its reason before the server
                        // answers. The surrender reply handler then reads this reason through
                        // getEnd_game_reason.
                        currentG.setFinished(true);
                        currentG.setEnd_game_reason(app.getString(R.string.you_lost_the_game_by_surrender, currentG.getYourName()));
                        Log.d("EndGame", "End game because you requested to surrender");
                        PersistedEndPoint ep = new PersistedEndPoint(app, "requestEndGame", EndPoint.PUT_METHOD, ctx);
                        new EndPointObserver("request end game by surrender", ep, self);
                        new EndPointRequestTask().execute(new EndPoint[] {ep});
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("", "Cancel clicked");
                    }
                })
                .setPositiveButton(R.string.draw_caps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("", "Draw clicked");
                        final Game currentGame = games.getCurrentGame().getGame();
                        Log.d("", "Surrender clicked !");
                        final EndPointContext ctx = new EndPointContext(new String[][] {
                                { "requestor",  model.userId()},
                                { "requested", currentGame.getYourName()},
                                { "gameId",  currentGame.getId()}
                        });
                        final PersistedEndPoint ep = new PersistedEndPoint(app, "requestDraw", EndPoint.PUT_METHOD, ctx);
                        new EndPointObserver("request draw", ep, self);
                        new EndPointRequestTask().execute(new EndPoint[] {ep});
                    }
                })
                .create();
        surrenderDialog.show();
    }

    /**
     * The message is deleted before the dialog appears, so it is gone whether the user accepts,
     * rejects or dismisses the dialog. Reject only logs. Accept sends acceptNewGame with the
     * message's player ids, the time limit, a new task id and the session token. This request uses
     * a plain EndPoint rather than a PersistedEndPoint. The reply is handled under "accepted
     * game", which adds the new game to the model.
     */
    public void process_message_requested_new_game(final Message msg) {
        model.getMessages().deleteMessage(msg.getId());
        AlertDialog requestDialog = new AlertDialog.Builder(act)
            .setTitle(R.string.game_request)
            .setMessage(msg.getMsg())
            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("", String.format("New game vs %s accepted", ((ReqGameMessage)msg).getOtherId()));
                    long taskId = model.getTasks().getNextTaskId();
                    String token = model.getToken();
                    EndPointContext ctx = new EndPointContext(new String[][]{
                        { "whitesId", ((ReqGameMessage)msg).getWhitesId() },
                        { "blacksId", ((ReqGameMessage)msg).getBlacksId() },
                        { "requestor", ((ReqGameMessage)msg).getRequestor() },
                        { "timelimit",  ((ReqGameMessage)msg).getTimeLimit() },
                        { "taskId", Long.toString(taskId) },
                        { "token", token }
                    });
                    EndPoint ep = new EndPoint(app, "acceptNewGame", EndPoint.PUT_METHOD, ctx);
                    new EndPointObserver("accepted game", ep, self);
                    new EndPointRequestTask().execute(new EndPoint[] { ep });
                }
            })
            .setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("", String.format("New game vs %s rejected", ((ReqGameMessage)msg).getOtherId()));
                }
            })
            .create();
        requestDialog.show();
    }

    /**
     * For a message not marked to be ignored, the new game is fetched with a GET request carrying
     * the game id, user id, token and a new task id. The reply is handled as "loaded new game".
     * The message is deleted in both branches.
     */
    public void process_message_confirmed_new_game(final Message msg) {
        if (!msg.isToBeIgnored()) {
            String gameId = ((AcceptedNewGameMessage)msg).getGameId();
            model.getMessages().deleteMessage(msg.getId());
            EndPointContext ctx = new EndPointContext(new String[][] {
                { "id", gameId },
                { "playerId", model.userId() },
                { "token", model.getToken() },
                { "taskId", Long.toString(model.getTasks().getNextTaskId()) }
            });
            PersistedEndPoint ep = new PersistedEndPoint(app, "getGame", EndPoint.GET_METHOD, ctx);
            new EndPointObserver("loaded new game", ep, this);
            new EndPointRequestTask().execute(new EndPoint[] {ep});
            Toast.makeText(act, msg.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            model.getMessages().deleteMessage(msg.getId());
        }

    }

    /**
     * Deletes the message first, then, unless it is to be ignored, shows its text in a dialog
     * whose OK button does nothing more.
     */
    public void process_message_reject_draw(final Message msg) {
        model.getMessages().deleteMessage(msg.getId());
        if (!msg.isToBeIgnored()) {
            AlertDialog infoDialog = new AlertDialog.Builder(act)
            .setTitle(R.string.draw_rejected)
            .setMessage(msg.getMsg())
            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
            infoDialog.show();
        }
    }


    /**
     * Handles one message per call. The first "mov" message in the list is chosen; if there is
     * none, the first message of any type is dispatched. With messages of types [req draw, mov],
     * only the mov is processed on this call.
     */
    public void loadPendentMessages() {
        model.loadPendentMessages();
        ArrayList<Message> msgs = model.getMessages().getMessages();
        boolean anyMov = false;
        for (Message m : msgs) {
            if ("mov".equals(m.getType())) {
                process_message_mov(m);
                anyMov = true;
                break;
            }
        }
        if (!anyMov && msgs.size() > 0) {
            process_message(msgs.get(0));
        }
    }

    /**
     * For a message not marked to be ignored, the clocks and last-move time are copied from the
     * message into the target game before the move is applied through Games.move. Whether ignored
     * or not, the message is then deleted and its game becomes the current one.
     */
    public void process_message_mov(final Message msg) {
        MovMessage mov;
        if (!msg.isToBeIgnored()) {
            mov = (MovMessage) msg;
            Game target = model.getGame(mov.getGameId());
            target.setWhiteSeconds(mov.getWhiteSecs());
            target.setBlackSeconds(mov.getBlackSecs());
            target.setLast_mov(mov.getLastMov());
            String strMov = mov.getMov();
            Log.d("", String.format("w:%d, b:%d lastMov:%s",
                    mov.getWhiteSecs(), mov.getBlackSecs(), mov.getLastMov().toString()));
            model.getGames().move(target, strMov);
        }
        mov = (MovMessage) msg;
        model.getMessages().deleteMessage(msg.getId());
        Game game = games.getGame(mov.getGameId());
        games.setCurrentGame(game);
    }

    /**
     * Works out the winner from the end type. By default it is this user's id. "win", "checkmate"
     * and "lost abandoned" give the opponent's name, and "draw" gives an empty string. The four
     * elo values from the message are passed to EndOfGame. Ignored messages are only deleted.
     */
    public void process_message_end_game(Message msg) {
        EndGameMessage emsg;
        if (!msg.isToBeIgnored()) {
            emsg = (EndGameMessage) msg;
            model.getMessages().deleteMessage(msg.getId());
            Game game = games.getGame(emsg.getGameId());
            String winner = model.userId();
            String yourName = game.getYourName();
            switch (emsg.getEndType()) {
                case "win":
                    winner = yourName;
                    break;
                case "checkmate":
                    winner = yourName;
                    break;
                case "draw":
                    winner = "";
                    break;
                case "lost abandoned":
                    winner = yourName;
                    break;
                default:
                    break;
            }
            EndOfGame(game.getId(), winner, emsg.getMsg(), emsg.getElo(0), emsg.getElo(1), emsg.getElo(2), emsg.getElo(3));
        } else {
            model.getMessages().deleteMessage(msg.getId());
        }

    }

    /**
     * The game is looked up and the message deleted before the dialog is shown, so both buttons
     * work on the game named in the message. Accept sets the message text as the end reason, marks
     * the game finished and sends requestEndGame of type "draw". Reject sends rejectDraw with the
     * same fields.
     */
    public void process_message_requested_draw(final Message msg) {
        final Game gm;
        final ReqDrawMessage reqMsg = (ReqDrawMessage)msg;
        gm = games.getGame(reqMsg.getGameId());

        model.getMessages().deleteMessage(msg.getId());
        AlertDialog requestDialog = new AlertDialog.Builder(act)
                .setTitle(R.string.draw_request)
                .setMessage(msg.getMsg())
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EndPointContext ctx = new EndPointContext(new String[][]{
                                {"requested", reqMsg.getOtherId()},
                                {"requestor", reqMsg.getUserId()},
                                {"type", "draw"},
                                {"gameId", gm.getId()}
                        });
                        gm.setEnd_game_reason(reqMsg.getMsg());
                        gm.setFinished(true);
                        Log.d("EndGame", "End game requested Accepted Draw");
                        PersistedEndPoint ep = new PersistedEndPoint(app, "requestEndGame", EndPoint.PUT_METHOD, ctx);
                        new EndPointObserver("request end game by draw", ep, self);
                        new EndPointRequestTask().execute(new EndPoint[]{ep});
                    }
                })
                .setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EndPointContext ctx = new EndPointContext(new String[][]{
                                {"requested", reqMsg.getOtherId()},
                                {"requestor", reqMsg.getUserId()},
                                {"type", "draw"},
                                {"gameId", gm.getId()}
                        });
                        PersistedEndPoint ep = new PersistedEndPoint(app, "rejectDraw", EndPoint.PUT_METHOD, ctx);
                        new EndPointObserver("reject draw", ep, self);
                        new EndPointRequestTask().execute(new EndPoint[]{ep});
                    }
                })
                .create();
        requestDialog.show();
    }

    /**
     * Dispatches on the message type string. "EndGameMsg" and "end game" both go to the end-game
     * handler, and any other type is ignored.
     */
    public void process_message(final Message msg) {
        switch (msg.getType()) {
            case "request game":
                process_message_requested_new_game(msg);
                break;
            case "new game":
                process_message_confirmed_new_game(msg);
                break;
            case "reject draw":
                process_message_reject_draw(msg);
                break;
            case "EndGameMsg":
                process_message_end_game(msg);
                break;
            case "end game":
                process_message_end_game(msg);
                break;
            case "req draw":
                process_message_requested_draw(msg);
                break;
            case "mov":
                process_message_mov(msg);
                break;
            default:
                break;
        }
    }
    // Implement Observer Pattern
    @Override
    public void update(String id, Object data) {
        // Each case id is either a model event ("Games", "CurrentGame", "changeGame",
        // "dataConnectionLost", "processMessage") or the label of an EndPointObserver created in
        // this class. In the latter case, data is the server's JSONObject reply.
        switch (id) {
            case "Games":  // new movement done on other game
                // We need to refresh the board
                // If there is a new mov in this other game, notify it.
                Games _games = model.getGames();
                Game currentGame = _games.getCurrentGame().getGame();
                Game updated = _games.getUpdated();

                if (updated != null && updated != currentGame) {
                    // Switches automatically only when the setting is the string "true" and there
                    // is no current game or it is not active. Otherwise it only toasts the other
                    // player's name.
                    if (app.getCurrentSettings().get("auto-move-to-next-active-game").equals("true") && (currentGame == null || !currentGame.isActive())) {
                        games.setCurrentGame(updated);
                        // the board below is redrawn with the game just switched to
                        currentGame = updated;
                    } else {
                        String otherId = updated.getYourName();
                        final String msg = app.getString(R.string.new_mov, otherId);
                        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                    }
                }
                // A finished current game is replaced on screen by the next active game, which may
                // be null; updateGame handles null by clearing the board.
                if (currentGame != null) {
                    if (currentGame.isFinished()) {
                        Game next = games.getNextActiveGame();
                        updateGame(next, "chessBoardController:update(Games) game.isFinished");
                    } else {
                        updateGame(currentGame, "chessBoardController:update(Games) NOT game.isFinished");
                    }
                }
                break;
            case "CurrentGame": {   // new movement done on this current game
                // data carries the updated Game, which replaces the field so later moves act on
                // it.
                game = (Game)data;
                updateGame(game,"chessBoardController:update(CurrentGame)");
                break;
            }

            case "changeGame": { // change to another game
                // data is a game id. The games reference is reloaded from the model before the
                // lookup, and the game found becomes current and is redrawn.
                String gameId = (String) data;
                games = model.getGames();
                game = games.getGame(gameId);
                games.setCurrentGame(game);
                updateGame(game, "chessBoardController:update(changeGame)");
                break;
            }

            case "mov sent": {   // honor confirmation of your mov by server
                Log.d("", "Movement properly processed by the server !");
                JSONObject apiMovjson = (JSONObject) data;
                // A failed mov stays a task and is sent again; its clocks come with that reply.
                if (apiMovjson.has("error")) {
                    Log.d("", "skipping mov sent error");
                    break;
                }
                // The server's clocks and creation time overwrite the values executeMov2 set
                // locally for the game named in the reply.
                ApiMov apiMov = new ApiMov(apiMovjson);
                long ws = apiMov.getWhitesSecs();
                long bs = apiMov.getBlacksSecs();
                Date lastM = apiMov.getCreated();
                Game game = games.getGame(apiMov.getGameId());
                game.setWhiteSeconds(ws);
                game.setBlackSeconds(bs);
                game.setLast_mov(lastM);
                break;
            }

            case "dataConnectionLost": {
                // The new connection state is read from the app, not from data, and only decides
                // which cached string is shown.
                boolean curValue = app.getCurrentDataConnectionLost();
                String cursValue = curValue ? "perdidad" : "recuperada";
                String s = curValue ?
                        app.cacheStrGetValue("data_connection_lost"):
                        app.cacheStrGetValue("data_connection_recovered");
                Log.d("", String.format("Cambio en la conexion: %s -> %s", cursValue, s));
                Toast.makeText(act, s, Toast.LENGTH_SHORT).show();
                break;
            }

            case "processMessage": {
                // data is a message id, which is looked up in the model's messages and dispatched
                // through process_message.
                String messageId = (String) data;
                Message m = model.getMessages().getMessage(messageId);
                Log.d("", "Message :" + m.getMsg());
                process_message(m);
                break;

            }

            case "accepted game": { // new game confirmed by server
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping accepted game error");
                    break;
                }
                // Both "accepted game" and "loaded new game" build a Game from the reply for the
                // logged-in user and add it to the model's games.
                Game newGame = new Game(gameJson, model.getUser().id());
                model.getGames().addGame(newGame);
                break;
            }
            case "loaded new game": { // info of new game loaded
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping loaded new game error");
                    break;
                }
                Game newGame = new Game(gameJson, model.getUser().id());
                model.getGames().addGame(newGame);
                break;
            }

            case "new game request": { // new game request confirmed by server
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping new game request error");
                    break;
                }
                try {
                    // On success the "svalue" field is only logged. A missing field throws, and
                    // the exception is printed.
                    String svalue = gameJson.getString("svalue");
                    Log.d("", "New game requested OK! : "+svalue );
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "request draw": { // draw requested, show msg
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping requested draw error");
                    break;
                }
                try {
                    // The reply's "svalue" fills the draw-request toast.
                    String otherP = gameJson.getString("svalue");
                    Toast.makeText(act, app.getString(R.string.draw_request_to, otherP), Toast.LENGTH_SHORT).show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case "request end game by surrender": { // surrender valid
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping requested surrender error");
                    break;
                }
                try {
                    String endGameData = gameJson.getString("svalue");
                    // "|" is replaced by "@" before splitting, so both act as separators. For
                    // "10|20|30|40|N|G" the parts are ["10","20","30","40","N","G"]. parts[0] to
                    // parts[3] become the elo ints, parts[4] goes in the toast, and parts[5] is
                    // the game id. Too few parts or a non-numeric elo throws, and the catch then
                    // skips EndOfGame.
                    String[] parts = endGameData.replace("|", "@").split("@");
                    Toast.makeText(act, app.getString(R.string.surrender_request_to, parts[4]), Toast.LENGTH_SHORT).show();

                    // End Of game
                    Game g = games.getGame(parts[5]);
                    // After a surrender, the opponent is passed as the winner, with the reason
                    // stored when the surrender button was clicked.
                    EndOfGame(parts[5],
                            g.getYourName(),
                            g.getEnd_game_reason(),
                            new Integer(parts[0]),
                            new Integer(parts[1]),
                            new Integer(parts[2]),
                            new Integer(parts[3])
                    );
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case "request end game by draw": { // draw valid
                Log.d("", "End of game by Draw processed by the server !");
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping requested draw error");
                    break;
                }
                try {
                    String endGameData = gameJson.getString("svalue");
                    String[] parts = endGameData.replace("|", "@").split("@");
                    Toast.makeText(act, app.getString(R.string.draw_request_to, parts[4]), Toast.LENGTH_SHORT).show();

                    // End Of game
                    Game g = games.getGame(parts[5]);
                    // A draw passes an empty winner, which is the same value
                    // process_message_end_game uses for draws.
                    EndOfGame(parts[5],
                            "",
                            g.getEnd_game_reason(),
                            new Integer(parts[0]),
                            new Integer(parts[1]),
                            new Integer(parts[2]),
                            new Integer(parts[3])
                    );
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case "request end game by automatic draw 6movs": { // draw valid
                Log.d("", "End of game by Automatic Draw (6 repeated movs) processed by the server !");
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping requested automatic draw error");
                    break;
                }
                try {
                    String endGameData = gameJson.getString("svalue");
                    String[] parts = endGameData.replace("|", "@").split("@");
                    String reason = app.getString(R.string.automatic_draw_last_6_movs_repeated);
                    Toast.makeText(act, reason, Toast.LENGTH_SHORT).show();

                    // End Of game
                    Game g = games.getGame(parts[5]);
                    // The automatic-draw reason is stored on the game first, so EndOfGame receives
                    // it through getEnd_game_reason.
                    g.setEnd_game_reason(reason);
                    EndOfGame(parts[5],
                            "",
                            g.getEnd_game_reason(),
                            new Integer(parts[0]),
                            new Integer(parts[1]),
                            new Integer(parts[2]),
                            new Integer(parts[3])
                    );
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case "request end game by end of time": { // end of time valid
                Log.d("", "End of game by end of time processed by the server !");
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping requested endgame by end of time error");
                    break;
                }
                try {
                    String endGameData = gameJson.getString("svalue");
                    String[] parts = endGameData.replace("|", "@").split("@");
                    Toast.makeText(act, app.getString(R.string.end_of_time), Toast.LENGTH_SHORT).show();

                    // End Of game: after ten days the player with more material wins, and the
                    // winner's elo went up
                    Game g = games.getGame(parts[5]);
                    // mine selects a pair of elo parts by colour. For colour 1, mine is 2, so
                    // parts[3] is compared with parts[2]. With "1500" against "1490", this
                    // player's name is the winner. For colour 0, parts[1] is compared with
                    // parts[0]. Equal values give the opponent as winner.
                    int mine = g.getColor() * 2;
                    EndOfGame(parts[5],
                            new Integer(parts[mine + 1]) > new Integer(parts[mine]) ? g.getMyName() : g.getYourName(),
                            g.getEnd_game_reason(),
                            new Integer(parts[0]),
                            new Integer(parts[1]),
                            new Integer(parts[2]),
                            new Integer(parts[3])
                    );
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case "request end game by checkmate": { // checkmate valid
                Log.d("", "End of game by checkmate procesed by the server !");
                JSONObject gameJson = (JSONObject) data;
                if (gameJson.has("error")) {
                    Log.d("", "skipping requested endgame by checkmate error");
                    break;
                }
                try {
                    String endGameData = gameJson.getString("svalue");
                    String[] parts = endGameData.replace("|", "@").split("@");
                    Toast.makeText(act, app.getString(R.string.caps_checkmate), Toast.LENGTH_SHORT).show();

                    // End Of game: the checkmate was given by this player, who wins
                    Game g = games.getGame(parts[5]);
                    // Winner is this player's own name, with the reason set when executeMov2
                    // detected the mate.
                    EndOfGame(parts[5],
                            g.getMyName(),
                            g.getEnd_game_reason(),
                            new Integer(parts[0]),
                            new Integer(parts[1]),
                            new Integer(parts[2]),
                            new Integer(parts[3])
                    );
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows the end-of-game dialog and retires the game. The game is looked up by id in the
     * model's games, so it must still be in that list. The clocks are passed in white-then-black
     * order. After the dialog is shown, the game is marked finished and removed from the list.
     */
    public void EndOfGame(String gameId, String winner, String reason,
                          int elo0, int elo1, int elo2, int elo3) {
        String msg = String.format("End of game %s, Reason: %s. winner:%s Elos: %d|%d|%d|%d",
                gameId, reason, winner, elo0,elo1, elo2, elo3);
        Log.d("", msg);

        Games gs = model.getGames();
        Game g = gs.getGame(gameId);

        String wTime;
        // wTime is white's timer: this user's when color is 0, otherwise the opponent's. bTime
        // is the other one.
        if (g.getColor() == 0) {
            wTime = g.myTimer();
        } else {
            wTime = g.yourTimer();
        }
        String bTime = g.getColor() == 0 ? g.yourTimer() : g.myTimer();

        EndOfGameDialog endOfGameDialog = new EndOfGameDialog(act,
                winner, g.getWhitesId(), g.getBlacksId(),
                wTime, bTime, reason, elo0, elo1, elo2, elo3);
        endOfGameDialog.show();

        g.setFinished(true);
        model.getGames().removeGame(g);
    }
}
