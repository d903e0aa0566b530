package com.appspot.jugamosajedrez.View;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Color;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.ChessBoard.Board;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;
import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.Utils.AppMetrics;
import com.appspot.jugamosajedrez.Utils.Utils;

/**
 * Builds the board inside the activity's existing row layouts. View ids follow one scheme: column
 * letters are 0..8, row labels are row*10, square backgrounds are row*10+col, and piece images are
 * row*1000+col*100, with row and col running 1..8 for squares. Decoding them relies on col being
 * below 10.
 */
public class ChessView {

    // This array is used for writing the coordinates at the table headers
    // depending on the player color (frontend rotates the board)
    String [] header1 = {"","A", "B", "C", "D", "E", "F", "G", "H"};
    String [] header2 = {"", "H", "G", "F", "E", "D", "C", "B", "A"};
    Activity act;
    private Board board;
    // Game shown in this view. Needed to update ids and elapsed times.
    Game game;
    LayoutInflater chessInflater;
    ChessView.PieceTouchListener pieceTouchListener;
    TdDropListener dropListener;
    OutsideDropListener outsideDropListener;
    TableLayout boardLayout;
    LinearLayout row;
    AppMetrics appMetrics;
    JugamosAjedrezApp app;
    int textBaseColor;

    private TextView myIdView;
    private TextView yourIdView;
    private TextView myLastMovView;
    private TextView yourLastMovView;
    private TextView myTimerView;
    private TextView yourTimerView;

    /** Builds the chess board view and the player information fields
     *
     * @param act A reference to the activity currently shown
     * @param gameArg The game held in this activity.
     */
    public ChessView(Activity act, Game gameArg){

        game = gameArg;
        // Storing the caller activity
        this.act = act;
        // Getting the identifying constant so as to get a board reference
        int boardId = this.act.getResources().getIdentifier("ChessBoardLayout", "id", "com.appspot.jugamosajedrez");
        // Getting the board layout
        boardLayout = (TableLayout) this.act.findViewById(boardId);

        // IDs fields
        myIdView = (TextView) this.act.findViewById(R.id.user_myId);
        yourIdView = (TextView) this.act.findViewById(R.id.user_yourId);
        myLastMovView = (TextView) this.act.findViewById(R.id.user_myLastMovement);
        yourLastMovView = (TextView) this.act.findViewById(R.id.user_yourLastMovement);
        // Getting the clock views
        myTimerView = (TextView) this.act.findViewById(R.id.myTimer);
        // With no game, both clocks show a zero placeholder instead of calling into a null game.
        String init_text = (game == null)? "00:00:00" : game.myTimer();
        myTimerView.setText(init_text);
        yourTimerView = (TextView) this.act.findViewById(R.id.user_yourTimer);
        init_text = (game == null)? "00:00:00" : game.yourTimer();
        yourTimerView.setText(init_text);

        // Captured before any timer is turned red, so that reDrawTimers can restore the original
        // colour.
        textBaseColor = myTimerView.getCurrentTextColor();

        // Creating a metrics matrix so as to calculate the screen size
        appMetrics = new AppMetrics(this.act);
        Log.d("","Metrics: "+Integer.toString(appMetrics.getWidth_dp())+"dps x "+Integer.toString(appMetrics.getHeight_dp())+"dps");
        Log.d("","Cell: "+Integer.toString(appMetrics.getWidth_cell_dp())+"x"+Integer.toString(appMetrics.getHeight_cell_dp()));
        Log.d("","Cell_th: "+Integer.toString(appMetrics.getWidth_th_cell_dp())+"x"+Integer.toString(appMetrics.getHeight_th_cell_dp()));
        Log.d("","Cell: "+Integer.toString(appMetrics.getWidth_cell_px())+"x"+Integer.toString(appMetrics.getHeight_cell_px()));
        Log.d("","Cell_th: "+Integer.toString(appMetrics.getWidth_th_cell_px())+"x"+Integer.toString(appMetrics.getHeight_th_cell_px()));

        app = (JugamosAjedrezApp) this.act.getApplication();

        // Looking for the header row to start building the board
        row = (LinearLayout) this.act.findViewById(R.id.ChessBoard_row_header);
        // Getting a layout inflater to allow layout implementations
        // dinamically.
        chessInflater = this.act.getLayoutInflater();


        // Used to detect onTouch over a piece cell to start the
        // drag&drop action
        pieceTouchListener = new ChessView.PieceTouchListener();

        // Initializing the board contents
        this.init(gameArg);
    }

    /**
     * This method builds the board cells and places the pieces of the
     * given game (or of an empty board if there is no game)
     */
    public void init(Game game){
        int nextTdId;
        // header1 labels columns A..H left to right for board colour 0; header2 reverses them for
        // the other side. Index 0 is the empty corner cell.
        String[] header;
        FrameLayout fm;
        TextView newCellTxt;
        ImageView newImg;
        int i,j; // index for every row and col

        // A null game draws a Board(0), seen from the colour 0 side, and the drop listener gets
        // colour 0 as well.
        if (game == null) {
            this.board = new Board(0);
        } else {
            this.board = game.getBoard();
        }

        // Listeners are rebuilt on every init. All 64 square backgrounds share this single drop
        // listener, so its fields hold the state of one drag at a time.
        dropListener=new TdDropListener(pieceTouchListener, app, (game == null)? 0 : game.getColor());
        outsideDropListener = new OutsideDropListener(app);
        // Filling the coords according to the player color
        header = (this.board.getColor()==0)? this.header1:this.header2;

        // This block creates the first row of the board.
        // The only empty cell at the row header, will
        // contain the letter of every column at the board.
        for (i=0; i<9; i++){
            // Creating a frame for every cell
            fm = (FrameLayout) chessInflater.inflate(R.layout.board_cell_fm, null);
            // Creating the corresponding table cell
            newCellTxt = (TextView) chessInflater.inflate(R.layout.board_cell_td, null);
            // Assigning a proper id
            newCellTxt.setId(i);
            // and a text content
            newCellTxt.setText(header[i]);
            // and a size (pixel size)
            newCellTxt.setHeight(appMetrics.getHeight_th_cell_px());
            // It is made different for the first cell
            if (i==0)
            	newCellTxt.setWidth(appMetrics.getWidth_th_cell_px());
            else
            	newCellTxt.setWidth(appMetrics.getWidth_cell_px());
            // The text must appear at the middle
            newCellTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            // Add the cell into the frame layout
            fm.addView(newCellTxt);
            // And adding this layout into the chess board
            row.addView(fm);
        }

        // TODO: Possible bugfix: Creating 2 PADDINGS, one for column 0
        // and another for other columns !!!!!!!!!!!!!!!!!!. Maybe the 
        // same for different sized TDs and in rows.
        LinearLayout.LayoutParams img_thtd_Params = new LinearLayout.LayoutParams(appMetrics.getWidth_th_cell_px(),
                appMetrics.getHeight_cell_px());
        // Column 0 uses the narrower header width, while squares use the cell width; both use the
        // cell height.
        LinearLayout.LayoutParams img_tdtd_Params = new LinearLayout.LayoutParams(appMetrics.getWidth_cell_px(),
                appMetrics.getHeight_cell_px());

        // This block creates the board assuming that it is 9x9
        // At the beginning of every row there is a textcell indicating
        // which row it refers to, in black over a white background.
        for (i = 1; i<9; i++){
            // just getting the identified row at the table layout
            nextTdId = this.act.getResources().
                            getIdentifier("ChessBoard_row_"+Integer.toString(i),
                                         "id",
                                         "com.appspot.jugamosajedrez");
            // Getting the correspondent row
            row = (LinearLayout) this.act.findViewById(nextTdId);

            // This loop creates every cell at the current row.
            for (j=0; j<9; j++){
                // Creating a frame for every cell
                fm = (FrameLayout) chessInflater.inflate(R.layout.board_cell_fm, null);

                // Creating the correspondent Image
                newImg = (ImageView) chessInflater.inflate(R.layout.board_cell_img, null);
                // Assigning a proper id calculated according to this concept:
                // each thousand represents a row, each hundred, a column,
                // being 0 the header cell. Following the example 2400 identifies the
                // image placed at the second row and fourth column of the data
                // matrix
                newImg.setId(i*1000+j*100);
                // At this point the cell associated with the image under construction
                // is identified by "row*10+column"
                nextTdId = i*10+j;
                // At the first column of the board there is text (a number)
                if (j==0){
                    // So we create a table cell with text properties
                    newCellTxt = (TextView) chessInflater.inflate(R.layout.board_cell_td, null);
                    // Then, assigning the identifier to this cell, which is the same
                    // identifier for the j column of the i row
                    newCellTxt.setId(nextTdId);
                    // and the text indicating that number (a 1-based row identifier)
                    if (board.getColor() == 0)
                    	newCellTxt.setText(Integer.toString(9-i));
                    else
                    	newCellTxt.setText(Integer.toString(i));
                    // and a size (pixel size)
                    newCellTxt.setWidth(appMetrics.getWidth_th_cell_px());
                    // For colour 0 the top row is labelled 8 (i=1 gives 9-1), otherwise the top
                    // row is labelled 1.
                    newCellTxt.setHeight(appMetrics.getHeight_cell_px());
                    // Adjusting the image size
                    newImg.setLayoutParams(img_thtd_Params);
                    newImg.setPadding(0, 2, 0, 2);
                    // Add the cell into the frame layout
                    fm.addView(newCellTxt);

                }else{
                	// Creating the image view for this image
                	ImageView newCellImg = (ImageView) chessInflater.
                            inflate(R.layout.board_cell_td_img, null);
                    // Assigning the identifier
                	newCellImg.setId(nextTdId);

                    // A square is light when its row and column have the same parity, e.g. (1,1)
                    // is light and (1,2) is dark.
                    String casilla;
                    if (i%2==0)
                    {
                    	if ((j%2)==0)
                    		casilla="casilla_blanca2";
                    	else
                    		casilla="casilla_negra";
                    }
                    else
                    {
                    	if ((j%2)==0)
                    		casilla="casilla_negra";
                    	else
                    		casilla="casilla_blanca2";
                    }

                    // Assigning the cell image
                    int rId = app.cacheImgGet(casilla);
                    // Only the background image receives drops. The piece image is added to the
                    // same frame later, so it is drawn on top of it.
                    newCellImg.setImageResource(rId);
                    // and the size
                    newCellImg.setLayoutParams(img_tdtd_Params);

                    // Now we declare it as a drop target
                    newCellImg.setOnDragListener(dropListener);

                    // and a size
                    newImg.setLayoutParams(img_tdtd_Params);
                    // TODO: the same image padding turns wrong after the rotation...
                    newImg.setPadding(0, 2, 0, 2);

                    // Getting the image resource which reflects the current piece
                    // located at this position
                    String pName = this.board.getPieceName(i-1, j-1);
                    // The model is read 0-based here: screen square (1,1) reads piece (0,0).
                    int pColor = this.board.getPieceColor(i-1, j-1);
                    // The touch listener is set to null when not allowed, so a view never keeps a
                    // listener from an earlier state.
                    int rsId = app.cacheImgGet(pName);
                    // and assigning it
                    newImg.setImageResource(rsId);
                    // but we can assign a listener only if there is a game and
                    // it is the turn of this player and
                    // the piece is from the same color of this player
                    if (game != null && game.isMyTurn() && pColor == game.getColor())
                    	newImg.setOnTouchListener(pieceTouchListener);
                    else
                    	newImg.setOnTouchListener(null);
                    
                    // Add the cell into the frame layout
                    fm.addView(newCellImg);
                }

                // Add the new cell to the layout
                fm.addView(newImg);
                // and the layout into the row
                row.addView(fm);
            }
        }
    }


    // TODO: this method should allow to redraw any of the users names
    // as well as any of the last movement registered
    public void reDrawUserNames(){
        // Empties all four name and last-move fields.
        this.myIdView.setText("");
        this.myLastMovView.setText("");
        this.yourIdView.setText("");
        this.yourLastMovView.setText("");
    }

    // TODO: this method should allow to redraw any of the users names
    // as well as any of the last movement registered
    public void reDrawUserNames(String MyName, String MyLastMov, String YourName, String YourLastMov){
        // Last moves are wrapped in angle brackets: "X" becomes "<X>". A null argument is shown as
        // "<null>".
        this.myIdView.setText(MyName);
        this.myLastMovView.setText("<"+MyLastMov+">");
        this.yourIdView.setText(YourName);
        this.yourLastMovView.setText("<"+YourLastMov+">");
    }

    /**
     * Replaces both empty clocks (no game running) and sets them to the initial appearance
     */
    public void reDrawTimers(){

        // Only the text is cleared; each clock keeps whatever colour it last had.
        this.myTimerView.setText("");
        this.yourTimerView.setText("");

    }

    /**
     * Redraws a new pair of timers received as parameters.
     *
     */
    public void reDrawTimers( String myTimer, String yourTimer){
        // Getting the new redraw times
        if (myTimer != null){
            // A non-null time replaces the text and turns it red. A null one keeps the previous
            // text and restores the original colour.
            this.myTimerView.setText(myTimer);
            this.myTimerView.setTextColor(Color.RED);
        }
        else
            this.myTimerView.setTextColor(this.textBaseColor);

        if (yourTimer != null){
            this.yourTimerView.setText(yourTimer);
            this.yourTimerView.setTextColor(Color.RED);
        }
        else
            this.yourTimerView.setTextColor(this.textBaseColor);

    }

    /**
     * This method updates an ongoing chess board, or hid it if no
     * game is active
     * @param game The game object that contains the information to
     * redraw the data board
     */
    public void reDrawBoard(Game game){

        int coords_row, coords_col, resId, color, nextTdId;
        String pName;

        // A null game only hides the board; its cells and this.board are kept.
        if (game == null){
            this.boardLayout.setVisibility(View.INVISIBLE);
        }
        else{
            // changeColor must compare against the previous board, before this.board is replaced
            // below.
            Board ngBoard = game.getBoard();

            // Updated first so that drops are translated with the new game's colour.
            this.dropListener.setBoardColor(game.getColor());

            this.boardLayout.setVisibility(View.VISIBLE);

            // Detecting a color change (a player change caused by a game change)
            boolean changeColor = ngBoard.getColor() != this.board.getColor();
            // A way of generating the new board...
            this.board = ngBoard;

            // If the board color has changed, so we need to update the
            // headers X and Y depending on the new color
            if (changeColor){
                // Only the labels change. Cell ids stay the same, so a colour change needs no
                // rebuild of the grid.
                String [] header;
                // Filling the coords according to the player color
                header = (this.board.getColor()==0)? this.header1:this.header2;
                TextView r;
                // Redrawing the headers of every column
                for (coords_col=1; coords_col<9; coords_col++){
                    // The column letter views have ids 1..8.
                    nextTdId = coords_col*1;
                    r = (TextView) this.act.findViewById(nextTdId);
                    r.setText(header[coords_col]);
                }
                // Redrawing the headers of every row
                for (coords_row=1; coords_row<9; coords_row++){
                    // The row label views have ids row*10, e.g. row 3 is id 30.
                    nextTdId = coords_row*10;
                    r = (TextView) this.act.findViewById(nextTdId);
                    // Changing the header depending the player color
                    r.setText(Integer.toString((this.board.getColor() == 0)? (9 - coords_row) : coords_row));
                }
            }

            ImageView i;
            // Traversing the board matrix updating every image
            for (coords_row=1; coords_row<9; coords_row++){
                for (coords_col=1; coords_col<9; coords_col++){
                    // Piece image id, e.g. row 2 col 4 gives 2400.
                    nextTdId = coords_row*1000+coords_col*100;
                    i = (ImageView) this.act.findViewById(nextTdId);
                    pName = this.board.getPieceNameByColor(coords_row, coords_col);
                    resId = app.cacheImgGet(pName);
                    // but we can assign a listener only if there is a game and
                    // it is the turn of this player and
                    // the piece is from the same color of this player
                    color = this.board.getPieceColorByColor(coords_row, coords_col);
                    i.setImageResource(resId);
                    // The image views persist across redraws, so the listener is set or cleared
                    // for every square each time.
                    if (game != null && game.isMyTurn() && color == game.getColor())
                    	i.setOnTouchListener(pieceTouchListener);
                    else
                    	i.setOnTouchListener(null);
                    
                }
            }
        }
    }

    /**
     * This private class holds an implementation of the OnDragListener
     * interface so as to get notified of the dragging events. Basically
     * modifies the table cell ImageView according to the current motion.
     */
    class TdDropListener implements View.OnDragListener{
        /**
         * One instance serves every square background. Fields such as dropped carry state between
         * the events of a single drag.
         */
        protected int onDragId, whiteCellId, blackCellId;
        int startId, id, col, row;
        int color, col_start, row_start, resId;
        String pieceName;
        ImageView img, pieceView;
        TextView td;
        boolean dropped;
        ChessView.PieceTouchListener touchListener;
        JugamosAjedrezApp app;
        int boardColor; // 0 is others and 1 if we are looking the board from the black side

        // TODO: Should be code here to check the dropping coordinates
        // The listener should know the coordinates where the target
        // cell is located to check if the player dropped the piece over
        // the same source cell or anywhere else different from the 
        // 64 chessboard cells:

        /** Constructor.
         *
         * @param listener An accessor for the listener who is
         * listening to the current on-touch event
         * @param app An application resource reference
         */
        public TdDropListener(ChessView.PieceTouchListener listener, JugamosAjedrezApp app, int boardColor){
            this.touchListener = listener;
            this.app = app;
            // onDragId is the highlight image shown while a piece hovers over a square.
            this.onDragId = app.cacheImgGet("casilla_blanca");
            this.whiteCellId = app.cacheImgGet("casilla_blanca2");
            this.blackCellId = app.cacheImgGet("casilla_negra");
            this.boardColor = boardColor;
        }
        
        public void setBoardColor(int icolor){
        	this.boardColor = icolor;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {

            switch (event.getAction()) {

            // Each new drag starts as not dropped; this reset arrives once per registered square.
            case DragEvent.ACTION_DRAG_STARTED:	
                this.dropped = false;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // Restoring the original color of the cell
                id = v.getId();
                // Background id 24 decodes to col 4, row 2.
                col = id % 10;
                row = (id-col)/10;
                // getColorId 0 selects the light image, anything else selects the dark one.
                color = Utils.getColorId(0, row, col);
                if (color==0){
                    ((ImageView)v).setImageResource(this.whiteCellId);
                }
                else{
                    ((ImageView)v).setImageResource(this.blackCellId);
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Highlighting the cell the piece is dragged over
                ((ImageView)v).setImageResource(onDragId);
                break;
            case DragEvent.ACTION_DROP:
                // Reached when the view that registered this listener releases the piece
                // over this view
                // It starts locating this view and telling the AsyncTask held by the
                // current activity to process this request. After that, the table can
                // be updated beforehand the server response.
                
                this.dropped = true;
                // Setting the cell to unmarked color
                id = v.getId();
                col = id % 10;
                row = (id-col)/10;
                color = Utils.getColorId(0, row, col);
                if (color==0){
                    ((ImageView)v).setImageResource(this.whiteCellId);
                }
                else{
                    ((ImageView)v).setImageResource(this.blackCellId);
                }

                // TODO: Depending on the destination place, we can rest some points
                // to indicate that this piece is (can be captured).

                // Here we generate the movement request and send it to the server
                // via the chess board controller. It is done here because it is
                // where the data about the origin and destiny are at hand
                startId = this.touchListener.getStartId()/100;
                // The touch listener stored the piece image id row*1000+col*100. Dividing by 100
                // gives row*10+col, e.g. 2400 gives 24, which is row 2, col 4.
                col_start = startId % 10;
                row_start = (startId-col_start)/10;
    			Log.d("", String.format("Moving from :(%d,%d) to (%d,%d)",
    					row_start,
    					col_start,
    					row,
    					col));
    			// Screen coordinates become model points. For colour 0, rows are flipped and
    			// columns shift by one: dropping on (1,1) gives Point(7,0). Otherwise columns are
    			// flipped: (1,1) gives Point(0,7).
    			Mov m;
    			if (this.boardColor==0)
    				m = new Mov(
                	new Point( 8 - row_start, col_start-1 ),
                	new Point( 8 - row, col-1 )
                	);
    			else
    				m = new Mov(
                	new Point( row_start-1, 8 - col_start ),
                	new Point( row-1, 8 - col )
                	);

                /* WARNING: Points are received as they are seen from the user
                 * view (referred to table axis). First point is X and the
                 * second is Y. On the matrix these points are inverted.
                 */

                // Getting the dropped piece image
                this.pieceView = (ImageView) act.findViewById(startId*100);
                // and making it visible again
                this.pieceName = this.touchListener.getStartPiece();
                // The piece image was hidden by onTouch, so it is restored here before the move is
                // sent.
                this.resId = app.cacheImgGet(this.pieceName);
                this.pieceView.setImageResource(this.resId);
                this.pieceView.setVisibility(View.VISIBLE);

                // Reset only after the lookups above, so the next drag starts from a clean state.
                this.touchListener.setStartId(0);
                this.touchListener.setStartPiece("");

                app.getChessBoardController().executeMov(m);


                break;
            // DRAG_ENDED reaches every square sharing this listener. The first square with dropped
            // false restores the piece and cancels the move, then sets dropped so the rest skip
            // it.
            case DragEvent.ACTION_DRAG_ENDED:
                // If the dropping is ramdomly located around the place, it needs to be
                // managed in order to re-set the visibility of the dropped piece.
                if (! this.dropped){
                    // It means the piece wasn't droped onto any valid target, so
                    // we have to return the view to it initial visibility and
                    // remove the listener
                    Log.d("Drag", "Ended Failed !!!");
                    // Same decoding as in the drop case: the stored image id divided by 100 gives
                    // row*10+col.
                    this.startId = this.touchListener.getStartId()/100;
                    this.pieceView = (ImageView) act.findViewById(startId*100);
                    this.pieceName = this.touchListener.getStartPiece();
                    this.resId = app.cacheImgGet(this.pieceName);
                    this.pieceView.setImageResource(this.resId);
                    this.pieceView.setVisibility(View.VISIBLE);

                    this.touchListener.setStartId(0);
                    this.touchListener.setStartPiece("");

                    // And no movement has to be executed on the server!!!
                    app.getChessBoardController().executeMov(null);

                    // Setting the variable that changes every time the piece is
                    // dropped onto another view or anywhere out of the proper
                    // targets (a pending request has to be canceled)
                    this.dropped = true;
                }
                // If the piece was dropped over a correct cell, the clean-up routine
                // is executed when the server response is received
                break;
            default:
                break;
            }

            // Returning true, including for DRAG_STARTED, keeps the squares receiving the later
            // events of the drag.
            return true;
        }      

    }

    /**
     * This class cancels any pending movement when a piece is dropped
     * outside the board
     */
    class OutsideDropListener implements View.OnDragListener{
        /**
         * Every drag event reaching this view, not only a drop, calls executeMov(null).
         */
        JugamosAjedrezApp app;

        public OutsideDropListener(JugamosAjedrezApp app){
            this.app = app;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // No movement is executed for drags outside the board
        	app.getChessBoardController().executeMov(null);
        	// Returning true keeps this view receiving the rest of the drag.
        	return true;
        }      
    }

    /** This provides an implementation for the touchListener
     * that listens to the piece image on-touch event so as to 
     * allow the player to drag and drop that piece. If it is
     * not the current player that is dragging the piece, it
     * has no effect.
     *
     */
    private final class PieceTouchListener implements View.OnTouchListener{

        /**
         * Holds the dragged piece between the touch and the drop. A startId of 0 means no drag is
         * pending.
         */
        String startPiece;
        int startId;

        public PieceTouchListener(){
            this.startId = 0;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Only ACTION_DOWN starts a drag; any other action returns false and is not consumed.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // This is where the dragging starts

                // First thing is to retrieve all the relevant information about this draggin,
                // which is
                //   1) the image origin id
                //   2) the piece dragged

                ClipData clipData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                Log.d("", String.format("DRag started at : %s", view.getId()));
                // Stored before startDrag so that the drop listener can read it during the drag.
                this.startId = view.getId();
                int coords_col, coords_row, startCellId = this.startId / 100;
                coords_col = startCellId % 10;
                coords_row = (startCellId-coords_col)/10;
                // The piece is looked up with 1-based screen coordinates, e.g. id 2400 gives row
                // 2, col 4.
                this.startPiece = board.getPieceNameByColor(coords_row, coords_col);
                                

                // and calling the listener :-)
                view.startDrag(clipData, shadowBuilder, view, 0);
                // Hidden only after startDrag, so the shadow built from this view still shows the
                // piece.
                view.setVisibility(View.INVISIBLE);
                
                return true;
            }
            else{
                return false;
            }
        }

        public int getStartId() {
            return startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public String getStartPiece() {
            return startPiece;
        }

        public void setStartPiece(String startPiece) {
            this.startPiece = startPiece;
        }
    }
}
