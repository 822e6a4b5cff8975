/*
 * Parses a register response into two lists of JSONData, one entry per description found under
 * "success" and under "errors". The constructor only stores the text; parse must run before either
 * getter, which otherwise return null, and each call to parse rebuilds both lists.
 */
package com.gi.genericlibrary.parser.json;

import com.gi.pushlibrary.data.JSONData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the CRM's answer to a register request:
 * {"success":[{"description":...}],"errors":[{"description":...}]}. Either list may be absent.
 */
public class RegisterJSONParser {
	
	/******************************************************************************/
	/** CONSTANTES								***********************************/
	/******************************************************************************/
	private static final String SUCCESS 	= "success";
	private static final String ERRORS 		= "errors";
	private static final String DESCRIPTION = "description";
	
	
	/******************************************************************************/
	/** ATRIBUTOS								***********************************/
	/******************************************************************************/
	private String json;
	/**
	 * Stay null until parse runs; after a successful parse they are never null, only possibly
	 * empty.
	 */
	private List<JSONData> successList;
	private List<JSONData> errorsList;
	
	
	/******************************************************************************/
	/** CONSTRUCTORES							***********************************/
	/******************************************************************************/
	public RegisterJSONParser(String json) {
		super();
		
		this.json = json;
	}
	
	
	/******************************************************************************/
	/** METHODS									***********************************/
	/******************************************************************************/
	/**
	 * @throws JSONException when the text is not a JSON object
	 */
	public void parse() throws JSONException {
		JSONObject root = new JSONObject(json);
		
		// optJSONArray gives null for a missing key or a non-array value, which parseList turns
		// into an empty list. Example: {"errors":[{"description":"bad uid"}]} yields no successes
		// and one error, "bad uid".
		successList = parseList(root.optJSONArray(SUCCESS));
		errorsList = parseList(root.optJSONArray(ERRORS));
	}
	
	private List<JSONData> parseList(JSONArray array) throws JSONException {
		List<JSONData> list = new ArrayList<JSONData>();
		
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException when an entry is not an object, and that
				// exception leaves parse; an entry without a description becomes an empty-string
				// description through optString.
				list.add(new JSONData(array.getJSONObject(i).optString(DESCRIPTION)));
			}
		}
		
		return list;
	}
	
	
	/******************************************************************************/
	/** GETTERS Y SETTERS						***********************************/
	/******************************************************************************/
	public List<JSONData> getSuccessList() {
		return successList;
	}
	
	public List<JSONData> getErrorsList() {
		return errorsList;
	}
}
