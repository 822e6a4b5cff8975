/*
 * Manages push registration for the app through one shared instance that holds a C2DMData record
 * or its token-carrying subclass. It registers the device with the C2DM service and reports
 * registration, unregistration and status checks to a remote server through HttpsManager. init
 * must run first to set the token mode and sender values. When no record is stored, init also
 * builds a new one from device details such as id, time zone index, language, firmware and model.
 * The other methods load the record from preferences when none is held, and a successful server
 * registration or a push toggle saves it back.
 */
package com.gi.pushlibrary;

import android.content.Context;
import android.os.Build;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.genericlibrary.net.HttpsManager;
import com.gi.genericlibrary.parser.csv.CsvColumn;
import com.gi.genericlibrary.parser.csv.CsvReader;
import com.gi.genericlibrary.parser.csv.CsvRow;
import com.gi.genericlibrary.parser.json.RegisterJSONParser;
import com.gi.genericlibrary.preferences.PreferencesGeneric;
import com.gi.genericlibrary.system.SystemInfo;
import com.gi.genericlibrary.system.exception.RegisterCRMException;
import com.gi.genericlibrary.system.exception.SecureIdNotFoundException;
import com.gi.pushlibrary.c2dm.C2DMessaging;
import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.C2DMDataTokens;
import com.gi.pushlibrary.data.JSONData;
import com.gi.pushlibrary.data.NotificationData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class C2DMManager {
	
	/******************************************************************************/
	/** TAG																	*******/
	/******************************************************************************/    
    private static final String tag = C2DMManager.class.getSimpleName();
    
    /**
     * Returned by getTimeZoneId when the device zone is not in the raw time zone table.
     */
    private static final String DEFAULT_TIME_ZONE_ID 	= "999";
    /**
     * Returned by validateResponse on success and checked in registerInGeneraCRM; REGISTER_FAILURE
     * is the fallback result and the exception text when no response could be read.
     */
    public static final String REGISTER_SUCCESS			= "register_success";
    public static final String REGISTER_FAILURE			= "register_failure";
    
    private static final String DEFAULT_REGISTRATION_ID	= "";
    public static String senderMail;
    public static String senderID;
    private static Map<String, String> mapZones;
    
    
    /******************************************************************************/
	/** ATRIBUTOS														*******************/
	/******************************************************************************/
    private C2DMData c2dmData;
    /**
     * Null until init runs; it selects which record class init builds and which class
     * initizalizeC2dmData loads from storage.
     */
    private Boolean hasTokens;
    
    
    /******************************************************************************/
	/** STATIC INSTANCE									***********************************/
	/******************************************************************************/
    private static C2DMManager c2DMManager	= null;
    
    
    /******************************************************************************/
	/** SHARE INSTANCE						***************************************/
	/******************************************************************************/
    public static C2DMManager shareC2DMManager() {
    	// Created lazily on the first call; later calls return the same instance, so every caller
    	// shares its record and token mode.
    	if (c2DMManager == null) {
    		c2DMManager = new C2DMManager();
    	}
    		
    	return c2DMManager;
    }

    /******************************************************************************/
	/** INIT																	***************************************/
	/******************************************************************************/
    /**
	 * Método para la inicialización del Manager de C2DM.
	 * @param context
	 * @param notificationData
	 * @throws SecureIdNotFoundException 
	 */
	public void init(Context context, NotificationData notificationData, String senderEmail, String senderID, String versionId, Boolean hasToken) 
	throws SecureIdNotFoundException {
		this.hasTokens = hasToken;
		C2DMManager.senderMail	= senderEmail;
		C2DMManager.senderID	= senderID;
		
		// If a record is already held and the mode is non-null, the held record is kept, so
		// calling init again does not switch between the plain and token classes.
		initizalizeC2dmData(context);
		
		// A new record is built only when nothing is stored. It starts with an empty registration
		// id, which registerInGeneraCRM later fills in.
		if (c2dmData == null || !c2dmData.existsInPreferences()) {
			try {
				String uid;
				String timeZoneId;
				String language;
				String firmware;
				String model;
				
				uid = SystemInfo.getDeviceId(context);
				timeZoneId = getTimeZoneId(context);
				language = SystemInfo.getLanguagePhone().toLowerCase();
				firmware = getFirmware();
				model = getModel();
				
				if (hasTokens) {
					c2dmData = new C2DMDataTokens(notificationData, uid, timeZoneId, language, firmware, 
							model, DEFAULT_REGISTRATION_ID, versionId, senderEmail, senderID, new ArrayList<String>(), true);
				} else {
					c2dmData = new C2DMData(notificationData, uid, timeZoneId, language, firmware, 
							model, DEFAULT_REGISTRATION_ID, versionId, senderEmail, senderID, true);
				}
				
			} catch (SecureIdNotFoundException e) {
				// Logs and rethrows, leaving any record loaded above in place.
				LogUtility.e(tag, "Can't obtain UID\n"+e.getStackTrace());
				
				throw e;
			}
		}
	}

	/******************************************************************************/
	/** CONTROL PUBLIC METHODS								***************************************/
	/******************************************************************************/
    /**
     * Método para registrarse en C2DM.
     * @param context
     */
    public void registerInGoogleC2DM(Context context) {
    	// Uses the sender id held in the record, which may come from storage rather than from the
    	// value just passed to init.
    	C2DMessaging.register(context, c2dmData.getSenderID());
    }
    
    /**
     * Método para desregistro en C2DM.
     * @param context
     */
    public void unregisterInGoogleC2DM(Context context) {
    	C2DMessaging.unregister(context);
    }
    
	/**
	 * Método para el registro en General CRM.
	 * @param context
	 * @throws RegisterCRMException 
	 * @return boolean
	 */
	public boolean registerInGeneraCRM(Context context) 
	throws RegisterCRMException {
			// Passing null keeps whatever registration id the record already holds.
			return registerInGeneraCRM(context, null);
	}
	
	/**
	 * Método para el registro en General CRM.
	 * @param context
	 * @param registrationId
	 * @throws RegisterCRMException 
	 * @return boolean
	 */
	public boolean registerInGeneraCRM(Context context, String registrationId) 
	throws RegisterCRMException {
		boolean result = false;
    	
    	if (c2dmData == null) {
    		initizalizeC2dmData(context);
    	}
    	
    	if (registrationId != null) {
    		c2dmData.setRegistrationId(registrationId);
    	}
    	
      // If the registration id is missing or empty, as in a fresh record, no request is sent and
      // false is returned.
      if (c2dmData.getRegistrationId() != null && c2dmData.getRegistrationId().length() > 0) {
        
        HttpEntity response = HttpsManager.requestPost(context, c2dmData.buildRegisterRequestURL(), c2dmData.buildRegisterRequestPOSTData());
        
        // A null entity means HttpsManager caught a failure or the server sent no entity.
        if (response == null) {
          throw new RegisterCRMException(REGISTER_FAILURE);
        }
        
        String registerResponse = null;
        
        try {
          registerResponse = EntityUtils.toString(response);
        } catch (ParseException e) {
          LogUtility.e(tag, "Can't parse the response\n"+e.getStackTrace());
        } catch (IOException e) {
          LogUtility.e(tag, "Can't read the response\n"+e.getStackTrace());
        } catch (NullPointerException e) {
          LogUtility.e(tag, "Response is null\n"+e.getStackTrace());
        }
        
        if (registerResponse == null) {
          throw new RegisterCRMException(REGISTER_FAILURE);
        }
      
      	LogUtility.d("RESPONSE", "RESPONSE: "+registerResponse);
      
        // Only REGISTER_SUCCESS, compared without regard to case, counts as success; any other
        // message, such as the server's first error description, becomes the exception text.
        String validationMessage = C2DMManager.validateResponse(registerResponse);
        
        if (validationMessage != null && validationMessage.equalsIgnoreCase(REGISTER_SUCCESS)) {
          result = true;
        
          // The record, including any id set above, is saved only on success; after a failure the
          // new id stays only in memory.
          c2dmData.saveToPreferences(context);
          
        } else {
        	throw new RegisterCRMException(validationMessage);
        }
      }
      return result;
    }

	/**
   * Método para el desregistro en General CRM.
   * @param context
	 * @return String
   */
    public String unregisterInGeneraCRM(Context context) {
    	// Returns the raw response body, or null if the request failed or the body could not be
    	// read; this method does not change the record or its stored copy.
    	String unregisterResponse = null;
    	
        if (c2dmData == null) {
    		initizalizeC2dmData(context);
    	}
    	
        HttpEntity response = HttpsManager.requestGet(context, c2dmData.buildUnregisterRequestURL());
        
        if (response != null) {

            try {
              unregisterResponse = EntityUtils.toString(response);
            } catch (ParseException e) {
              LogUtility.e(tag, "Can't parse the response\n"+e.getStackTrace());
            } catch (IOException e) {
              LogUtility.e(tag, "Can't read the response\n"+e.getStackTrace());
            } catch (NullPointerException e) {
              LogUtility.e(tag, "Response is null\n"+e.getStackTrace());
            }
        }
        
        return unregisterResponse;
    }
	
    /**
	 * Método para el chequeo de estado en General CRM.
	 * @param context
	 */
	public void checkingInGeneraCRM(Context context) {
		
		if (c2dmData == null) {
    		initizalizeC2dmData(context);
    	}
		
		// The response is discarded, so the caller learns nothing about the outcome of the check.
		HttpsManager.requestGet(context, c2dmData.buildCheckingRequestURL());
	}
	
	/**
	 * Método para comprobar si está registrado en Google C2DM
	 * @param context
	 * @return Boolean
	 */
	public Boolean isRegisterInC2DM(Context context) {
		Boolean isRegisterInC2DM = false;
		
		if (c2dmData == null) {
    		initizalizeC2dmData(context);
    	}
		
		// Both ids must be present and must differ from the preferences default string.
		if (c2dmData != null 
				&& c2dmData.getRegistrationId() != null 
				&& !c2dmData.getRegistrationId().equals(PreferencesGeneric.DEFAULT_VALUE_STRING)
				&& c2dmData.getSenderID() != null
				&& !c2dmData.getSenderID().equals(PreferencesGeneric.DEFAULT_VALUE_STRING)) {
			isRegisterInC2DM = true;
		}
		
		return isRegisterInC2DM;
	}
	
	public List<String> getListTokens() {
		List<String> listTokens = null;
		
		// Null when the held record is the plain class or no record is held.
		if (c2dmData instanceof C2DMDataTokens) {
			listTokens = ((C2DMDataTokens)c2dmData).getListTokens();
		}
		
		return listTokens;
	}
	
	public void setListTokens(Context context, List<String> listTokens) {
		// Only a token record accepts the list. Nothing here calls saveToPreferences, unlike
		// enablePush and disablePush, and the context is unused.
		if (c2dmData instanceof C2DMDataTokens) {
			((C2DMDataTokens)c2dmData).setListTokens(listTokens);
		}
	}
	
	/**
	 * Método para habilitar las notificaciones push.
	 * @param context
	 */
	public void enablePush(Context context) {
		
		if (c2dmData == null) {
			initizalizeC2dmData(context);
    	}
		
		// The flag is saved at once, so it persists even if registration never succeeds.
		c2dmData.setPushEnabled(true);
		c2dmData.saveToPreferences(context);
	}
	
	/**
	 * Método para deshabilitar las notificaciones push.
	 * @param context
	 */
	public void disablePush(Context context) {
		if (c2dmData == null) {
			initizalizeC2dmData(context);
    	}
		
		c2dmData.setPushEnabled(false);
		c2dmData.saveToPreferences(context);
	}
	
	/**
	 * Método para validar mensaje de respuesta
	 * @param response
	 */
	public static String validateResponse(String response) {
	  // Starts as failure, so null or empty input and any parsing exception all return
	  // REGISTER_FAILURE.
	  String result = REGISTER_FAILURE;
	  
	  if (response != null && response.length() > 0) {
	    try {
	      RegisterJSONParser parser = new RegisterJSONParser(response);
	      
	      parser.parse();
	      
	      List<JSONData> errors = parser.getErrorsList();
	      List<JSONData> success = parser.getSuccessList();
	      
	      // Errors take precedence: when the parser reports any, the first description is returned
	      // even if success entries are also present.
	      if (errors != null && errors.size() > 0) {
	        result = errors.get(0).getDescription();
	      } else  if (success != null && success.size() > 0) {
	        result = REGISTER_SUCCESS;
	      } else {
	        result = REGISTER_FAILURE;
	      }
	      
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  return result;
	}

	
    /******************************************************************************/
	/** PRIVATE METHODS								***************************************/
	/******************************************************************************/
    /**
     * Método para inicializar el objeto c2dmData.
     * @param context
     */
	private void initizalizeC2dmData(Context context) {
		// Data is rebuilt from storage when none is held, or when init has not set hasTokens yet.
		// Only an init with tokens turned off loads the plain variant.
		if (c2dmData == null || hasTokens == null) {
			// For example, before init hasTokens is null, Boolean.FALSE.equals(null) is false, and
			// the token class is loaded.
			c2dmData = Boolean.FALSE.equals(hasTokens) ? new C2DMData(context) : new C2DMDataTokens(context);
		}
	}
	
	/**
	 * Método para obtenter el modelo del dispositivo.
	 * @return String
	 */
	private String getModel() {		
		// Joined as manufacturer, colon, model; getFirmware uses the same colon format for release
		// name and SDK level.
		return Build.MANUFACTURER + ":" + Build.MODEL;
	}
	
	/**
	 * Método para obtenter la versión de la plataforma Android.
	 * @return String
	 */
	private String getFirmware() {
		return Build.VERSION.RELEASE + ":" + Build.VERSION.SDK_INT;
	}
	
	/**
	 * Método para obtener el id de la zona horaria.
	 * @param context
	 * @return String
	 */
	private String getTimeZoneId(Context context) {
		String timeZoneId;
		
		// The table is loaded once into the static map that all instances share; if loading fails
		// partway, the partial map is kept and never reloaded.
		if (mapZones == null) {
			mapZones 		= new HashMap<String, String>();
			
			try {
				InputStream is = context.getApplicationContext().getResources().openRawResource(R.raw.time_zones);
				 
				CsvReader parser = new CsvReader(is, ",");
				 
				// Numbering starts at 1 and runs across every cell of every row, so rows "A,B" and
				// "C" give A=1, B=2, C=3; an empty cell also takes a number, and a repeated name
				// keeps its last number.
				Integer timeZoneIndex = 1;
				
				List<CsvRow> rows = parser.getListCsvRows();
				for (CsvRow row : rows) {
					List<CsvColumn> columns = row.getListColumns();
					
					for (CsvColumn column : columns) {
						mapZones.put(column.getValue(), timeZoneIndex.toString());
						
						timeZoneIndex++;
					}
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		String thisTimeZone = SystemInfo.getNameTimeZone();
		
		// A zone name not in the table falls back to DEFAULT_TIME_ZONE_ID.
		if (mapZones.containsKey(thisTimeZone)) {
			timeZoneId = mapZones.get(thisTimeZone);
		} else {
			timeZoneId = DEFAULT_TIME_ZONE_ID;
		}
		
		return timeZoneId;
	}
	
	
	/******************************************************************************/
	/** GETTERS Y SETTERS								***********************************/
	/******************************************************************************/   
	public C2DMData getC2dmData(Context context) {
		// Can return a record loaded from storage even before init has run.
		if (c2dmData == null) {
			initizalizeC2dmData(context);
		}
		
		return c2dmData;
	}
}
