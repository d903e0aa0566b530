package com.appspot.jugamosajedrez.Model.ChessBoard;

import android.util.Log;

import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Empty;
import com.appspot.jugamosajedrez.Model.ChessBoard.pieces.Piece;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.ActivePiecesList;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.BoardMoveResult;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.Point;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.functions;
import com.appspot.jugamosajedrez.Model.ChessBoard.utils.movs.Mov;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds an 8x8 grid of Cells as rows[row][col] with indices 0..7. Live pieces are kept in
 * activePieces, the move log in strMovs, and the ply count in num_movs, which decides whose turn
 * it is.
 */
public class Board {
	private int color;
	private ActivePiecesList activePieces;
	private String strMovs;
	private HashMap<String, String> names ;
	private int num_movs;
	private Cell[][] rows;
	/**
	 * Column suffix for non-pawn keys: a rook on column 0 gets "R1", one on column 7 gets "R2",
	 * and the queen on column 3 gets plain "Q".
	 */
	private String[] labels = {"1", "1", "1", "", "", "2", "2", "2"};
	
	// kings indexed by color, for quick access inside a movement simulation
	private Piece[] kings = new Piece[]{null, null}; 

	public Board(int color) {
		init(color);
	}
	
	public void log(Boolean full) {
		/*
		 * Logs the current board
		 */
		Log.d("", "Current chessBoard -------------------------");
		// Rows are printed from 7 down to 0, so row 7 appears at the top.
		for(int i = 7; i >= 0; i--) {
			String linea = Integer.toString(i) + " : ";
			for(int j = 0; j < 8; j ++) {
				String s = getPieceName(i,j);
				// names maps uppercase pieces to "_" plus the lowercase letter, so this turns "_q"
				// back into "Q" for display.
				if (s.indexOf("_") >= 0) 
					s = s.replace("_", "").toUpperCase();
				if (s == "empty")
					s = " ";
				if (full) 
					s = String.format("(%d,%d)%s", i, j, s );
				
				linea += s + " ";
				
			}
			Log.d("", linea);
		}
	}
	
	/**
	 * Resets the cells, activePieces, the log and the move count; rollback relies on this to
	 * replay from scratch.
	 */
	public void init(int color) {
		names = new HashMap<String, String>();
		this.color = color;
		String[] linea_base={"r", "n", "b", "q", "k", "b", "n", "r"};
		int num_caracter = 0;
		this.activePieces = new ActivePiecesList();
		this.strMovs = new String();
		this.num_movs = 0;
		rows = new Cell[8][8];
		// Each pass fills one whole column: uppercase back rank on row 0, "P" on row 1, "." on
		// rows 2-5, "p" on row 6, lowercase back rank on row 7.
		for(String caracter: linea_base) {
			// r, n and b occur twice in linea_base; putting the same key again changes nothing.
			names.put(caracter.toUpperCase(), "_"+caracter);
			names.put(caracter, caracter);
			// vertical loop
			addCell(0, num_caracter, new Cell(0, num_caracter, caracter.toUpperCase(), getColor(0, num_caracter)) );
			addCell(1, num_caracter, new Cell(1, num_caracter, "P", getColor(1, num_caracter)));
			for (int i = 2; i < 6; i++)
				addCell(i, num_caracter, new Cell(i, num_caracter, ".", getColor(i, num_caracter)) );
			addCell(6, num_caracter, new Cell(6, num_caracter, "p",getColor(6, num_caracter)));
			addCell(7, num_caracter, new Cell(7, num_caracter, caracter, getColor(7, num_caracter)));
			num_caracter += 1;
		}
		
		names.put(".", "empty");
		names.put("p", "p"); // identification entries for black and white pawns
		names.put("P", "_p");
		
		// Must run after the loop, because getPiece reads the cells just created. The kings are
		// cached so check tests need not search the board.
		kings[CONS.WHITE] = getPiece("E1");
		kings[CONS.BLACK] = getPiece("E8");
	}
	
	private int getPiecesValue(int color) {
		int sum = 0;
		List<Piece> pieces = activePieces.getPieces(color);
		for(Piece p: pieces) 
			sum += p.getPieceValue();
		return sum;
	}
	
	public int myPiecesValue() {
		return getPiecesValue(getColor());
	}

	public int yourPiecesValue() {
		return getPiecesValue(functions.oColor(getColor()));
	}
	
	/**
	 * The shade comes from parity: when row and col have equal parity the result is 1, otherwise
	 * 0. For example (0,0) gives 1 and (0,1) gives 0.
	 */
	private int getColor(int row, int col) {
		
		if (row % 2 == 0) {
			if ((col % 2) != 0)
				return 0;
			else 
				return 1;
		} else {
			if ((col % 2) != 0)
				return 1;
			else 
				return 0;
		}
	}
	
	public String getStrMovs() {
		return strMovs;
	}
	
	/**
	 * Only non-empty pieces are registered in activePieces, so empty squares never take part in
	 * move generation.
	 */
	public void addCell(int row, int col, Cell cell) {
		
		rows[row][col] = cell;
		Piece piece = cell.getP();
	
		String pValue = piece.getValue();
	
		/*
		 * get identifier of a given new piece in a given position in the board:
		 * pawns are keyed by their column index, the other pieces
		 * by the label of their column
		 */
		
		if (!piece.isEmpty()) {	
			String key;
			// Pawns are keyed by column index ("P0".."P7", "p0".."p7"), since eight share one
			// letter.
			if ((pValue == "p") || (pValue == "P")) { // its a pawn
				key = piece.getValue() + Integer.toString(col);
			}
			else
				key = piece.getValue() +  labels[col];
			activePieces.add(key, piece);
		}
	}
	
	public int getColor() {
		return this.color;
	}
	
	public String getPieceName(int row, int col) {
		/* 
		 * return the name kept in the names dictionary
		 * For instance: 
		 * .return  the value of names stored with a given piece value
		 * .for instance return the name  'n' from value 'n'
		 * .this way we discriminate white pawns and black pawns
		 */
		Piece base = getPiece(new Point(row, col));
		return names.get(base.getValue());
	}
	
	/**
	 * Converts 1-based display coordinates to board indices, mirrored by this board's color. With
	 * color 1, (1,1) maps to (0,7); otherwise it maps to (7,0).
	 */
	public String getPieceNameByColor(int _row, int  _col) {
		int color = getColor();
		int row, col;
		
		if (color == 1) {
			row = _row - 1; 
		} else {
			row = 8 - _row;
		}
		if ( color == 1) {
			col = 8 - _col;
		} else {
			col = _col -1;
		}
 		
		Piece base = getPiece(new Point(row, col));
		return names.get(base.getValue());
	}

	/**
	 * Uses the same coordinate mirroring as getPieceNameByColor.
	 */
	public int getPieceColorByColor(int _row, int  _col) {
		int color = getColor();
		int row, col;
		
		if (color == 1) {
			row = _row - 1; 
		} else {
			row = 8 - _row;
		}
		if ( color == 1) {
			col = 8 - _col;
		} else {
			col = _col -1;
		}
 		
		Piece base = getPiece(new Point(row, col));
		return  base.getColor();
	}
	
	/**
	 * 1-based coordinates with no mirroring: (1,1) maps to (0,0).
	 */
	public int getPieceColor(int _row, int _col) {
		Piece base = getPiece(new Point(_row - 1, _col - 1));
		return  base.getColor();
	}
	
	public void setPiece(int row, int col, Piece piece) {
		rows[row][col].setP(piece);		
	}
	
	public void setPiece(Point p, Piece piece) {
		setPiece(p.getRow(), p.getCol(), piece);
	}
	
	public Piece getPiece(String strPoint) {
		Point p = functions.createPointFromStr(strPoint);
		return getPiece(p);
		
	}
	
	/**
	 * Off-board coordinates return a sentinel piece instead of throwing, so callers probing
	 * neighbouring squares need no bounds check.
	 */
	public Piece getPiece(int row, int col) {
		if (row < 0 || row > 7 || col < 0 || col > 7) {
			return Piece.getOutOfBoundPiece();
		} else {
			return rows[row][col].getP();
		}
	}
	
	public Piece getPiece(Point p)  {
		return getPiece(p.getRow(), p.getCol());
	}
	
	public Piece getPiece(Mov mov) {
		return getPiece(mov.getFrom());
	}
	

	/**
	 * True only for a pawn heading to the last row for its color: row 7 for white, row 0 for
	 * black.
	 */
	public boolean isPromotion(Point pfrom, Point pto) {
		Piece piece = getPiece(pfrom);
		boolean pawnReachesLastRow = false;
		if (piece.isPawn()) {
			if ((piece.getColor() == CONS.WHITE) 
					&& (pto.getRow() == 7)){
				pawnReachesLastRow = true;
			} else if ((piece.getColor() == CONS.BLACK) 
					&& (pto.getRow() == 0)){
				pawnReachesLastRow = true;
			}
			
		}
		
		return pawnReachesLastRow ;
	}
	
	/**
	 * Applies a move with no legality or check analysis; update() uses it to replay the log. The
	 * returned check list is always empty.
	 */
	public BoardMoveResult move_simple(String smov) {
		
		ArrayList<Mov> checkMovs = new ArrayList<Mov>();

		num_movs += 1;
		/* logging purpose: keep in a string all the movements made */
		if (strMovs.length() > 0) 
			strMovs += "," + smov;
		else 
			strMovs += smov;
		
		// movement string format:
		//  a trailing '!' marks a move giving check
		//  an 'x' is followed by the piece a pawn is promoted to
		//  castling moves (E1G1, E1C1, E8G8, E8C8) are expanded into a double move
		//  including the rook, e.g. E1G1:H1F1
		
		// a move giving check: flag the opponent's king
		if (smov.indexOf("!") >= 0) {
			Mov mov = functions.createMoveFromStrMov(smov); 
			Piece piece = getPiece(mov);
			// The moving piece is still on its from-square here, so its color tells whose king to
			// flag.
			Piece king = kings[functions.oColor(piece.getColor())];
			king.checked(true);
			smov = smov.replace("!", "");
		} 
		
		String addMov = new String(smov);
		String promotedPiece = "";
		if (smov.indexOf("x") >= 0) {
			String[] parts = smov.split("x");
			smov = parts[0];
			promotedPiece = parts[1];
		}
		String fmov;
		// Only the exact four-letter castling strings are expanded; every other move passes
		// through unchanged.
		switch(addMov) {
			case "E1G1":
				fmov = "E1G1:H1F1";
				break;
			case "E1C1":
				fmov = "E1C1:A1D1";
				break;
			case "E8G8":
				fmov = "E8G8:H8F8";
				break;
			case "E8C8":
				fmov = "E8C8:A8D8";
				break;
			default:
				fmov = addMov;
				break;
		}
		
		ArrayList<Mov> movs = (fmov.indexOf(":") >= 0 ? functions.createCastlingFromStrMov(fmov)
				: functions.createMoveFromStrMov(fmov)).getMovs();
		
		for(int j = 0; j < movs.size() ; j++) {
			Mov m1 = movs.get(j);
			Piece p_org = getPiece(m1);
			
			// deal with promotion
			if ( promotedPiece != "") {
				Piece np = com.appspot.jugamosajedrez.Model.ChessBoard.pieces.functions.createPiece(m1.getFrom(),
						promotedPiece);
				// The pawn is swapped for the new piece in activePieces before the move, so the
				// promoted piece is what lands on m1.to.
				activePieces.remove(p_org);
				activePieces.add(np);
				p_org = np;
			}

			
			// treat movement of m1.from to m1.to
			Piece p_to = getPiece(m1.getTo());
			// A captured piece leaves activePieces before it is overwritten, so it stops producing
			// moves.
			if (!p_to.isEmpty())
				activePieces.remove(p_to); 
			
			setPiece(m1.getTo(),  p_org);
			
			// keep movement information
			(p_org).moved(true);
			(p_org).set(m1.getTo());			
			
			// make hole in pfrom
			Empty np_empty = new Empty(m1.getFrom());
			setPiece(m1.getFrom(), np_empty);
		}

		return new BoardMoveResult(checkMovs, false, false);
	}
	
	/**
	 * Like move_simple, but after each part of the move it tests whether the mover's own king is
	 * attacked, and collects the mover's moves that reach the opposing king. With kingCheck set,
	 * it also tries the defender's replies for one that ends the check.
	 */
	public BoardMoveResult move(String smov, boolean kingCheck) {
		
		Piece otherPlayerKing = null;
		
		ArrayList<Mov> checkMovs = new ArrayList<Mov>();

		num_movs += 1;
		/* logging purpose: keep in a string all the movements made */
		if (strMovs.length() > 0) 
			strMovs += "," + smov;
		else 
			strMovs += smov;
		
		// movement string format:
		//  a trailing '!' marks a move giving check
		//  an 'x' is followed by the piece a pawn is promoted to
		//  castling moves (E1G1, E1C1, E8G8, E8C8) are expanded into a double move
		//  including the rook, e.g. E1G1:H1F1
		
		// a move giving check: flag the opponent's king
		if (smov.indexOf("!") >= 0) {
			Mov mov = functions.createMoveFromStrMov(smov); 
			Piece piece = getPiece(mov);
			Piece king = kings[functions.oColor(piece.getColor())];
			king.checked(true);
			smov = smov.replace("!", "");
		} 
		
		String addMov = new String(smov);
		String promotedPiece = "";
		if (smov.indexOf("x") >= 0) {
			String[] parts = smov.split("x");
			smov = parts[0];
			promotedPiece = parts[1];
		}
		String fmov;
		switch(addMov) {
			case "E1G1":
				fmov = "E1G1:H1F1";
				break;
			case "E1C1":
				fmov = "E1C1:A1D1";
				break;
			case "E8G8":
				fmov = "E8G8:H8F8";
				break;
			case "E8C8":
				fmov = "E8C8:A8D8";
				break;
			default:
				fmov = addMov;
				break;
		}
		
		ArrayList<Mov> movs = (fmov.indexOf(":") >= 0 ? functions.createCastlingFromStrMov(fmov)
				: functions.createMoveFromStrMov(fmov)).getMovs();
		
		Piece p_org = null;
		for(int j = 0; j < movs.size() ; j++) {
			Mov m1 = movs.get(j);
			p_org = getPiece(m1);
			
			// deal with promotion
			if ( promotedPiece != "") {
				Piece np = com.appspot.jugamosajedrez.Model.ChessBoard.pieces.functions.createPiece(m1.getFrom(),
						promotedPiece);
				activePieces.remove(p_org);
				activePieces.add(np);
				p_org = np;
			}

			
			// treat movement of m1.from to m1.to
			Piece p_to = getPiece(m1.getTo());
			if (!p_to.isEmpty())
				activePieces.remove(p_to); 
			
			setPiece(m1.getTo(),  p_org);
			
			// keep movement information
			(p_org).moved(true);
			(p_org).set(m1.getTo());			
			
			// make a hole in pfrom
			Empty np_empty = new Empty(m1.getFrom());
			setPiece(m1.getFrom(), np_empty);
			
			
			// A check() criteria has to be applied
			//   get other player's pieces moves
			ArrayList<Mov> validMovs = activePieces.getValidMovs(functions.oColor(p_org.getColor()), this, false, false);
			int numValidMovs = validMovs.size();
			
			//   find out my king position
			Point myKing_from = kings[p_org.getColor()].p();
			
			//  search other player's pieces movs  looking for a movement applying check() on my king
			//  if find an applying movement return a PseudoCheck -> an attempt on to make a check but making the own king under check (therefore illegal) 
			for(int i = 0; i < numValidMovs; i++) {
				if (validMovs.get(i).getTo().isEqual(myKing_from)) {
					return new BoardMoveResult(null, false, true);
				}
			}

			// If the movement hasn't returned, this is not a pseudocheck so we search check applying movs
			validMovs = activePieces.getValidMovs(p_org.getColor(), this, false, false);
			
			// search a check  applying movement
			// may additionally be a check mate if it fills all escape positions for current player
			otherPlayerKing = kings[functions.oColor(p_org.getColor())];
			numValidMovs = validMovs.size();
			for(int i = 0; i < numValidMovs; i++) {
				Mov mov = validMovs.get(i);
				if (mov.getTo().isEqual(otherPlayerKing.p())) {
					checkMovs.add(mov);
				}
			}
			
		}
		
		// see if any escape move resolves an existing check
		if ((kingCheck) && (otherPlayerKing != null)) {
			/*
			 * in case we are on check try to escape from the check methods 
			 * 1. Ask for the check generating pieces
			 *    get Move movs from them
			 *     
			 * 2. Make movement on their moves till getting an easy position for the king or not...
			 */
			// get king check movs
			int num_checkMovs = checkMovs.size();
			for (int k=0; k < num_checkMovs; k++) {
				Mov check_mov = checkMovs.get(k);
				ArrayList<Mov> check_pieces_movs = new ArrayList<Mov>();
	
				Mov mov;
				
				// Each defender move is tried on the real board and then undone.
				ArrayList<Mov> king_pieces_movs = activePieces.getValidMovs(otherPlayerKing.getColor(), this, false, false);
				int num_king_pieces_movs = king_pieces_movs.size();
				for (int i = 0; i<num_king_pieces_movs; i++) {
					mov = king_pieces_movs.get(i);
					
					/* make move mov simulation
					 * then see if then an active piece can move to the position 
					 * occupied by the king, if so break
					 * else
					 * an escape option is found
					 * */
					
					// Move the piece in order to see on the moved position  if the piece leaves the current color player on check
					Piece old_piece = getPiece(mov.getTo());
					Piece new_piece = new Empty(mov.getFrom());
					Piece moved_piece = getPiece(mov.getFrom());
					// A captured piece leaves the active pieces while the move is simulated.
					if (!old_piece.isEmpty())
						activePieces.remove(old_piece);
					setPiece(mov.getTo(), moved_piece);
					// Keeps the piece's own position in step, so a king move is seen at its new
					// square through otherPlayerKing.p().
					moved_piece.set(mov.getTo());
					setPiece(mov.getFrom(), new_piece);
					 
					
					// Read after the simulated move: if the defender captured the attacker, this
					// is whatever now stands on that square.
					Piece check_producer_piece = getPiece(check_mov.getFrom());
					
					// is the check making piece still on check
					ArrayList<Mov> check_producer_valid_movs = check_producer_piece.getValidMovs(this, false, true);
					int num_check_producer_valid_movs = check_producer_valid_movs.size();
					boolean is_check = false;
					for(int l = 0; l < num_check_producer_valid_movs; l++) {
						if (check_producer_valid_movs.get(l).getTo().isEqual(otherPlayerKing.p())) {
							is_check = true;
							break;
						}
					}
					
					if (!is_check) {
						// see if any other piece of the moving player still reaches the king after the escape attempt
						ArrayList<Mov> active_pieces_movs = activePieces.getValidMovs(p_org.getColor(), this, false, false);
						int num_active_pieces_movs = active_pieces_movs.size();
						for (int m=0; m < num_active_pieces_movs; m++) {						
							if (active_pieces_movs.get(m).getTo().isEqual(otherPlayerKing.p())) {
								// the king is still attacked: this reply is no escape
								is_check = true;
								break;
							}
						}
					}
					if (!is_check) {
						// undo move
						setPiece(mov.getFrom(), moved_piece);
						moved_piece.set(mov.getFrom());
						setPiece(mov.getTo(), old_piece);
						if (!old_piece.isEmpty())
							activePieces.add(old_piece);
						// Marks the logged move as giving check; a replay through move_simple then
						// flags the king again.
						strMovs += "!";
						return new BoardMoveResult(checkMovs, false, false);
					} else {
						// undo move
						setPiece(mov.getFrom(), moved_piece);
						moved_piece.set(mov.getFrom());
						setPiece(mov.getTo(), old_piece);
						if (!old_piece.isEmpty())
							activePieces.add(old_piece);
					}	
				}
			}
		} 
		
		// Reached when no escape was found or kingCheck was false; it reports check whenever any
		// attacking move was collected.
		return new BoardMoveResult(checkMovs, checkMovs.size() > 0, false);
		
	}
	
	/**
	 * Replays a list of single movs on the current board
	 *   
	 * @param list_of_movs
	 */
	public void update(ArrayList<String> list_of_movs) {
		int num_of_movs = list_of_movs.size();
		for(int i = 0; i < num_of_movs; i++) {
			move_simple(list_of_movs.get(i));
		}
	}
	
	
	
	/**
	 * An empty log splits into one empty entry, so popping leaves nothing and the board is simply
	 * reset. The replay appends each move to strMovs again.
	 */
	public void rollback() {
		/*
		 * Undoes the last move by resetting the board
		 * and replaying all the previous moves
		 */
		String[] movs = strMovs.split(",");
		String[] popped_movs = Arrays.copyOfRange(movs, 0, movs.length - 1);
		ArrayList<String> mov_list = new ArrayList<String>(Arrays.asList(popped_movs));
		init(color);
		update(mov_list);
	}
	
	public boolean kingIsStillOnCheck() {
		boolean found = false;
		
		// num_movs has already advanced past the last move, so thisColor is the side that just
		// moved.
		int thisColor = functions.oColor(getTurn());
		Piece thisKing = kings[thisColor];
		
		ArrayList<Mov> otherPiecesMovs = activePieces.getValidMovs(functions.oColor(thisColor), this, false, false);
		int num_otherPiecesMovs = otherPiecesMovs.size();
		
		for(int i = 0; i<num_otherPiecesMovs; i++) {
			Mov mov = otherPiecesMovs.get(i);
			if (mov.getTo().isEqual(thisKing.p())) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * The turn follows the ply count (even means white); every move call advances it, including
	 * one returned as a pseudocheck.
	 */
	public int getTurn() {
		if ((num_movs%2) == 0 )
			return CONS.WHITE;
		else 
			return CONS.BLACK;
	}
	
	/**
	 * kingPos need not be the king's current square, so candidate squares can be tested too.
	 */
	public boolean isCheck(int color, Point kingPos) {
		int oc = functions.oColor(color);
		List<Piece> pieces = activePieces.getPieces(oc);
		int num_pieces = pieces.size();
		for(int i=0; i< num_pieces; i++) {
			Piece piece = pieces.get(i);
			ArrayList<Mov> validMovs = piece.getValidMovs(this, false, true);
			int num_validMovs = validMovs.size();
			for (int j=0; j<num_validMovs; j++) {
				Mov mov = validMovs.get(j);
				if (mov.getTo().isEqual(kingPos)) 
					return true;
			}
		}
		return false;
	}
	
}
