/*
 * Logs the device's build details and default time zone id at debug level when the activity is
 * created, then shows the main layout. It does not call the push manager. Its model, manufacturer,
 * release and SDK fields are the same ones C2DMManager joins into its model and firmware strings.
 */
package com.gi.pushlibrary;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.gi.androidutilities.util.log.LogUtility;

import java.util.TimeZone;

public class Prueba extends Activity {
	
	/************************************************************/
	/** EVENTOS											**********/
	/************************************************************/
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Logs the SDK level twice, once from the older string field and once from the integer
        // field.
        LogUtility.d("Prueba", "VERSION SDK: "+android.os.Build.VERSION.SDK);
        LogUtility.d("Prueba", "VERSION SDK INT: "+Build.VERSION.SDK_INT);
        LogUtility.d("Prueba", "MODEL: "+Build.MODEL);
        LogUtility.d("Prueba", "DEVICE: "+Build.DEVICE);
        LogUtility.d("Prueba", "MANUFACTURER: "+Build.MANUFACTURER);
        LogUtility.d("Prueba", "HARDWARE (Version 8): "+Build.HARDWARE);
        LogUtility.d("Prueba", "BRAND: "+Build.BRAND);
        LogUtility.d("Prueba", "PRODUCT: "+Build.PRODUCT);
        LogUtility.d("Prueba", "FINGERPRINT: "+Build.FINGERPRINT);
        LogUtility.d("Prueba", "VERSION CODENAME: "+Build.VERSION.CODENAME);        
        LogUtility.d("Prueba", "VERSION INCREMENTAL: "+Build.VERSION.INCREMENTAL);        
        LogUtility.d("Prueba", "VERSION RELEASE: "+Build.VERSION.RELEASE);        
        LogUtility.d("Prueba", "TIME ZONE: "+TimeZone.getDefault().getID());        
        
        setContentView(R.layout.main);
    }
}
