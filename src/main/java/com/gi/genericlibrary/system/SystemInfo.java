package com.gi.genericlibrary.system;

import android.content.Context;
import android.provider.Settings;

import com.gi.genericlibrary.system.exception.SecureIdNotFoundException;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Datos del dispositivo.
 */
public class SystemInfo {
	
	/**
	 * Settings.Secure.ANDROID_ID of the device.
	 * @throws SecureIdNotFoundException when the device has none
	 */
	public static String getDeviceId(Context context) throws SecureIdNotFoundException {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (deviceId == null) {
			throw new SecureIdNotFoundException();
		}
		
		return deviceId;
	}
	
	/**
	 * Language of the default locale, for example "es".
	 */
	public static String getLanguagePhone() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * ID of the default time zone, for example "Europe/Madrid".
	 */
	public static String getNameTimeZone() {
		return TimeZone.getDefault().getID();
	}
}
