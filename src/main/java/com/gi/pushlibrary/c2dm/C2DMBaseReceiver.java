package com.gi.pushlibrary.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Service that runs the C2DM intents handed on by C2DMBroadcastReceiver, one at a time on its
 * worker thread, and dispatches them to the callbacks below.
 */
public abstract class C2DMBaseReceiver extends IntentService {
	
	private static final String 	REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String 	C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	private static final String 	EXTRA_REGISTRATION_ID = "registration_id";
	private static final String 	EXTRA_UNREGISTERED = "unregistered";
	private static final String 	EXTRA_ERROR = "error";
	
	public C2DMBaseReceiver(String name) {
		super(name);
	}
	
	public abstract void onRegistered(Context context, String registrationId);
	
	public abstract void onUnregistered(Context context);
	
	public abstract void onError(Context context, String errorId);
	
	protected abstract void onMessage(Context context, Intent intent);
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			handleRegistration(this, intent);
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
	
	/**
	 * A REGISTRATION answer carries one of: unregistered, error, or the new registration id.
	 */
	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
		
		if (unregistered != null) {
			onUnregistered(context);
		} else if (error != null) {
			onError(context, error);
		} else if (registrationId != null) {
			onRegistered(context, registrationId);
		}
	}
}
