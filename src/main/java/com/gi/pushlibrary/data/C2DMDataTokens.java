package com.gi.pushlibrary.data;

import android.content.Context;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.genericlibrary.preferences.PreferencesGeneric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * C2DMDataTokens.
 * 
 * Extends the C2DMData and add support for the Token Elements.
 * This tokens are the elements that will be sent along the url to register in the CRM. They are appended
 * after a path separator and joined with underscores.
 */
public class C2DMDataTokens extends C2DMData {
	
	//******************************
	//Constants
	//******************************
	public static final String 	TOKENS = "tokens";
	/**
	 * A token that itself contains "_" is split into several tokens when reloaded.
	 */
	public static final String 	SEPARATOR_TOKENS = "_";

	//******************************
	//Properties
	//******************************
	private List<String> listTokens;

	//******************************
	//Constructors
	//******************************
	
	public C2DMDataTokens(NotificationData notificationData, String uid, String timeZoneId, String langIsoCode, 
							String firmware, String model, String registrationId, 
							String versionId, String senderMail, String senderID, 
							String token, boolean enablePush) {
		super(notificationData, uid, timeZoneId, langIsoCode, firmware, model, registrationId, versionId, senderMail, senderID, enablePush);
		
		List<String> listTokensToCreate = new ArrayList<String>();
		
		listTokensToCreate.add(token);
		
		this.listTokens = listTokensToCreate;
	}
	
	public C2DMDataTokens(NotificationData notificationData, String uid, String timeZoneId, String langIsoCode, 
							String firmware, String model, String registrationId, 
							String versionId, String senderMail, String senderID, List<String> listTokens, 
							boolean enablePush) {
		super(notificationData, uid, timeZoneId, langIsoCode, firmware, model, registrationId, versionId, senderMail, senderID, enablePush);
		
		// The given list is kept as passed, so later changes by the caller show up in built URLs.
		this.listTokens = listTokens;
	}
	
	public C2DMDataTokens(Context context) {
		super(context);
		
		// The parent constructor's loadFromPreferences call already dispatches to the override
		// here, so tokens are read once before this line. Because listTokens has no initializer,
		// that value survives, and this pass reads the tokens again without reloading the base
		// fields.
		this.loadFromPreferences(context, false);
	}
	
	//******************************
	//Overrides Methods
	//******************************
	
	@Override
	public String buildRegisterRequestURL() {
		StringBuilder	stringBase;
		
		// The tokens segment follows the version id, as in ".../pt/7/a_b".
		stringBase = new StringBuilder(super.buildRegisterRequestURL());
		
		stringBase.append(this.buildTeamsString());
		
		return stringBase.toString();
	}
	
	@Override
	public void saveToPreferences(Context context) {
		super.saveToPreferences(context);
		
		LogUtility.d("Save", "Save To Preferences");
		//Save the TOKENS 
		PreferencesGeneric.setPreferenceString(context, C2DMData.NAME_FILE_PREFERENCE, TOKENS, this.buildTeamsString());
	}
	
	@Override
	public void loadFromPreferences(Context context) {
		this.loadFromPreferences(context, true);
	}
	
	public String buildRegisterRequestPOSTData() {
		return super.buildRegisterRequestPOSTData();
	}
	
	public String buildUnregisterRequestURL() {
		return super.buildUnregisterRequestURL();
	}
	
	//******************************
	//Methods Private
	//******************************
	
	/**
	 * Load Class from Preferences. The loadPreferenceSuper is usually true, but 
	 * the Context constructor passes false, since the parent data was already 
	 * loaded by the parent constructor.
	 * 
	 */
	public void loadFromPreferences(Context context, boolean loadPreferenceSuper) {
		String teams;
		
		if (loadPreferenceSuper)
			super.loadFromPreferences(context);
		
		teams = PreferencesGeneric.getPreferenceString(context, C2DMData.NAME_FILE_PREFERENCE, TOKENS);
		
		if (teams != null && !teams.equals(PreferencesGeneric.DEFAULT_VALUE_STRING)) {
			// Every separator is stripped, then the string is split on "_". So "/a_b_c" reloads as
			// [a, b, c], while the stored "/_" becomes "_" and splits into an empty list.
			teams = teams.replace(File.separator, "");
			
			// Arrays.asList returns a fixed-size list, so adding or removing tokens after a load
			// throws UnsupportedOperationException.
			this.listTokens = Arrays.asList(teams.split(SEPARATOR_TOKENS));
			
		} else {
			// A missing tokens entry marks the whole data as not stored, even if every base field
			// was present.
			this.existsInPreferences = false;
		}
	}
	
	/**
	 * Build the Teams in a string with the appropriate format
	 */
	private String buildTeamsString() {
		StringBuilder 	buildTeams;
		
		buildTeams = new StringBuilder();
		
		
		// With [a, b, c] this returns "/a_b_c". A null or empty list gives "/_".
		if (this.listTokens != null && this.listTokens.size() > 0) {
			
			buildTeams.append(File.separator + this.listTokens.get(0));
			
			for (int count = 1 ; count < this.listTokens.size() ; count++) {
				buildTeams.append(SEPARATOR_TOKENS + this.listTokens.get(count));
			}
		} else {
			buildTeams.append(File.separator + SEPARATOR_TOKENS);
		}
		
		return buildTeams.toString();
		
	}

	//******************************
	//GETTERS and SETTERS
	//******************************

	public List<String> getListTokens() {
		return this.listTokens;
	}
	
	public void setListTokens(List<String> listTokens) {
		this.listTokens = listTokens;
	}
}
