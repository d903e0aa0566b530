/*
 * Shared constants: durations in milliseconds and seconds, the ELO rating bounds, and the package
 * name.
 */
package com.appspot.jugamosajedrez.Utils;

public class CONS {

	/**
	 * One day in milliseconds, 86,400,000; the product is computed in int, where it still fits,
	 * before widening to long.
	 */
	public static final long   LEFT_GAME_CONDITION_MILIS = 1 * 24 * 60 * 60 * 1000;
	public static final int    ONE_DAY_IN_SECS           = 24 * 60 * 60;
	/**
	 * 864,000 seconds.
	 */
	public static final int    TEN_DAYS_IN_SECS          = 10 * 24 * 60 * 60;
	public static final int    ELO_MAX                   = 3000;
	public static final int    ELO_MIN                   = 1000;
	public static final String PACKAGE_NAME              = "com.appspot.jugamosajedrez";
	
}
