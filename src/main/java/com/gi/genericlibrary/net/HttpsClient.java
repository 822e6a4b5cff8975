package com.gi.genericlibrary.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client that HttpsManager builds for each request.
 */
public class HttpsClient extends DefaultHttpClient {
	
	public HttpsClient(Context context) {
		super();
	}
}
