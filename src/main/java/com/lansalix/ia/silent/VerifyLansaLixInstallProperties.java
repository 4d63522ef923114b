/*
 * Checks the installer variables supplied for a silent install and aborts the installation if any
 * are missing or invalid. install reads each variable through ip.substitute. It passes most of
 * them to three helpers, which test for an empty value, for a path that exists, or for a path
 * whose valid parent is not root. Each helper logs a message and sets the shared bError flag
 * instead of stopping, so one run reports every problem. install also checks the protocol, the
 * yes/no flags and the web server type inline, and appends a slash to the JDK path before deciding
 * whether to abort.
 */
package com.lansalix.ia.silent;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class VerifyLansaLixInstallProperties extends CustomCodeAction {

    private static final String INSTALL_MESSAGE = "Verifying Silent Properties";
    private static final String UNINSTALL_MESSAGE = "";
    /**
     * Set to true by install and by every verify helper when a check fails; nothing resets it, so
     * once set it stays set for this object.
     */
    private boolean bError = false;

    public final void install(InstallerProxy ip) {
        
        String sTempPath;
        String sTempFile;
        String sTempValue = "";
        
        //If silent Install, verify properties...
        if (ip.substitute("$INSTALLER_UI$").indexOf("SILENT") > -1) {
        
          //Verify the auth file exists... if auth file is still being used...
          if (ip.substitute("$Z_AUTH_TYPE$").equals("file")) {
              sTempPath = ip.substitute("$Z_AUTH_FILE_PATH$");
              sTempFile = ip.substitute("$Z_AUTH_FILE$");
              // Ensures a separator before the file name, e.g. path "/opt/auth" and file "a.key"
              // become "/opt/auth/a.key".
              if (!sTempPath.endsWith("/")) {
                  sTempPath = sTempPath + "/";
              }
              verifyPathExists(ip, sTempPath + sTempFile, "Authorization File");
          }

          verifyPathCanBeCreated(ip, "$Z_WEBSITE_DIR$", "Website Dir");      
          verifyPathCanBeCreated(ip, "$Z_OUTPUT_DIR$", "Output Dir");      
          verifyPathCanBeCreated(ip, "$Z_AXL_DIR$", "Working Dir");
          verifyPathExists(ip, "$Z_NETSCAPE_DIR$", "Netscape Location");
          verifyPropertyHasValue(ip, "$Z_WEB_SERVER_HOSTNAME$", "Web Server Hostname", "");
          verifyPropertyHasValue(ip, "$Z_WEB_SERVER_PORT$", "Web Server Port", "");
          // An empty protocol fails both this check and the value test below, so it logs two
          // errors.
          verifyPropertyHasValue(ip, "$Z_PROTOCOL_TEMP$", "Web Server Protocol", "Valid values include 'http' or 'https'.");
              sTempValue = ip.substitute("$Z_PROTOCOL_TEMP$");
              // The comparison is exact and case-sensitive, so "HTTP" or " http" is rejected.
              if (!"http".equals(sTempValue) && !"https".equals(sTempValue)) {
                  MiscUtils.logError(ip, "VerifySilentProperties", "Invalid value for Webserver Protocol. Valid values include 'http' or 'https'.", 96);
                  bError = true;
              }

          verifyPropertyHasValue(ip, "$Z_APP_SERVER_HOSTNAME$", "AppServer Hostname", "");
          verifyPropertyHasValue(ip, "$Z_APP_SERVER_CONNPORT$", "AppServer Connector Port", "Value must be an integer.");
          verifyPropertyHasValue(ip, "$Z_APP_SERVER_REGPORT$", "AppServer Registry Port", "Value must be an integer.");
          verifyPropertyHasValue(ip, "$Z_CSHRC_MODS$", "Perform Cshrc Modifications", "Valid values include 'yes' or 'no'.");
              sTempValue = ip.substitute("$Z_CSHRC_MODS$");
              if (!"yes".equals(sTempValue) && !"no".equals(sTempValue)) {
                  MiscUtils.logError(ip, "VerifySilentProperties", "Invalid value for Perform Cshrc Modifications. Valid values include 'yes' or 'no'.", 96);
                  bError = true;
              }
          verifyPropertyHasValue(ip, "$Z_WEBSERVER_TYPE$", "Web server/Servlet Engine Type", "");
              // bValidWebserverType trims the value first, so surrounding spaces pass here, unlike
              // the yes/no checks.
              if(!bValidWebserverType(ip.substitute("$Z_WEBSERVER_TYPE$"))){
                  MiscUtils.logError(ip, "VerifySilentProperties", "The web server / servlet type does not exist or is not available on this platform.", 96);
                  bError = true;
              }
          verifyPropertyHasValue(ip, "$Z_SERVICE_ADMIN$", "Use LansaLix Service Administrator", "Valid values include 'yes' or 'no'.");
               sTempValue = ip.substitute("$Z_SERVICE_ADMIN$");
              if (!"yes".equals(sTempValue) && !"no".equals(sTempValue)) {
                  MiscUtils.logError(ip, "VerifySilentProperties", "Invalid value for Use LansaLix Service Administrator. Valid values include 'Yes' or 'No'.", 96);
                  bError = true;
              }
          verifyPathExists(ip, "$Z_JDK_DIR$", "JDK Dir");
              // The slash is written back to the variable for later actions even if the existence
              // check above failed; an empty value becomes "/".
              sTempPath = ip.substitute("$Z_JDK_DIR$");
              if (!sTempPath.endsWith("/")) {
                  ip.setVariable("$Z_JDK_DIR$",sTempPath + "/");
              }

          // Aborting only after every check has run means all failures are logged before the
          // install stops.
          if (bError) {
            ip.abortInstallation(1);     
          }
        }
    }
    
    /**
     * Only the empty string counts as missing, so a value of spaces passes; sRequiredValues is
     * appended to the error as a hint.
     */
    final void verifyPropertyHasValue(InstallerProxy ip, String sVarName, String sDescription, String sRequiredValues) {
        String sPropValue = ip.substitute(sVarName);
        System.out.println("[VerifyLansaLixInstallProperties][verifyPropertyHasValue] " + sDescription + ": " + sPropValue);
        if ("".equals(sPropValue)) {
            MiscUtils.logError(ip, "VerifySilentProperties", sDescription + " not provided. " + sRequiredValues, 96);
            bError = true;
        }
    }

    /**
     * Does not require the path itself to exist; a non-empty path fails only when
     * FileUtils.getValidParentDir returns "/".
     */
    final void verifyPathCanBeCreated(InstallerProxy ip, String sVarName, String sDescription) {
        String sPropValue = ip.substitute(sVarName);
        System.out.println("[VerifyLansaLixInstallProperties][verifyPathCanBeCreated] " + sDescription + ": " + sPropValue);
        if ("".equals(sPropValue)) {
            MiscUtils.logError(ip, "VerifySilentProperties", sDescription + " path not provided", 96);
            bError = true;
        } else if(FileUtils.getValidParentDir(sPropValue).equals("/")) {
            //the only valid parent is root, so the path is rejected
            MiscUtils.logError(ip, "VerifySilentProperties", sDescription + " path cannot be created", 96);
            bError = true;
        }
    }

    /**
     * Requires the path itself to exist, as a file or a directory; a relative path is resolved
     * against the process working directory.
     */
    final void verifyPathExists(InstallerProxy ip, String sVarName, String sDescription) {
        String sPropValue = ip.substitute(sVarName);
        System.out.println("[VerifyLansaLixInstallProperties][verifyPath] " + sDescription + ": " + sPropValue);
        if ("".equals(sPropValue)) {
            MiscUtils.logError(ip, "VerifySilentProperties", sDescription + " path not provided", 96);
            bError = true;
        } else if (!new File(sPropValue).exists()) {
            MiscUtils.logError(ip, "VerifySilentProperties", sDescription + " path does not exist", 96);
            bError = true;
        }
    }

    /**
     * Determines if the passed in string is in the list of valid WebServerCfgUtils string.
     * 
     * @param sPropValue webserver type string
     * @return true if the passed in string is a valid web server / servlet engine type.
     */
    public static boolean bValidWebserverType(String sPropValue) {

      //Strip the leading/trailing whitespace
      String sPropValueTemp = sPropValue.trim();
      // Linear search with exact, case-sensitive equals; an empty name list returns false, and a
      // null argument throws at trim above.
      for (int i = 0; i < WebServerCfgUtils.sWebServerNames.length; i++){
          if (WebServerCfgUtils.sWebServerNames[i].equals(sPropValueTemp)){
              return true;
          }
      }
      return false;
    }

  /**
   * Uninstall performs no checks.
   */
  public void uninstall(UninstallerProxy up) {}

  public final String getInstallStatusMessage() {
       return INSTALL_MESSAGE;
  }

  public final String getUninstallStatusMessage() {
       return UNINSTALL_MESSAGE;
  }
}
