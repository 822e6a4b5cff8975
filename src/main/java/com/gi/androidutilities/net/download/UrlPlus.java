/*
 * Downloads a URL's text, optionally gunzipping it, and parses it as JSON. readUrlInJson calls
 * readContentUrl, which opens the connection with 4500 ms connect and read timeouts, decodes the
 * body and concatenates its lines, then passes the text to JSONTokener. existsUrl is a separate
 * reachability probe that opens and closes the stream.
 */
package com.gi.androidutilities.net.download;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Descripcion
 * Implementa metodos extras para la lectura de urls
 */

public class 	UrlPlus {
	
	public static final String ENCODING_UTF8 = "UTF-8";
	static private int TIME_OUT_CONNECTION = 4500;

	/**
	 * Defaults to trying gzip decompression first.
	 */
	public static Object readUrlInJson(String adressUrl, String encoding) throws Exception{
		return readUrlInJson(adressUrl, encoding, true);
	}

	public static Object readUrlInJson(String adressUrl, String encoding, boolean isCompressGzip) throws Exception
	{
        //Lee la url en formato String.
		String contentUrl = readContentUrl(adressUrl, encoding, isCompressGzip);
		
		 Object value = new JSONTokener(contentUrl).nextValue();

		 if (value == null) {
	            return null;
         }

		// The parsed value must be a JSON object; any other top-level value makes this cast throw
		// ClassCastException.
		return (JSONObject)value;
	}
	
	
	static public boolean existsUrl(URL url)
	{
		boolean exist = false;
		URLConnection connection;
		try {
			connection = url.openConnection();
			connection.setConnectTimeout(TIME_OUT_CONNECTION);
			connection.getInputStream().close();
			exist = true;
		} catch (Exception e){
			exist = false;
		}
		
		return exist;
	}

	
	/**
	 * Lines are joined without separators, so line breaks are lost. I/O, URL and encoding errors
	 * are printed and rethrown to the caller.
	 */
	private static String readContentUrl(String adresssUrl, String encoding, boolean isCompressGzip) throws Exception
	{
		String contentUrl = "";
		try 
		{
			URL url = new URL(adresssUrl);
			URLConnection con = url.openConnection();
			con.setReadTimeout(TIME_OUT_CONNECTION);
			con.setConnectTimeout(TIME_OUT_CONNECTION);
			// Buffered, since the connection's own stream cannot be marked. Marks the start so a
			// failed gzip header read can be rewound by the reset below.
			InputStream is = new BufferedInputStream(con.getInputStream());
			is.mark(Integer.MAX_VALUE);
			BufferedReader di;
			if(isCompressGzip)
			{
				if ( is instanceof GZIPInputStream ) {
					di = new BufferedReader(new InputStreamReader(is));
				}
				else
					try {
						// The constructor reads the gzip header, so plain content makes it throw,
						// and the catch rewinds to the mark so the same bytes are read as text in
						// the given encoding. Decompressed text is decoded with the platform
						// default charset rather than encoding.
						GZIPInputStream gs = new GZIPInputStream(is);
						di = new BufferedReader(new InputStreamReader(gs));
					} catch (Exception e) {
						is.reset();
						di = new BufferedReader(new InputStreamReader(is, encoding));
					}
			}
			else
			{
				di = new BufferedReader(new InputStreamReader(is, encoding));
			}

			// Read until end of stream; ready() may be false before network data arrives
			String line;
			while ((line = di.readLine()) != null) 
			{
				contentUrl = contentUrl + line.replace("\\r", "");
			}
			di.close();
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			throw e;
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			throw e;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			throw e;
		}
		
		return contentUrl;
	}
}
