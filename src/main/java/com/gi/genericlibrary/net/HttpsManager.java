/*
 * Sends HTTP requests through an HttpsClient built from the given Context and returns the response
 * entity, or null when the request could not be made. The POST overloads either form-encode
 * name/value pairs as UTF-8 or send a raw string body, and can copy header pairs onto the request.
 * The GET overloads fetch a URL, and one of them adds header pairs. Each call builds its own
 * client and request, so the class keeps no state besides its log tag, and the caller must read or
 * consume the returned entity.
 */
package com.gi.genericlibrary.net;

import android.content.Context;

import com.gi.androidutilities.util.log.LogUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpsManager {
    /******************************************************************************/
    /** TAG	/									***********************************/
    /******************************************************************************/
    private static final String tag = HttpsManager.class.getSimpleName();


    /******************************************************************************/
    /** METHOD POST     					/		***********************************/
    /******************************************************************************/    
    public static HttpEntity requestPost(Context context, String postUrl, List<BasicNameValuePair> postParams) {
    	// Delegates with no headers; the four-argument form skips a null headers list.
    	return requestPost(context, postUrl, null, postParams);
    }
    
    public static HttpEntity requestPost(Context context, String postUrl, List<BasicNameValuePair> postHeaders, List<BasicNameValuePair> postParams) {
    	HttpEntity result = null;
        HttpResponse responsePOST = null;
        
        // A null parameter list is replaced by an empty one so the form entity below can still be
        // built, which gives an empty body.
        if (postParams == null) {
        	postParams = new ArrayList<BasicNameValuePair>();
        }
        
        // With a null URL no request is made and null is returned.
        if (postUrl != null) {
	        try {
	        	HttpsClient client = new HttpsClient(context);
	
	            HttpPost post = new HttpPost(postUrl);
	            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(postParams, "UTF-8");
	            post.setEntity(ent);
                // The entity can be read for the log and again when the request is sent because a
                // URL-encoded form entity holds its content in memory.
                LogUtility.d(tag, "REQUEST: "+EntityUtils.toString(ent));
	
                // Headers are applied with setHeader, so a later pair with the same name replaces
                // an earlier one.
                if (postHeaders != null && postHeaders.size() > 0) {
                	for (BasicNameValuePair header : postHeaders) {
	                    post.setHeader(header.getName(), header.getValue());
	                }
                }
                
	            responsePOST = client.execute(post);
	            result = responsePOST.getEntity();
	        } catch (IllegalArgumentException e) {
	            // Each of these failures is only printed and result stays null, so a bad URL, an
	            // encoding problem and a network error all look the same to the caller.
	            e.printStackTrace();
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }
        return result;
    }
    
    public static HttpEntity requestPost(Context context, String postUrl, String postData) {
    	// Delegates with no headers.
    	return requestPost(context, postUrl, null, postData);
    }
    
    public static HttpEntity requestPost(Context context, String postUrl, List<BasicNameValuePair> postHeaders, String postData) {
    	HttpEntity result = null;
    	
    	// Every exception thrown while building or sending the request is caught below, and the
    	// method then returns null.
    	try {
    		HttpsClient client = new HttpsClient(context);
    		
    		HttpPost post = new HttpPost(postUrl);
    		
    		// The string is sent as the body exactly as given, wrapped in a plain StringEntity
    		// with the library's defaults.
    		StringEntity ent = new StringEntity(postData);
    		post.setEntity(ent);
    		
    		if (postHeaders != null && postHeaders.size() > 0) {
            	for (BasicNameValuePair header : postHeaders) {
                    post.setHeader(header.getName(), header.getValue());
                }
            }
    		
    		// Logs the target URL and the full body before sending, reading the in-memory string
    		// entity without using it up.
    		LogUtility.d("POST REQUEST: ", "URL: "+post.getURI().toString());
    		LogUtility.d("POST REQUEST: ", "DATA: "+EntityUtils.toString(post.getEntity()));
    		
    		HttpResponse responsePOST = client.execute(post);
    		result = responsePOST.getEntity();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
    }

    /******************************************************************************/
    /** METHOD GET     						/		***********************************/
    /******************************************************************************/
    public static HttpEntity requestGet(Context context, String getUrl, List<BasicNameValuePair> params) {
    	HttpEntity result = null;
    	
    	if (params == null) {
    		params = new ArrayList<BasicNameValuePair>();
    	}
    	
    	try {
    		HttpResponse responseGET;
    		HttpsClient client = new HttpsClient(context);
    		
    		HttpGet get = new HttpGet(getUrl);
    		
    		// Each pair becomes a request header, not a query parameter, and the URL is requested
    		// exactly as given; with a null list nothing is added.
    		for (BasicNameValuePair param : params) {
    			get.addHeader(param.getName(), param.getValue());
    		}
    		
    		responseGET = client.execute(get);
    		result = responseGET.getEntity();
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
    }
    
    /**
     * Same as the three-argument form without extra headers.
     */
    public static HttpEntity requestGet(Context context, String getUrl) {
    	HttpEntity result = null;
    	 
    	try {
    		HttpResponse responseGET;
    		HttpsClient client = new HttpsClient(context);
    		
    		HttpGet get = new HttpGet(getUrl);
    		
    		responseGET = client.execute(get);
    		result = responseGET.getEntity();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
    }
}
