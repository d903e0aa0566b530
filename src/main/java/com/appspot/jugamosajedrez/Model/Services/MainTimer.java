/*
 * Keeps named counters that advance on one repeating one-second tick posted through an Android
 * Handler. Each tick adds a second to every timer's accumulator. When an accumulator reaches that
 * timer's period, it resets and the counter increments, which notifies the counter's observers.
 * addTimer starts the tick loop when it is not already running, and stop removes pending ticks
 * until start is called again.
 */
package com.appspot.jugamosajedrez.Model.Services;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MainTimer {
	
	private static final int BASE_MILIS = 1000;
	public  class MyTimer extends Observable {
	
		private int milis;
		private int value;
		private long acc;
		private String name;

		public MyTimer(String name, int milis, int value) {
			init(name, milis, value);
		}
	
		public MyTimer(String name, int milis) {
			init(name, milis, 0);
		}
		
		public void init(String name, int milis, int value) {
			this.name   = name;
			this.milis  = milis;
			this.value  = value;
			this.acc    = 0;
		}
		
		public int getValue() {
			return value;
		}
		
		public void incValue() {
			this.value++;
			
			setChanged();
			notifyObservers();
		}
		
		/**
		 * Any remainder is dropped on reset: with a 1500 ms period and 1000 ms ticks, the counter
		 * steps every second tick, not every 1.5 s.
		 */
		public void incAcc (int milis) {
			acc += milis;
			if( acc >= this.milis ) {
				acc = 0;
				incValue();
			}
		}
		
	}
	
	private boolean started;
	
	private HashMap<String,MyTimer> timers = new HashMap<String,MyTimer>();
	private Handler timerHandler = new Handler();
	private Runnable runnable = new Runnable() {
	
		@Override
		public void run() {
	    
			for( Map.Entry<String,MyTimer> entry : timers.entrySet() )
			      entry.getValue().incAcc(BASE_MILIS);
		  
			// Reposting itself keeps the loop going, and the run posted by start is the first link
			// of that chain.
			timerHandler.postDelayed(this, BASE_MILIS);
		}
		
	};
	
	public MainTimer () {
		started = false;
	}
	
	public void addTimer(String name, int milis, Observer observer) {
		MyTimer t = new MyTimer( name, milis );
		// A timer added under an existing name replaces the old one, which then stops counting.
		timers.put(name, t);
		t.addObserver(observer);
	
		if( !started )
			start();
	}
	
	public void start() {
		// With no timers nothing is posted and started stays false, so a later addTimer tries
		// again.
		if( timers.size() > 0 ) {
			timerHandler.postDelayed(runnable, BASE_MILIS);
			started = true;
		}
	}
	
	public void stop() {
		timerHandler.removeCallbacks(runnable);
		started = false;
	}
	
	public long getValue( String name ) {
		// An unknown name throws NullPointerException, because the map returns null.
		return timers.get(name).getValue();
	}

}
