/*
 * Holds a persisted request: a numeric id, an endpoint path, and the endpoint context kept as a
 * JSON string. getCtx rebuilds a context from that string, and toJson embeds the string unquoted
 * as the ctx value.
 */
package com.appspot.jugamosajedrez.Model.Services;

import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;

import java.util.Iterator;

import org.json.JSONObject;

public class Task {

	private long        id;
	private String      path;
    private String      ctx;

	public Task(long id, String path, EndPointContext epCtx ) {
		this.id     = id;
		this.path   = path;
		
		this.ctx   = epCtx.toJson();
	}
	
	public Task(long id, String path, String ctx) {
		this.id = id;
		this.path = path;
		this.ctx = ctx;
	}

	public long getId() {
		return id;
	}
	
	public String sId() {
		return Long.toString(id);
	}

	public String getPath() {
		return path;
	}

	/**
	 * Copies each key into a new context with its value read as a string, and returns null if
	 * parsing fails.
	 */
	public EndPointContext getCtx() {
		EndPointContext newCtx = new EndPointContext();
		
		try {
			
			JSONObject obj = new JSONObject(ctx);
		
			Iterator<String> iter = obj.keys();
		
			while(iter.hasNext()) {
				String k = iter.next();
				String v = obj.getString(k);
				newCtx.add(k, v);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			newCtx = null;
		}
		
		return newCtx;
	}
	
	public String toJson() {
		// ctx goes in as raw JSON: id 7, path "games" and ctx {} give { "id" : 7, "path" :
		// "games", "ctx" : {} }.
		return String.format( "{ \"id\" : %d, \"path\" : \"%s\", \"ctx\" : %s }", id, path, ctx );
	}
	
}
