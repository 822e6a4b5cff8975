package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the C2DM service that runs on the device, outside this application. It takes the
 * REGISTER and UNREGISTER requests that the application started, answers each with a REGISTRATION
 * broadcast to the application's package, and delivers push messages as RECEIVE broadcasts.
 * Nothing leaves the process.
 */
public class C2DMService {
	
	private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	
	/** Registration id of each registered package. */
	private final Map<String, String> registrations = new HashMap<String, String>();
	
	/**
	 * Answers one request: a new registration id, INVALID_SENDER when the sender is missing, or
	 * unregistered.
	 */
	public void handle(Context context, Intent request) {
		PendingIntent app = request.getParcelableExtra("app");
		String packageName = app.getCreatorPackage();
		Intent answer = answerTo(packageName, REGISTRATION);
		
		if (REGISTER.equals(request.getAction())) {
			String sender = request.getStringExtra("sender");
			if (sender == null || sender.length() == 0) {
				answer.putExtra("error", "INVALID_SENDER");
			} else {
				String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
				registrations.put(packageName, registrationId);
				answer.putExtra("registration_id", registrationId);
			}
		} else if (UNREGISTER.equals(request.getAction())) {
			registrations.remove(packageName);
			answer.putExtra("unregistered", packageName);
		} else {
			throw new IllegalArgumentException("not a C2DM request: " + request.getAction());
		}
		System.out.println("C2DM stand-in: " + request.getAction() + " from " + packageName + " -> " + answer.getExtras());
		context.sendBroadcast(answer);
	}
	
	/**
	 * Delivers a push message with these extras to a registered package.
	 */
	public void deliver(Context context, String packageName, Bundle extras) {
		if (!registrations.containsKey(packageName)) {
			throw new IllegalStateException(packageName + " is not registered");
		}
		Intent message = answerTo(packageName, RECEIVE);
		message.putExtras(extras);
		context.sendBroadcast(message);
	}
	
	public String registrationId(String packageName) {
		return registrations.get(packageName);
	}
	
	private Intent answerTo(String packageName, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(packageName);
		intent.addCategory(packageName);
		return intent;
	}
}
