/*
 * Forwards debug, error and warning messages, tag and text unchanged, to the matching
 * android.util.Log call and adds nothing.
 */
package com.gi.androidutilities.util.log;

import android.util.Log;

/**
 * Trazas de la aplicacion, sobre android.util.Log.
 */
public class LogUtility {
	
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
	
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
	
	public static void w(String tag, String message) {
		Log.w(tag, message);
	}
}
