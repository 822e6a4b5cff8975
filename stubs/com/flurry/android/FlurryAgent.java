package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Flurry analytics SDK, which no registry here serves. It keeps the open session
 * of each context and prints each start and end; nothing is sent anywhere.
 */
public final class FlurryAgent {
	
	private static final Map<Context, String> sessions = new HashMap<Context, String>();
	
	public static synchronized void onStartSession(Context context, String apiKey) {
		sessions.put(context, apiKey);
		System.out.println("FlurryAgent: session opened for " + context.getClass().getName()
				+ " with key " + apiKey + " (" + sessions.size() + " open)");
	}
	
	public static synchronized void onEndSession(Context context) {
		String apiKey = sessions.remove(context);
		System.out.println("FlurryAgent: session " + (apiKey == null ? "not open" : "closed")
				+ " for " + context.getClass().getName() + " (" + sessions.size() + " open)");
	}
}
