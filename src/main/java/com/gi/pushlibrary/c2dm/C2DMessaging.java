package com.gi.pushlibrary.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Requests to the C2DM service of the device. Its answers come back as REGISTRATION broadcasts,
 * which C2DMBroadcastReceiver hands to the push service.
 */
public class C2DMessaging {
	
	private static final String 	REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	private static final String 	REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String 	GSF_PACKAGE = "com.google.android.gsf";
	private static final String 	EXTRA_APPLICATION_PENDING_INTENT = "app";
	private static final String 	EXTRA_SENDER = "sender";
	
	/**
	 * Asks C2DM for a registration id of this application for senderId.
	 */
	public static void register(Context context, String senderId) {
		Intent registrationIntent = request(context, REQUEST_REGISTRATION_INTENT);
		
		registrationIntent.putExtra(EXTRA_SENDER, senderId);
		
		context.startService(registrationIntent);
	}
	
	/**
	 * Asks C2DM to forget this application's registration.
	 */
	public static void unregister(Context context) {
		context.startService(request(context, REQUEST_UNREGISTRATION_INTENT));
	}
	
	/**
	 * A request to the C2DM service, naming this application.
	 */
	private static Intent request(Context context, String action) {
		Intent request = new Intent(action);
		
		request.setPackage(GSF_PACKAGE);
		request.putExtra(EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		
		return request;
	}
}
