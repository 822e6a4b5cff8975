/*
 * Holds how a push notification is shown and what tapping it opens, and mirrors every value in the
 * app-private "preference_notification" file. The constructor loads all fields from that file and
 * saveToPreferences writes them all back, so an instance changed with the setters and saved is
 * what the next constructor call sees. Enum fields are stored by constant name and the two flags
 * as booleans. C2DMBroadcastReceiver reaches serviceClassQualifiedName through C2DMManager to pick
 * the service that runs each C2DM intent.
 */
package com.gi.pushlibrary.data;

import android.content.Context;

import com.gi.genericlibrary.preferences.PreferencesGeneric;

/**
 * NotificationData. How a push message is shown, and what it opens when tapped.
 */
public class NotificationData {
	
	//******************************
	//Enums
	//******************************
	
	public enum TypeNotification {Notification, Check}
	
	public enum TypeIntentNotification {View_link, Start_class}
	
	//******************************
	//Constants
	//******************************
	
	public static final String 	NAME_FILE_PREFERENCE = "preference_notification";
	/**
	 * Keys of the preference file, one per field; renaming a key means values stored under the old
	 * text are no longer found and load as defaults.
	 */
	public static final String 	TYPE_NOTIFICATION = "TYPE_NOTIFICATION";
	public static final String 	TYPE_INTENT_NOTIFICATION = "TYPE_INTENT_NOTIFICATION";
	public static final String 	ICON = "ICON";
	public static final String 	TITLE = "TITLE";
	public static final String 	MESSAGE = "MESSAGE";
	public static final String 	URL_NOTIFICATION = "URL_NOTIFICATION";
	public static final String 	MAIN_CLASS = "MAIN_CLASS";
	public static final String 	SERVICE_CLASS = "SERVICE_CLASS";
	public static final String 	ID_CHECK = "ID_CHECK";
	public static final String 	CHECK_ALIVE = "CHECK_ALIVE";
	public static final String 	DEFAULT_NOTIFICATION = "DEFAULT_NOTIFICATION";

	//******************************
	//Properties
	//******************************
	
	private TypeNotification 		typeNotification;
	private TypeIntentNotification 	typeIntentNotification;
	private String 					icon;
	private String 					title;
	private String 					message;
	private String 					urlNotification;
	private String 					mainClassQualifiedName;
	private String 					serviceClassQualifiedName;
	private String 					idCheck;
	private boolean 				checkAlive;
	private boolean 				defaultNotification;

	//******************************
	//Constructors
	//******************************
	
	/**
	 * Every field comes from the preferences file.
	 */
	public NotificationData(Context context) {
		// Every field is filled here, so on a fresh install the strings are empty, the flags false
		// and the enums null.
		this.loadFromPreferences(context);
	}
	
	//******************************
	//Methods to Preferences
	//******************************
	
	public void saveToPreferences(Context context) {
		// Each call opens its own editor and commits at once, so the eleven values are written one
		// by one, not as a single atomic change.
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, TYPE_NOTIFICATION, nameOf(this.typeNotification));
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, TYPE_INTENT_NOTIFICATION, nameOf(this.typeIntentNotification));
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, ICON, this.icon);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, TITLE, this.title);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, MESSAGE, this.message);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, URL_NOTIFICATION, this.urlNotification);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, MAIN_CLASS, this.mainClassQualifiedName);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, SERVICE_CLASS, this.serviceClassQualifiedName);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, ID_CHECK, this.idCheck);
		PreferencesGeneric.setPreferenceBoolean(context, NAME_FILE_PREFERENCE, CHECK_ALIVE, this.checkAlive);
		PreferencesGeneric.setPreferenceBoolean(context, NAME_FILE_PREFERENCE, DEFAULT_NOTIFICATION, this.defaultNotification);
	}
	
	private void loadFromPreferences(Context context) {
		// The String setters map the stored name back to a constant; a never-stored key reads as
		// "", which matches no constant and so gives null.
		this.setTypeNotification(PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, TYPE_NOTIFICATION));
		this.setTypeIntentNotification(PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, TYPE_INTENT_NOTIFICATION));
		this.icon = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, ICON);
		this.title = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, TITLE);
		this.message = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, MESSAGE);
		this.urlNotification = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, URL_NOTIFICATION);
		this.mainClassQualifiedName = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, MAIN_CLASS);
		this.serviceClassQualifiedName = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, SERVICE_CLASS);
		this.idCheck = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, ID_CHECK);
		this.checkAlive = PreferencesGeneric.getPreferenceBoolean(context, NAME_FILE_PREFERENCE, CHECK_ALIVE);
		this.defaultNotification = PreferencesGeneric.getPreferenceBoolean(context, NAME_FILE_PREFERENCE, DEFAULT_NOTIFICATION);
	}
	
	//******************************
	//Methods Private
	//******************************
	
	private static String nameOf(Enum<?> value) {
		// Null is stored as "", the same text a missing key reads as, so a null enum comes back as
		// null after a save and load.
		return value == null ? PreferencesGeneric.DEFAULT_VALUE_STRING : value.name();
	}
	
	/**
	 * The constant of that name, or null when the name is absent or unknown.
	 */
	private static <T extends Enum<T>> T valueOf(Class<T> type, String name) {
		// Linear, case-sensitive match on the constant name; unlike Enum.valueOf it returns null
		// instead of throwing, so "Start_class" gives Start_class while "start_class", "" or null
		// give null.
		for (T constant : type.getEnumConstants()) {
			if (constant.name().equals(name))
				return constant;
		}
		return null;
	}
	
	//******************************
	//GETTERS and SETTERS
	//******************************
	
	public TypeNotification getTypeNotification() {
		return this.typeNotification;
	}
	
	/**
	 * Used when the caller already holds a constant; null is allowed and is saved as "".
	 */
	public void setTypeNotification(TypeNotification typeNotification) {
		this.typeNotification = typeNotification;
	}
	
	public void setTypeNotification(String typeNotification) {
		// Takes the stored text form; an unrecognised name clears the field to null rather than
		// keeping the old value.
		this.typeNotification = valueOf(TypeNotification.class, typeNotification);
	}
	
	public TypeIntentNotification getTypeIntentNotification() {
		return this.typeIntentNotification;
	}
	
	public void setTypeIntentNotification(TypeIntentNotification typeIntentNotification) {
		this.typeIntentNotification = typeIntentNotification;
	}
	
	public void setTypeIntentNotification(String typeIntentNotification) {
		// Same rule as setTypeNotification(String): for example "View_link" sets View_link,
		// anything else null.
		this.typeIntentNotification = valueOf(TypeIntentNotification.class, typeIntentNotification);
	}
	
	public String getIcon() {
		return this.icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getUrlNotification() {
		return this.urlNotification;
	}
	
	public void setUrlNotification(String urlNotification) {
		this.urlNotification = urlNotification;
	}
	
	public String getMainClassQualifiedName() {
		return this.mainClassQualifiedName;
	}
	
	public void setMainClassQualifiedName(String mainClassQualifiedName) {
		this.mainClassQualifiedName = mainClassQualifiedName;
	}
	
	public String getServiceClassQualifiedName() {
		return this.serviceClassQualifiedName;
	}
	
	/**
	 * C2DMBroadcastReceiver passes this name to setClassName with its context, so it must name a
	 * service class in that context's package.
	 */
	public void setServiceClassQualifiedName(String serviceClassQualifiedName) {
		this.serviceClassQualifiedName = serviceClassQualifiedName;
	}
	
	public String getIdCheck() {
		return this.idCheck;
	}
	
	public void setIdCheck(String idCheck) {
		this.idCheck = idCheck;
	}
	
	public boolean getCheckAlive() {
		return this.checkAlive;
	}
	
	/**
	 * "true" in any case turns it on; anything else, or null, turns it off.
	 */
	public void setCheckAlive(String checkAlive) {
		this.checkAlive = Boolean.parseBoolean(checkAlive);
	}
	
	public boolean getDefaultNotification() {
		return this.defaultNotification;
	}
	
	public void setDefaultNotification(String defaultNotification) {
		// Like checkAlive, this flag has only a String setter, so code holding a boolean passes
		// its text; loadFromPreferences sets the field directly instead.
		this.defaultNotification = Boolean.parseBoolean(defaultNotification);
	}
}
