package com.gi.genericlibrary.system.exception;

/**
 * The device has no Settings.Secure.ANDROID_ID.
 */
public class SecureIdNotFoundException extends Exception {
	
	private static final long serialVersionUID = 1L;
}
