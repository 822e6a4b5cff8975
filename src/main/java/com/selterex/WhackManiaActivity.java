/*
 * Game entry activity that, on top of ZMain, starts push registration once per process and keeps a
 * Flurry analytics session open while visible. onCreate passes the PUSH_ constants to InitPush,
 * and the start and stop callbacks pair Flurry session start and end calls.
 */
package com.selterex;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.ralteza.InitPush;
import com.gi.pushlibrary.data.NotificationData;
import com.solrarix.zutils.ZMain;

/**
 * PASOS PARA ANADIR PUSH
 * 
 * 1- Crear una constante llamada PUSH_VERSION_ID o similar con el id del juego.
 * 	
 *
 * 2- Llamar a InitPush de onCreate de un ZMain.
 */
public class WhackManiaActivity extends ZMain
{
	public static final String flurryId = "YOUR_FLURRY_API_KEY";

	public static final String PUSH_VERSION_ID = "94";
	public static final String PUSH_SENDER_ID = "YOUR_PUSH_SENDER_ID";
	public static final String PUSH_EMAIL_OF_SENDER = "push@sender.example";
	public static final String PUSH_ACTIVITY_CLASS_NAME = "com.selterex.WhackManiaActivity";
	public static final Boolean PUSH_ENABLED = true;
	public static final String PUSH_SERVICE_CLASS_NAME = InitPush.PUSH_SERVICE_CLASS_NAME;
	public static final String PUSH_NOTIFICATION_ICON = "ic_launcher";
	public static final NotificationData.TypeNotification PUSH_TYPE_NOTIFICACION = NotificationData.TypeNotification.Notification;
	public static final NotificationData.TypeIntentNotification PUSH_TYPE_INTENT_NOTIFICACION = NotificationData.TypeIntentNotification.Start_class;

	/**
	 * Static, so it survives activity recreation within the process. It is set after the first
	 * initPush call whether or not registration actually ran, so later onCreate calls skip push
	 * setup.
	 */
	public static boolean pushDone = false;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if (pushDone == false) {
			InitPush.getInstance().initPush(this, 
	        		PUSH_VERSION_ID, 
	         		PUSH_ENABLED, 
	         		PUSH_EMAIL_OF_SENDER, 
	         		PUSH_SENDER_ID,
	         		PUSH_TYPE_NOTIFICACION,  
	         		PUSH_TYPE_INTENT_NOTIFICACION,
	         		PUSH_NOTIFICATION_ICON, 
	         		PUSH_ACTIVITY_CLASS_NAME, 
	         		PUSH_SERVICE_CLASS_NAME);		
	        pushDone = true;
		}
	}	
	
	

	
	protected void onDestroy() 
	{
		super.onDestroy();
	}	
	
	
	public void onStart() 
	{
		super.onStart();
		// Each onStart opens a Flurry session that the matching onStop closes.
		FlurryAgent.onStartSession(this, flurryId);
	}
	
	public void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);	
	}
	
	/**
	 * Ends the Flurry session outside the onStop path.
	 */
	public void OnExit()
	{
		FlurryAgent.onEndSession(this);
	}
}
