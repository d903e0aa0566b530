package com.appspot.jugamosajedrez.View;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.appspot.jugamosajedrez.Controller.ChessBoardController;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;
import com.appspot.jugamosajedrez.R;

/**
 * This class allows to propose the user four options to promote a pawn
 * that has reached the other side of the board
 */
public class PiecePromotionView {

	private Dialog dialog;
	public int color;

	/**
	 * buttons, views and blackPieces are parallel arrays in the order queen, rook, bishop, knight;
	 * index i links each entry.
	 */
	private int [] buttons = {R.id.buttonPromoteQueen, R.id.buttonPromoteRook, R.id.buttonPromoteBishop, R.id.buttonPromoteKnight};

	private int [] views = {R.id.promoteQueen, R.id.promoteRook, R.id.promoteBishop, R.id.promoteKnight};
	/**
	 * Lower-case names are used for the black images.
	 */
	private String [] blackPieces = {"q", "r", "b", "n"};

	/**
	 * Constructor
	 * 
	 * @param chessBoardController The controller that executes the promotion movement
	 * @param act The activity showing the dialog
	 * @param color The color of the player (1 for black)
	 * @param currentMov The movement that promotes the pawn
	 */
	public PiecePromotionView(ChessBoardController chessBoardController, Activity act, int color, Mov currentMov) {

		// Creating a local reference to the JugamosAjedrezApp
		JugamosAjedrezApp app = (JugamosAjedrezApp) act.getApplication();

		this.dialog = new Dialog(act);

		// Setting the layout for this dialog type
		this.color = color;
		// Must run before setContentView.
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(R.layout.piece_promotion_layout);

		// Updating the images if the user is in the black side
		if (color == 1) {

			// Only colour 1 swaps in black images; any other colour keeps the images from the
			// layout.
			ImageView curImg;
			int blackImgId;
			for (int i = 0; i < views.length; i++) {
				curImg = (ImageView) this.dialog.findViewById(views[i]);
				blackImgId = app.cacheImgGet(blackPieces[i]);
				curImg.setImageResource(blackImgId);
			}
		}
		
		// A single listener handles every promotion button
		PromotionClickListener clickListener = new PromotionClickListener(this.dialog, color, currentMov, chessBoardController);
		// views.length also indexes buttons, so both arrays must keep the same length.
		for (int i = 0; i < views.length; i++) {

			Button promoteButton = (Button) this.dialog.findViewById(buttons[i]);
			promoteButton.setOnClickListener(clickListener);

		}

	}

	/**
	 * The constructor does not show the dialog; callers must call this.
	 */
	public void show() {

		this.dialog.show();
	}

	/**
     * This class provides an implementation for the click listener of the
     * promotion buttons
     *
     */
    public class PromotionClickListener implements View.OnClickListener {

        private int color;
		private Mov mov;
		private ChessBoardController chessBoardController;
		private Dialog d;

		public PromotionClickListener(Dialog d, int color, Mov mov, ChessBoardController chessBoardController){
    		this.color = color;
    		this.mov = mov;
    		this.chessBoardController = chessBoardController;
    		this.d = d;
        }

		@Override
		public void onClick(View v) {
			
			for (int i = 0; i < buttons.length; i++) if (v.getId()==buttons[i]){
				Log.d("", v.getId()+" "+blackPieces[i]+" promotion clicked !");
				// Upper case for colour 0, lower case otherwise, matching the case used in
				// blackPieces.
				mov.setPromoted((color==0?blackPieces[i].toUpperCase():blackPieces[i]));
				// Dismissed before the promoted move is executed.
				this.d.dismiss();
				this.chessBoardController.executeMov2(mov);
			}
			
		}

    }
}
