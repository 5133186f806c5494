/*
 * Wraps android.util.Log behind one process-wide threshold, logLevel, which every logging method
 * checks before it writes. Instances only carry a tag, made from a fixed prefix joined to a
 * class's simple name or taken from a given string. Each instance method forwards to the static
 * overload of the same letter, passing that tag. A message of level L is written only when
 * logLevel is below L, so one setLogLevel call changes what every logger emits.
 */
package com.torridor.smartdiet.util;

import android.util.Log;

public class AndroidLog {
	private static final String LOGTAG = "iLucir";

	/**
	 * Levels rise from ALL to NONE. With the threshold at INFO (3), v, d and i calls are dropped,
	 * while w (4), e (5) and wtf (6) still write.
	 */
	public static final int ALL = 0;
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARNING = 4;
	public static final int ERROR = 5;
	public static final int FETAL = 6;
	public static final int NONE = 7;

	private static final AndroidLog log = AndroidLog.getLogger(AndroidLog.class);
	private static int logLevel = ALL;
	
	private String TAG;
	
	/**
	 * A null class falls back to the bare prefix.
	 */
	public static AndroidLog getLogger(Class<?> clazz){
		String tag;
		if(clazz != null)
			tag = LOGTAG + "_" + clazz.getSimpleName();
		else
			tag = LOGTAG;
		return new AndroidLog(tag);
	}
	
	/**
	 * A null or blank tag such as "  " becomes the bare prefix.
	 */
	public static AndroidLog getLogger(String tag){
		String s;
		if(tag != null &&tag.trim().length() != 0)
			s = tag;
		else
			s = LOGTAG;
		return new AndroidLog(s);
	}
	
	private AndroidLog(String tag){
		TAG = tag;
	}
	
	public String getLogTag(){
		return TAG;
	}
	
	public static void setLogLevel(int level){
		String msg;
		// The value is stored without clamping. Every check is a comparison, so a value below ALL
		// acts like ALL and one above NONE acts like NONE, which is how the message names them.
		logLevel = level;
		if(between(logLevel, ALL, NONE)){
			switch(logLevel){
			case ALL:
				msg = "ALL";
				break;
			case VERBOSE:
				msg = "VERBOSE";
				break;
			case DEBUG:
				msg = "DEBUG";
				break;
			case INFO:
				msg = "INFO";
				break;
			case WARNING:
				msg = "WARNING";
				break;
			case ERROR:
				msg = "ERROR";
				break;
			case FETAL:
				msg = "FETAL";
				break;
			case NONE:
			default:
				msg = "NONE";
				break;
			}
		}else if(logLevel < ALL){
			msg = "ALL";
		}else{
			msg = "NONE";
		}
		
		// This goes through e, so it is dropped once the level is ERROR or higher.
		log.e(String.format("Log level : %s", msg));
	}
	
	private static boolean between(int value, int start , int end){
		return value >= start && value <= end;
	}
	
	/**
	 * Builds the same tag as getLogger(Class), but a null class throws NullPointerException here.
	 */
	public static String makeLogTag(Class<?> cls) {
        return LOGTAG + "_" + cls.getSimpleName();
    }
	
	public void v(String msg, Throwable tr){
		v(TAG, msg, tr);
	}
	
	public static void v(String tag, String msg, Throwable tr){
		if(VERBOSE > logLevel)
			Log.v(tag, msg, tr);
	}
	
	public void v(String msg){
		v(TAG, msg);
	}
	
	public static void v(String tag, String msg){
		if(VERBOSE > logLevel)
			Log.v(tag, msg);
	}
	
	public void d(String msg, Throwable tr){
		d(TAG, msg, tr);
	}
	
	public static void d(String tag, String msg, Throwable tr){
		if(DEBUG > logLevel)
			Log.d(tag, msg, tr);
	}
	
	public void d(String msg){
		d(TAG, msg);
	}

	/**
	 * Overload resolution prefers the static d(String, String) when given two strings. So
	 * d("x=%s", "y") logs "y" under the tag "x=%s". Pass a non-String argument, or more than one
	 * argument, to reach this formatter.
	 */
	public void d(String msg, Object... args) {
		String s = String.format(msg, args);
		d(TAG, s);
	}
	
	public static void d(String tag, String msg){
		if(DEBUG > logLevel)
			Log.d(tag, msg);
	}
	
	public void i(String msg, Throwable tr){
		i(TAG, msg, tr);
	}
	
	public static void i(String tag, String msg, Throwable tr){
		if(INFO > logLevel)
			Log.i(tag, msg, tr);
	}
	
	public void i(String msg){
		i(TAG, msg);
	}	
	
	public static void i(String tag, String msg){
		if(INFO > logLevel)
			Log.i(tag, msg);
	}
	
	public void w(String msg, Throwable tr){
		w(TAG, msg, tr);
	}
	
	  /**
	   * Logs a formatted warning message together with an exception.
	   *
	   * @param msg       The format string (@see {@link java.util.Formatter#format(String, Object...)})
	   * @param tr        An exception to log
	   * @param args      Arguments referenced by the format specifiers in the format string.
	   */
	public void w(String msg, Throwable tr, Object... args) {
		String s = String.format(msg, args);
		w(TAG, s, tr);
	}
	
	public static void w(String tag, String msg, Throwable tr){
		if(WARNING > logLevel)
			Log.w(tag, msg, tr);
	}
	
	public void w(String msg){
		w(TAG, msg);
	}
	
	public static void w(String tag, String msg){
		if(WARNING > logLevel)
			Log.w(tag, msg);
	}
	
	public void w(Throwable tr){
		w(TAG, null, tr);
	}
	
	public void e(String msg, Throwable tr){
		e(TAG, msg, tr);
	}
	
	public static void e(String tag, String msg, Throwable tr){
		if(ERROR > logLevel)
			Log.e(tag, msg, tr);
	}
	
	public void e(String msg){
		e(TAG, msg);
	}
	
	public static void e(String tag, String msg){
		if(ERROR > logLevel)
			Log.e(tag, msg);
	}
	
	/**
	 * Prints an error message when unexpected code happens but it *COULD* execute correctly.
	 *
	 * @param msg   The error message description.
	 */
	public void wtf(String msg) {
	    wtf(TAG, msg, null);
	}
	
	/**
	 * Prints an error message when unexpected code happens but it *COULD* execute correctly.
	 *
	 * @param tr The exception caught.
	 */
	public void wtf(Throwable tr) {
	    // A null throwable throws NullPointerException here, before anything is logged.
	    wtf(TAG, tr.getMessage(), tr);
	}
	
	public void wtf(String tag, String msg, Throwable tr){
		// Unlike the other three-argument forms, this is an instance method. It writes whenever
		// the threshold is ERROR or lower.
		if(FETAL > logLevel){
			Log.wtf(tag, msg, tr);
		}
	}
}
