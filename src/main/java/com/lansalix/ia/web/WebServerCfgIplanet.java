package com.lansalix.ia.web;

import com.lansalix.ia.ModifyPropertiesFileAction;
import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
 * This static class is used for configuring the iPlanet web server. It creates
 * document preferences, creates virtual directories, edits the mime types,
 * edits the start-jvm file and modifies the JVM's setting for the administrator
 * server and web server.
 */
public class WebServerCfgIplanet {

    private static final String PS = File.separator; // platform separator

    /*
     * Backs up and edits obj.conf and mime.types, creates the virtual
     * directories and, if any connector was chosen, configures web-apps.xml
     * and the JVM settings.
     */
    public static void doIplanetMiscConfig(InstallerProxy ip, String sIplanetDir, String sInstallDir,
            String sJdkDir, String sWebServer, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn,
            boolean bOAIConn, boolean bCSWConn, String sWebsiteDir, String sOutputDir, boolean bManager) {

        // config files
        String sObjConfFile = sIplanetDir + PS + "https-" + sWebServer + PS
                + "config" + PS + "obj.conf";
        // Both files live in the instance's config directory; e.g. sIplanetDir "/opt/iws" and
        // sWebServer "host1" give "/opt/iws/https-host1/config/mime.types".
        String sMimeFile = sIplanetDir + PS + "https-" + sWebServer + PS + "config"
                + PS + "mime.types";

        // backup and modify the files
        if (!WebServerCfgUtils.backupFile(ip, sObjConfFile)) {
            // A failed backup stops all configuration, so obj.conf is never edited without a
            // backup.
            return;
        }
        createDocumentPreferences(ip, sObjConfFile);

        // obj.conf has already been rewritten here, so a failed mime.types backup leaves document
        // preferences set but no virtual directories.
        if (!WebServerCfgUtils.backupFile(ip, sMimeFile)) {
            return;
        }
        // Each helper builds its own list from sFile and writes it back, so the removal below
        // works on the file the addition produced.
        updateMimeTypesAddExe(ip, sMimeFile);
        updateMimeTypesRemoveExe(ip, sMimeFile);

        // Unix aliases are lowercase; elsewhere they are capitalized and only there is the Manager
        // alias added.
        if (MiscUtils.platformIsUnix()) {
            createVirtualDirectory(ip, sObjConfFile, "website", sWebsiteDir);
            createVirtualDirectory(ip, sObjConfFile, "output", sOutputDir);
        } else {
            createVirtualDirectory(ip, sObjConfFile, "Website", sWebsiteDir);
            createVirtualDirectory(ip, sObjConfFile, "Output", sOutputDir);
            if (bManager) {
                // Backslashes become forward slashes, e.g. "C:\ArcIMS" gives "C:/LansaLix/Manager".
                createVirtualDirectory(ip, sObjConfFile, "Manager", sInstallDir
                        .replace('\\', '/')
                        + "/Manager");
            }
        }

        /*
         * If any of the connectors were chosen, edit the jvm12.conf for the
         * admin server and the web server and add web-apps.xml entries.
         */
        if ((bJspAdmin == true) || (bWMSConn == true) || (bWFSConn == true)
                || (bOAIConn == true) || // OAI
                (bCSWConn == true) //CSW
        ) {

            // The admin server config sits under the shared https-admserv directory, not under the
            // instance.
            String sAdmservJvm12ConfFile = sIplanetDir + PS + "https-admserv" + PS
                    + "config" + PS + "jvm12.conf";
            String sWebservrJvm12ConfFile = sIplanetDir + PS + "https-" + sWebServer
                    + PS + "config" + PS + "jvm12.conf";
            String sWebAppsFile = sIplanetDir + PS + "https-" + sWebServer + PS
                    + "config" + PS + "web-apps.xml";

            // All three backups run before any edit, so a failure here leaves all three files
            // unchanged.
            if (!WebServerCfgUtils.backupFile(ip, sAdmservJvm12ConfFile)) {
                return;
            }
            if (!WebServerCfgUtils.backupFile(ip, sWebservrJvm12ConfFile)) {
                return;
            }
            if (!WebServerCfgUtils.backupFile(ip, sWebAppsFile)) {
                return;
            }

            // The key is the uri without its closing quote, so any existing entry for this uri is
            // matched whatever its dir.
            if (bJspAdmin == true) {
                addWebApp(ip, sWebAppsFile, "<web-app uri=\"/esriadmin", "     "
                        + "<web-app uri=\"/esriadmin\" dir=\"" + sInstallDir
                        + PS + "Administrator" + PS + "esriadmin"
                        + "\" enable=\"true\" />");
            }
            if (bWMSConn == true) {
                addWebApp(ip, sWebAppsFile, "<web-app uri=\"/wmsconnector", "     "
                        + "<web-app uri=\"/wmsconnector\" dir=\"" + sInstallDir
                        + PS + "Middleware" + PS + "wms_connector" + PS + "wmsconnector"
                        + "\" enable=\"true\" />");
            }
            if (bWFSConn == true) {
                addWebApp(ip, sWebAppsFile, "<web-app uri=\"/wfsconnector", "     "
                        + "<web-app uri=\"/wfsconnector\" dir=\"" + sInstallDir
                        + PS + "Middleware" + PS + "wfs_connector" + PS + "wfsconnector"
                        + "\" enable=\"true\" />");
            }
            if (bOAIConn == true) // OAI
            {
                addWebApp(ip, sWebAppsFile, "<web-app uri=\"/aimsharvester", "     "
                        + "<web-app uri=\"/aimsharvester\" dir=\"" + sInstallDir
                        + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector"
                        + PS + "aimsharvester\" " + "enable=\"true\" />");
            }
            if (bCSWConn == true) //CSW
            {
                addWebApp(ip, sWebAppsFile, "<web-app uri=\"/aimscsw", "     "
                        + "<web-app uri=\"/aimscsw\" dir=\"" + sInstallDir
                        + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS
                        + "aimscsw\" enable=\"true\" />");
            }

            // change the JVM
            String sJdkDirTemp = sJdkDir.replace('\\', '/');

            // Both jvm12.conf files get the same slash-normalized JDK path, e.g. "C:\jdk" gives
            // "C:/jdk".
            setJVM(ip, sAdmservJvm12ConfFile, sJdkDirTemp);
            setJVM(ip, sWebservrJvm12ConfFile, sJdkDirTemp);

            // edit the start-jvm file in Unix/Linux
            if (MiscUtils.platformIsUnix()) {
                String sStartJvmFile = sIplanetDir + PS + "https-admserv" + PS
                        + "start-jvm";
                // Only Unix edits start-jvm; a failed backup returns after web-apps.xml and both
                // jvm12.conf files are already written.
                if (!WebServerCfgUtils.backupFile(ip, sStartJvmFile)) {
                    return;
                }
                WebServerCfgLog.logAction(ip, "Setting iPlanet JDK properties");
                // Each value ends in "; export NAME" so the variable is exported when the script
                // line runs. NSES_JRE is derived from ${NSES_JDK}.
                ModifyPropertiesFileAction.setPropertyInOrderedFile(ip,
                        sStartJvmFile, "NSES_JRE",
                        "${NSES_JDK}/jre; export NSES_JRE");
                ModifyPropertiesFileAction.setPropertyInOrderedFile(ip,
                        sStartJvmFile, "NSES_JDK", sJdkDirTemp
                                + "; export NSES_JDK");
            }
        }
    }

    /**
     * Set the JVM.
     */
    public static void setJVM(InstallerProxy ip, String sFile, String sJdkDir) {
        WebServerCfgLog.logAction(ip, "Setting JVM: " + sFile);
        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        String sLine = "";
        // The option is written uncommented above the commented line it matches; e.g. "/jdk"
        // gives "jvm.option=-Xbootclasspath:/jdk/lib/tools.jar:/jdk/jre/lib/rt.jar".
        String sTemp = "jvm.option=-Xbootclasspath:" + sJdkDir + "/lib/tools.jar"
                + ":" + sJdkDir + "/jre/lib/rt.jar";

        boolean bFound = false;
        for (int i = 0; i < ftlFile.getSize(); i++) {
            sLine = ftlFile.getStringAt(i);
            // Only the first commented bootclasspath line is used. With none, the file is not
            // written and a level-97 error is logged.
            if (sLine.startsWith("#jvm.option=-Xbootclasspath:")) {
                ftlFile.addStringAt(i, sTemp);
                bFound = true;
                break;
            }
        }
        if (bFound) {
            ftlFile.listToFile(sFile);
        } else {
            WebServerCfgLog.logWebCfgError(ip, "CfgIplanet\t" + sFile,
                    "Could not set JVM", 97);
        }
    }

    /**
     * Create document preferences.
     */
    public static void createDocumentPreferences(InstallerProxy ip, String sFile) {
        WebServerCfgLog.logAction(ip, "Creating document preferences");
        // find PathCheck fn="find-index" index-names="default.htm,default.html,
        // index.htm"
        // if not found, find PathCheck fn="find-index" **
        // and replace that line
        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        String sLine = "";

        // If a find-index line already lists the defaults, the file is written back with no
        // change.
        boolean bFound = false;
        for (int i = 0; i < ftlFile.getSize(); i++) {
            sLine = ftlFile.getStringAt(i);
            if (sLine.startsWith("PathCheck") && sLine.indexOf("find-index") != -1) {
                if (sLine.indexOf("default.htm,default.html,index.htm") != -1) {
                    bFound = true;
                    break;
                }
            }
        }

        if (bFound == false) {
            for (int i = 0; i < ftlFile.getSize(); i++) {
                sLine = ftlFile.getStringAt(i);
                if (sLine.startsWith("PathCheck") && sLine.indexOf("find-index") != -1) {
                    // keep the existing index names after index-names="
                    // and put the default names in front of them
                    int nIndex = sLine.indexOf("index-names=") + 13; // skip past index-names="
                    // "index-names=" is 12 characters, so +13 also skips the opening quote. E.g.
                    // index-names="index.html" becomes
                    // index-names="default.htm,default.html,index.htm,index.html".
                    String sTemp = "PathCheck fn=\"find-index\" index-names=" + "\"";
                    sTemp += "default.htm,default.html,index.htm";
                    sTemp += "," + sLine.substring(nIndex);
                    ftlFile.setStringAt(i, sTemp);
                    bFound = true;
                    break;
                }
            }
        }
        if (bFound) {
            ftlFile.listToFile(sFile);
        } else {
            WebServerCfgLog.logWebCfgError(ip, "CfgIplanet\t" + sFile,
                    "Could not create document preferences", 97);
        }
    }

    /**
     * Create virtual directories.
     */
    public static void createVirtualDirectory(InstallerProxy ip, String sFile,
            String sKey, String sDirectory) {

        WebServerCfgLog.logAction(ip, "Creating virtual directory: " + sKey);
        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        // E.g. key "website" and dir "/srv/site" give NameTrans fn=pfx2dir from="/website"
        // dir="/srv/site".
        String sTemp = "NameTrans fn=pfx2dir from=\"/" + sKey + "\" dir=\""
                + sDirectory + "\"";

        boolean bFound = false;
        String sLine = "";
        for (int i = 0; i < ftlFile.getSize(); i++) {
            sLine = ftlFile.getStringAt(i);
            // Prefix match with no closing quote, so any from path starting with "/" + sKey is
            // taken as this alias.
            if (sLine.startsWith("NameTrans fn=pfx2dir from=\"/" + sKey)) {
                ftlFile.setStringAt(i, sTemp);
                bFound = true;
                break;
            }
        }

        if (bFound == false) {
            // With no alias yet, the entry goes at the position after the first NameTrans line.
            for (int i = 0; i < ftlFile.getSize(); i++) {
                sLine = ftlFile.getStringAt(i);
                if (sLine.startsWith("NameTrans fn=")) {
                    ftlFile.addStringAt(i + 1, sTemp);
                    bFound = true;
                    break;
                }
            }
        }

        if (bFound) {
            ftlFile.listToFile(sFile);
        } else {
            WebServerCfgLog.logWebCfgError(ip, "CfgIplanet\t" + sFile,
                    "Could not create virtual directories", 97);
        }

    }

    /**
     * Add an entry to the web-apps.xml file
     */
    public static void addWebApp(InstallerProxy ip, String sFile, String sKey,
            String sEntry) {
        // Logs the key after its first '/', e.g. "<web-app uri=\"/esriadmin" logs "esriadmin".
        WebServerCfgLog.logAction(ip, "Adding web app: "
                + sKey.substring(sKey.indexOf("/") + 1));

        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        String sLine = "";

        boolean bFound = false;
        // search for key
        for (int i = 0; i < ftlFile.getSize(); i++) {
            sLine = ftlFile.getStringAt(i);
            if (sLine.indexOf(sKey) != -1) {
                // replace the matching line with the entry
                ftlFile.setStringAt(i, sEntry);
                bFound = true;
                break;
            }
        }

        // With no entry for this uri, the entry goes at the position of the first line containing
        // "/vs".
        if (bFound == false) {
            // there was not an entry of the same name so put the new one in the
            // upper section.
            for (int i = 0; i < ftlFile.getSize(); i++) {
                sLine = ftlFile.getStringAt(i);

                // go down to the line containing /vs
                if (sLine.indexOf("/vs") != -1) {
                    ftlFile.addStringAt(i, sEntry);
                    bFound = true;
                    break;
                }
            }
        }

        if (bFound) {
            ftlFile.listToFile(sFile);
        } else {
            WebServerCfgLog.logWebCfgError(ip, "AddWebApp\t" + sFile,
                    "Could not create entry: " + sKey, 97);
            // On failure the list is dropped and the file is not written.
            ftlFile.emptyList();
        }
    }

    /**
     * Add exe to the application/octet-stream mime type.
     */
    private static void updateMimeTypesAddExe(InstallerProxy ip, String sFile) {
        WebServerCfgLog.logAction(ip,
                "Updating MIME types: adding exe to application/octet-stream");

        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        boolean bFound = false;
        String sLine = "";
        for (int i = 0; i < ftlFile.getSize(); i++) {
            sLine = ftlFile.getStringAt(i);
            // Only the first line naming application/octet-stream is considered.
            if (sLine.indexOf("application/octet-stream") != -1) {
                // Any "exe" in the line counts as present; otherwise ",exe" is appended, e.g.
                // "exts=bin" becomes "exts=bin,exe", inside the closing quote of a quoted list.
                if (sLine.indexOf("exe") == -1) {
                    ftlFile.setStringAt(i, sLine.endsWith("\"") ? sLine.substring(0, sLine.length() - 1) + ",exe\"" : sLine + ",exe");
                }
                bFound = true;
                break;
            }
        } //end for

        // The file is rewritten even when exe was already present.
        if (bFound) {
            ftlFile.listToFile(sFile);
        } else {
            WebServerCfgLog.logWebCfgError(ip, "Change MIME types" + "\t" + sFile,
                    "Reference to application/octet-stream could not be found", 97);
            ftlFile.emptyList();
        }
    }

    /**
     * Remove exe from the magnus-internal/cgi mime type.
     */
    private static void updateMimeTypesRemoveExe(InstallerProxy ip, String sFile) {
        WebServerCfgLog.logAction(ip,
                "Updating MIME types: removing exe from magnus-internal/cgi");

        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        boolean bFound = false;
        String sLine = "";
        for (int i = 0; i < ftlFile.getSize(); i++) {
            sLine = ftlFile.getStringAt(i);
            if (sLine.indexOf("magnus-internal/cgi") != -1) {

                String sNewLine = "";
                int nIndex = sLine.indexOf("exe");
                // Removes the first "exe" with the comma after it, or, when it ends the list, with
                // the separator before it. "exts=cgi,exe,bat" gives "exts=cgi,bat", "exts=cgi,exe"
                // gives "exts=cgi", and "exts=\"exe,bat\"" gives "exts=\"bat\"".
                if (nIndex != -1) {
                    // we have a match
                    // example exe,bat
                    if (sLine.length() > (nIndex + 3) && sLine.charAt(nIndex + 3) == ',') {
                        sNewLine = sLine.substring(0, nIndex) + sLine.substring(nIndex + 4);
                    } else {
                        // exe ends the list: a closing quote after it is kept
                        sNewLine = sLine.substring(0, nIndex - 1) + sLine.substring(nIndex + 3);
                    }
                    ftlFile.setStringAt(i, sNewLine);
                }
                bFound = true;
                break;
            }
        } //end for

        if (bFound) {
            ftlFile.listToFile(sFile);
        } else {
            WebServerCfgLog.logWebCfgError(ip, "Change MIME types" + "\t" + sFile,
                    "Reference to magnus-internal/cgi could not be found", 97);
            ftlFile.emptyList();
        }
    }
}
