/*
 * Reads and writes single String or boolean values in a named, app-private SharedPreferences file
 * that getPreferences opens afresh on each call. Reads fall back to "" or false, so a missing key
 * cannot be told apart from a stored empty string or false.
 */
package com.gi.genericlibrary.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lectura y escritura de valores en un fichero de SharedPreferences.
 */
public class PreferencesGeneric {
	
	/**
	 * Value read for a String key that is not stored.
	 */
	public static final String DEFAULT_VALUE_STRING = "";
	
	
	/******************************************************************************/
	/** STRING									***********************************/
	/******************************************************************************/
	public static String getPreferenceString(Context context, String nameFile, String key) {
		// Each call opens the file by name; NotificationData passes its own fixed file name here.
		return getPreferences(context, nameFile).getString(key, DEFAULT_VALUE_STRING);
	}
	
	public static void setPreferenceString(Context context, String nameFile, String key, String value) {
		// commit writes before returning, and its boolean result is dropped.
		getPreferences(context, nameFile).edit().putString(key, value).commit();
	}
	
	
	/******************************************************************************/
	/** BOOLEAN									***********************************/
	/******************************************************************************/
	public static boolean getPreferenceBoolean(Context context, String nameFile, String key) {
		return getPreferences(context, nameFile).getBoolean(key, false);
	}
	
	public static void setPreferenceBoolean(Context context, String nameFile, String key, boolean value) {
		getPreferences(context, nameFile).edit().putBoolean(key, value).commit();
	}
	
	
	/******************************************************************************/
	/** PRIVATE METHODS							***********************************/
	/******************************************************************************/
	private static SharedPreferences getPreferences(Context context, String nameFile) {
		// MODE_PRIVATE keeps the file to this application; the same nameFile always maps to the
		// same file.
		return context.getSharedPreferences(nameFile, Context.MODE_PRIVATE);
	}
}
