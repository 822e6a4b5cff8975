package com.gi.genericlibrary.system.exception;

/**
 * The CRM did not register the device; the message says why.
 */
public class RegisterCRMException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public RegisterCRMException(String message) {
		super(message);
	}
}
