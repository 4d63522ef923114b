/*
 * Reconfigures an already-installed web server or servlet engine as an installer custom action.
 * install works out which server is in use and stores it in nWebServer, opens a log, stops the
 * server, applies per-server configuration, restarts the server and closes the log. miscConfig,
 * stopWebServices and startWebServices all switch on nWebServer using the same WebServerCfgUtils
 * constants, so they depend on install having set it first. Uninstall does nothing.
 */
package com.lansalix.ia;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is invoked during install and uninstall
 *
 * On installation it configures the web services (for example starting Apache/Tomcat)
 *
 * On uninstall it doesn't have a task.
 */
public class WebServerCfgAction extends CustomCodeAction
{
  /**
   * Returned by getInstallStatusMessage while install runs; the uninstall message is empty because
   * uninstall has no work.
   */
  private static final String INSTALL_MESSAGE = "Configuring web services...";
  private static final String UNINSTALL_MESSAGE = "";

  /**
   * Server type constant from WebServerCfgUtils, set at the start of install and read by every
   * switch below; until install sets it, it holds the int default 0.
   */
  private int nWebServer;

  /**
   * Stop the web services, perform the miscellaneous web service configuration
   * and start the web services again, logging to WebConfigAction.log.

   * @param ip InstallerProxy
   */
  public final void install( final InstallerProxy ip )
  {
    // Must come first: the stop, configure and start steps all switch on this value, so setting it
    // later would make them act on the default type instead of the real one.
    nWebServer = WebServerCfgUtils.determineWebServer( ip );

    // Opens the log before any step that logs. The path resolves to WebConfigAction.log one
    // directory above the installer launch directory, and closeLogFile at the end of install
    // closes it.
    com.lansalix.ia.web.WebServerCfgLog.openLogFile( ip, ip.substitute( "$INSTALLER_LAUNCH_DIR$$/$..$/$WebConfigAction.log" ) );

    // The server is stopped before its configuration is changed and started only afterwards, so
    // the new settings are in place when it comes back up.
    stopWebServices( ip );

    miscConfig( ip );

    startWebServices( ip );

    com.lansalix.ia.web.WebServerCfgLog.closeLogFile( ip );
  } //install


  /** Nothing to do on uninstall. */
  public void uninstall ( final UninstallerProxy up )
  {
  } //uninstall

  public final String getInstallStatusMessage()
  {
    return INSTALL_MESSAGE;
  } //getInstallStatusMessage


  public final String getUninstallStatusMessage()
  {
    return UNINSTALL_MESSAGE;
  } //getUninstallStatusMessage


  /**
   * Perform the miscellaneous configuration for the selected web server

   * @param ip InstallerProxy
   */
  public final void miscConfig( InstallerProxy ip )
  {
    com.lansalix.ia.web.WebServerCfgLog.logAction( ip, "Performing miscellaneous configuration" );

    // Each flag records whether an installer component was chosen; the per-server routines below
    // receive these flags and decide from them what to configure.
    boolean bConnServ = com.lansalix.ia.utils.ActionUtils.componentInstalled( ip, "ConnServ" );
    // JSP admin needs both the ServiceAdm component and a $Z_JSP_ADMIN$ value that contains Yes
    // anywhere, since this is a substring test; the component check runs first, and when it is
    // false the variable is never read.
    boolean bJspAdmin = ( com.lansalix.ia.utils.ActionUtils.componentInstalled( ip, "ServiceAdm" ) &&
                          ( ip.substitute( "$Z_JSP_ADMIN$" ).indexOf( "Yes" ) != -1 ));
    boolean bWMSConn = com.lansalix.ia.utils.ActionUtils.componentInstalled( ip, "WMSConn" );

    boolean bWFSConn = com.lansalix.ia.utils.ActionUtils.componentInstalled( ip, "WFSConn" );

    boolean bOAIConn = com.lansalix.ia.utils.ActionUtils.componentInstalled( ip, "OAIConn" );

    boolean bCSWConn = com.lansalix.ia.utils.ActionUtils.componentInstalled( ip, "CSWConn" );

    // Each server type passes its own set of install variables to a matching routine; a type with
    // no case here, including any unknown value, gets no miscellaneous configuration.
    switch ( nWebServer )
    {
      case WebServerCfgUtils.WS_APACHE_TOMCAT: // Apache/Tomcat with mod_jk
        com.lansalix.ia.web.WebServerCfgApache.doApacheTomcatModJk1MiscConfig( ip, ip.substitute("$Z_APACHE_DIR$"), ip.substitute("$Z_TOMCAT_DIR$"), bConnServ,
                                                                             bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn,
                                                                             ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$"), false );
      break;

      case WebServerCfgUtils.WS_APACHE_TOMCAT_JK2: // Apache/Tomcat with mod_jk2
        com.lansalix.ia.web.WebServerCfgApache.doApacheTomcatModJk2MiscConfig( ip, ip.substitute("$Z_APACHE_DIR$"), ip.substitute("$Z_TOMCAT_DIR$"), bConnServ,
                                                                             bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn,
                                                                             ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$"), false );
      break;

      case WebServerCfgUtils.WS_WEBSPHERE50: // WebSphere
        com.lansalix.ia.web.WebServerCfgWebsphere.doWebsphereMiscConfig( ip, ip.substitute("$Z_HTTP_DIR$"), ip.substitute("$Z_WEBSPHERE_DIR$"), bConnServ,
                                                                       bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$") );
      break;

      case WebServerCfgUtils.WS_WEBSPHERE6: // WebSphere 6
        com.lansalix.ia.web.WebServerCfgWebsphere.doWebsphere6MiscConfig( ip, ip.substitute("$Z_HTTP_DIR$"), ip.substitute("$Z_WEBSPHERE_DIR$"), bConnServ,
                                                                       bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$") );
      break;

      case WebServerCfgUtils.WS_ORACLE903: // Oracle 9.0.3
        // The Oracle routines take only the connector flag, so the JSP admin and the other
        // connector choices have no effect for these two server types.
        com.lansalix.ia.web.WebServerCfgOracle.doOracle903MiscConfig( ip, ip.substitute("$Z_OAS_DIR$"), bConnServ, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$") );
      break;

      case WebServerCfgUtils.WS_ORACLE904: // Oracle 9.0.4
        com.lansalix.ia.web.WebServerCfgOracle.doOracle904MiscConfig( ip, ip.substitute("$Z_OAS_DIR$"), bConnServ, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$") );
      break;

      case WebServerCfgUtils.WS_IPLANET: // iPlanet 6.0
        // For iPlanet the servlet connector files are copied here, into docs/servlet under the
        // iPlanet directory, and only when the connector component is installed, because the
        // configuration call below is not given bConnServ.
        if (bConnServ)
        {
          WebServerCfgUtils.copyServletConnectorFiles( ip, ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_IPLANET60_DIR$/docs/servlet") );
        }
        com.lansalix.ia.web.WebServerCfgIplanet.doIplanetMiscConfig( ip, ip.substitute("$Z_IPLANET60_DIR$"), ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_JDK_DIR$"), ip.substitute("$Z_WEB_SERVER_HOSTNAME$"),
                                                                   bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$"), false );
      break;

      // Both Sun ONE Web Server constants share one configuration routine.
      case WebServerCfgUtils.WS_SUNONEWS:
      case WebServerCfgUtils.WS_SUNONEWS_X: // Sun ONE Web Server
        com.lansalix.ia.web.WebServerCfgSunOneWS.doSunOneWSMiscConfig( ip, ip.substitute("$Z_SUNONEWS_DIR$"), ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_WEB_SERVER_HOSTNAME$"), bConnServ,
                                                                     bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$"), false );
      break;

      case WebServerCfgUtils.WS_SUNONE7: // Sun ONE
        com.lansalix.ia.web.WebServerCfgSunONE.doSunONEMiscConfig( ip, ip.substitute("$Z_SUNONE_CFG_DIR$"),ip.substitute("$Z_DOMAIN_INSTANCE$"), ip.substitute("$Z_SE_INSTANCE$"),ip.substitute("$Z_AIMSHOME$"), bConnServ,
                                                                 bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$"), false );
      break;

      case WebServerCfgUtils.WS_SUNONEAS9: // Sun ONE AS 9
        com.lansalix.ia.web.WebServerCfgSunONEAS9.doSunONEAS9MiscConfig( ip, ip.substitute("$Z_SUNONEAS9_DIR$"), ip.substitute("$Z_DOMAIN_INSTANCE$"), ip.substitute("$Z_AIMSHOME$"), bConnServ, bJspAdmin,
                                                                       bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$") );
      break;

      case WebServerCfgUtils.WS_WEBLOGIC7:
      case WebServerCfgUtils.WS_WEBLOGIC8:
      case WebServerCfgUtils.WS_WEBLOGIC9: // WebLogic
        if (bConnServ)
        {
          // Connector files go to a different place for each WebLogic version. WebLogic 8 puts
          // them into WEB-INF/classes under $Z_WEBLOGIC_DEFWEBAPP_DIR$. WebLogic 7 puts them into
          // the DefaultWebApp of the chosen domain: a domain of mydomain gives
          // $Z_WEBLOGIC_DIR$/user_projects/mydomain/applications/DefaultWebApp/WEB-INF/classes.
          // WebLogic 9 copies nothing here.
          if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
          {
            WebServerCfgUtils.copyServletConnectorFiles( ip, ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_WEBLOGIC_DEFWEBAPP_DIR$")+"/WEB-INF"+"/classes");
          }
          else if (nWebServer != WebServerCfgUtils.WS_WEBLOGIC9)
          {
            WebServerCfgUtils.copyServletConnectorFiles( ip, ip.substitute("$Z_AIMSHOME$"), ip.substitute("$Z_WEBLOGIC_DIR$")+"/user_projects/"+ip.substitute("$Z_DOMAIN_INSTANCE$")+"/applications/DefaultWebApp/WEB-INF/classes");
          }
        }
        // All three WebLogic versions share this routine, and it runs whether or not connector
        // files were copied above.
        com.lansalix.ia.web.WebServerCfgWeblogic.doWeblogicMiscConfig( ip, ip.substitute("$Z_WEBLOGIC_DIR$"), bConnServ, bJspAdmin,
                                                                     bWMSConn, bWFSConn, bOAIConn, bCSWConn, ip.substitute( "$Z_AIMSHOME$" ),
                                                                     ip.substitute("$Z_WEBSITE_DIR$"), ip.substitute("$Z_OUTPUT_DIR$") );
      break;
    }
  } //miscConfig

  /**
   * Stop the web servers that will need to be started.

   * @param ip InstallerProxy
   */
  public final void stopWebServices( InstallerProxy ip )
  {
    com.lansalix.ia.web.WebServerCfgLog.logAction( ip, "Stopping Web Services..." );

    // Stop scripts live in the qs_scripts folder of the install directory and are run through sh,
    // one script per server family.
    String sInstallDir = ip.substitute( "$Z_AIMSHOME$" );

    // Only the types listed here are stopped; the Oracle, WebLogic and Sun ONE Web Server types
    // run no stop script.
    switch ( nWebServer )
    {
      case WebServerCfgUtils.WS_APACHE_TOMCAT:
      case WebServerCfgUtils.WS_APACHE_TOMCAT_JK2:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/stop_apache_tomcat");
      break;

      case WebServerCfgUtils.WS_WEBSPHERE50:
      case WebServerCfgUtils.WS_WEBSPHERE6:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/stop_websphere" );
      break;

      case WebServerCfgUtils.WS_IPLANET:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/stop_iplanet60");
      break;

      case WebServerCfgUtils.WS_SUNONE7:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/stop_sunone7");
      break;

      case WebServerCfgUtils.WS_SUNONEAS9:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/stop_sunoneas9");
      break;
    }
  } //stopWebServices

  /**
   * Start the web servers that will need to be started.

   * @param ip InstallerProxy
   */
  public final void startWebServices( InstallerProxy ip )
  {
    com.lansalix.ia.web.WebServerCfgLog.logAction( ip, "Starting Web Services..." );

    String sInstallDir = ip.substitute( "$Z_AIMSHOME$" );

    // Uses the same script layout as stopWebServices, but the Sun ONE Web Server types also have a
    // start script here even though no stop script ran for them; Oracle and WebLogic are neither
    // stopped nor started.
    switch ( nWebServer )
    {
      case WebServerCfgUtils.WS_APACHE_TOMCAT:
      case WebServerCfgUtils.WS_APACHE_TOMCAT_JK2:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/start_apache_tomcat");
      break;

      case WebServerCfgUtils.WS_WEBSPHERE50:
      case WebServerCfgUtils.WS_WEBSPHERE6:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/start_websphere");
      break;

      case WebServerCfgUtils.WS_IPLANET:
        // The iPlanet and Sun ONE Web Server start scripts pass true as the first runCommand
        // argument, while every other start and stop call passes false.
        com.esri.ia.utils.MiscUtils.runCommand ( true, "sh "+sInstallDir+"/qs_scripts/start_iplanet60");
      break;

      case WebServerCfgUtils.WS_SUNONEWS:
      case WebServerCfgUtils.WS_SUNONEWS_X:
        com.esri.ia.utils.MiscUtils.runCommand ( true, "sh "+sInstallDir+"/qs_scripts/start_sunonews");
      break;

      case WebServerCfgUtils.WS_SUNONE7:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/start_sunone7");
      break;

      case WebServerCfgUtils.WS_SUNONEAS9:
        com.esri.ia.utils.MiscUtils.runCommand ( false, "sh "+sInstallDir+"/qs_scripts/start_sunoneas9");
      break;
    }
  } //startWebServices
} //WebServerCfgAction
