/*
 * Sets installer variables holding a title, a lead-in label and a body of manual web server setup
 * steps for each of nine instruction topics, chosen by the web server code found at install time.
 * install gets that code from WebServerCfgUtils.determineWebServer and stores it in nWebServer. It
 * then calls formatTitle, formatLabel and formatText once per topic, and all three read
 * nWebServer, so the code must be stored before they run. formatText builds most bodies by reading
 * a template under tools/WebConfig in the $Z_AIMSHOME$ directory with readFile and replacing
 * angle-bracket placeholders through repeated substituteText calls. uninstall does nothing.
 */
package com.lansalix.ia;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * All of the work happens in install; the three format methods are public and can be called on
 * their own, but until install has run they see nWebServer at its int default of 0 and only match
 * a server constant equal to that value.
 */
public class InstructionAction extends CustomCodeAction
{
  private final static String INSTALL_MESSAGE = "" ;
  private final static String UNINSTALL_MESSAGE = "" ;

  // Web server code from WebServerCfgUtils.determineWebServer:
  // 5/8 WebSphere 5/6, 16/17/18 WebLogic 7/8/9, 9/10 Oracle Application Server
  private int nWebServer;

  /**
   * Repeats one pattern for each topic: a TITLE, a LABEL and a TEXT variable whose names end in a
   * topic key, each filled by passing a mode string to the format methods. The key and the mode
   * differ for some topics, for example the DIAG variables use mode "Diagnostics" and the JSPADMIN
   * variables use "JspAdmin". A new topic therefore needs both a variable name and a mode string
   * that all three format methods recognise.
   */
  public final void install(InstallerProxy ip)
  {
    // Current webserver environment
    nWebServer = WebServerCfgUtils.determineWebServer(ip);

    // Stop service instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_STOPSVCS$", formatTitle("StopSvcs"));
    // formatLabel has no StopSvcs branch, so this label is "" for every server code; the WebSphere
    // codes also get "" for the StopSvcs title and text, because only WebLogic and Oracle codes
    // are handled there.
    ip.setVariable("$ZC_INSTRUCT_LABEL_STOPSVCS$", formatLabel("StopSvcs"));
    // For the stop and start modes formatText returns fixed sentences and ip is not used; ip is
    // only read by the branches that load and fill template files.
    ip.setVariable("$ZC_INSTRUCT_TEXT_STOPSVCS$", formatText(ip, "StopSvcs"));

    // Start service instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_STARTSVCS$", formatTitle("StartSvcs"));
    // Like the stop label, the start label is "" for every code because formatLabel has no
    // StartSvcs branch.
    ip.setVariable("$ZC_INSTRUCT_LABEL_STARTSVCS$", formatLabel("StartSvcs"));
    ip.setVariable("$ZC_INSTRUCT_TEXT_STARTSVCS$", formatText(ip, "StartSvcs"));

    // Servlet Connector instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_SERVLET$", formatTitle("Servlet"));
    // The Servlet title and label pick one of three server families (WebSphere, WebLogic, Oracle)
    // from nWebServer; a code in none of them gives "".
    ip.setVariable("$ZC_INSTRUCT_LABEL_SERVLET$", formatLabel("Servlet"));
    // WebSphere 5 and 6 and WebLogic 7, 8 and 9 each read their own Servlet template, while both
    // Oracle codes share one. If a template cannot be read, readFile only prints the error, so
    // this variable can end up "" or partly filled without install failing.
    ip.setVariable("$ZC_INSTRUCT_TEXT_SERVLET$", formatText(ip, "Servlet"));

    // Service Administrator instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_JSPADMIN$", formatTitle("JspAdmin"));
    ip.setVariable("$ZC_INSTRUCT_LABEL_JSPADMIN$", formatLabel("JspAdmin"));
    // The JspAdmin and the four connector topics below fill their placeholders in the same way for
    // a given family, so a change to one family's placeholder handling usually has to be repeated
    // in each of these topics.
    ip.setVariable("$ZC_INSTRUCT_TEXT_JSPADMIN$", formatText(ip, "JspAdmin"));

    // WMS Connector instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_WMSCONN$", formatTitle("WMSConn"));
    ip.setVariable("$ZC_INSTRUCT_LABEL_WMSCONN$", formatLabel("WMSConn"));
    ip.setVariable("$ZC_INSTRUCT_TEXT_WMSCONN$", formatText(ip, "WMSConn"));

    // WFS Connector instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_WFSCONN$", formatTitle("WFSConn"));
    ip.setVariable("$ZC_INSTRUCT_LABEL_WFSCONN$", formatLabel("WFSConn"));
    ip.setVariable("$ZC_INSTRUCT_TEXT_WFSCONN$", formatText(ip, "WFSConn"));

    // OAI-PMH Connector instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_OAICONN$", formatTitle("OAIConn"));
    ip.setVariable("$ZC_INSTRUCT_LABEL_OAICONN$", formatLabel("OAIConn"));
    ip.setVariable("$ZC_INSTRUCT_TEXT_OAICONN$", formatText(ip, "OAIConn"));

    // CSW Connector instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_CSWCONN$", formatTitle("CSWConn"));
    ip.setVariable("$ZC_INSTRUCT_LABEL_CSWCONN$", formatLabel("CSWConn"));
    ip.setVariable("$ZC_INSTRUCT_TEXT_CSWCONN$", formatText(ip, "CSWConn"));

    // LansaLix Diagnostics instructions
    ip.setVariable("$ZC_INSTRUCT_TITLE_DIAG$", formatTitle("Diagnostics"));
    ip.setVariable("$ZC_INSTRUCT_LABEL_DIAG$", formatLabel("Diagnostics"));
    // Diagnostics is the only topic whose title, label and text do not depend on nWebServer: the
    // same template and the same single substitution are used for every server code.
    ip.setVariable("$ZC_INSTRUCT_TEXT_DIAG$", formatText(ip, "Diagnostics"));
  }

  /**
   * Nothing is undone on uninstall: the $ZC_INSTRUCT_ variables set during install are not
   * cleared, and nWebServer is not read.
   */
  public void uninstall(UninstallerProxy up)
  {
  }

  /**
   * Returns the INSTALL_MESSAGE constant unchanged; nothing in the class assigns a different
   * status message.
   */
  public final String getInstallStatusMessage()
  {
    return INSTALL_MESSAGE;
  }

  /**
   * Returns the UNINSTALL_MESSAGE constant, mirroring getInstallStatusMessage.
   */
  public final String getUninstallStatusMessage()
  {
    return UNINSTALL_MESSAGE;
  }

  /**
   * Matches sMode case-insensitively, so "servlet" is treated like "Servlet", and then checks
   * nWebServer against the server constants. It returns "" when the mode is not one of the nine or
   * when the code matches no family in that mode's branch. A null sMode throws
   * NullPointerException at the first equalsIgnoreCase call.
   */
  public final String formatTitle(String sMode)
  {
    // Stays "" unless one of the branches below assigns a title.
    String sTitle = "";

    // LansaLix Diagnostics Tool
    if (sMode.equalsIgnoreCase("Diagnostics"))
    {
       // Set without looking at nWebServer, so even a code that matches no server constant gets
       // this title.
       sTitle = "Test your LansaLix Installation";
    }

    // Stop Service
    else if (sMode.equalsIgnoreCase("StopSvcs"))
    {
      // Only the WebLogic and Oracle codes are listed, so a WebSphere code leaves the StopSvcs
      // title as "".
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9 ||
          nWebServer == WebServerCfgUtils.WS_ORACLE903 ||
          nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Web Services Must be Stopped";
      }
    }

    // Start Service
    else if (sMode.equalsIgnoreCase("StartSvcs"))
    {
      // Uses the same code list as the StopSvcs branch, so the stop and start titles are set for
      // exactly the same server codes.
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9 ||
          nWebServer == WebServerCfgUtils.WS_ORACLE903 ||
          nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Web Services Must be Started";
      }
    }   

    // Servlet Connector instructions
    else if (sMode.equalsIgnoreCase("Servlet"))
    {
      // Inside each topic the three family checks are separate ifs rather than else-ifs, so if a
      // code appeared in more than one list the last matching block would decide the title.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTitle = "Configure WebSphere for LansaLix Servlet Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTitle = "Configure WebLogic for LansaLix Servlet Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Configure Oracle Application Server for LansaLix Servlet Connector";
      }
    }

    // Service Administrator instructions
    else if (sMode.equalsIgnoreCase("JspAdmin"))
    {
      // Same three-family layout as the Servlet branch; only the product name at the end of each
      // title changes.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTitle = "Configure WebSphere for LansaLix Service Administrator";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTitle = "Configure WebLogic for LansaLix Service Administrator";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Configure Oracle Application Server for LansaLix Service Administrator";
      }
    }   

    // WMS Connector instructions
   else if (sMode.equalsIgnoreCase("WMSConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTitle = "Configure WebSphere for LansaLix WMS Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTitle = "Configure WebLogic for LansaLix WMS Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Configure Oracle Application Server for LansaLix WMS Connector";
      }
    }   

    // WFS Connector instructions
   else if (sMode.equalsIgnoreCase("WFSConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTitle = "Configure WebSphere for LansaLix WFS Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTitle = "Configure WebLogic for LansaLix WFS Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Configure Oracle Application Server for LansaLix WFS Connector";
      }
    }   

    // OAI-PMH Connector instructions
   else if (sMode.equalsIgnoreCase("OAIConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTitle = "Configure WebSphere for LansaLix OAI-PMH Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTitle = "Configure WebLogic for LansaLix OAI-PMH Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Configure Oracle Application Server for LansaLix OAI-PMH Connector";
      }
    }   

    // CSW Connector instructions
   else if (sMode.equalsIgnoreCase("CSWConn"))
    {
      // CSWConn is the last branch, so an sMode that matches none of them falls through to the
      // return and gets "", not the "Undefined text" that formatText returns for the same input.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTitle = "Configure WebSphere for LansaLix CSW Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8  ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9 )
      {
        sTitle = "Configure WebLogic for LansaLix CSW Connector";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTitle = "Configure Oracle Application Server for LansaLix CSW Connector";
      }
    }   

    // The caller stores the result as is, so "" becomes the installer variable's value.
    return sTitle;
  }

  /**
   * Builds the sentence shown above the instruction text, using the same case-insensitive mode
   * match and server code lists as formatTitle. Unlike formatTitle it has no StopSvcs or StartSvcs
   * branch, so those modes fall through and return "" for every code.
   */
  public final String formatLabel(String sMode)
  {
    String sLabel = "";

    // LansaLix Diagnostics Tool
    if (sMode.equalsIgnoreCase("Diagnostics"))
    {
       // Set without looking at nWebServer, matching the Diagnostics title and text.
       sLabel = "Follow the instructions below to use the LansaLix Diagnostics tool to test your LansaLix Installation:";
    }

    // Servlet Connector instructions
    else if (sMode.equalsIgnoreCase("Servlet"))
    {
      // Each configuration label starts with the same sentence saying manual configuration is
      // required, followed by the server family and product; only the family and product names
      // differ from branch to branch.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebSphere for the LansaLix Servlet Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebLogic for the LansaLix Servlet Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure Oracle Application Server for the LansaLix Servlet Connector:";
      }
    }

    // Service Administrator instructions
    else if (sMode.equalsIgnoreCase("JspAdmin"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebSphere for the LansaLix Service Administrator:";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebLogic for the LansaLix Service Administrator:";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure Oracle Application Server for the LansaLix Service Administrator:";
      }
    }

    // WMS Connector instructions
    else if (sMode.equalsIgnoreCase("WMSConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebSphere for the LansaLix WMS Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebLogic for the LansaLix WMS Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure Oracle Application Server for the LansaLix WMS Connector:";
      }
    }

    // WFS Connector instructions
    else if (sMode.equalsIgnoreCase("WFSConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebSphere for the LansaLix WFS Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebLogic for the LansaLix WFS Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure Oracle Application Server for the LansaLix WFS Connector:";
      }
    }

    // OAI-PMH Connector instructions
    else if (sMode.equalsIgnoreCase("OAIConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebSphere for the LansaLix OAI-PMH Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebLogic for the LansaLix OAI-PMH Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure Oracle Application Server for the LansaLix OAI-PMH Connector:";
      }
    }

    // CSW Connector instructions
    else if (sMode.equalsIgnoreCase("CSWConn"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50 || nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebSphere for the LansaLix CSW Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure WebLogic for the LansaLix CSW Connector:";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sLabel = "Additional manual configuration is required. Follow the instructions below to configure Oracle Application Server for the LansaLix CSW Connector:";
      }
    }

    // "" here means either an unknown mode, a stop or start mode, or a code outside the three
    // families.
    return sLabel;
  }

  /**
   * Returns the instruction body for sMode. The stop and start modes use fixed sentences, and
   * every other recognised mode reads a template from the tools/WebConfig directory under the
   * $Z_AIMSHOME$ value and fills placeholders in it. A recognised mode whose code matches no
   * family returns "", while an unrecognised mode returns "Undefined text".
   */
  public final String formatText(InstallerProxy ip, String sMode)
  {
    // Kept as "" when the mode is recognised but nWebServer matches none of the code checks in its
    // branch.
    String sTextBoxContents = "";

    // LansaLix Diagnostics Tool
    if (sMode.equalsIgnoreCase("Diagnostics"))
    {
      // The diagnostics text is the same for every server code, and only the LansaLix home
      // placeholder is replaced.
      sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/LansaLixDiag.txt");
      // The search text includes the trailing "/LansaLix", so the template's whole "<LansaLix
      // Installation Directory>/LansaLix" path becomes $Z_AIMSHOME$ in one step. A bare "<LansaLix
      // Installation Directory>" without that suffix is left unchanged.
      sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
    }

    // Stop Services
    else if (sMode.equalsIgnoreCase("StopSvcs"))
    {
      // WebLogic 7, 8 and 9 share one stop sentence and both Oracle codes share another; WebSphere
      // codes are not listed and leave the text "".
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTextBoxContents = "You must manually stop the WebLogic service before continuing with Web server configuration.";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTextBoxContents = "You must manually stop the Oracle Aplication Server services before continuing with Web server configuration.";
      }
    }

    // Start Services
    else if (sMode.equalsIgnoreCase("StartSvcs"))
    {
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        sTextBoxContents = "You must manually start the WebLogic service before continuing with Web server configuration.";
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTextBoxContents = "You must manually start the Oracle Aplication Server services before continuing with Web server configuration.";
      }
    }

    // Servlet Connector instructions
    else if (sMode.equalsIgnoreCase("Servlet"))
    {
      // WebSphere 5 and 6 read different Servlet templates but fill the same three placeholders.
      // Only in this topic do the WebSphere templates get <Webserver Hostname> replaced; the
      // WebSphere branches of JspAdmin and the connector topics leave it as is.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere5Servlet.txt");
        // The home path is replaced before the WebSphere directory, so a home value that contained
        // the text "<WebSphere Installation Directory>" would be rewritten by the next call as
        // well.
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere6Servlet.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
      }

      // The outer condition groups the three WebLogic codes, so the placeholder pass below runs
      // once after whichever template the inner if/else chose. The final else therefore only ever
      // handles WebLogic 9.
      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic7Servlet.txt");
        }
        else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic8Servlet.txt");
        }
        else
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic9Servlet.txt");
        }

        // The WebLogic Servlet templates get only domain, server and hostname filled, with
        // capitalised <Domain Name> and <Server Name>. substituteText matches case-sensitively, so
        // these calls do not replace the lower-case <domain name> and <server name> used by the
        // other WebLogic templates, and those calls do not replace these.
        sTextBoxContents = substituteText(sTextBoxContents,"<Domain Name>", ip.substitute("$Z_DOMAIN_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<Server Name>", ip.substitute("$Z_SE_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
      }

      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        // Codes 9 and 10 share one template, and only the LansaLix home and $Z_OAS_DIR$ placeholders
        // are replaced.
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/OasServlet.txt");
        // The Oracle templates get no hostname substitution in any topic; only the home path and
        // $Z_OAS_DIR$ are inserted.
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<OAS Installation Directory>", ip.substitute("$Z_OAS_DIR$"));
      }
    }

    // Service Administrator instructions
    else if (sMode.equalsIgnoreCase("JspAdmin"))
    {
      // WebSphere JspAdmin templates fill only the home path and the WebSphere directory.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere5JspAdmin.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere6JspAdmin.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }

      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        // The file name is built from the product number and the mode, e.g. code WS_WEBLOGIC8 with
        // JspAdmin reads WebLogic8JspAdmin.txt from the same directory as the other templates.
        if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic7JspAdmin.txt");
        }
        else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic8JspAdmin.txt");
        }
        else
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic9JspAdmin.txt");
        }

        // The five passes run in order, each on the output of the one before, so a value inserted
        // early such as the hostname would be changed again if it contained a later search text
        // such as "<server name>".
        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebLogic Installation Directory>", ip.substitute("$Z_WEBLOGIC_DIR$"));
        // Lower-case placeholder names are used here and in every later WebLogic branch; the
        // Servlet branch is the only one that uses the capitalised forms.
        sTextBoxContents = substituteText(sTextBoxContents,"<server name>", ip.substitute("$Z_SE_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<domain name>", ip.substitute("$Z_DOMAIN_INSTANCE$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        // Both Oracle codes read the same JspAdmin template, so any difference between the two
        // server versions has to be carried in the template text itself.
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/OasJspAdmin.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<OAS Installation Directory>", ip.substitute("$Z_OAS_DIR$"));
      }
    }

    // WMS Connector instructions
    else if (sMode.equalsIgnoreCase("WMSConn"))
    {
      // The WMS, WFS, OAI-PMH and CSW branches repeat the JspAdmin structure exactly and differ
      // only in the template name suffix, e.g. WebSphere 6 with WMSConn reads
      // WebSphere6WMSConn.txt.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere5WMSConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere6WMSConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }

      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic7WMSConn.txt");
        }
        else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic8WMSConn.txt");
        }
        else
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic9WMSConn.txt");
        }

        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebLogic Installation Directory>", ip.substitute("$Z_WEBLOGIC_DIR$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<server name>", ip.substitute("$Z_SE_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<domain name>", ip.substitute("$Z_DOMAIN_INSTANCE$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/OasWMSConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<OAS Installation Directory>", ip.substitute("$Z_OAS_DIR$"));
      }
    }

    // WFS Connector instructions
   else if (sMode.equalsIgnoreCase("WFSConn"))
    {
      // Same placeholders and order as the WMSConn branch; only the WFSConn template names change.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere5WFSConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere6WFSConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }

      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic7WFSConn.txt");
        }
        else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic8WFSConn.txt");
        }
        else
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic9WFSConn.txt");
        }

        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebLogic Installation Directory>", ip.substitute("$Z_WEBLOGIC_DIR$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<server name>", ip.substitute("$Z_SE_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<domain name>", ip.substitute("$Z_DOMAIN_INSTANCE$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/OasWFSConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<OAS Installation Directory>", ip.substitute("$Z_OAS_DIR$"));
      }
    }

   // OAI-PMH Connector instructions
    else if (sMode.equalsIgnoreCase("OAIConn"))
    {
      // The OAI-PMH templates are named after the mode string OAIConn, not after the "OAI-PMH"
      // wording used in the titles and labels.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere5OAIConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere6OAIConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }

      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic7OAIConn.txt");
        }
        else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic8OAIConn.txt");
        }
        else
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic9OAIConn.txt");
        }

        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebLogic Installation Directory>", ip.substitute("$Z_WEBLOGIC_DIR$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<server name>", ip.substitute("$Z_SE_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<domain name>", ip.substitute("$Z_DOMAIN_INSTANCE$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/OasOAIConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<OAS Installation Directory>", ip.substitute("$Z_OAS_DIR$"));
      }
    }

    // CSW Connector instructions
    else if (sMode.equalsIgnoreCase("CSWConn"))
    {
      // Last template branch; it fills the same placeholders in the same order as the three
      // connector branches above it.
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE50)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere5CSWConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_WEBSPHERE6)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebSphere6CSWConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebSphere Installation Directory>", ip.substitute("$Z_WEBSPHERE_DIR$"));
      }

      if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC8 ||
          nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
      {
        if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic7CSWConn.txt");
        }
        else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic8CSWConn.txt");
        }
        else
        {
          sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/WebLogic9CSWConn.txt");
        }

        sTextBoxContents = substituteText(sTextBoxContents,"<Webserver Hostname>", ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<WebLogic Installation Directory>", ip.substitute("$Z_WEBLOGIC_DIR$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<server name>", ip.substitute("$Z_SE_INSTANCE$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<domain name>", ip.substitute("$Z_DOMAIN_INSTANCE$"));
      }
      if (nWebServer == WebServerCfgUtils.WS_ORACLE903 || nWebServer == WebServerCfgUtils.WS_ORACLE904)
      {
        sTextBoxContents = readFile(ip.substitute("$Z_AIMSHOME$") + "/tools/WebConfig/OasCSWConn.txt");
        sTextBoxContents = substituteText(sTextBoxContents, "<LansaLix Installation Directory>/LansaLix", ip.substitute("$Z_AIMSHOME$"));
        sTextBoxContents = substituteText(sTextBoxContents,"<OAS Installation Directory>", ip.substitute("$Z_OAS_DIR$"));
      }
    }

    else
    {
      // Reached only when sMode matches none of the branches, because every recognised mode has
      // its own branch even when it sets nothing.
      sTextBoxContents = "Undefined text";
    }

    // The result goes straight into an installer variable, so any placeholder that was not
    // replaced stays visible in the text.
    return sTextBoxContents;
  }


  /**
  * Description:
  *   Reads in text from a file
  *
  * @param sFile, String represent the path and name of the file to read
  *
  * @return sTemp, String represent the text in the file
  *
  */
  static String readFile(String sFile)
  {
    FileInputStream fin;
    BufferedReader myInput;
    String thisLine = "";
    // Each line read is followed by "\n". readLine drops the original terminator, so "\r\n" and
    // "\r" endings both become "\n" and the result ends with "\n" whenever the file has at least
    // one line, e.g. a file holding "a\r\nb" gives "a\nb\n".
    StringBuilder sTemp = new StringBuilder();

    try
    {
      fin = new FileInputStream(sFile);
      // No charset is given, so the bytes are decoded with the platform default encoding, and the
      // same template can read differently on machines with different defaults.
      myInput = new BufferedReader( new InputStreamReader(fin));

      // Read in text
      for (thisLine = myInput.readLine(); thisLine != null; thisLine = myInput.readLine())
      {
        sTemp.append(thisLine);
        sTemp.append("\n");
      }

      // Closing the BufferedReader also closes the InputStreamReader and fin beneath it, so the
      // explicit fin.close() that follows does nothing further.
      myInput.close();
      fin.close();
    }

    catch (Exception e)
    {
      // Any failure, such as a missing template or a read error, is only printed. The method still
      // returns the lines gathered so far, or "" if none were read, so callers cannot tell a
      // failed read from a file with that content.
      e.printStackTrace();
    }

    // The returned text still holds its placeholders; the callers fill them with substituteText.
    return sTemp.toString();
  }

  /**
  * Description:
  *   Substitute text within any String
  *
  * @param sOriginal, String that contains the spans of text to search and replace
  * @param sSearchText, String contain text to search on
  * @param sReplaceText, String contain text to replace with
  *
  * @return sNew, String represent the new String with the text substitutions
  *
  */
  static String substituteText(String sOriginal, String sSearchText, String sReplaceText)
  {
   // Holds the text as it stands after each replacement, so every later search sees positions
   // already shifted by earlier replacements.
   String sOriginalTemp = sOriginal;
   int nIndex;
   StringBuilder sNew = new StringBuilder(sOriginal);

   // The first search can run on sOriginal because the buffer still equals it. Matching is exact
   // and case-sensitive, and a null sOriginal or sSearchText throws NullPointerException.
   nIndex = sOriginal.indexOf(sSearchText);
   // Each pass restarts the search at index 0 of the updated text, so sSearchText must be
   // non-empty and must not occur inside sReplaceText; otherwise a match is always found and the
   // loop never stops.
   while (nIndex != -1)
   {
     // Replaces the match in place, changing the length by sReplaceText.length() minus
     // sSearchText.length(). Replacing "<X>" with "1" in "a<X>b<X>" gives "a1b<X>" at index 1,
     // then "a1b1" at index 3, after which the search returns -1.
     sNew.replace(nIndex, nIndex+sSearchText.length(), sReplaceText);
     sOriginalTemp = sNew.toString();
     nIndex = sOriginalTemp.indexOf(sSearchText);
   }

   // With no match the loop never runs and the result has the same content as sOriginal.
   return sNew.toString();
  }

}
