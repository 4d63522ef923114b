/*
 * Installer action that reads a properties file named by an installer variable and finds each
 * bracketed ConfigWebServer tag. For each tag it reads the lines that follow by position as
 * web-server settings, replaces configuration entries inside the selected web archives, and then
 * passes the settings to the matching web-server configuration helper. The installer proxy and the
 * file's lines are kept in static fields set by install and processFile, so doConfig and the
 * config methods depend on those having run first. Progress goes to standard output, and to a log
 * that is opened and closed around each configuration.
 */
package com.lansalix.ia;

import com.lansalix.ia.web.JarUtils;
import com.lansalix.ia.web.WebServerCfgApache;
import com.lansalix.ia.web.WebServerCfgIIS;
import com.lansalix.ia.web.WebServerCfgLog;
import com.lansalix.ia.web.WebServerCfgSunONE;
import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CfgToolParserAction extends CustomCodeAction {

  /**
   * Path of the properties file as substituted in install; processFile's missing-file message
   * reports this value.
   */
  private static String sPropFile;
  /**
   * Lines of the properties file, replaced by processFile; doConfig reads its settings from this
   * list by index.
   */
  private static List<String> sCommands = new ArrayList<String>();
  /**
   * Proxy saved by install so that the static methods can substitute variables and log; it stays
   * null until install runs.
   */
  private static InstallerProxy ccpp;

  public final void install(InstallerProxy ip) {
    System.out.println("[CfgToolParserAction][install] Start");

    // Must be stored before processFile runs, because processFile logs through it and every config
    // helper receives it.
    ccpp = ip;

    sPropFile = ip.substitute("$ZC_PROPERTIESFILE$");
    System.out.println("[CfgToolParserAction][install] Property File: " + sPropFile);
    processFile(sPropFile);

  }

  public void uninstall(UninstallerProxy up) {
  }

  public final String getInstallStatusMessage() {
    return "";
  }

  public final String getUninstallStatusMessage() {
    return "";
  }

  /**
   * Loads the file into sCommands and calls doConfig once for each ConfigWebServer tag, passing
   * the index of the line after the tag; a missing file is logged, and nothing is configured.
   */
  public static void processFile(String sCfgFile) {
    if (!new File(sCfgFile).exists()) {
      MiscUtils.logError(ccpp, "PostInstallParser\t\t" + sPropFile, "Properties file does not exist", 96);
    } else {

      FileToListUtils ftlCfgFile = new FileToListUtils(sCfgFile, 0);
      sCommands = ftlCfgFile.getList();

      // Parse the entire properties file searching for a "command" tag
      // line.
      String sLine = "";
      int nStart = 0, nEnd = 0;
      String sCmd = "";

      for (int i = 0; i < sCommands.size(); i++) {
        sLine = sCommands.get(i);
        // search for command
        nStart = sLine.indexOf("[");
        nEnd = sLine.indexOf("]");

        // Needs an opening bracket before a closing one: "[ConfigWebServer]" gives
        // ConfigWebServer, matched without regard to case, while a line such as "]x[" is ignored.
        if ((nStart != -1) && (nEnd != -1) && (nStart < nEnd)) {
          sCmd = sLine.substring(nStart + 1, nEnd);

          // Find the command within the parsed command lines and call
          // the appropriate method
          if (sCmd.equalsIgnoreCase("ConfigWebServer")) {
            // Settings begin on the next line; the loop keeps scanning after the call, so those
            // setting lines are also checked for tags.
            doConfig(i + 1);
          }
        }
      }
    }
  }

  /**
   * Reads settings by position from nStartIndex, so their order in the file must match the
   * sequence of reads below; values are used as read, with no trimming.
   */
  static void doConfig(int nStartIndex) {
    System.out.println("[CfgToolParserAction][DoConfig] Start");

    // Every tag uses the same log path; the log is opened here and closed at the end of this
    // method.
    WebServerCfgLog.openLogFile(ccpp, ccpp.substitute("$prop.WORKINGDIR$$/$WebConfigAction.log"));

    String sWebserver = "", sWebserverDir = "", sServletEngine = "", sServletDir = "";
    String sSEInstanceName = "";
    String sDomainName = "", sServerName = "", sWebsiteName = "", sWebHostName = "";
    String sInstallDir = "", sWebsiteDir = "", sOutputDir = "";
    boolean bConnServ = false, bWMSConn = false, bJspAdmin = false, bOAIConn = false, bCSWConn = false,
      bWFSConn = false;
    boolean bManager = false;

    // Which optional lines exist depends on values already read. For a server type with a
    // directory, followed by an engine that needs a directory, start to start+3 hold server,
    // server dir, engine and engine dir; the host name then lands at start+4 and the last flag at
    // start+14.
    int i = nStartIndex;
    sWebserver = sCommands.get(i);
    i++;

    // Only the two server types tested here have a directory line.
    if ((sWebserver.equalsIgnoreCase("Apache")) || (sWebserver.equalsIgnoreCase("SunONE"))) {
      sWebserverDir = sCommands.get(i);
      i++;
    }

    // This type is followed by domain and server-name lines and has no servlet-engine lines.
    if (sWebserver.equalsIgnoreCase("SunONE")) {
      sDomainName = sCommands.get(i);
      i++;
      sServerName = sCommands.get(i);
      i++;
    } else if (!sWebserver.equalsIgnoreCase("iPlanet")) {
      if (sWebserver.equalsIgnoreCase("IIS")) {
        // This type has no site-name line in the file, so a fixed name is used.
        sWebsiteName = "Default";
      }
      sServletEngine = sCommands.get(i);
      i++;
      if ((sServletEngine.equalsIgnoreCase("Tomcat")) || (sServletEngine.equalsIgnoreCase("Tomcat_jk1")) || (sServletEngine.equalsIgnoreCase("Tomcat_jk2")) || (sServletEngine.equalsIgnoreCase("ServletExec"))) {
        sServletDir = sCommands.get(i);
        i++;
      }
    }

    sWebHostName = sCommands.get(i);
    i++;
    sInstallDir = sCommands.get(i);
    i++;
    sWebsiteDir = sCommands.get(i);

    // Both directories are converted to backslash form here. The config methods for the two
    // directory-carrying server types convert them back to forward slashes, while the remaining
    // server type's helpers receive this backslash form.
    sWebsiteDir = sWebsiteDir.replace('/', '\\');
    i++;
    sOutputDir = sCommands.get(i);
    sOutputDir = sOutputDir.replace('/', '\\');
    i++;
    // Each flag is true only for the text yes in any letter case; anything else, including an
    // empty line, means false.
    bConnServ = sCommands.get(i).equalsIgnoreCase("yes");
    i++;
    bWMSConn = sCommands.get(i).equalsIgnoreCase("yes");
    i++;
    bJspAdmin = sCommands.get(i).equalsIgnoreCase("yes");
    i++;
    // The line after the admin flag is skipped without being read, but the file still needs a line
    // in that slot so the later flags line up.
    i++;
    bOAIConn = sCommands.get(i).equalsIgnoreCase("yes");
    i++;
    bCSWConn = sCommands.get(i).equalsIgnoreCase("yes");
    i++;
    bWFSConn = sCommands.get(i).equalsIgnoreCase("yes");
    i++;

    WebServerCfgLog.logAction(ccpp, "Web Server: " + sWebserver);
    WebServerCfgLog.logAction(ccpp, "Web Server Dir: " + sWebserverDir);
    WebServerCfgLog.logAction(ccpp, "Servlet Engine: " + sServletEngine);
    WebServerCfgLog.logAction(ccpp, "Servlet Dir : " + sServletDir);
    WebServerCfgLog.logAction(ccpp, "Instance Name (Apache/SE only): " + sSEInstanceName);
    WebServerCfgLog.logAction(ccpp, "Domain Name (SunONE 7 only): " + sDomainName);
    WebServerCfgLog.logAction(ccpp, "Server Name (SunONE 7 only): " + sServerName);
    WebServerCfgLog.logAction(ccpp, "Web Site Name (IIS only): " + sWebsiteName);
    WebServerCfgLog.logAction(ccpp, "Web Host Name: " + sWebHostName);
    WebServerCfgLog.logAction(ccpp, "Install Dir: " + sInstallDir);
    WebServerCfgLog.logAction(ccpp, "Website Dir: " + sWebsiteDir);
    WebServerCfgLog.logAction(ccpp, "Output Dir: " + sOutputDir);

    WebServerCfgLog.logAction(ccpp, "Using Service Admin? " + bJspAdmin);
    WebServerCfgLog.logAction(ccpp, "Using WMS Conn? " + bWMSConn);
    WebServerCfgLog.logAction(ccpp, "Using OAI Conn? " + bOAIConn);
    WebServerCfgLog.logAction(ccpp, "Using CSW Conn? " + bCSWConn);
    WebServerCfgLog.logAction(ccpp, "Using WFS Conn? " + bWFSConn);
    WebServerCfgLog.logAction(ccpp, "Mgr Installed on WebServer? " + bManager);

    System.out.println("[CfgToolParserAction][DoConfig] Editing war files...");
    // Each set flag edits one archive by replacing the named entry inside it with the matching
    // file under the install directory. This happens before the server configuration, and a failed
    // edit is only printed, so the steps below still run.
    String sAimsHome = sInstallDir;
    if (bConnServ) {
      System.out.println("[CfgToolParserAction][DoConfig] Editing ConnServ war file");
      editWarFile(sAimsHome + "/Connectors/Servlet/arcimsservletconnector.war", new String[] { "WEB-INF/classes/Esrimap_prop" }, new String[] { sAimsHome + "/Connectors/Servlet/Esrimap_prop" });
    }
    if (bJspAdmin) {
      System.out.println("[CfgToolParserAction][DoConfig] Editing JspAdmin war file");
      editWarFile(sAimsHome + "/Administrator/esriadmin.war", new String[] { "WEB-INF/classes/esriadmin.properties" }, new String[] { sAimsHome + "/Administrator/esriadmin/WEB-INF/classes/esriadmin.properties" });
    }
    if (bWMSConn) {
      System.out.println("[CfgToolParserAction][DoConfig] Editing WMSConn war file");
      editWarFile(sAimsHome + "/Connectors/wms_connector/wmsconnector.war", new String[] { "WEB-INF/classes/WMSEsrimap_prop" }, new String[] { sAimsHome + "/Connectors/wms_connector/wmsconnector/WEB-INF/classes/WMSEsrimap_prop" });
    }
    if (bWFSConn) {
      System.out.println("[CfgToolParserAction][DoConfig] Editing WFSConn war file");
      editWarFile(sAimsHome + "/Connectors/wfs_connector/wfsconnector.war", new String[] { "WEB-INF/classes/WFSEsrimap_prop" }, new String[] { sAimsHome + "/Connectors/wfs_connector/wfsconnector/WEB-INF/classes/WFSEsrimap_prop" });
    }
    if (bOAIConn) {
      System.out.println("[CfgToolParserAction][DoConfig] Editing OAIConn war file");
      editWarFile(sAimsHome + "/Metadata/OAI-PMH/Connector/aimsharvester.war", new String[] { "WEB-INF/classes/aims_oai.properties" }, new String[] { sAimsHome + "/Metadata/OAI-PMH/Connector/aimsharvester/WEB-INF/classes/aims_oai.properties" });
    }
    if (bCSWConn) {
      System.out.println("[CfgToolParserAction][DoConfig] Editing CSWConn war file");
      editWarFile(sAimsHome + "/Metadata/CSW/Connector/aimscsw.war", new String[] { "WEB-INF/profiles/ogccore-04-021r2/csw.properties" }, new String[] { sAimsHome + "/Metadata/CSW/Connector/aimscsw/WEB-INF/profiles/ogccore-04-021r2/csw.properties" });
    }
    System.out.println("[CfgToolParserAction][DoConfig] Done editing war files.");

    // Dispatches on the server type and, where it applies, the servlet engine; an unknown
    // combination is only logged, and the log is still closed below.
    if (sWebserver.equalsIgnoreCase("Apache")) {
      if (sServletEngine.equalsIgnoreCase("Tomcat")) {
        configApacheTomcat(sWebserverDir, sServletDir, sInstallDir, sWebsiteDir, sOutputDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
      } else if (sServletEngine.equalsIgnoreCase("Tomcat_jk1")) {
        configApacheTomcatJk1(sWebserverDir, sServletDir, sWebHostName, sInstallDir, sWebsiteDir, sOutputDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
      } else if (sServletEngine.equalsIgnoreCase("Tomcat_jk2")) {
        configApacheTomcatJk2(sWebserverDir, sServletDir, sWebHostName, sInstallDir, sWebsiteDir, sOutputDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
      } else {
        WebServerCfgLog.logWebCfgError(ccpp, "Invalid Servlet Engine\t", "The servlet engine is not valid: " + sServletEngine, 97);
      }
    } else if (sWebserver.equalsIgnoreCase("IIS")) {
      if (sServletEngine.equalsIgnoreCase("Tomcat")) {
        configIISTomcat(sServletDir, sWebsiteName, sInstallDir, sWebsiteDir, sOutputDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
      } else if (sServletEngine.equalsIgnoreCase("ServletExec")) {
        configIISServletExec(sServletDir, sSEInstanceName, sWebsiteName, sInstallDir, sWebsiteDir, sOutputDir, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
      } else {
        WebServerCfgLog.logWebCfgError(ccpp, "Invalid Servlet Engine\t", "The servlet engine is not valid: " + sServletEngine, 97);
      }
    } else if (sWebserver.equalsIgnoreCase("SunONE")) {
      configSunONE(sWebserverDir, sDomainName, sServerName, sInstallDir, sWebsiteDir, sOutputDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
    } else {
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid Web Server\t", "The Web server is not valid: " + sWebserver, 97);
    }

    // Reached on every normal path, because no branch above returns early.
    WebServerCfgLog.closeLogFile(ccpp);
  }

  /**
   * Checks only the two directories; if either is empty, the error is logged and nothing is
   * configured. Otherwise a website dir such as C:\web\root becomes C:/web/root before the helper
   * call.
   */
  static void configApacheTomcat(String sApacheDir, String sTomcatDir, String sInstallDir, String sWebsiteDir, String sOutputDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, boolean bManager) {
    if (("".equals(sApacheDir)) || ("".equals(sTomcatDir))) {
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid data\t", "Invalid data passed in CfgTool.properties", 96);
    } else {
      String sWebsiteDirFixed = sWebsiteDir.replace('\\', '/');
      String sOutputDirFixed = sOutputDir.replace('\\', '/');

      WebServerCfgApache.doApacheTomcatMiscConfig(ccpp, sApacheDir, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir, sWebsiteDirFixed, sOutputDirFixed, bManager);
    }
  }

  /**
   * Requires all six path and name values to be non-empty, then passes forward-slash directories
   * to the helper; the host name is checked here but is not passed to the helper.
   */
  static void configApacheTomcatJk2(String sApacheDir, String sTomcatDir, String sWebserverName, String sInstallDir, String sWebsiteDir, String sOutputDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, boolean bManager) {
    if (("".equals(sApacheDir)) || ("".equals(sTomcatDir)) || ("".equals(sWebserverName)) || ("".equals(sInstallDir)) || ("".equals(sWebsiteDir)) || ("".equals(sOutputDir))) {
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid data\t", "Invalid data passed in CfgTool.properties", 96);
    } else {
      String sWebsiteDirFixed = sWebsiteDir.replace('\\', '/');
      String sOutputDirFixed = sOutputDir.replace('\\', '/');

      WebServerCfgApache.doApacheTomcatModJk2MiscConfig(ccpp, sApacheDir, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir, sWebsiteDirFixed, sOutputDirFixed, bManager);
    }
  }

  /**
   * Same checks and slash conversion as the jk2 variant, but calls the jk1 helper.
   */
  static void configApacheTomcatJk1(String sApacheDir, String sTomcatDir, String sWebserverName, String sInstallDir, String sWebsiteDir, String sOutputDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, boolean bManager) {
    if (("".equals(sApacheDir)) || ("".equals(sTomcatDir)) || ("".equals(sWebserverName)) || ("".equals(sInstallDir)) || ("".equals(sWebsiteDir)) || ("".equals(sOutputDir))) {
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid data\t", "Invalid data passed in CfgTool.properties", 96);
    } else {
      String sWebsiteDirFixed = sWebsiteDir.replace('\\', '/');
      String sOutputDirFixed = sOutputDir.replace('\\', '/');

      WebServerCfgApache.doApacheTomcatModJk1MiscConfig(ccpp, sApacheDir, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir, sWebsiteDirFixed, sOutputDirFixed, bManager);
    }
  }

  /**
   * Passes the directories in backslash form unchanged and an empty string in the helper's extra
   * argument; this path takes no connector-servlet flag.
   */
  static void configIISServletExec(String sServletExecDir, String sSEInstanceName, String sWebsiteName, String sInstallDir, String sWebsiteDir, String sOutputDir, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, boolean bManager) {
    if (("".equals(sServletExecDir)) || ("".equals(sWebsiteName)) || ("".equals(sInstallDir)) || ("".equals(sWebsiteDir)) || ("".equals(sOutputDir))) {
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid data\t", "Invalid data passed in CfgTool.properties", 96);
    } else
      WebServerCfgIIS.doIISServletExecMiscConfig(ccpp, sServletExecDir, sSEInstanceName, sWebsiteName, sInstallDir, sWebsiteDir, sOutputDir, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, "", bManager);
  }

  /**
   * Checks only the engine dir, site name and install dir; empty website or output directories are
   * passed on unchanged.
   */
  static void configIISTomcat(String sTomcatDir, String sWebsiteName, String sInstallDir, String sWebsiteDir, String sOutputDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, boolean bManager) {
    if (("".equals(sTomcatDir)) || ("".equals(sWebsiteName)) || ("".equals(sInstallDir)))
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid data\t", "Invalid data passed in CfgTool.properties", 96);
    else
      WebServerCfgIIS.doIISTomcatMiscConfig(ccpp, sTomcatDir, sWebsiteName, sInstallDir, sWebsiteDir, sOutputDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, bManager);
  }

  /**
   * Needs all six values non-empty; domain and server come from the two extra lines read for this
   * server type.
   */
  static void configSunONE(String sSunONEDir, String sDomain, String sServer, String sInstallDir, String sWebsiteDir, String sOutputDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, boolean bManager) {
    if (("".equals(sSunONEDir)) || ("".equals(sDomain)) || ("".equals(sServer)) || ("".equals(sInstallDir)) || ("".equals(sWebsiteDir)) || ("".equals(sOutputDir))) {
      WebServerCfgLog.logWebCfgError(ccpp, "Invalid data\t", "Invalid data passed in CfgTool.properties", 96);
    } else {
      String sWebsiteDirFixed = sWebsiteDir.replace('\\', '/');
      String sOutputDirFixed = sOutputDir.replace('\\', '/');

      WebServerCfgSunONE.doSunONEMiscConfig(ccpp, sSunONEDir, sDomain, sServer, sInstallDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sWebsiteDirFixed, sOutputDirFixed, bManager);
    }
  }

  /**
   * Entries in sFileName and sReplacementFile are paired by position. JarUtils reports success as
   * a boolean, and a false result is only printed, so callers continue either way.
   */
  public static void editWarFile(String sTgtWarFile, String[] sFileName, String[] sReplacementFile) {
    System.out.println("[CfgToolParserAction][EditWarFile] Start");
    System.out.println("[CfgToolParserAction][EditWarFile] Target War File: " + sTgtWarFile);

    JarUtils ju = new JarUtils();
    boolean bStatusOK = ju.replaceFileinJar(sTgtWarFile, sFileName, sReplacementFile);
    if (!bStatusOK) {
      System.out.println("[CfgToolParserAction][EditWarFile] Unknown error editing war file.");
    }
    System.out.println("[CfgToolParserAction][EditWarFile] Finish");
  }

}
