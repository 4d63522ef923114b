package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
 * Configures a web server instance under https-<instance>/config for the installed sites, output
 * folder and web applications.
 */
public class WebServerCfgSunOneWS {

  private static final String PS = File.separator;

  /**
   * Edits obj.conf, then mime.types, then server.xml. Each of these is backed up first, and
   * server.xml only when at least one of the servlet connector, admin or connector apps is
   * selected.
   */
  public static void doSunOneWSMiscConfig (
      InstallerProxy ip, String sSunOneWSDir, String sInstallDir, String sWebServer,
      boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn,
      boolean bOAIConn, boolean bCSWConn, String sWebsiteDir, String sOutputDir, boolean bManager) {

    String sObjConfFile = sSunOneWSDir + PS + "https-" + sWebServer + PS + "config" + PS + "obj.conf";
    String sMimeFile = sSunOneWSDir + PS + "https-" + sWebServer + PS + "config" + PS + "mime.types";
    

    // Each file is backed up before it is edited. A failed backup ends the whole method, so no
    // later file is touched.
    if (WebServerCfgUtils.backupFile(ip, sObjConfFile) == false) {
      return;
    }
    
    createDocumentPreferences(ip, sObjConfFile);
    
    if (WebServerCfgUtils.backupFile(ip, sMimeFile) == false) {
      return;
    }
    
    // Adding exe to application/octet-stream and then removing it from magnus-internal/cgi makes
    // .exe files map to the binary type rather than the CGI type.
    updateMimeTypesAddExe(ip, sMimeFile);
    updateMimeTypesRemoveExe(ip, sMimeFile);
    
    if (MiscUtils.platformIsUnix()) {
      createVirtualDirectory (ip, sObjConfFile, "website", sWebsiteDir) ;
      createVirtualDirectory (ip, sObjConfFile, "output", sOutputDir) ;
    } else {
      // Now put virtual directories into the web configuration file
      createVirtualDirectory (ip, sObjConfFile, "Website", sWebsiteDir) ;
      createVirtualDirectory (ip, sObjConfFile, "Output", sOutputDir) ;
      if (bManager) {
        // The install path is written with forward slashes, like the other directory values.
        createVirtualDirectory (ip, sObjConfFile, "Manager", sInstallDir.replace('\\', '/')+"/Manager");
      }
    }
    
        
    // Install the selected Web applications
    if (bConnServ || bJspAdmin || bWMSConn || bWFSConn || bOAIConn || bCSWConn) {
      String sWebAppsFile = sSunOneWSDir + PS + "https-" + sWebServer +PS + "config" + PS + "server.xml";
      if (WebServerCfgUtils.backupFile(ip, sWebAppsFile) == false) {
        return;
      }

           
      // The trailing separator lets each call append the context name directly, as in
      // "...https-<instance>/servlet".
      String sWebAppsLocation = sSunOneWSDir + PS + "https-" + sWebServer + PS + "webapps" + PS + "https-" + sWebServer+ PS ;
      
      if (bConnServ) {
        if (MiscUtils.platformIsUnix()) {
          deployWebApp(ip, sWebAppsFile,  sSunOneWSDir,  sWebServer, 
              "<WEBAPP uri=\"/servlet",
              "     <WEBAPP uri=\"/servlet\" path=\""+sWebAppsLocation+"servlet\" enabled=\"true\" />" , 
              "arcimsservletconnector","servlet",sInstallDir+"/Middleware/servlet_connector/arcimsservletconnector.war", 
              sInstallDir+"/Middleware/servlet_connector/Esrimap_prop","");
        } else {
          deployWebApp(ip, sWebAppsFile,  sSunOneWSDir,  sWebServer, 
              "<WEBAPP uri=\"/servlet",
              "     <WEBAPP uri=\"/servlet\" path=\""+sWebAppsLocation+"servlet\" enabled=\"true\" />" , 
              "arcimsservletconnector","servlet",sInstallDir+"\\Connectors\\Servlet\\arcimsservletconnector.war", 
              sInstallDir+"\\Connectors\\Servlet\\Esrimap_prop","");
        }
      }
        
      if (bJspAdmin) {
        deployWebApp(ip, sWebAppsFile,  sSunOneWSDir,  sWebServer, 
            "<WEBAPP uri=\"/esriadmin",
            "     <WEBAPP uri=\"/esriadmin\" path=\""+sWebAppsLocation+"esriadmin\" enabled=\"true\" />" , 
            "esriadmin", "esriadmin", sInstallDir + PS + "Administrator" + PS + "esriadmin.war", 
            sInstallDir + PS + "Administrator" + PS + "esriadmin" + PS + "WEB-INF" + PS 
            + "classes" + PS + "esriadmin.properties", "");
      }
     
      
      // The connector folders sit under Middleware on Unix and under Connectors elsewhere.
      String sLocation = "";
      if (MiscUtils.platformIsUnix() ) {
        sLocation = "Middleware";
      } else {
        sLocation = "Connectors";
      }
      
      if (bWMSConn) {
        deployWebApp(ip, sWebAppsFile,  sSunOneWSDir,  sWebServer, 
            "<WEBAPP uri=\"/wmsconnector",
            "     <WEBAPP uri=\"/wmsconnector\" path=\""+sWebAppsLocation+"wmsconnector\" enabled=\"true\" />" , 
            "wmsconnector", "wmsconnector", sInstallDir + PS + sLocation + PS + "wms_connector" + PS 
            + "wmsconnector.war", sInstallDir + PS + sLocation + PS + "wms_connector" + PS + "wmsconnector" 
            + PS + "WEB-INF" + PS + "classes" + PS + "WMSEsrimap_prop", "");
      }
      
      if (bWFSConn) {
        deployWebApp(ip,sWebAppsFile,  sSunOneWSDir,  sWebServer, 
            "<WEBAPP uri=\"/wfsconnector",
            "     <WEBAPP uri=\"/wfsconnector\" path=\""+sWebAppsLocation+"wfsconnector\" enabled=\"true\" />" , 
            "wfsconnector", "wfsconnector", sInstallDir + PS + sLocation + PS + "wfs_connector" + PS 
            +"wfsconnector.war", sInstallDir + PS + sLocation + PS + "wfs_connector" + PS + "wfsconnector" 
            + PS + "WEB-INF" + PS + "classes" + PS + "WFSEsrimap_prop", "");
      }
      
      if (bOAIConn) {
        deployWebApp(ip, sWebAppsFile,  sSunOneWSDir,  sWebServer, 
            "<WEBAPP uri=\"/aimsharvester",
            "     <WEBAPP uri=\"/aimsharvester\" path=\""+sWebAppsLocation+"aimsharvester\" enabled=\"true\" />" , 
            "aimsharvester","aimsharvester",sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS
            + "Connector"+PS + "aimsharvester.war", sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS
            + "Connector" + PS + "aimsharvester" + PS + "WEB-INF" + PS + "classes" + PS 
            + "aims_oai.properties", "");
      }
      
      if (bCSWConn) {
        deployWebApp(ip, sWebAppsFile,  sSunOneWSDir,  sWebServer, 
            "<WEBAPP uri=\"/aimscsw",
            "     <WEBAPP uri=\"/aimscsw\" path=\""+sWebAppsLocation+"aimscsw\" enabled=\"true\" />" , 
            "aimscsw","aimscsw",sInstallDir + PS + "Metadata" + PS + "CSW" + PS
            +"Connector"+PS + "aimscsw.war", sInstallDir + PS + "Metadata" + PS + "CSW" + PS
            + "Connector" + PS + "aimscsw" + PS + "WEB-INF" + PS + "profiles" + PS 
            +"ogccore-04-021r2" +PS +"csw.properties", "");
      }
    }
  }
  
  
  
  /**
   * Puts default.htm, default.html and index.htm in front of the existing index-names list of the
   * find-index PathCheck line.
   */
  public static void createDocumentPreferences(InstallerProxy ip, String sFile) {
    // Target line: PathCheck fn="find-index" index-names="default.htm,default.html,index.htm,..."

    WebServerCfgLog.logAction(ip, "Creating document preferences");

    FileToListUtils ftlConfFile = new FileToListUtils(sFile, 0);
    String sLine = "";
    String sTemp = "";
    boolean bFound = false;

    // see if the document prefs exist
    for (int i = 0; i < ftlConfFile.getSize(); i++) {
      sLine = ftlConfFile.getStringAt(i);
      // Running this again finds the default names already present and leaves the file unchanged,
      // so they are not added a second time.
      if (sLine.startsWith("PathCheck") && sLine.indexOf("find-index") != -1
          && sLine.indexOf("default.htm,default.html,index.htm") != -1) {
        bFound = true;
        break;
      }
    }
 
    if (bFound == false) {
      // find the find-index node and insert the default docs at the front of the list
      for (int i = 0; i < ftlConfFile.getSize(); i++) {
        sLine = ftlConfFile.getStringAt(i);
        if (sLine.startsWith("PathCheck") && sLine.indexOf("find-index") != -1) {
          // Skips the 12 characters of index-names= plus the opening quote. For
          // index-names="index.html" the kept tail is index.html", so the rebuilt line ends with
          // the old list and its closing quote.
          int nIndex = sLine.indexOf("index-names=") + 13;
          sTemp = "PathCheck fn=\"find-index\" index-names=\"";
          sTemp += "default.htm,default.html,index.htm";
          sTemp += ",";
          sTemp += sLine.substring(nIndex);
          ftlConfFile.setStringAt(i, sTemp);
          bFound = true;
          break;
        }
      }
    }

    // The file is written only when the target line was found. Otherwise it is left as it was and
    // an error is logged.
    if (bFound) {
      ftlConfFile.listToFile(sFile);
      ftlConfFile.emptyList();
    } else {
      WebServerCfgLog.logWebCfgError(ip,
          "CfgSunOneWS\t" + sFile, "Could not create document preferences",
          97);
    }
  }
  
  
  /**
   * Maps the URL prefix /<sKey> to sDirectory with a pfx2dir NameTrans line in obj.conf.
   */
  public static void createVirtualDirectory(InstallerProxy ip, String sFile, String sKey,
      String sDirectory) {

    WebServerCfgLog.logAction(ip, "Creating virtual directory: " + sKey);

    FileToListUtils ftlConfFile = new FileToListUtils(sFile, 0);
    String sTemp = "NameTrans fn=pfx2dir from=\"/" + sKey + "\" dir=\"" + sDirectory + "\"";

    boolean bFound = false;
    String sLine = "";

    // Is there a reference to the directory
    for (int i = 0; i < ftlConfFile.getSize(); i++) {
      sLine = ftlConfFile.getStringAt(i);
      // An existing mapping for this key is replaced by the new one, so no second mapping is added
      // for the same prefix.
      if (sLine.startsWith("NameTrans fn=pfx2dir from=\"/" + sKey)) {
        ftlConfFile.setStringAt(i, sTemp);
        bFound = true;
        break;
      }
    }

    if (bFound == false) {
      // Add references to the directory
      for (int i = 0; i < ftlConfFile.getSize(); i++) {
        sLine = ftlConfFile.getStringAt(i);
        // With no mapping for the key, the new one goes right after the first NameTrans line
        // found.
        if (sLine.startsWith("NameTrans fn=")) {
          ftlConfFile.addStringAt(i + 1, sTemp);
          bFound = true;
          break;
        }
      }
    }
    
    if(bFound){     
      ftlConfFile.listToFile(sFile);
    } else {
      WebServerCfgLog.logWebCfgError(ip,
          "CfgSunOneWS\t" + sFile, "Could not create virtual directories",
          97);
    }
  }
  
  
  /**
   * Appends exe to the extension list of the application/octet-stream line.
   */
  private static void updateMimeTypesAddExe(InstallerProxy ip, String sFile) { 
    // This function will add the exe file type
    WebServerCfgLog.logAction(ip, "Updating MIME types: adding exe to application/octet-stream");
    
    // this is the application/octet-stream mime type
    //  type=application/octet-stream enc="binary"              exts="oct,oc,exe"
    
    FileToListUtils ftlConfFile = new FileToListUtils(sFile, 0);
    boolean bFound = false;
    String sLine = "";

    for (int i = 0; i < ftlConfFile.getSize(); i++) {
      sLine = ftlConfFile.getStringAt(i);
      if (sLine.indexOf("application/octet-stream") != -1) {
        // This keeps reruns from appending ",exe" again. The line is still counted as found, so
        // the file is rewritten. A quoted list takes exe inside its closing quote.
        if (sLine.indexOf("exe") == -1) {
          ftlConfFile.setStringAt(i, sLine.endsWith("\"") ? sLine.substring(0, sLine.length()-1)+",exe\"" : sLine+",exe");
        }
        bFound = true;
        break;
      }
    }
    
        
    if (bFound) {
      ftlConfFile.listToFile(sFile);
    } else {
      WebServerCfgLog.logWebCfgError(ip, "Change MIME types\t" + sFile, 
          "Reference to application/octet-stream could not be found", 
          97);

      ftlConfFile.emptyList();
    }
  }
  
  /**
   * Removes exe from the extension list of the magnus-internal/cgi line.
   */
  private static void updateMimeTypesRemoveExe (InstallerProxy ip, String sFile) {
    // This function will remove the exe file type
    WebServerCfgLog.logAction(ip, "Updating MIME types: removing exe from magnus-internal/cgi");
    
    // This is the cgi mime type
    // type=magnus-internal/cgi        exts="dll,exe"
    
    FileToListUtils ftlConfFile = new FileToListUtils(sFile, 0);
    boolean bFound = false;
    String sLine = "";

    for (int i = 0; i < ftlConfFile.getSize(); i++) {
      sLine = ftlConfFile.getStringAt(i);
      if (sLine.indexOf("magnus-internal/cgi") != -1) {
        
        int nIndex = sLine.indexOf("exe");
        
        if (nIndex!= -1) { // take out the exe
          String sNewLine = "";
          // Drops "exe" with the comma after it, or, when it ends the list, with the separator
          // before it. exts=dll,exe,cgi gives exts=dll,cgi, exts="exe,dll" gives exts="dll", and
          // exts="dll,exe" gives exts="dll".
          if (sLine.length() > (nIndex+3) && sLine.charAt(nIndex+3) == ',') {
            sNewLine = sLine.substring(0, nIndex) + sLine.substring(nIndex+4);
          } else {
            sNewLine = sLine.substring(0, nIndex-1) + sLine.substring(nIndex+3);
          }
          ftlConfFile.setStringAt(i,sNewLine); 
        }
        
        bFound = true;
        break;
      }
    }
    
    if (bFound) {
      ftlConfFile.listToFile(sFile);
    } else {
      WebServerCfgLog.logWebCfgError(ip, "Change MIME types\t" + sFile, 
          "Reference to magnus-internal/cgi could not be found", 
          97);

      ftlConfFile.emptyList();
    }
  }
  
  
  /**
   * 
   * @param ip - installer proxy object
   * @param sFile - the server.xml file that receives the entry
   * @param sSunOneWSDir - the web server installation folder
   * @param sWebServer - the web server instance name
   * @param sKey - text identifying an existing entry of the application
   * @param sEntry - the entry added to the server.xml file
   * @param sWebAppName - the name of the web application
   * @param sContextRoot - the web application folder<br>
   * @param sWarFile - the war file to deploy
   * @param sPropFile1 - location of the first property file to move to application server
   * @param sPropFile2 - location of the second property file to move to the application server
   */
  public static void deployWebApp(InstallerProxy ip, String sFile, String sSunOneWSDir, 
      String sWebServer, String sKey, String sEntry, String sWebAppName, 
      String sContextRoot, String sWarFile, String sPropFile1, String sPropFile2) {
    
    // deploying an application is done in two parts
    
    // First, we add an entry into the server.xml file
    // Second, we deploy it into the webapps folder
    
    String sWebAppDir =  sSunOneWSDir + PS + "https-" + sWebServer+ PS+ "webapps" + PS + "https-" +sWebServer+ PS ;
    
    
    System.out.println("[WebServerCfgSunOneWS][deployWebApp] sWebAppDir: "+sWebAppDir);
    
    WebServerCfgLog.logAction(ip, "Deploying web app: " + sWebAppName);
    
    FileToListUtils ftlConfFile = new FileToListUtils(sFile, 0);
    boolean bFound = false;
    String sLine = "";

 // step 1 add the entry to the configuration file

    // remove an existing entry of the application
 for (int i=0; i < ftlConfFile.getSize(); i++) {
   sLine = ftlConfFile.getStringAt(i) ;
   if ( sLine.indexOf(sKey) != -1) {
     ftlConfFile.removeStringAt(i);
     break;
   }
 }
 
 if (bFound==false) {  
   // Add in the object entry
   for (int i=0; i < ftlConfFile.getSize(); i++) {
     sLine = ftlConfFile.getStringAt(i) ;
     // The new entry goes in front of the first line containing "/VS", which places it inside the
     // virtual server element of server.xml.
     if ( sLine.indexOf("/VS") != -1) {
       ftlConfFile.addStringAt(i, sEntry) ;
       bFound = true ;
       break ;
     }
   }
 }
 
 // Step 2 runs only when step 1 found a place for the entry.
 if (bFound) {
   // Write out the conf file
   ftlConfFile.listToFile(sFile) ; 
 } else {
   // Could not create entry
   WebServerCfgLog.logWebCfgError(ip, "AddWebApp\t" + sFile,
       "Could not create entry: "+sKey,
       97);

   ftlConfFile.emptyList();
 }
 
 
 
   //   Step 2 Deploy the application
 if (bFound) {
   try{
     String sWebAppRoot = sWebAppDir + PS+ sContextRoot;
     File fDir = new File(sWebAppRoot);
     
     // An earlier deployment is removed first, so no files from the old WAR remain next to the
     // newly extracted ones.
     if (fDir.exists()) {
       FileUtils.deleteDirectory(fDir);
     }
     fDir.mkdir();
   
     JarUtils.unzip(sWarFile, sWebAppRoot);
     
     // An empty string means there is no property file. Every caller here passes "" for the second
     // one.
     if (!"".equals(sPropFile1)) {
       File fPropFile1 = new File(sPropFile1);
       String sFile1 = sWebAppRoot + PS + "WEB-INF" + PS+ "classes" + PS + fPropFile1.getName() ;
       FileUtils.copyFile(sPropFile1, sFile1);
       if (MiscUtils.platformEquals("HPUX")) {
         String sChangePermissionCommand = "chmod +w "+sFile1;
         MiscUtils.runCommand (false, sChangePermissionCommand);
       }
     }
     
     if (!"".equals(sPropFile2)) {
       File fPropFile2 = new File(sPropFile2);
       String sFile2 = sWebAppRoot + PS + "WEB-INF" + PS+ "classes" + PS + fPropFile2.getName() ;
       FileUtils.copyFile(sPropFile2,sFile2) ;
       if (MiscUtils.platformEquals("HPUX")) {
         String sChangePermissionCommand = "chmod +w "+sFile2;
         MiscUtils.runCommand (false, sChangePermissionCommand);
       }
     }
     
     
   } catch (Exception e) {
     // A failure here is only logged. The server.xml entry from step 1 has already been written.
     bFound = false;
     WebServerCfgLog.logWebCfgError(ip, "CfgSunOneWS\t" + sFile,
         "Could not deploy web app : "+e.toString(),
         97);
   }
 }
   
  }
  
}
