/*
 * Receives the Play Store install-referrer broadcast, turns its referrer extra into key-value
 * pairs and stores them in a protected map for subclasses, also showing the raw string in a toast.
 * onReceive filters by action and extras, then hands the string to getParametersReferrer, whose
 * result replaces parametersReferrer.
 */
package com.gi.androidutilities.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gi.androidutilities.util.log.LogUtility;

import java.net.URLDecoder;
import java.util.HashMap;

public abstract class BaseBroadcastReceiverReferrer extends BroadcastReceiver 
{
	private final static String ACTION_REFERRER = "com.android.vending.INSTALL_REFERRER";
	private final static String PARAMETER_REFERRER = "referrer";

	public BaseBroadcastReceiverReferrer() {
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final Bundle extras = intent.getExtras();

        // Other broadcasts are ignored and leave parametersReferrer as it was, so it stays null
        // until a referrer broadcast with a referrer extra arrives.
        if (intent.getAction().equals(ACTION_REFERRER)) 
        {  
            if (extras != null) 
            { 
                String referrerString = extras.getString(PARAMETER_REFERRER);
                LogUtility.d("Referrer", "Se para en el receiver: ReferrerString: " + referrerString);
                if(referrerString != null)
                {
                	parametersReferrer = getParametersReferrer(referrerString);

                	Toast.makeText(context, referrerString, Toast.LENGTH_LONG).show();
                }
            } 
        }  
	}


	/**
	 * The string is URL-decoded first, then split on "&" and "=". For example "a%3D1%26b%3D2"
	 * decodes to "a=1&b=2" and yields {a=1, b=2}; a later duplicate key overwrites an earlier one.
	 */
	private HashMap<String, String> getParametersReferrer(String referrerString) 
    {
		HashMap<String, String> parametersReferrer = null;
		
    	if(referrerString != null)
    	{
    		parametersReferrer = new HashMap<String, String>();
    		String referrerDecodeString = URLDecoder.decode(referrerString);
    		String[] keyValueParameters = referrerDecodeString.split("&");
    		
    		for(String keyValueParameter : keyValueParameters)
    		{
    			// For "a=1=2" the split gives three parts and only "a" to "1" is kept.
    			String[] keyValueParameterSplit = keyValueParameter.split("=");

    			// Skip entries that are not in key=value form
    			if(keyValueParameterSplit.length < 2)
    				continue;

    			parametersReferrer.put(keyValueParameterSplit[0], keyValueParameterSplit[1]);
    		}
    	}
    	
    	return parametersReferrer;
	}

	
	
	/**
	 * Parametros clave-valor del referrer recibido.
	 */
	protected HashMap<String, String> parametersReferrer;
}
