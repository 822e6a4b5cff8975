/*
 * Configures and starts push-notification registration through the push library. Callers obtain
 * the lazily created singleton and call initPush, which does nothing unless push is enabled and
 * the device runs Froyo (API 8) or later. It then builds a NotificationData from the arguments and
 * hands it to registerOnCRM, which initialises the C2DMManager singleton and registers with Google
 * C2DM if not yet registered.
 */
package com.ralteza;

import android.content.Context;
import android.os.Build;

import com.gi.pushlibrary.C2DMManager;
import com.gi.pushlibrary.data.NotificationData;

public class InitPush 
{
	public final static String PUSH_SERVICE_CLASS_NAME = "com.gi.pushlibrary.c2dm.C2DMReceiver";
	
	private static InitPush instance = null;
	public static InitPush getInstance()
	{
		if( instance == null )
			instance = new InitPush();
		
		return instance;
	}
	
		
	public void initPush(Context context, String pushID, boolean isPushEnabled, 
			String ourPushEmail, String ourSenderId, NotificationData.TypeNotification notificationType, 
			NotificationData.TypeIntentNotification typeIntentNotification, String pushNotificationIcon, 
			String pushActivityClassName, String pushServiceClassName) 
	{
		if (isPushEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			NotificationData notificationData = getNotificationData(context, notificationType, 
					typeIntentNotification, pushNotificationIcon,
					pushActivityClassName, pushServiceClassName);
			
			registerOnCRM(context, notificationData, pushID, ourPushEmail, ourSenderId);
		}
	}
	
	
	private void registerOnCRM(Context context, NotificationData notificationData, String versionId,
			String ourPushEmail, String ourSenderId) 
	{
		 try {
  	    	// The pushID from initPush arrives here as versionId. An exception during init is
  	    	// printed and swallowed, and the registration check below still runs.
  	    	C2DMManager.shareC2DMManager().init(context,notificationData,
  	    			ourPushEmail, ourSenderId, versionId, true);
  	    }catch (Exception e) {
  	    	e.printStackTrace();
  	    }
  	    
  	    if(!C2DMManager.shareC2DMManager().isRegisterInC2DM(context))
				C2DMManager.shareC2DMManager().registerInGoogleC2DM(context); 
	}
	
	
	private NotificationData getNotificationData(Context context, NotificationData.TypeNotification notificationType,
				NotificationData.TypeIntentNotification typeIntentNotification, String pushNotificationIcon, 
				String pushActivityClassName, String pushServiceClassName) 
	{
		NotificationData notificationData = new NotificationData(context);    	
    	notificationData.setTypeNotification(notificationType);
    	notificationData.setTypeIntentNotification(typeIntentNotification);
    	notificationData.setIcon(pushNotificationIcon);
    	notificationData.setMainClassQualifiedName(pushActivityClassName);
    	notificationData.setServiceClassQualifiedName(pushServiceClassName);
    	// Title is set to an empty string, while the other fields copy the caller's arguments one
    	// to one.
    	notificationData.setTitle("");
    	    	
    	return notificationData;
	}
}
