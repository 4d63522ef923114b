/*
 * Updates two existing properties files in the user's home directory. aimsclient.properties is
 * always updated; aimsdefaults.properties is updated unless ZC_CLIENTONLYUPDATE is true in any
 * letter case. install stores the proxy, the trimmed browser executable and the install directory
 * in static fields, then calls the static helpers, which read those fields, so the helpers depend
 * on install having run first. Each key is written through PropFileUtils.setProperty. A missing
 * file is only logged through MiscUtils.logError and is not created.
 */
package com.lansalix.ia.downloads;

import com.esri.ia.utils.MiscUtils;
import com.esri.ia.utils.PropFileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class UpdatePropertiesFileAction extends CustomCodeAction {

    /** 
    * INSTALL_MESSAGE = Status Bar message... 
    **/
    private static final String INSTALL_MESSAGE = "Updating properties file...";

    /** 
    * UNINSTALL_MESSAGE = Status Bar message... 
    **/
    private static final String UNINSTALL_MESSAGE = "";

    /**
     * Shared with the static helpers; it holds the proxy passed by the latest install call.
     */
    private static InstallerProxy  ccpp;
    
    private static final String  sUserHome = System.getProperty("user.home");

    private static final String PS = File.separator;  
    
    private static String sBrowser = null;
    
    private static String sBrowserExe = null;
    
    private static String sInstallDir = null;

    public final void install(InstallerProxy ip) {
        ccpp = ip;
        String  sClientOnlyUpdate;

        sClientOnlyUpdate = ip.substitute( "$ZC_CLIENTONLYUPDATE$");
        sBrowser          = ip.substitute( "$DEFAULT_BROWSER$");
        sBrowserExe       = ip.substitute( "$BROWSEREXE$");
        // For these two browser values, the executable string is trimmed by fixed counts. htmlfile
        // drops the first character and the last nine, and NetscapeMarkup drops the last five; any
        // other value keeps the string as substituted.
        if (sBrowser.equalsIgnoreCase("htmlfile"))
           sBrowserExe = sBrowserExe.substring(1,sBrowserExe.length()-9);
        else if (sBrowser.equalsIgnoreCase("NetscapeMarkup"))
           sBrowserExe = sBrowserExe.substring(0, sBrowserExe.length()-5);
         
        sInstallDir       = ip.substitute( "$USER_INSTALL_DIR$");            //Getting rid of ""'s
        // A quote anywhere in the path causes its first and last characters to be dropped, so
        // "C:\Apps\X" wrapped in quotes becomes C:\Apps\X.
        if (sInstallDir.indexOf("\"") >= 0)  {
           sInstallDir    = sInstallDir.substring(1, sInstallDir.length() -1);
        }

        processAimsClient();
        if (!sClientOnlyUpdate.equalsIgnoreCase("true"))
           processAimsDefaults();

    }

    /**
     * Called when the uninstaller for your product is launched.
     * @param up The UninstallerProxy allows you to access the variables and
     * services of the uninstaller.
     * @see com.zerog.ia.api.pub.UninstallerProxy
     */
    public void uninstall(UninstallerProxy  up) {
    }

    /**
     * A user-friendly message that is used by the ZeroG Installer to display 
     * the current progress of your CustomCodeAction's install method.
     * @return Status message
     */
    public final String getInstallStatusMessage() {
         return INSTALL_MESSAGE;
    }

    public final String getUninstallStatusMessage() {
         return UNINSTALL_MESSAGE;
    }
    
    
    public static void processAimsDefaults()  {
       // The file is looked up directly under the user.home system property, joined with the
       // platform separator.
       String sFile = sUserHome + PS + "aimsdefaults.properties";
       if (new File(sFile).exists()) {
          String sPort = ccpp.substitute( "$Z_WEB_SERVER_PORT$");
          PropFileUtils.setProperty(sFile, "HostName",      ccpp.substitute( "$Z_WEB_SERVER_HOSTNAME$"));
          if ("80".equals(sPort) || "443".equals(sPort))  {
             PropFileUtils.setProperty(sFile, "ImageURL", ccpp.substitute( getHttp() + "://" + "$Z_WEB_SERVER_HOSTNAME$/output"));
             PropFileUtils.setProperty(sFile, "HostURL",  ccpp.substitute( getHttp() + "://" + "$Z_WEB_SERVER_HOSTNAME$"));
          } else {
             PropFileUtils.setProperty(sFile, "ImageURL", ccpp.substitute( getHttp() + "://" + "$Z_WEB_SERVER_HOSTNAME$" + ":" + sPort + "/output"));
             PropFileUtils.setProperty(sFile, "HostURL",  ccpp.substitute( getHttp() + "://" + "$Z_WEB_SERVER_HOSTNAME$" + ":" + sPort));
          }
          PropFileUtils.setProperty(sFile, "HostALIAS",     ccpp.substitute( "$Z_WEB_SERVER_HOSTNAME$"));
          // The install directory is joined to the template before substitution, so the $...$
          // references in the combined string are resolved by the installer.
          PropFileUtils.setProperty(sFile, "IndexBuilderEXE",ccpp.substitute( sInstallDir + "$/$IndexBuilder$/$aimsindxb.exe"));
          PropFileUtils.setProperty(sFile, "LansaLixHelp",    ccpp.substitute( sInstallDir + "$/$Help$/$lansalix_help.htm"));
          PropFileUtils.setProperty(sFile, "WebBrowser",    sBrowserExe);
       } else  {
          MiscUtils.logError(ccpp,
                             "UpdatePropertiesFile\t\t" + sFile,
                             "Properties file does not exist",
                             96);
       }
   }

    public static void processAimsClient()  {
       String sFile = sUserHome + PS + "aimsclient.properties";
       if (new File(sFile).exists()) {
          PropFileUtils.setProperty(sFile, "WebBrowser",   sBrowserExe);
          PropFileUtils.setProperty(sFile, "AEJavaHelp",   ccpp.substitute( sInstallDir + "$/$ArcExplorer$/$Help$/$aejava_help.htm"));
       } else  {
          MiscUtils.logError(ccpp,
                             "UpdatePropertiesFile\t\t" + sFile,
                             "Properties file does not exist",
                             96);
       }
   }

   /**
    * Returns the URL scheme for the configured protocol.
     * @return String
    */
   public static String getHttp()  {
      // Only the exact value "1" selects http; every other value yields https.
      if (ccpp.substitute( "$Z_PROTOCOL$").equals("1"))
         return "http";
      else
         return "https";
   }
}
