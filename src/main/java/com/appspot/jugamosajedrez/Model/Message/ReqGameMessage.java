/*
 * Parses a game-request message into requestor, user id, color and time limit, and derives the
 * white and black player ids from them. The constructor reads these from the base message's parts,
 * and buildMessage turns the parsed fields into localized text, so it relies on the constructor
 * having run first.
 */
package com.appspot.jugamosajedrez.Model.Message;

import com.appspot.jugamosajedrez.Model.MainModel;
import com.appspot.jugamosajedrez.R;
import com.appspot.jugamosajedrez.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class ReqGameMessage extends Message {

	private int color;
	private String requestor;
	private String userId;
	private int timelimit;
	private String whitesId;
	private String blacksId;
	
	public ReqGameMessage(JSONObject jMessage, MainModel model) {
		super(jMessage, model);
		
		try {
			
			String[] parts = getParts();
			this.requestor      = parts[0];
			this.userId         = parts[1];
			// Any value other than "white" selects the black board.
			this.color          = parts[2].equals("white") ? Utils.WhiteBoard : Utils.BlackBoard;
			this.timelimit      = new Integer(parts[3]);
			// The requestor plays the parsed color and the user plays the other one: with "black",
			// whitesId is userId and blacksId is requestor.
			this.whitesId       = color == Utils.WhiteBoard ? requestor : userId;
			this.blacksId       = color == Utils.WhiteBoard ? userId : requestor;
		
		} catch (Exception e) {
			// A failed parse is only printed, and fields not yet set stay null or 0, so a
			// timelimit of 0 leads buildMessage to the no-limit text.
			e.printStackTrace();
		}
	}

	@Override
	public void buildMessage() {
		
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		// With GMT, the limit in seconds prints as a clock time: 5400 becomes 01:30:00, and a day
		// or more wraps around.
		sd.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		if( timelimit > 0 )			
			this.msg = res.getString(R.string.other_request_game,
					requestor, 
					(color == Utils.WhiteBoard) ? res.getString(R.string.whites) : res.getString(R.string.blacks),
					sd.format(new Date(timelimit*1000).getTime()) );
		else
			this.msg = res.getString(R.string.other_request_game_no_limit,
					requestor, 
					(color == Utils.WhiteBoard) ? res.getString(R.string.whites) : res.getString(R.string.blacks));
	}

	public String getOtherId() {
		return requestor;
	}

	@Override
	public String getTitle() {
		return res.getString(R.string.game_request);
	}

	public String getWhitesId() {
		return whitesId;
	}

	public String getBlacksId() {
		return blacksId;
	}
	
	public String getRequestor() {
		return requestor;
	}

	/**
	 * The limit is in seconds, as buildMessage's conversion to milliseconds shows.
	 */
	public String getTimeLimit() {
		return Integer.toString(timelimit);
	}

}
