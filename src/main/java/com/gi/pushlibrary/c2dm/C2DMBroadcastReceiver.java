package com.gi.pushlibrary.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.pushlibrary.C2DMManager;

/**
 * Receives the C2DM broadcasts (REGISTRATION and RECEIVE) and hands each one to the push service
 * that InitPush named.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String serviceClassName = C2DMManager.shareC2DMManager().getC2dmData(context.getApplicationContext())
				.getNotificationData().getServiceClassQualifiedName();
		
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context, serviceClassName);
		
		context.startService(serviceIntent);
	}
}
