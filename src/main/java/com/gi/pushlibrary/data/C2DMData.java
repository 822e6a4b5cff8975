/*
 * Holds the device's push registration record: user id, time zone, language, firmware, model,
 * registration id, version id, sender fields, the push switch and the NotificationData. It is
 * filled either from constructor arguments or from the preferences file named by
 * NAME_FILE_PREFERENCE, and saveToPreferences writes it back there under the key constants. The
 * build methods turn the fields into the CRM's register, unregister and alive-check addresses and
 * the register POST body. existsInPreferences tells callers whether a complete record was saved or
 * found.
 */
package com.gi.pushlibrary.data;

import android.content.Context;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.genericlibrary.preferences.PreferencesGeneric;

import java.io.File;

/**
 * C2DMData. This class contains the structure data about the C2DM variable.
 */
public class C2DMData {
	
	//******************************
	//Constants
	//******************************
	
	public static final String 	NAME_FILE_PREFERENCE = "preference_c2dm";
	/**
	 * Preference keys under which saveToPreferences and loadFromPreferences store each field; GCM
	 * is only used as a form field name.
	 */
	public static final String 	UID = "UID";
	public static final String 	TIME_ZONE_ID = "TIME_ZONE_ID";
	public static final String 	ISO_CODE = "ISO_CODE";
	public static final String 	FIRMWARE = "FIRMWARE";
	public static final String 	MODEL = "MODEL";
	public static final String 	REGISTRATION_ID = "REGISTRATION_ID";
	public static final String 	GCM = "GCM";
	public static final String 	VERSION_ID = "VERSION_ID";
	public static final String 	SENDER_MAIL = "SENDER_MAIL";
	public static final String 	SENDER_ID = "SENDER_ID";
	public static final String 	PUSH_ENABLED = "PUSH_ENABLED";
	/**
	 * The CRM's addresses; the JVM properties whackmania.push.host and whackmania.push.checking
	 * point them elsewhere.
	 */
	public static final String 	HOST = System.getProperty("whackmania.push.host", "http://push.example");
	/**
	 * Ends with a query mark, so buildCheckingRequestURL appends its parameter string directly
	 * after it.
	 */
	public static final String 	HOST_ACTION_CHECKING = System.getProperty("whackmania.push.checking", "http://static.push.example/static/a.gif?");
	
	/**
	 * Path segments placed right after HOST in the register and unregister URLs.
	 */
	public static final String 	ACTION_REGISTER = "register_download";
	public static final String 	ACTION_UNREGISTER = "unregister_download";

	//******************************
	//Properties
	//******************************
	
	private String 				uid;
	private String 				timeZoneId;
	private String 				langIsoCode;
	private String 				firmware;
	private String 				model;
	private String 				registrationId;
	private String 				versionId;
	private String 				senderMail;
	private String 				senderID;
	
	/**
	 * Saved and loaded with the rest of the record, but not part of the completeness check in
	 * loadFromPreferences.
	 */
	private boolean 			pushEnabled;
	
	/**
	 * Persisted through its own saveToPreferences; loadFromPreferences replaces it with a fresh
	 * instance read from preferences.
	 */
	private NotificationData 	notificationData;
	
	/**
	 * True only after saveToPreferences, or after a load that found every required key. It is
	 * protected so a subclass can clear it, as C2DMDataTokens does when its tokens are missing.
	 */
	protected boolean 			existsInPreferences;

	//******************************
	//Constructors
	//******************************

	public C2DMData(NotificationData notificationData, String uid, String timeZoneId, String langIsoCode, String firmware, String model, String registrationId, 
			String versionId, String senderMail, String senderID, boolean pushEnabled) {
		super();
		
		this.notificationData 	= notificationData;
		this.uid 				= uid;
		this.timeZoneId 		= timeZoneId;
		this.langIsoCode 		= langIsoCode;
		this.firmware 			= firmware;
		this.model 				= model;
		this.registrationId 	= registrationId;
		this.versionId 			= versionId;
		this.senderMail 		= senderMail;
		this.senderID 			= senderID;
		// A record built from arguments counts as unsaved until saveToPreferences runs.
		this.existsInPreferences = false;
		this.pushEnabled 		= pushEnabled;
	}
	
	public C2DMData(Context context) {
		// loadFromPreferences is overridable, so a subclass's override runs from here, before that
		// subclass's own field initializers and constructor body.
		this.loadFromPreferences(context);
	}
	
	//******************************
	//Public Methods
	//******************************
	
	/**
	 * Build a String address to register in the CRM
	 * @return String
	 */
	public String buildRegisterRequestURL() {
		StringBuilder	urlRegister;
		String 			urlToReturn;
		
		// File.separator serves as the URL path separator, and on Android it is "/". Example: uid
		// "u1", time zone "UTC", language "pt" and version "3" give HOST +
		// "/register_download/u1/UTC/pt/3".
		urlRegister = new StringBuilder(HOST + File.separator + ACTION_REGISTER);
		
		urlRegister.append(File.separator + this.uid);
		urlRegister.append(File.separator + this.timeZoneId);
		urlRegister.append(File.separator + this.langIsoCode);
		urlRegister.append(File.separator + this.versionId);
		
		// Only spaces are percent-encoded. Other characters in the fields, including a slash
		// inside a time zone id such as "America/Sao_Paulo", go into the path as they are.
		urlToReturn = urlRegister.toString().replace(" ", "%20");
		
		LogUtility.d("URL", urlToReturn);
		
		return urlToReturn;
	}
	
	/**
	 * Build a POST data format String
	 * @return String
	 */
	public String buildRegisterRequestPOSTData() {
		StringBuilder	urlRegister;
		String 			urlToReturn;
		
		urlRegister = new StringBuilder();
		// The preference key names double as form field names. With firmware "4.0", model "Nexus
		// S" and registration "r1", this gives
		// "FIRMWARE=4.0&MODEL=Nexus%20S&REGISTRATION_ID=r1&GCM=True".
		urlRegister.append(FIRMWARE + "=" + this.firmware);
		urlRegister.append("&" + MODEL + "=" + this.model);
		urlRegister.append("&" + REGISTRATION_ID + "=" + this.registrationId);
		// The GCM flag is always sent as True.
		urlRegister.append("&" + GCM + "=True");
		urlToReturn = urlRegister.toString().replace(" ", "%20");
		
		LogUtility.d("URL", urlToReturn);
		
		return urlToReturn;
	}
	
	/**
	 * Build a String address to unregister in the CRM
	 * @return String
	 */
	public String buildUnregisterRequestURL() {
		StringBuilder	urlUnregister;
		String 			urlToReturn;
		
		// Unregistering needs only the uid and version id, e.g. HOST +
		// "/unregister_download/u1/3".
		urlUnregister = new StringBuilder(HOST + File.separator + ACTION_UNREGISTER);
		
		urlUnregister.append(File.separator + this.uid);
		urlUnregister.append(File.separator + this.versionId);
		
		urlToReturn = urlUnregister.toString().replace(" ", "%20");
		
		return urlToReturn;
	}
	
	/**
	 * Build a String address to inform the CRM that the device is alive. 
	 * @return String
	 */
	public String buildCheckingRequestURL() {
		// Example: registration "r1" and version "3" append "r1;check,3" to HOST_ACTION_CHECKING,
		// and spaces become %20 as in the other builders.
		String urlToReturn = HOST_ACTION_CHECKING + this.registrationId + ";check," + this.versionId;
		urlToReturn = urlToReturn.replace(" ", "%20");
		
		return urlToReturn;
	}
	
	//******************************
	//Methods to Preferences
	//******************************
	
	public void saveToPreferences(Context context) {
		// NotificationData is written first, then every field under its key in the same file;
		// senderMail is saved here although the load check ignores it.
		this.notificationData.saveToPreferences(context);
		
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.UID, this.uid);
		
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.TIME_ZONE_ID, this.timeZoneId);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.ISO_CODE, this.langIsoCode);
		
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.FIRMWARE, this.firmware);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.MODEL, this.model);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.REGISTRATION_ID, this.registrationId);
		
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.VERSION_ID, this.versionId);
		
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.SENDER_MAIL, this.senderMail);
		PreferencesGeneric.setPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.SENDER_ID, this.senderID);
		
		PreferencesGeneric.setPreferenceBoolean(context, NAME_FILE_PREFERENCE, C2DMData.PUSH_ENABLED, this.pushEnabled);
		
		// Marked as stored whatever values were written.
		this.existsInPreferences = true;
	}
	
	public void loadFromPreferences(Context context) {
		// Replaces any earlier NotificationData with one read from preferences.
		this.notificationData = new NotificationData(context);
		
		this.uid = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.UID);
		this.timeZoneId = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.TIME_ZONE_ID);
		this.langIsoCode = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.ISO_CODE);
		this.firmware = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.FIRMWARE);
		this.model = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.MODEL);
		this.registrationId = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.REGISTRATION_ID);
		this.versionId = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.VERSION_ID);
		this.senderMail = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.SENDER_MAIL);
		this.senderID = PreferencesGeneric.getPreferenceString(context, NAME_FILE_PREFERENCE, C2DMData.SENDER_ID);
		this.pushEnabled = PreferencesGeneric.getPreferenceBoolean(context, NAME_FILE_PREFERENCE, C2DMData.PUSH_ENABLED);
		
		// Any required field still equal to PreferencesGeneric.DEFAULT_VALUE_STRING marks the
		// record incomplete; senderMail and pushEnabled are not checked. Example: a saved record
		// without a registration id loads with existsInPreferences false.
		if (this.uid.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) || this.timeZoneId.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) ||
			this.langIsoCode.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) || this.firmware.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) || 
			this.model.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) || this.registrationId.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) || 
			this.versionId.equals(PreferencesGeneric.DEFAULT_VALUE_STRING) || this.senderID.equals(PreferencesGeneric.DEFAULT_VALUE_STRING))
			this.existsInPreferences = false;
		else
			this.existsInPreferences = true;
	}
	
	//******************************
	//GETTERS and SETTERS
	//******************************
	
	public boolean isPushEnabled() {
		return this.pushEnabled;
	}
	
	public void setPushEnabled(boolean enabledPush) {
		this.pushEnabled = enabledPush;
	}
	
	public NotificationData getNotificationData() {
		return this.notificationData;
	}

	public String getUid() {
		return this.uid;
	}

	public String getTimeZoneId() {
		return this.timeZoneId;
	}

	public String getLangIsoCode() {
		return this.langIsoCode;
	}

	public String getFirmware() {
		return this.firmware;
	}

	public String getModel() {
		return this.model;
	}

	public String getRegistrationId() {
		return this.registrationId;
	}
	
	public void setRegistrationId(String registrationId) {
		// Changes only this object; saveToPreferences must run for the new id to persist.
		this.registrationId = registrationId;
	}

	public String getVersionId() {
		return this.versionId;
	}

	public String getSenderMail() {
		return this.senderMail;
	}

	public String getSenderID() {
		return this.senderID;
	}
	
	public boolean existsInPreferences() {
		return this.existsInPreferences;
	}

}
