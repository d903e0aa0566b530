/*
 * Holds the colour and time limit given for a game request, with no setters.
 */
package com.appspot.jugamosajedrez.Model;

public class RequestedGameParams {

	int timelimit;
	String color;
	
	public RequestedGameParams(String color, int timelimit) {
		this.color = color;
		this.timelimit = timelimit;
	}

	public String getColor() {
		return color;
	}
	
	public int getTimelimit() {
		return timelimit;
	}

}
