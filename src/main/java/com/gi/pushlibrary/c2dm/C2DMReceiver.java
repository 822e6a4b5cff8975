/*
 * Handles push events for the app: registration and unregistration are forwarded to the shared
 * C2DMManager, and each message either posts a status-bar notification, reports to the CRM that
 * the device is alive, or does both. onMessage gets the C2DMData from the manager and lets
 * loadExtraDatas copy the Intent extras into that data's NotificationData. It then branches on the
 * notification type. The tap action comes from createNotificationIntent, which builds a view-link
 * Intent, an Intent for a class named in the data, or nothing.
 */
package com.gi.pushlibrary.c2dm;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.genericlibrary.system.exception.RegisterCRMException;
import com.gi.pushlibrary.C2DMManager;
import com.gi.pushlibrary.R;
import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.NotificationData;
import com.gi.pushlibrary.data.NotificationData.TypeIntentNotification;
import com.gi.pushlibrary.data.NotificationData.TypeNotification;

import java.util.List;
import java.util.Random;

/**
 * 
 *	Recebe o Intent relacionado ao C2DM, apresenta no status bar a notificacao 
 * e invoca o CRM para informar que o device esta vivo. As informacoes da notificacao 
 * (titulo, mensagem, icone, tipo de intent, url) chegam como extras do Intent.
 *	O icone e indicado pelo nome de um drawable, que deve existir no pacote da aplicacao.
 */
public class C2DMReceiver extends C2DMBaseReceiver {
	
	/**
	 * Extra key for the message text; its presence decides whether loadExtraDatas reads the
	 * display fields at all.
	 */
	private static final String 	KEY_MESSAGE = "payload";
	
	private static final String 	KEY_NAME_ICON = "name_icon";
	private static final String 	KEY_TITLE = "title";
	private static final String 	KEY_CHECK_ALIVE = "check_alive";
	private static final String 	KEY_TYPE_NOTIFICATION = "type_notification";
	
	private static final String 	KEY_DEFAULT_NOTIFICATION = "default_notification";
	private static final String 	KEY_TYPE_INTENT = "type_intent";
	private static final String 	KEY_URL = "url";
	/**
	 * Extra key for the id that notifiCRMIsAlive compares against the stored version id before
	 * checking in with the CRM.
	 */
	private static final String 	KEY_CHECK_ID = "check_id";
	
	// Constructors:

	public C2DMReceiver() {
		super("SenderMailThread");
	}
	
	//******************************
	//Implement Methods of C2DMBaseReceiver
	//*****************************
	
	@Override
	public void onRegistered(Context context, String registrationId) {
		LogUtility.w("C2DMReceiver-onRegistered", registrationId);
		
		// A failed CRM registration is only logged; the exception does not leave this callback.
		try {
			C2DMManager.shareC2DMManager().registerInGeneraCRM(context.getApplicationContext(), registrationId);
		} catch (RegisterCRMException e) {
			LogUtility.e(RegisterCRMException.class.getSimpleName(), e.getMessage());
		}

	}

	
	@Override
	public void onUnregistered(Context context) {
		LogUtility.w("C2DMReceiver-onUnregistered", "got here!");
		
		C2DMManager.shareC2DMManager().unregisterInGeneraCRM(context.getApplicationContext());
	}

	
	@Override
	public void onError(Context context, String errorId) {
		LogUtility.w("C2DMReceiver-onError", errorId);
	}
	
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		C2DMData 			c2dmData = C2DMManager.shareC2DMManager().getC2dmData(context.getApplicationContext());
		NotificationData 	notificationData = c2dmData.getNotificationData();
		// loadExtraDatas writes straight into this NotificationData, so after the call it holds
		// the message's values; canParse is false only when the payload extra is missing or empty.
		Boolean 			canParse = loadExtraDatas(context, intent, notificationData);
		
		// A check message needs no payload: when the type resolves to Check and there is no
		// payload, canParse is false but the check branch still runs. A message of any other type
		// without a payload is dropped here.
		if (canParse || notificationData.getTypeNotification() == TypeNotification.Check) {
			context = context.getApplicationContext();
			TypeNotification typeNotification = notificationData.getTypeNotification();
			
			// Switching on a null enum would throw NullPointerException, so a null type ends
			// processing.
			if (typeNotification != null) {
				switch (typeNotification) {
					case Notification:
						notifyByNotifiactionStatusBar(context, notificationData);
						
						// For a Notification message, the alive report is sent only when the
						// check_alive extra set the flag.
						if (notificationData.getCheckAlive())
							notifiCRMIsAlive(context, notificationData, c2dmData);	
						
						break;
					case Check:
						notifiCRMIsAlive(context, notificationData, c2dmData);
						
						break;
					default:
						break;
				}
			}
		}
	}
	
	//******************************
	//Methods Private
	//*****************************
	
	/**
	 * Metodo para pegar todos parametros obrigatorios para apresentacao das notificacoes, do Intent
	 * como titulo, mensagem, nome do drawable de icone, caso presente.
	 */
	private Boolean loadExtraDatas(Context context, Intent intent, NotificationData notificationData) {
		// Fields whose extras are absent or empty keep the values notificationData already had.
		// The exceptions are the type, which defaults to Notification, and the check-alive,
		// intent-type and default-notification values, which go to their setters even when the
		// extra is null.
		Boolean canParse = true;
		
		String data = intent.getStringExtra(KEY_TYPE_NOTIFICATION);
		if (data != null)
			notificationData.setTypeNotification(data);
		else
			notificationData.setTypeNotification(TypeNotification.Notification);
		
		data = intent.getStringExtra(KEY_CHECK_ALIVE);
		notificationData.setCheckAlive(data);
			
		data = intent.getStringExtra(KEY_CHECK_ID);
		
		if (data != null)
			notificationData.setIdCheck(data);
		
		// Example: an Intent with a title and an icon but no payload returns false and leaves the
		// stored title and icon untouched.
		data = intent.getStringExtra(KEY_MESSAGE);
		if (data != null && !data.equals("")) {
			notificationData.setMessage(data);
		
			data = intent.getStringExtra(KEY_TITLE);
			if (data != null && !data.equals(""))
				notificationData.setTitle(data);

			data = intent.getStringExtra(KEY_NAME_ICON);
			// getIdentifier returns 0 when no drawable of that name exists in the app package, so
			// an unknown icon name keeps the previous icon.
			if (data != null && !data.equals("") && context.getResources().getIdentifier(data, "drawable", context.getPackageName()) != 0)
				notificationData.setIcon(data);
			
			data = intent.getStringExtra(KEY_TYPE_INTENT);
			notificationData.setTypeIntentNotification(data);
			
			data = intent.getStringExtra(KEY_DEFAULT_NOTIFICATION);
			notificationData.setDefaultNotification(data);
			
			data = intent.getStringExtra(KEY_URL);
			if (data != null && !data.equals(""))
				notificationData.setUrlNotification(data);
		} else {
			canParse =  false;
		}
		
		return canParse;
	}
	
	/**
	 * Verificar se esta vivo no CRM.
	 */
	private void notifiCRMIsAlive(Context context, NotificationData notificationData, C2DMData c2dmData) {
		// The CRM check runs only when the message's check id equals the stored version id,
		// ignoring case. For example, check_id "V3" with version "v3" triggers it, and "v4" does
		// not.
		if (notificationData != null && c2dmData != null)
			if (notificationData.getIdCheck().equalsIgnoreCase(c2dmData.getVersionId()))
				C2DMManager.shareC2DMManager().checkingInGeneraCRM(context);
	}
	
	/**
	 * Apresenta a notificação  
	 */
	public void notifyByNotifiactionStatusBar(Context context, NotificationData notificationData) {
		String title, message, nameIcon;
	
		title = notificationData.getTitle();
		nameIcon = notificationData.getIcon();
		message = notificationData.getMessage();
		
		int icon = context.getResources().getIdentifier(nameIcon, "drawable", context.getPackageName());

		if (icon == 0)
			icon = context.getResources().getIdentifier(notificationData.getIcon(), "drawable", context.getPackageName());
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The message doubles as the ticker text shown when the notification arrives.
		Notification notification = new Notification(icon, message, System.currentTimeMillis());
		
		// Any failure while building the tap Intent is printed, and the notification is still
		// posted, just without the content set by setLatestEventInfo.
		try {
			
			Intent notifIntent = createNotificationIntent(context, notificationData);
			
			if (notifIntent != null) {
				// Request code and flags are 0 for every notification, so the system may hand back
				// an existing PendingIntent whose Intent matches by action, data and component.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);
				notification.setLatestEventInfo(context, title, message, contentIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Auto-cancel removes the notification when it is tapped; DEFAULT_ALL adds the default
		// sound, vibration and lights.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;

		// Unless the data asks for the default look, the custom_notification layout replaces the
		// standard content and is filled with the same icon, title and message.
		if (!notificationData.getDefaultNotification()) {
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
			
			contentView.setImageViewResource(R.id.image, icon);
			contentView.setTextViewText(R.id.title, title);
			contentView.setTextViewText(R.id.text, message);

			notification.contentView = contentView;
		}
		
		// Each post gets a random id from 0 to Integer.MAX_VALUE - 1, so new notifications sit
		// beside earlier ones instead of replacing them. Two posts replace each other only if
		// their ids happen to match.
		notificationManager.notify((new Random()).nextInt(Integer.MAX_VALUE) , notification);
	}
	
	
	/**
	 * Apresenta o dialog no momento  
	 */
	private void notifyByDialog(final Context context, final NotificationData notificationData) {
		String title, message, nameIcon;
		
		title = notificationData.getTitle();
		nameIcon = notificationData.getIcon();
		message = notificationData.getMessage();
		
		
		int icon = context.getResources().getIdentifier(nameIcon, "drawable", context.getPackageName());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(icon);
		// Not cancelable, so the dialog closes only through its buttons.
		builder.setCancelable(false);
		
		// OK opens the tap Intent and closes the dialog; if no Intent can be built, the dialog
		// stays open.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				Intent notifIntent = createNotificationIntent(context, notificationData);
				
				if (notifIntent != null) {
					startActivity(notifIntent);
					dialog.cancel();
				}
			}
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
            	dialog.cancel();
	         }
		 });
		
		AlertDialog alert = builder.create();

	    ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the top running task is fetched, and its top activity's class name is logged.
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

	    LogUtility.d("current task :", "CURRENT Activity ::"
	    + taskInfo.get(0).topActivity.getClassName());


	    alert.show();
	}
	
	
	/**
	 * Returns null in these cases: no intent type is set, the type is neither View_link nor
	 * Start_class, the URL or class name is missing, or the class cannot be loaded. Callers then
	 * skip the tap action.
	 */
	private Intent createNotificationIntent(Context context, NotificationData notificationData) {
		Intent notifIntent = null;
		TypeIntentNotification 	typeIntentNotification = notificationData.getTypeIntentNotification();
		
		if (typeIntentNotification != null) {
			switch (typeIntentNotification) {
				case View_link:
					String urlNotification = notificationData.getUrlNotification();
					
					if (urlNotification != null)
						notifIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNotification));
					
					break;
				case Start_class:
					String pathMainClass = notificationData.getMainClassQualifiedName();
					
					if (pathMainClass != null) {
						try {
							// The class is resolved by its fully qualified name, e.g.
							// "com.app.MainActivity", and opened as an explicit Intent.
							Class<?> classMain = Class.forName(pathMainClass);
							
							if (classMain != null)
								notifIntent = new Intent(context, classMain);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					
					break;
				default:
					break;
			}
		}
		
		return notifIntent;
	}

}
