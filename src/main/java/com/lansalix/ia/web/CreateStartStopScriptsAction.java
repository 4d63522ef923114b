/*
 * Generates a matching start script and stop script for whichever server type WebServerCfgUtils
 * reports, writing both under the quick-start scripts directory and making them executable.
 * install hands off to createScripts, which builds a shell line and optional JAVA_HOME and PATH
 * export lines once, then switches on the detected type. Each branch reuses one FileToListUtils
 * buffer in a fixed cycle: newList, append lines, listToFile, emptyList, and then chmod through
 * MiscUtils.runCommand, once for the start script and once for the stop script. uninstall removes
 * nothing, so the generated scripts stay on disk.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CreateStartStopScriptsAction extends CustomCodeAction {
    
    /**
     * Status text for the install step; the uninstall text is empty because uninstall does no
     * work.
     */
    private static final String INSTALL_MESSAGE = "Creating Start/Stop scripts...";
    private static final String UNINSTALL_MESSAGE = "";

    /**
     * All of the work happens at install time, through createScripts.
     */
    public final void install(InstallerProxy ip) {
        createScripts(ip);
    }

    /**
     * Empty body: scripts written by createScripts are not deleted here.
     */
    public void uninstall(UninstallerProxy up) {    
    }

    public final String getInstallStatusMessage() {
        return INSTALL_MESSAGE;
    }

    public final String getUninstallStatusMessage() {
        return UNINSTALL_MESSAGE;
    }
    
    
    /*
	 *	Creates quick start/stop scripts for the detected web server
	 *	in $Z_AIMSHOME$/$qs_scripts$ and makes them executable.
	 */
    public final void createScripts(InstallerProxy ip) {
		// Logged before detection, so the entry appears even when the detected type matches no
		// case and no script is written.
		WebServerCfgLog.logAction(ip,"Creating Quick-Start scripts");
		// variables
		int    nWebServer = WebServerCfgUtils.determineWebServer(ip);  // detected web server type
		// sJavaHomeStr and sPathStr stay empty when no JDK directory is set, and most branches
		// still append them in their usual slots; sShellType is chosen just below by platform.
		String sShellType = "", sJavaHomeStr = "", sPathStr = "", sSleep = "sleep", sTemp = "";
		// Root check used only by the sunoneas9 scripts: given id output such as uid=0(root)
		// gid=0(root), the first cut keeps root) gid=0 and the second keeps root, and any other
		// user name makes the script exit with status 1.
		String sRoot = "if [ `id | cut -f2 -d\\( | cut -f1 -d\\)` != \"root\" ]; then echo \"ERROR: This script must be run as root. Exiting.\";exit 1;fi";
		// One buffer serves every script, and newList before each script with emptyList after each
		// write keeps lines from one script out of the next.
		FileToListUtils ftlScript = new FileToListUtils();
		
		// determine shell type, set javahome and path
		if (MiscUtils.platformEquals("Linux")) { sShellType = "#!/bin/sh"; }
		else { sShellType = "#!/bin/ksh"; }
		// Exports are built only when the installer variable resolves to a non-empty value; for
		// example, /usr/java gives JAVA_HOME=/usr/java; export JAVA_HOME.
		if (!ip.substitute("$Z_JDK_DIR$").equals("")) {
			sJavaHomeStr = "JAVA_HOME=" + ip.substitute("$Z_JDK_DIR$") + "; export JAVA_HOME";
			// $JAVA_HOME and $PATH are written literally, so the shell expands them when the
			// script runs, putting the JDK bin directory ahead of the existing PATH.
			sPathStr = "PATH=\"$JAVA_HOME/bin:$PATH\"; export PATH";
		}
		
		// quickstart scripts
		switch (nWebServer) {
			//
			// apache + tomcat
			//
			case WebServerCfgUtils.WS_APACHE_TOMCAT:
			// The start script runs the Tomcat startup.sh first, waits 2 seconds, starts
			// apachectl, and waits again.
			case WebServerCfgUtils.WS_APACHE_TOMCAT_JK2:
				// The apachectl path is resolved once here and shared by both the start and the
				// stop script.
				sTemp = ip.substitute("$Z_APACHE_DIR$") + "/bin/apachectl";
				// start_apache_tomcat script
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				ftlScript.addStringAtEnd(ip.substitute("$Z_TOMCAT_DIR$") + "/bin/startup.sh");
				// sleep
				ftlScript.addStringAtEnd("sleep 2");				
				// start apache
				ftlScript.addStringAtEnd(sTemp + " start");
				// sleep
				ftlScript.addStringAtEnd("sleep 2");
				// save script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_apache_tomcat"));
				// The file name is part of the substituted string here, but chmod substitutes only
				// the directory and appends the name, so a renamed script must be changed in both
				// calls.
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_apache_tomcat");
				
				// script stop_apache_tomcat
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				// The stop script reverses the start order: apachectl stop, a 5 second wait,
				// Tomcat shutdown.sh, then a 3 second wait.
				ftlScript.addStringAtEnd(sPathStr);
				// stop apache
				ftlScript.addStringAtEnd(sTemp + " stop");
				// sleep
				ftlScript.addStringAtEnd("sleep 5");
				// stop tomcat
				ftlScript.addStringAtEnd(ip.substitute("$Z_TOMCAT_DIR$") + "/bin/shutdown.sh");
				// sleep
				ftlScript.addStringAtEnd("sleep 3");
				// write file
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_apache_tomcat"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_apache_tomcat");
			break;
			
			//
			// websphere
			//
			case WebServerCfgUtils.WS_WEBSPHERE50:
			// The start script runs adminctl from the Z_HTTP_DIR bin directory, waits 5 seconds,
			// runs apachectl from that same directory, and then runs startServer.sh from the
			// Z_WEBSPHERE_DIR bin directory with the Z_SE_INSTANCE name.
			case WebServerCfgUtils.WS_WEBSPHERE6:
				// script start_websphere
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				// start admin service
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_HTTP_DIR$") + "/bin");
				// Commands prefixed with ./ depend on the cd line written just before them.
				ftlScript.addStringAtEnd("./adminctl start");
				// sleep
				ftlScript.addStringAtEnd("sleep 5");
				// start apache
				ftlScript.addStringAtEnd("./apachectl start");
				// start websphere
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_WEBSPHERE_DIR$") + "/bin");
				ftlScript.addStringAtEnd("./startServer.sh " + ip.substitute("$Z_SE_INSTANCE$"));
				// write file
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_websphere"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_websphere");

				// script stop_websphere
				ftlScript.newList();
				// Unlike the start script, the stop script gets no JAVA_HOME or PATH lines, and it
				// reverses the start order: stopServer.sh, apachectl stop, a wait, adminctl stop,
				// and another wait.
				ftlScript.addStringAtEnd(sShellType);
				// stop websphere
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_WEBSPHERE_DIR$") + "/bin");
				ftlScript.addStringAtEnd("./stopServer.sh " + ip.substitute("$Z_SE_INSTANCE$"));
				// stop apache
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_HTTP_DIR$") + "/bin");
				ftlScript.addStringAtEnd("./apachectl stop");
				// sleep
				ftlScript.addStringAtEnd("sleep 5");
				// stop admin service
				ftlScript.addStringAtEnd("./adminctl stop");				
				// sleep
				ftlScript.addStringAtEnd("sleep 5");
				// write file
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_websphere"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_websphere");
			break;
			
			//
			// oas
			//
			case WebServerCfgUtils.WS_ORACLE903:
			// Neither OAS script starts or stops anything; each only prints manual steps.
			case WebServerCfgUtils.WS_ORACLE904:
				// script start_oas
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);				
				// start oas instructions
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.addStringAtEnd("echo \"*** To start Oracle Application Server, start the Oracle Enterprise\"");
				ftlScript.addStringAtEnd("echo \"*** Manager in a web browser by typing\"");
				// The host name is fixed into the URL at install time, while <serveradminport> is
				// printed literally for the user to replace.
				ftlScript.addStringAtEnd("echo \"***     http://" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$") + ":<serveradminport>\"");
				ftlScript.addStringAtEnd("echo \"*** where <serveradminport> is the port number configured for OAS.\"");
				ftlScript.addStringAtEnd("echo \"*** When prompted, enter the administrator user name and password.\"");
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.addStringAtEnd("echo \"*** Click on Start All.\"");
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_oas"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_oas");
				
				// script stop_oas
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);				
				// stop oas instructions
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.addStringAtEnd("echo \"*** To stop Oracle Application Server, start the Oracle Enterprise\"");
				ftlScript.addStringAtEnd("echo \"*** Manager in a web browser by typing\"");
				ftlScript.addStringAtEnd("echo \"***     http://" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$") + ":<serveradminport>\"");
				ftlScript.addStringAtEnd("echo \"*** where <serveradminport> is the port number configured for OAS.\"");
				ftlScript.addStringAtEnd("echo \"*** When prompted, enter the administrator user name and password.\"");
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.addStringAtEnd("echo \"*** Click on Stop All.\"");
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_oas"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_oas");
			break;
			
			//
			// iPlanet 6.0
			//
			case WebServerCfgUtils.WS_IPLANET:
				// script start_iplanet60
				ftlScript.newList();
				// The admin instance in https-admserv starts before the site instance; with
				// Z_IPLANET60_DIR=/opt/ws and host web1, the second cd is to /opt/ws/https-web1.
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				// start iplanet 
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_IPLANET60_DIR$") + "/https-admserv");
				ftlScript.addStringAtEnd("./start");
				ftlScript.addStringAtEnd("sleep 2");
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_IPLANET60_DIR$") + "/https-" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
				ftlScript.addStringAtEnd("./start");
				ftlScript.addStringAtEnd("sleep 2");
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_iplanet60"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_iplanet60");
				
				
				// script stop_iplanet60
				ftlScript.newList();
				// The stop script reverses the start order: the site instance stops before
				// https-admserv.
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				// stop iplanet
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_IPLANET60_DIR$") + "/https-" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
				ftlScript.addStringAtEnd("./stop");
				ftlScript.addStringAtEnd("sleep 2");
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_IPLANET60_DIR$") + "/https-admserv");
				ftlScript.addStringAtEnd("./stop");
				ftlScript.addStringAtEnd("sleep 2");
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_iplanet60"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_iplanet60");
			break;

			//
			// SunONE Web Server
			//
			case WebServerCfgUtils.WS_SUNONEWS:
			// Both type constants share the same layout as the WS_IPLANET branch, but rooted at
			// Z_SUNONEWS_DIR.
			case WebServerCfgUtils.WS_SUNONEWS_X:
				// script start_sunonews
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				// start sunonews 
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_SUNONEWS_DIR$") + "/https-admserv");
				ftlScript.addStringAtEnd("./start");
				ftlScript.addStringAtEnd("sleep 2");
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_SUNONEWS_DIR$") + "/https-" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
				ftlScript.addStringAtEnd("./start");
				ftlScript.addStringAtEnd("sleep 2");
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_sunonews"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_sunonews");
				
				
				// script stop_sunonews
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				// stop sunonews
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_SUNONEWS_DIR$") + "/https-" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
				ftlScript.addStringAtEnd("./stop");
				ftlScript.addStringAtEnd("sleep 2");
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_SUNONEWS_DIR$") + "/https-admserv");
				ftlScript.addStringAtEnd("./stop");
				ftlScript.addStringAtEnd("sleep 2");
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_sunonews"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_sunonews");
			break;

			//
			// SunONE Server 7
			//
			case WebServerCfgUtils.WS_SUNONE7:
				// These three values are resolved once and reused by the HP-UX branches of both
				// scripts.
				String sZ_SUNONE_DIR = ip.substitute("$Z_SUNONE_DIR$");
				String sZ_SE_INSTANCE = ip.substitute("$Z_SE_INSTANCE$");
				String sZ_DOMAIN_INSTANCE = ip.substitute("$Z_DOMAIN_INSTANCE$");
				
				// script start_sunone7
				ftlScript.newList();
				// Neither sunone7 script gets JAVA_HOME or PATH lines.
				ftlScript.addStringAtEnd(sShellType);
				// on HP-UX the admin server and instance are started directly
				if (MiscUtils.platformEquals("HPUX"))
				{
					// start admin
					ftlScript.addStringAtEnd("cd " + sZ_SUNONE_DIR + "/domains/" + sZ_DOMAIN_INSTANCE + "/admin-server/bin");
					// With Z_SUNONE_DIR=/opt/s1, domain d1 and instance srv1, this runs startserv
					// in /opt/s1/domains/d1/admin-server/bin, then in /opt/s1/domains/d1/srv1/bin.
					ftlScript.addStringAtEnd("./startserv");
					// start appserver
					ftlScript.addStringAtEnd("cd " + sZ_SUNONE_DIR + "/domains/" + sZ_DOMAIN_INSTANCE + "/" + sZ_SE_INSTANCE + "/bin");
					ftlScript.addStringAtEnd("./startserv");
				}
				else
				{
					ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_SUNONE_DIR$") + "/bin");
					// On every platform other than HP-UX, a single asadmin command replaces the
					// two startserv calls.
					ftlScript.addStringAtEnd("./asadmin start-appserv");
				}
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_sunone7"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_sunone7");
				
				
				// script stop_sunone7
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				// on HP-UX the instance and admin server are stopped directly
				if (MiscUtils.platformEquals("HPUX"))
				{
					// stop appserver
					ftlScript.addStringAtEnd("cd " + sZ_SUNONE_DIR + "/domains/" + sZ_DOMAIN_INSTANCE + "/" + sZ_SE_INSTANCE + "/bin");
					// The instance stops before the admin server, which is the reverse of the
					// start script.
					ftlScript.addStringAtEnd("./stopserv");
					// stop admin
					ftlScript.addStringAtEnd("cd " + sZ_SUNONE_DIR + "/domains/" + sZ_DOMAIN_INSTANCE + "/admin-server/bin");
					ftlScript.addStringAtEnd("./stopserv");
				}
				else
				{
					ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_SUNONE_DIR$") + "/bin");
					// On platforms other than HP-UX, the matching asadmin stop-appserv command is
					// used.
					ftlScript.addStringAtEnd("./asadmin stop-appserv");				
				}
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_sunone7"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_sunone7");
			break;
			
			//
			// SunONE Application Server 9
			//
			case WebServerCfgUtils.WS_SUNONEAS9:
				String sZ_SUNONEAS9_DIR = ip.substitute("$Z_SUNONEAS9_DIR$");
				// The domain name comes from the same Z_DOMAIN_INSTANCE variable that the sunone7
				// and WebLogic branches use.
				String sZ_SUNONEAS9_DOMAIN = ip.substitute("$Z_DOMAIN_INSTANCE$");
				
				// script start_sunoneas9
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				// The root check sits right after the shell line, so nothing else in the script
				// runs for a non-root user.
				ftlScript.addStringAtEnd(sRoot);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);
				ftlScript.addStringAtEnd("cd " + sZ_SUNONEAS9_DIR + "/bin/");
				// asadmin is run relative to the bin/ directory entered on the line above; a sleep
				// of 2 seconds follows.
				ftlScript.addStringAtEnd("./asadmin start-domain " + sZ_SUNONEAS9_DOMAIN);
				ftlScript.addStringAtEnd("sleep 2");
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_sunoneas9"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_sunoneas9");
				
				// script stop_sunoneas9
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);				
				ftlScript.addStringAtEnd(sRoot);
				ftlScript.addStringAtEnd(sJavaHomeStr);
				ftlScript.addStringAtEnd(sPathStr);				
				ftlScript.addStringAtEnd("cd " + sZ_SUNONEAS9_DIR + "/bin/");
				// Unlike the start script, the stop script has no trailing sleep.
				ftlScript.addStringAtEnd("./asadmin stop-domain " + sZ_SUNONEAS9_DOMAIN);
				// write script
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_sunoneas9"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_sunoneas9");
			break;

			//
			// bea weblogic
			//
			case WebServerCfgUtils.WS_WEBLOGIC7:
			case WebServerCfgUtils.WS_WEBLOGIC8:
			case WebServerCfgUtils.WS_WEBLOGIC9:
				String sDomainsString = "";
				// Only these two versions add a domains level to the path: with
				// Z_WEBLOGIC_DIR=/opt/bea and domain dom1, this gives
				// /opt/bea/user_projects/domains/dom1, while WS_WEBLOGIC7 gives
				// /opt/bea/user_projects/dom1.
				if ((nWebServer == WebServerCfgUtils.WS_WEBLOGIC8) || (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9))
				{
					sDomainsString = "/domains";
				}
				// script start_weblogic
				ftlScript.newList();
				ftlScript.addStringAtEnd(sShellType);
				// cd into the domain directory
				ftlScript.addStringAtEnd("cd " + ip.substitute("$Z_WEBLOGIC_DIR$") + "/user_projects" + sDomainsString + "/" + ip.substitute("$Z_DOMAIN_INSTANCE$"));
				// The domain start script is run from inside the domain directory, with no
				// JAVA_HOME or PATH lines.
				ftlScript.addStringAtEnd("./startWebLogic.sh");
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$start_weblogic"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "start_weblogic");
				
				
				// script stop_weblogic
				ftlScript.newList();
				// The stop script only prints steps for shutting down through the web console,
				// with the host name filled in at install time.
				ftlScript.addStringAtEnd(sShellType);
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.addStringAtEnd("echo \"*** To stop the WebLogic services, start the WebLogic adminstrative\"");
				ftlScript.addStringAtEnd("echo \"*** console in a web browser by typing\"");
				ftlScript.addStringAtEnd("echo \"***     http://" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$") + ":<serveradminport>/console\"");
				ftlScript.addStringAtEnd("echo \"*** where <serveradminport> is the port number configured for WebLogic.\"");
				ftlScript.addStringAtEnd("echo \"*** When prompted, enter the administrator user name (e.g., system)\"");
				ftlScript.addStringAtEnd("echo \"*** and password. Note: you may have to enter this information twice.\"");
				ftlScript.addStringAtEnd("echo \"***\"");
				ftlScript.addStringAtEnd("echo \"*** On the left sidebar, expand Environment and click Servers.\"");
				ftlScript.addStringAtEnd("echo \"*** Click on AdminServer, then click on the Control tab.\"");
				ftlScript.addStringAtEnd("echo \"*** Scroll down to the bottom and select Shutdown then click Yes to shutdown the server.\"");
				ftlScript.addStringAtEnd("echo \"***\"");				
				ftlScript.listToFile(ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$stop_weblogic"));
				ftlScript.emptyList();
				// make script executable
				MiscUtils.runCommand(true, "chmod 744 " + ip.substitute("$Z_AIMSHOME$$/$qs_scripts$/$") + "stop_weblogic");
			break;
			// Any other value, including a type not listed above, writes no scripts and reports no
			// error.
			default: break;
		}
	}
}
