/*
 * Checked exception holding only a message; the multipart photo upload throws it on failure.
 */
package com.appspot.jugamosajedrez.Controller.endpoints;

public class CustomException extends Exception {
	
	public CustomException(String msg) {
		super(msg);
	};
	
}
