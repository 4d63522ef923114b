package com.esri.ia.utils;

import java.io.File;
import java.util.Enumeration;

/**
 * Static helpers that read and write single properties of a properties file
 * through a new <code>PropertiesFileWrapper</code> on each call.
 */
public class PropFileUtils {

	/**
	 * Gets the value of a property given the property name.
	 */
    public static String getProperty(String sPropFile, String sKey){
    	String sValue = "";
    	// A missing file yields "" and no file is created.
    	if(new File(sPropFile).exists())
    	{
			PropertiesFileWrapper pfw = new PropertiesFileWrapper(sPropFile);
			sValue = pfw.getProperty(sKey);
			System.out.println("[PropFileUtils][getProperty] Value of " + sKey + "=" + sValue);
    	}
        return sValue;
    }
  
	/**
	 * Sets a property's value given the property's name, and the new value.
	 */
    public static void setProperty(String sPropFile, String sKey, String sValue){
    	// Each call loads the file afresh and rewrites all of it; a missing file is created
    	// holding only this key.
    	PropertiesFileWrapper pfw = new PropertiesFileWrapper(sPropFile);
    	System.out.println("[PropFileUtils][getProperty] Set " + sKey + " to " + sValue);
        pfw.setProperty(sKey, sValue);
        pfw.save(sPropFile);
    }


	/**
	 * Checks if all keys ending in _REFCOUNT add up to 0.
	 * If so, the ArcGIS path key is set to "".
	 */
    public static void cleanupArcGISPath(String sPropFile, String sArcGISPathKey){
    	int nRefs = 0;
    	String sKey = "";
    	PropertiesFileWrapper pfw = new PropertiesFileWrapper(sPropFile);
		Enumeration<?> eKeys = pfw.getKeys();
		while(eKeys.hasMoreElements())
		{
			sKey = eKeys.nextElement().toString();
			if(sKey.endsWith("_REFCOUNT"))
			{
				// A non-integer or empty count throws NumberFormatException; with no _REFCOUNT
				// keys the total stays 0 and the path is cleared.
				nRefs = nRefs + Integer.parseInt(pfw.getProperty(sKey));
			}
		}
		if(nRefs == 0)
		{
			System.out.println("[PropFileUtils][cleanupArcGISPath] Setting ArcGIS HOME to empty string");
        	PropFileUtils.setProperty(sPropFile, sArcGISPathKey, "");
		}
    }
}
