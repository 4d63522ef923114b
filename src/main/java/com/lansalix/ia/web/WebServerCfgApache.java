package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
 * Class for configuring Apache's httpd.conf and worker.properties files.
 */
public class WebServerCfgApache {
    
    /**
     * The platform separator is only used to build file paths. Paths written into the conf files
     * use forward slashes instead.
     */
    private final static String PS = File.separator;

    /**
     * Takes Apache and Tomcat Installations and properly sets up Website, 
     * Output, and Tomcat/Connector talking
     * 
     * @param ip The instance of the InstallerProxy object
     * @param sApacheDir Location of the Apache installation
     * @param sTomcatDir Location of the Tomcat installation
     * @param bConnServ true if the Connector Servlet is being installed
     * @param bJspAdmin true if the JSP Administrator is being installed
     * @param bWMSConn true if the WMS Connector is being installed
     * @param bWFSConn true if the WFS Connector is being installed
     * @param bOAIConn true if the OAI Connector is being installed
     * @param bCSWConn true if the CSW Connector is being installed
     * @param sInstallDir Location of the LansaLix installation
     * @param sWebsiteDir Location of the Website folder
     * @param sOutputDir Location of the Output folder
     * @param bManager true if the LansaLix Manager is being installed
     */
    public static void doApacheTomcatMiscConfig (InstallerProxy ip,
                                                 String sApacheDir,
                                                 String sTomcatDir,
                                                 boolean bConnServ,
                                                 boolean bJspAdmin, 
                                                 boolean bWMSConn,
                                                 boolean bWFSConn,
                                                 boolean bOAIConn,
                                                 boolean bCSWConn,
                                                 String sInstallDir,
                                                 String sWebsiteDir,
                                                 String sOutputDir,
                                                 boolean bManager) {
        
        //Call the create virtual directories function
        createApacheVirtualDirectories(ip,
                                       sApacheDir,
                                       sInstallDir,
                                       sWebsiteDir,
                                       sOutputDir,
                                       bManager,
                                       bConnServ);
                
        //Check for tomcat-apache.conf, then fall back to mod_jk.conf
        String sModJkConfFile = sTomcatDir + PS + "conf" + PS + "tomcat-apache.conf";
        // The tomcat-apache.conf file wins when present, and in that case no JkMount lines are
        // added here. Only the mod_jk.conf fallback gets edited.
        if (!new File(sModJkConfFile).exists()) {
            
            // The mod_jk.conf fallback is only reached when tomcat-apache.conf is absent.
            sModJkConfFile = sTomcatDir + PS + "conf" + PS + "mod_jk.conf";
            if (!new File(sModJkConfFile).exists()) {
            
                //Apache or Tomcat are not configured properly            
                WebServerCfgLog.logWebCfgError(ip, "TomcatConfig",
                "Could not locate tomcat-apache.conf or mod_jk.conf file. \n" +
                "Ensure that Apache/Tomcat is communicating...", 97);

                // Returning here also skips deployAppsTomcat, but the httpd.conf edits from
                // createApacheVirtualDirectories have already been written.
                return;
            }
            
            //Configure entries for the web apps in mod_jk.conf
            if (bJspAdmin || bWMSConn || bWFSConn || bOAIConn || bCSWConn) {
                // The file is backed up once before any mount is added. If the backup fails,
                // nothing is edited and no apps are deployed.
                if (!WebServerCfgUtils.backupFile(ip,
                                                  sModJkConfFile)) return;
                if (bJspAdmin) editModJkConfFile(ip, sModJkConfFile, 
                                                 "esriadmin");
                if (bWMSConn) editModJkConfFile(ip, sModJkConfFile, 
                                                 "wmsconnector");
                if (bWFSConn) editModJkConfFile(ip, sModJkConfFile, 
                                                 "wfsconnector");
                if (bOAIConn) editModJkConfFile(ip, sModJkConfFile, 
                                                 "aimsharvester");
                if (bCSWConn) editModJkConfFile(ip, sModJkConfFile, 
                                                 "aimscsw");
            }
        }
        
        //Deploy apps to Tomcat webapps folder
        WebServerCfgTomcat.deployAppsTomcat(ip,
                                            sTomcatDir,
                                            bConnServ,
                                            bJspAdmin,
                                            bWMSConn,
                                            bWFSConn,
                                            bOAIConn,
                                            bCSWConn,
                                            sInstallDir);
    }
    
    /**
     * Function to edit the mod_jk.conf file and create new Webapp
     * 
     * @param ip Instance of the InstallerProxy
     * @param sConfFile The path to the conf file that needs editing
     * @param sEntry The value for the forward slash string 
     */
    public static void editModJkConfFile(InstallerProxy ip,
                                         String sConfFile,
                                         String sEntry) {
        
        // Each call reloads and rewrites the whole conf file, so one app is handled per pass.
        WebServerCfgLog.logAction(ip, "Adding web app to " + sConfFile + 
                                      ": " + sEntry);
        
        //Open mod_jk.conf file
        FileToListUtils ftlModJkConfFile = new FileToListUtils(sConfFile, 
                                                               0);
        
        //Check for Entry
        for (int i = 0; i < ftlModJkConfFile.getSize(); i++) {
            String sGet = ftlModJkConfFile.getStringAt(i);
            // Any line containing the app name anywhere counts as already present, including
            // comments or longer names. In that case the method returns without writing the file.
            if (sGet.indexOf(sEntry) != -1) return;
        }
        
        //Edit mod_jk.conf file
        String sGet = "";
        // This stays false unless a closing VirtualHost line is found, and in that case the file
        // is not rewritten.
        boolean bFound = false;
        
        for (int i = 0; i < ftlModJkConfFile.getSize(); i++) {
            
            //Get the next line
            sGet = ftlModJkConfFile.getStringAt(i);
            
            //See if it is the closing VirtualHost line
            if (sGet.indexOf("</VirtualHost>") != -1) {
                //add line to the connector
                ftlModJkConfFile.addStringAt(i, "    JkMount /" +
                                                sEntry + " ajp13");
                // Inserting at i, i+1 and i+2 keeps the two mounts and the blank line in order,
                // ahead of the closing tag.
                ftlModJkConfFile.addStringAt(i+1, "    JkMount /" +
                                                  sEntry + "/* ajp13");
                ftlModJkConfFile.addStringAt(i+2, " ");
                
                bFound = true;
                // Only the first closing VirtualHost gets the mounts. Stopping here also keeps the
                // loop from visiting the shifted closing tag again.
                break;
            }
        }
        
        //Check to see if line was found
        if (bFound) {
            //Write file
            ftlModJkConfFile.listToFile(sConfFile);
            // The list is emptied on both the success and the error path, once the result is
            // written or logged.
            ftlModJkConfFile.emptyList();
        }
        else {
            //Could Not Find Entry - Error
            WebServerCfgLog.logWebCfgError(ip,
                "AddWebApp\t" + sConfFile, "Could not create entry: " + 
                sEntry, 97);
            ftlModJkConfFile.emptyList();
        }
    }

    /**
     * Takes Apache and Tomcat Installations and properly sets up Website, 
     * Output, and Tomcat/Connector talking
     * 
     * @param ip The instance of the InstallerProxy object
     * @param sApacheDir Location of the Apache installation
     * @param sTomcatDir Location of the Tomcat installation
     * @param bConnServ true if the Connector Servlet is being installed
     * @param bJspAdmin true if the JSP Administrator is being installed
     * @param bWMSConn true if the WMS Connector is being installed
     * @param bWFSConn true if the WFS Connector is being installed
     * @param bOAIConn true if the OAI Connector is being installed
     * @param bCSWConn true if the CSW Connector is being installed
     * @param sInstallDir Location of the LansaLix installation
     * @param sWebsiteDir Location of the Website folder
     * @param sOutputDir Location of the Output folder
     * @param bManager true if the LansaLix Manager is being installed
     */    
    public static void doApacheTomcatModJk2MiscConfig (InstallerProxy ip,
                                                       String sApacheDir,
                                                       String sTomcatDir,
                                                       boolean bConnServ,
                                                       boolean bJspAdmin, 
                                                       boolean bWMSConn,
                                                       boolean bWFSConn,
                                                       boolean bOAIConn,
                                                       boolean bCSWConn,
                                                       String sInstallDir,
                                                       String sWebsiteDir,
                                                       String sOutputDir,
                                                       boolean bManager) {
        
        //Call the create vitual directories function
        createApacheVirtualDirectories(ip,
                                       sApacheDir,
                                       sInstallDir,
                                       sWebsiteDir,
                                       sOutputDir,
                                       bManager,
                                       bConnServ);
        
        // The workers2.properties file is looked up under the Apache conf folder, not the Tomcat
        // one.
        String sWorkersFile = sApacheDir   + PS +
                                "conf"       + PS +
                                "workers2.properties";
        
        //Back up the file
        if (!WebServerCfgUtils.backupFile(ip, sWorkersFile)) return;
        
        //Configure needed entries to workers2 file here
        if (bConnServ) editWorkers2PropFile(ip, sWorkersFile,
                                            "[uri:/servlet/*",
                                            "[uri:/servlet/*]",
                                            "info=LansaLix servlet connector");
        if (bJspAdmin) editWorkers2PropFile(ip, sWorkersFile,
                                            "[uri:/esriadmin", 
                                            "[uri:/esriadmin/*]",
                                            "info=LansaLix Admin webapp");
        if (bWMSConn) editWorkers2PropFile (ip, sWorkersFile, 
                                            "[uri:/wmsconnector", 
                                            "[uri:/wmsconnector/*]",
                                            "info=LansaLix WMS Connector webapp");
        if (bWFSConn) editWorkers2PropFile (ip, sWorkersFile, 
                                            "[uri:/wfsconnector", 
                                            "[uri:/wfsconnector/*]",
                                            "info=LansaLix WFS Connector webapp");
        if (bOAIConn) editWorkers2PropFile (ip, sWorkersFile, 
                                            "[uri:/aimsharvester", 
                                            "[uri:/aimsharvester/*]",
                                            "info=OAI 2.0 Connector for LansaLix");
        if (bCSWConn) editWorkers2PropFile (ip, sWorkersFile, 
                                            "[uri:/aimscsw", 
                                            "[uri:/aimscsw/*]",
                                            "info=LansaLix CSW Connector webapp");
        
        //Deploy apps to Tomcat webapps folder
        WebServerCfgTomcat.deployAppsTomcat(ip,
                                            sTomcatDir,
                                            bConnServ,
                                            bJspAdmin,
                                            bWMSConn,
                                            bWFSConn,
                                            bOAIConn,
                                            bCSWConn,
                                            sInstallDir);
    }
    
    /**
     * Takes Apache and Tomcat Installations and properly sets up Website, 
     * Output, and Tomcat/Connector talking
     * 
     * @param ip The instance of the InstallerProxy object
     * @param sApacheDir Location of the Apache installation
     * @param sTomcatDir Location of the Tomcat installation
     * @param bConnServ true if the Connector Servlet is being installed
     * @param bJspAdmin true if the JSP Administrator is being installed
     * @param bWMSConn true if the WMS Connector is being installed
     * @param bWFSConn true if the WFS Connector is being installed
     * @param bOAIConn true if the OAI Connector is being installed
     * @param bCSWConn true if the CSW Connector is being installed
     * @param sInstallDir Location of the LansaLix installation
     * @param sWebsiteDir Location of the Website folder
     * @param sOutputDir Location of the Output folder
     * @param bManager true if the LansaLix Manager is being installed
     */
    public static void doApacheTomcatModJk1MiscConfig (InstallerProxy ip,
                                                       String sApacheDir,
                                                       String sTomcatDir,
                                                       boolean bConnServ,
                                                       boolean bJspAdmin, 
                                                       boolean bWMSConn,
                                                       boolean bWFSConn,
                                                       boolean bOAIConn,
                                                       boolean bCSWConn,
                                                       String sInstallDir,
                                                       String sWebsiteDir,
                                                       String sOutputDir,
                                                       boolean bManager) {
        
        //Call the create vitual directories function
        createApacheVirtualDirectories(ip,
                                       sApacheDir,
                                       sInstallDir,
                                       sWebsiteDir,
                                       sOutputDir,
                                       bManager,
                                       bConnServ);
                
        // For this connector the JkMount lines go straight into httpd.conf, even though the helper
        // names mention workers files.
        String sHTTPDFile = sApacheDir   + PS +
                            "conf"       + PS +
                            "httpd.conf";
        
        //Back up the file
        if (!WebServerCfgUtils.backupFile(ip, sHTTPDFile)) return;
        
        //Configure needed JkMount entries in httpd.conf here
        if (bConnServ) {
            editWorkersPropFile (ip, sHTTPDFile, "servlet");
            editWorkersPropFileStar (ip, sHTTPDFile, "servlet");
        }
        if (bJspAdmin) {
            editWorkersPropFile (ip, sHTTPDFile, "esriadmin");
            editWorkersPropFileStar(ip, sHTTPDFile, "esriadmin");
        }
        if (bWMSConn) {
            editWorkersPropFile (ip, sHTTPDFile, "wmsconnector");
            editWorkersPropFileStar (ip, sHTTPDFile, "wmsconnector");
        }
        if (bWFSConn) {
            editWorkersPropFile (ip, sHTTPDFile, "wfsconnector");
            editWorkersPropFileStar (ip, sHTTPDFile, "wfsconnector");
        }
        if (bOAIConn) {
            editWorkersPropFile (ip, sHTTPDFile, "aimsharvester");
            editWorkersPropFileStar (ip, sHTTPDFile, "aimsharvester");
        }
        if (bCSWConn) {
            editWorkersPropFile (ip, sHTTPDFile, "aimscsw");
            editWorkersPropFileStar (ip, sHTTPDFile, "aimscsw");
        }
        
        //Deploy apps to Tomcat webapps folder
        WebServerCfgTomcat.deployAppsTomcat(ip,
                                            sTomcatDir,
                                            bConnServ,
                                            bJspAdmin,
                                            bWMSConn,
                                            bWFSConn,
                                            bOAIConn,
                                            bCSWConn,
                                            sInstallDir);
    }

    /**
     * Creates or updates an Alias entry for a virtual directory in httpd.conf
     * 
     * @param ip The Instance of the InstallerProxy object
     * @param sFile The httpd.conf file
     * @param sKey The name of the virtual directory
     * @param sDirectory The path of the directory this citation will reference
     */
    public static void createVirtualDirectory(InstallerProxy ip,
                                              String  sFile,
                                              String  sKey, 
                                              String  sDirectory) {
        
        // The alias line is built with four spaces of indent, a leading slash and the quoted path.
        // For example, key "output" and "C:\x\Output" give '    Alias /output "C:/x/Output"'.
        WebServerCfgLog.logAction(ip, "Creating virtual directory: " + sKey);
        
        //apache craps on backslashes
        String sDirectoryTemp = sDirectory.replace('\\', '/');
        
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        //Edit httpd.conf file
        String sLookFor = "    Alias /" + sKey + " \"" + sDirectoryTemp + "\"";
        String sTemp = "";
        boolean bFound = false;
        
        //Loop through conf file and find line containing virtual dir
        for (int i=0; i<ftlConfFile.getSize(); i++) {
            // The trailing space in the search keeps "/website" from matching "/websiteX". The
            // match is case sensitive, so "website" and "WebSite" are separate aliases.
            sTemp = ftlConfFile.getStringAt(i);
            
            //see if this is the line
            if (sTemp.indexOf("Alias /" + sKey + " ") != -1) {
                //replace the antire line with now value
                ftlConfFile.setStringAt(i, sLookFor);
                // An existing alias line is replaced whole, so a rerun with a new path updates it.
                // Only the first match is changed.
                bFound = true;
                break;
            }
        }
        
        //check to see if virtual dir has been created
        if (!bFound) {
            //place the line before the ScriptAlias comment
            for (int i = 0; i<ftlConfFile.getSize(); i++) {
                sTemp = ftlConfFile.getStringAt(i);
                // New aliases go just before the first "# ScriptAlias:" line. If httpd.conf has no
                // such line, the error is logged and the file is left unwritten.
                if (sTemp.indexOf("# ScriptAlias:") != -1) {
                    //Add line to conf file
                    ftlConfFile.addStringAt(i, sLookFor);
                    if (!"    #".equals(ftlConfFile.getStringAt(i+1))) {
                        ftlConfFile.addStringAt(i+1, "    #");
                    }
                    bFound = true;
                    break;
                }
            }
        }
        
        // The file is only rewritten when a line was replaced or inserted.
        if (bFound) ftlConfFile.listToFile(sFile);
        else {
            WebServerCfgLog.logWebCfgError (ip,
                "CfgApache\t" + sFile, "Could not create virtual directories",
                97);
        }
    }
    
    /**
     * Makes a new virtual directory browsable
     * 
     * @param ip The Instance of the InstallerProxy object
     * @param sFile The httpd.conf file
     * @param sDirectory The path of the directory this citation will reference
     */
    public static void makeVirtualDirectoryBrowsable(InstallerProxy ip,
                                                    String sFile,
                                                    String sDirectory) {
        
        WebServerCfgLog.logAction
            (ip, "Making virtual directory browsable: " + sDirectory);
        
        //apache craps on backslashes
        String sDirectoryTemp = sDirectory.replace('\\', '/');
        
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        //Edit httpd.conf file
        String sTemp2 = "    <Directory \"" + sDirectoryTemp + "\">";
        // Together these lines turn on directory listings for the folder and allow every client to
        // read it.
        String sTemp3 = "        Options Indexes MultiViews";
        String sTemp4 = "        AllowOverride None";
        String sTemp5 = "        Order allow,deny";
        String sTemp6 = "        Allow from all";
        String sTemp7 = "    </Directory>";
        String sTemp = "";
        boolean bFound = false;
        
  
        //Loop through conf file and find line containing virtual dir
        for (int i=0; i < ftlConfFile.getSize(); i++) {
            sTemp = ftlConfFile.getStringAt(i);
            
            //see if this is the line
            if (sTemp.indexOf("<Directory ") != -1 ) {
                // Any <Directory line whose text contains the forward-slash path counts as already
                // present, and then nothing is added.
                if (sTemp.indexOf(sDirectoryTemp) != -1) {
                    //directory already exists in conf file
                    bFound = true;
                    break;
                }
            }
        }
        
        if (!bFound){
            //place the lines before the ScriptAlias comment
            for (int i=0; i<ftlConfFile.getSize(); i++) {
            
                sTemp = ftlConfFile.getStringAt(i);
                // The six-line Directory block goes just before the first "# ScriptAlias:" line,
                // so it sits next to the aliases added above.
                if (sTemp.indexOf("# ScriptAlias:") != -1) {
                    ftlConfFile.addStringAt(i, sTemp2);
                    ftlConfFile.addStringAt(i+1, sTemp3);
                    ftlConfFile.addStringAt(i+2, sTemp4);
                    ftlConfFile.addStringAt(i+3, sTemp5);
                    ftlConfFile.addStringAt(i+4, sTemp6);
                    ftlConfFile.addStringAt(i+5, sTemp7);
                    if (!"    #".equals(ftlConfFile.getStringAt(i+6))) {
                        ftlConfFile.addStringAt(i+6, "    #");
                    }
                    bFound = true;
                    break;
                }
            }
        }
        
        // When no ScriptAlias marker exists, only the error is logged and httpd.conf keeps its old
        // contents.
        if (bFound) ftlConfFile.listToFile(sFile);
        else {
            WebServerCfgLog.logWebCfgError (ip,
                "CfgApache\t" + sFile, "Could not make browsable virtual directory",
                97);
        }
    }
    
    /**
     * Creates the default document preferences in httpd.conf
     * 
     * @param ip The Instance of the InstallerProxy object
     * @param sFile The httpd.conf file
     */
    public static void createDocumentPreferences(InstallerProxy ip,
                                                 String sFile) {
        
        WebServerCfgLog.logAction(ip, "Creating document preferences");
        
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        String sTemp = "";
        boolean bFound = false;
        
        //Loop through conf file and find line containing the Document Directory
        for (int i=0; i < ftlConfFile.getSize(); i++) {
            sTemp = ftlConfFile.getStringAt(i);
            
            //look for the default Document line
            if (sTemp.indexOf("DirectoryIndex ") != -1) {
                //see if line already contains entries
                if (sTemp.indexOf("default.htm") == -1) {
                    //Add entries to line
                    sTemp += " default.htm default.html";
                    ftlConfFile.setStringAt(i, sTemp);
                }
                // Found is set even when the line is left unchanged, so the file is rewritten and
                // no error is logged.
                bFound = true;
                break;
            }
        }
      
        if (bFound) ftlConfFile.listToFile(sFile);
        else {
            WebServerCfgLog.logWebCfgError (ip,
                "CfgApache\t" + sFile, "Could not create document preferences",
                97);
        }
    }
    
    /**
     * Adds specified properties to the workers2.properties file
     * 
     * @param ip The Instance of the InstallerProxy object
     * @param sFile The workers2.properties file to edit
     * @param sKey The failsafe key value 
     * @param sEntryLine1 First line of the entry to add
     * @param sEntryLine2 Second line of the entry to add
     */
    public static void editWorkers2PropFile(InstallerProxy ip,
                                            String sFile, 
                                            String sKey,
                                            String sEntryLine1,
                                            String sEntryLine2) {
        
        WebServerCfgLog.logAction (ip, "Editing workers2.properties : " + 
                                   sFile + " : " + sKey);
        System.out.println("[WebServerCfgApache][EditWorkers2PropFile] Editing workers2.properties : " + 
                                   sFile + " : " + sKey);
        
        //Open workers2.properties file
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        String sGet = "";
        
        //Loop through file and see if the entry exists
        for (int i = 0; i < ftlConfFile.getSize(); i++) {
            sGet = ftlConfFile.getStringAt(i);
            // This is a substring test, so the bracket-less key matches any section for the same
            // path. When it matches, the file is not written.
            if (sGet.indexOf(sKey) != -1) {
                //entry already exists in file
                System.out.println("[WebServerCfgApache][EditWorkers2PropFile] Found '" + sKey + "' already present in '" + sFile + "' at line " + i);
                // The list is cleared before the early return, so nothing is written when the
                // entry exists.
                ftlConfFile.emptyList();
                return;
            }
        }
        
        //Add new entry at end of document
        ftlConfFile.addStringAtEnd(sEntryLine1);
        ftlConfFile.addStringAtEnd(sEntryLine2);
        
        //add space for easier reading
        ftlConfFile.addStringAtEnd("");
        
        //Write out the file
        ftlConfFile.listToFile(sFile);
    }
    
    /**
     * Adds a JkMount entry for the given path to the httpd.conf file
     * 
     * @param ip The Instance of the InstallerProxy object
     * @param sFile The httpd.conf file to edit
     * @param sEntry The entry to add
     */
    public static void editWorkersPropFile(InstallerProxy ip,
                                           String sFile, 
                                           String sEntry) {
        
        //worker name differs between Windows and other platforms
        String sWorkerValue = "worker1";
        
        // The worker name depends on the platform. For example, "esriadmin" gives "JkMount
        // /esriadmin ajp13" on Windows and "JkMount /esriadmin worker1" elsewhere.
        if (MiscUtils.platformEquals("Windows")) sWorkerValue = "ajp13";
        
        String sLookFor = "JkMount /" + sEntry + " " + sWorkerValue;
        
        WebServerCfgLog.logAction (ip, "Editing httpd.conf : " + 
                                   sFile + " : " + sLookFor);
        System.out.println("[WebServerCfgApache][editWorkersPropFile] Editing workers.properties : " + 
                                   sFile + " : " + sLookFor);
        
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        String sGet = "";
        
        //Loop through conf file and see if the entry exists
        for (int i = 0; i < ftlConfFile.getSize(); i++) {
            sGet = ftlConfFile.getStringAt(i);
            // Only a whole-line match, ignoring case, counts. An indented or differently spaced
            // mount line is not treated as present.
            if (sGet.equalsIgnoreCase(sLookFor)) {
                //entry already exists in conf file
                System.out.println("[WebServerCfgApache][editWorkersPropFile] Found '" + sLookFor + "' already present in '" + sFile + "' at line " + i);
                ftlConfFile.emptyList();
                return;
            }
        }
        
        //Add new entry at end of document
        ftlConfFile.addStringAtEnd(sLookFor);
        
        //Write out the file
        ftlConfFile.listToFile(sFile);
    }
    
    /**
     * Adds a wildcard JkMount entry for the given path to the httpd.conf file
     * 
     * @param ip The Instance of the InstallerProxy object
     * @param sFile The httpd.conf file to edit
     * @param sEntry The entry to add
     */
    public static void editWorkersPropFileStar(InstallerProxy ip,
                                               String sFile, 
                                               String sEntry) {
        
        //worker name differs between Windows and other platforms
        String sWorkerValue = "worker1";
        
        if (MiscUtils.platformEquals("Windows")) sWorkerValue = "ajp13";
        
        String sLookFor = "JkMount /" + sEntry +"/* " + sWorkerValue;
        
        WebServerCfgLog.logAction (ip, "Editing httpd.conf : " + 
                                   sFile + " : " + sLookFor);
        System.out.println("[WebServerCfgApache][editWorkersPropFileStar] Editing httpd.conf : " + 
                                   sFile + " : " + sLookFor);
        
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        String sGet = "";
        
        //Loop through conf file and see if the entry exists
        for (int i = 0; i < ftlConfFile.getSize(); i++) {
            sGet = ftlConfFile.getStringAt(i);
            // The same exact whole-line, case-insensitive rule applies, so a repeated run does not
            // add a second identical line.
            if (sGet.equalsIgnoreCase(sLookFor)) {
                //entry already exists in conf file
                System.out.println("[WebServerCfgApache][editWorkersPropFileStar] Found '" + sLookFor + "' already present in '" + sFile + "' at line " + i);
                ftlConfFile.emptyList();
                return;
            }
        }
        
        //Add new entry at end of document
        ftlConfFile.addStringAtEnd(sLookFor);
        
        //Write out the file
        ftlConfFile.listToFile(sFile);
    }
    
    /**
     * Comments out the UseCanonicalName option in httpd.conf
     * 
     * @param ip The instance of the InstallerProxy object
     * @param sFile The httpd.conf file
     */
    public static void commentOutUseCanonicalName(InstallerProxy ip,
                                                  String sFile) {
        
        WebServerCfgLog.logAction(ip, "Commenting \"UseCanonicalName On\"");
        
        FileToListUtils ftlConfFile = new FileToListUtils(sFile, 
                                                          0);
        
        String sGet = "";
        boolean bFound = false;
        
        //loop through the conf file
        for (int i = 0; i < ftlConfFile.getSize(); i++) {
            sGet = ftlConfFile.getStringAt(i);
            
            //check to see if string is in the file
            if (sGet.indexOf("UseCanonicalName on") != -1
                || sGet.indexOf("UseCanonicalName On") != -1
                || sGet.indexOf("UseCanonicalName ON") != -1) {
                //replace the line with its commented form
                ftlConfFile.setStringAt(i, "# UseCanonicalName On");
                // The replacement still contains "UseCanonicalName On". A rerun therefore matches
                // the commented line, rewrites it unchanged and logs no error. Spellings other
                // than on, On and ON are not matched.
                bFound = true;
                break;
            }
        }
         
        // Only the first matching line is commented out before the file is written.
        if (bFound) ftlConfFile.listToFile(sFile);
        else {
            WebServerCfgLog.logWebCfgError (ip,
                "CfgApache\t" + sFile, "Could not comment \"UseCanonicalName On\"",
                97);
        }
    }
    
    /**
     * Creates the virtual directories and default document preferences
     * in httpd.conf
     * 
     * @param ip The instance of the InstallerProxy object
     * @param sApacheDir Apache installation directory
     * @param sInstallDir LansaLix installation directory
     * @param sWebsiteDir Location of the Website folder
     * @param sOutputDir Location of the Output folder
     * @param bManager true if the LansaLix Manager is being installed
     * @param bConnServ true if the Connector Servlet is being installed
     */
     static void createApacheVirtualDirectories (InstallerProxy ip,
                                                 String sApacheDir,
                                                 String sInstallDir,
                                                 String sWebsiteDir,
                                                 String sOutputDir,
                                                 boolean bManager,
                                                 boolean bConnServ) {
        
        // All virtual directory and document edits below work on this one httpd.conf under the
        // Apache conf folder.
        String sHttpdConfFile = sApacheDir   + PS +
                                "conf"       + PS + 
                                "httpd.conf";
        
        //Back up httpd.conf file
        if (!WebServerCfgUtils.backupFile(ip, sHttpdConfFile)) return;
        
        // Without the connector servlet no aliases or Directory blocks are added. Only the
        // DirectoryIndex line is touched.
        if (bConnServ) {
            //create virtual directory for website
            createVirtualDirectory(ip, sHttpdConfFile, "website", sWebsiteDir);
    
            //make virtual directory browsable
            makeVirtualDirectoryBrowsable(ip, sHttpdConfFile, sWebsiteDir);
    
            //create a virtual directory for output
            createVirtualDirectory(ip, sHttpdConfFile, "output", sOutputDir);
            
            //make virtual directory browsable
            makeVirtualDirectoryBrowsable(ip, sHttpdConfFile, sOutputDir);
            
            // Alias matching above is case sensitive, so on non-Unix platforms extra spellings of
            // each alias are added, all pointing at the same folder.
            if (!MiscUtils.platformIsUnix()) {
                //add aliases for other letter cases of the directory names
                createVirtualDirectory(ip, sHttpdConfFile, "WEBSITE", sWebsiteDir);
                // "Website" and "WebSite" are separate entries because the alias search is case
                // sensitive.
                createVirtualDirectory(ip, sHttpdConfFile, "WebSite", sWebsiteDir);
                createVirtualDirectory(ip, sHttpdConfFile, "Website", sWebsiteDir);
                createVirtualDirectory(ip, sHttpdConfFile, "Output", sOutputDir);
                createVirtualDirectory(ip, sHttpdConfFile, "OUTPUT", sOutputDir);
    
                // Manager aliases are only added on non-Unix platforms, and only when the
                // connector servlet is also being installed.
                if (bManager) {
                    // The Manager path is built with forward slashes. For example, "C:\ArcIMS"
                    // becomes "C:/LansaLix/Manager".
                    createVirtualDirectory(ip, sHttpdConfFile, "Manager", sInstallDir.replace('\\', '/')+"/Manager");
                    createVirtualDirectory(ip, sHttpdConfFile, "manager", sInstallDir.replace('\\', '/')+"/Manager");
                    createVirtualDirectory(ip, sHttpdConfFile, "MANAGER", sInstallDir.replace('\\', '/')+"/Manager");
                }
            }
        }
        
        //create default document preferences
        createDocumentPreferences(ip, sHttpdConfFile);
    }
}
