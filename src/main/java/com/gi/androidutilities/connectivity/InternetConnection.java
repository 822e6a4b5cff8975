/*
 * Static checks for network and URL reachability. The two thereIsConnection overloads do the same
 * ConnectivityManager lookup, one taking an Activity and one any Context, and report whether the
 * active network is connected. checkConnection uses a looser test, and existsUrl probes a URL by
 * opening its stream.
 */
package com.gi.androidutilities.connectivity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URL;
import java.net.URLConnection;

public class InternetConnection 
{
	/**
	 * Connect timeout in milliseconds used by existsUrl.
	 */
	static private int TIME_OUT_CONNECTION = 4500;

	static public boolean thereIsConnection(Activity activity)
	{
	    ConnectivityManager connectivityManager = 
	        (ConnectivityManager) 
	        activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    boolean thereIsConnection = false;
	    
	    // No active network gives null here and so false; roaming does not change the result,
	    // since both branches below set true.
	    if(networkInfo != null && networkInfo.isConnected())
	    {
	        if(networkInfo.isRoaming()) 
	        {
	        	thereIsConnection = true;
	        	// if device is roaming
	        }
	        else 
	        {
	        	thereIsConnection = true;
	        	// if device not roaming
	        }
	    }
	    
	    return thereIsConnection;
	}
	

	static public boolean thereIsConnection(Context context)
	{
	    ConnectivityManager connectivityManager = 
	        (ConnectivityManager) 
	        context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    boolean thereIsConnection = false;
	    
	    if(networkInfo != null && networkInfo.isConnected())
	    {
	        if(networkInfo.isRoaming()) 
	        {
	        	thereIsConnection = true;
	        	// if device is roaming
	        }
	        else 
	        {
	        	thereIsConnection = true;
	        	// if device not roaming
	        }
	    }
	    
	    return thereIsConnection;
	}
	
    
	static public boolean checkConnection(Context context) 
	{
    	ConnectivityManager connec =  
    			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    	NetworkInfo redActive = connec.getActiveNetworkInfo();

    	boolean bTieneConexion = false;
    	
    	if (redActive!=null)
    	{        
    		// Unlike thereIsConnection, a network that reports roaming counts as available even
    		// when isConnected is false.
    		if(redActive.isConnected()||redActive.isRoaming()) 
    		{
    			bTieneConexion = true;
    		}
    	}

    	return bTieneConexion;
    }
	
	
	
	/**
	 * Consulta si la url existe.
	 * @param url la url a comprobar que existe.
	 * @return boolean que indica si la url existe.
	 * */
	static public boolean existsUrl(URL url){
		boolean exist = false;
		URLConnection connection;
		try {
			// Any exception from opening yields false, including a timeout after 4500 ms or an
			// HTTP error status raised by getInputStream. Success only needs the stream to open,
			// and it is closed without reading.
			connection = url.openConnection();
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			
			connection.getInputStream().close();
			exist = true;
		} catch (Exception e){
			exist = false;
		}
		
		return exist;
	}
}
