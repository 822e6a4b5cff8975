package com.gi.pushlibrary.data;

/**
 * One entry of the CRM's "success" or "errors" list.
 */
public class JSONData {
	
	//******************************
	//Properties
	//******************************
	
	private String description;

	//******************************
	//Constructors
	//******************************
	
	public JSONData(String description) {
		super();
		
		this.description = description;
	}

	//******************************
	//GETTERS and SETTERS
	//******************************
	
	public String getDescription() {
		return this.description;
	}
}
