package com.esri.ia.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Wrapper for <code>java.util.Properties</code>.
 */
public class PropertiesFileWrapper {
	private final Properties props = new Properties();
	/** Set when the file was there but could not be read whole; save then leaves it as it is. */
	private boolean bLoadFailed = false;


	/** 
	 * Loads a given Properties file.
	 */
  public PropertiesFileWrapper(String sPropFile) {
    try {
      System.out.println("[PropertiesFileWrapper] Open existing prop file: " + sPropFile);
      // A missing file leaves props empty, so the wrapper acts as a new, empty file.
      try (FileInputStream fPropFile = new FileInputStream(sPropFile)) {
        props.load(fPropFile);
      }
    } catch (FileNotFoundException fe) {
      System.out.println("[PropertiesFileWrapper] " + sPropFile + " not found - First time run on this profile/machine");
    } catch (IOException ioe) {
      bLoadFailed = true;
      ioe.printStackTrace();
    } catch (Exception ex) {
      bLoadFailed = true;
      ex.printStackTrace();
      System.out.println("[PropertiesFileWrapper] Unknown Error - defaults()");
    }
  }

  public final Enumeration<?> getKeys() {
      return props.keys();
  }

  /**
   * Returns the value of a property given the property's name, or "" if it is not set.
   */
  public final String getProperty(String sKey){
	String sTemp = props.getProperty(sKey);
	// An absent key and a key set to "" both return "", and only present keys are logged.
	if(sTemp == null) { return ""; }
	System.out.println("[PropertiesFileWrapper][getProperty] Value of " + sKey + "=" + sTemp);
	return sTemp;
  }

  /**
   * Sets a property's value given the property's name, and the property's new value.
   */
  public final void setProperty(final String sKey, String sValue){
	System.out.println("[PropertiesFileWrapper][setProperty] Set " + sKey + " to " + sValue);
    props.setProperty(sKey, sValue);
  }

  /**
   * Saves the properties file to disk.
   */
  public final void save(final String sFileName) {
  	System.out.println("[PropertiesFileWrapper][save] Saving " + sFileName);
    if (bLoadFailed) {
      // Writing only the keys that were read would erase the others.
      System.out.println("[PropertiesFileWrapper][save] " + sFileName + " could not be read, so it is not rewritten");
      return;
    }
    try (FileOutputStream fFileName = new FileOutputStream(sFileName)) {
      // store() rewrites the whole file with a "#" comment and a timestamp line; the old comments
      // and key order are not kept.
      props.store(fFileName, "");
    }catch(FileNotFoundException fe){
      // Raised when the file cannot be opened for writing, for example a missing directory;
      // nothing is saved.
      System.out.println("[PropertiesFileWrapper][save] " + sFileName + " not found - First Time run on this profile/machine");
    }catch(IOException ioe){
      ioe.printStackTrace();
    }catch(Exception ex){
      ex.printStackTrace();
      System.out.println("[PropertiesFileWrapper][save] Unknown Error - defaults()");
    }
  }
}
