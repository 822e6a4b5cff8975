/*
 * Opens the given URL with whichever app handles ACTION_VIEW, launched from the shared
 * ZMain.instance activity.
 */
package com.selterex;

import android.content.Intent;
import android.net.Uri;

import com.solrarix.zutils.ZMain;

public class URLAboutProvider 
{
	//OPEN BROWSER FROM AN ABOUT ACTIVITY
	
	static public void OpenURL(String url)
	{
		 Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));   	 	  
		 ZMain.instance.startActivity(myIntent); 
	}
}
