/*
 * Rewrites installer-managed configuration files so that their host, port, path and URL entries
 * match values the installer resolves from its variables. install stores the proxy in the static
 * ccpp field. It then picks one process method from the ending of the path in
 * $ZC_MODIFYPROPERTIESFILE$. That method loads the file into a FileToListUtils list, edits entries
 * through setProperty and uncommentProperty, and writes the list back with listToFile. Every
 * process method and getHttp read ccpp, so they depend on install having set it first;
 * setPropertyInOrderedFile takes its proxy as an argument instead.
 */
package com.lansalix.ia;

import com.lansalix.ia.utils.ActionUtils;
import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class ModifyPropertiesFileAction extends CustomCodeAction {
	private static final String INSTALL_MESSAGE = "Modifying properties file...";
	private static final String UNINSTALL_MESSAGE = "";
	/**
	 * Proxy from the latest install call, shared by the static process methods and getHttp to
	 * resolve $...$ variables; it stays null until install runs.
	 */
	private static InstallerProxy ccpp = null;

	public final void install(InstallerProxy ip) {
		ccpp = ip;
		System.out.println("[ModifyPropertiesFileAction][install] ip: "+ip.substitute("$Z_APP_SERVER_HOSTNAME$"));
		System.out.println("[ModifyPropertiesFileAction][install] ccpp: "+ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"));
		// The resolved path picks its handler only by how it ends, and the first matching suffix
		// wins. A file that exists but matches none of the suffixes is left untouched, and no
		// error is logged.
		String sPropFile = ip.substitute("$ZC_MODIFYPROPERTIESFILE$");
		if (new File(sPropFile).exists()) {
			if (sPropFile.endsWith("aimsdefaults.properties")) processAimsDefaults(sPropFile);
			else if (sPropFile.endsWith("aimsclient.properties")) processAimsClient(sPropFile);
			else if (sPropFile.endsWith("Tasker.properties")) processTasker(sPropFile);
			else if (sPropFile.endsWith("Monitor.properties")) processMonitor(sPropFile);
			else if (sPropFile.endsWith("sitePreferences.properties")) processSitePreferences(sPropFile);
			else if (sPropFile.endsWith("AppServer.properties")) processAppServer(sPropFile);
			else if (sPropFile.endsWith("hostname.js")) processHostname(sPropFile);
			else if (sPropFile.endsWith("z3950.properties")) processZConnector(sPropFile);
			else if (sPropFile.endsWith("esriadmin.properties")) processEsriAdmin(sPropFile);
			else if (sPropFile.endsWith("aimsmeta.properties")) processAimsMeta(sPropFile);
			else if (sPropFile.endsWith("Esrimap_prop")) processEsriMapProp(sPropFile);
			else if (sPropFile.endsWith("aims_oai.properties")) processAimsOAI(sPropFile);
			else if (sPropFile.endsWith("csw.properties")) processCSW(sPropFile);
		}
		else MiscUtils.logError	(ccpp, "ModifyPropertiesFile\t\t"+sPropFile,
									"Properties file does not exist", 96);
	}

	public void uninstall(UninstallerProxy up) {}

	public final String getInstallStatusMessage() {return INSTALL_MESSAGE;}

	public final String getUninstallStatusMessage() {return UNINSTALL_MESSAGE;}

	// Sets Key=Value in a properties file, adding it at the top if the key is missing
	public static void setPropertyInOrderedFile(InstallerProxy ip, String sPropFile, String sKey, String sValue) {
		System.out.println("[ModifyPropertiesFileAction][setPropertyInOrderedFile] Properties file: "+sPropFile);
		System.out.println("[ModifyPropertiesFileAction][setPropertyInOrderedFile] Set request: "+sKey+"="+sValue);
		boolean bFound = false;
		if (new File(sPropFile).exists()) {
			FileToListUtils ftlPropfile = new FileToListUtils(sPropFile, 0);
			 // Only the first line starting with key= is replaced; any later duplicate of the key
			 // keeps its old value.
			 for (int i=0; i<ftlPropfile.getSize(); i++) {
				 String sLine = ftlPropfile.getStringAt(i);
				 if (sLine.startsWith(sKey+"=")) {
					 ftlPropfile.setStringAt(i, sKey+"="+sValue);
					 bFound = true;
					 break;
				 }
			 }
			 // A missing key is inserted at index 0. For example, setting Port=8080 in a file with
			 // no Port entry writes Port=8080 as the first line, above any header comments.
			 if (!bFound) {
				 ftlPropfile.addStringAt(0, sKey+"="+sValue);
			 }
			 // The file exists only in this branch, so a missing file is logged and never created.
			 ftlPropfile.listToFile(sPropFile);
		}
		else MiscUtils.logError(ip, "ModifyPropertiesFile\t"+sPropFile,
				"Properties file does not exist", 96);
	}
	
	// Sets Key=Value in a properties list file
	public static void setProperty(String sKey, String sValue,
											FileToListUtils ftlPropFile) {
		// The status stays at failure unless a match is replaced. A key with no uncommented key=
		// line leaves the list unchanged, and only this console message reports it.
		String sStatus = " failed, property not found.";
		String sLine = "";
		for (int i=0; i<ftlPropFile.getSize(); i++) {
			sLine = ftlPropFile.getStringAt(i);
			// The key must be followed directly by '=', so HostName does not match a
			// HostNameAlias= line. A line written as 'HostName =' with a space is not found
			// either.
			if (sLine.startsWith(sKey+"=")) {
				ftlPropFile.setStringAt(i, sKey+"="+sValue);
				sStatus = " succeeded.";
				break;
			}
		}
		System.out.println("[ModifyPropertiesFileAction][setProperty] Setting "+sKey+"="+sValue+
													" in file "+ftlPropFile.getOpenFileName()+sStatus);
	}

	//Uncomments the property in a properties list file
	public static void uncommentProperty(	String sKey,
											FileToListUtils ftlPropFile) {
		String sLine = "";
		String sStatus = " failed, property not found.";
		for (int i=0; i<ftlPropFile.getSize(); i++) {
			sLine = ftlPropFile.getStringAt(i);
			// Both '# key=' and '#key=' count as a match. The whole line becomes just 'key=',
			// which drops any value that followed, so callers run setProperty afterwards to fill
			// the value in.
			if (sLine.startsWith("# "+sKey+"=") ||
								sLine.startsWith("#"+sKey+"=")) {
				ftlPropFile.setStringAt(i, sKey+"=");
				sStatus = " succeeded.";
				break;
			}
		}
		System.out.println("[ModifyPropertiesFileAction][uncommentProperty] Uncommenting "+sKey+"="+
							" in file "+ftlPropFile.getOpenFileName()+sStatus);
	}

	//aimsdefaults.properties
	public static void processAimsDefaults(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		String sPort = ccpp.substitute("$Z_WEB_SERVER_PORT$");
		if ("80".equals(sPort) || "443".equals(sPort)) {
			setProperty(
					"ImageURL",
					ccpp.substitute(getHttp() + "://"
							+ "$Z_WEB_SERVER_HOSTNAME$/output"), ftlPropFile);
			setProperty("HostURL", ccpp.substitute(getHttp() + "://"
					+ "$Z_WEB_SERVER_HOSTNAME$"), ftlPropFile);
		} else {
			setProperty("ImageURL", ccpp.substitute(getHttp() + "://"
					+ "$Z_WEB_SERVER_HOSTNAME$:" + sPort + "/output"),
					ftlPropFile);
			setProperty("HostURL", ccpp.substitute(getHttp() + "://"
					+ "$Z_WEB_SERVER_HOSTNAME$:" + sPort), ftlPropFile);
		}
		setProperty("ImagePath", ActionUtils.removeLastSlash(ccpp
				.substitute("$Z_OUTPUT_DIR$")), ftlPropFile);
		setProperty("HostName", ccpp.substitute("$Z_WEB_SERVER_HOSTNAME$"),
				ftlPropFile);
		setProperty("HostALIAS", ccpp.substitute("$Z_WEB_SERVER_HOSTNAME$"),
				ftlPropFile);
		setProperty("WebSiteDir", ActionUtils.removeLastSlash(ccpp
				.substitute("$Z_WEBSITE_DIR$")), ftlPropFile);
		setProperty("WorkingDir", ccpp.substitute("$Z_AXL_DIR$"), ftlPropFile);
		// The $/$ tokens go through substitute along with the other variables, so the path
		// separator comes from the installer rather than being written here.
		setProperty("IndexBuilderEXE", ccpp
				.substitute("$Z_AIMSHOME$$/$IndexBuilder$/$aimsindxb.exe"),
				ftlPropFile);
		setProperty("WebBrowser", ccpp.substitute("$Z_NETSCAPE_DIR$"),
				ftlPropFile);
		setProperty("LansaLixHelp", ccpp
				.substitute("$Z_AIMSHOME$$/$Help$/$lansalix_help.htm"),
				ftlPropFile);
		// None of the edits above reach disk until this call, which rewrites the same path the
		// list was loaded from.
		ftlPropFile.listToFile(sFile);
	}

	//aimsclient.properties
	public static void processAimsClient(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("WebBrowser", ccpp.substitute("$Z_NETSCAPE_DIR$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//Tasker.properties
	public static void processTasker(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("registryHost", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("registryPort", ccpp.substitute("$Z_APP_SERVER_REGPORT$"), ftlPropFile);
		// Uncomment task file and set file location
		uncommentProperty("taskFile", ftlPropFile);
		// This must follow uncommentProperty: while the line still starts with '#', setProperty
		// would not find taskFile= and would leave it unset.
		setProperty("taskFile", ccpp.substitute("$Z_AIMSHOME$$/$Middleware$/$Tasker$/$Tasks.xml"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//Monitor.properties
	public static void processMonitor(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("registryHost", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("registryPort", ccpp.substitute("$Z_APP_SERVER_REGPORT$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//sitePreferences.properties
	public static void processSitePreferences(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		String sCompo = ccpp.substitute("$Z_COMPONENTS_TO_INSTALL$");
		// OutputDir is set only when the component list contains AppSrvr; this is a plain
		// substring test, so any component name containing that text also qualifies.
		if (sCompo.indexOf("AppSrvr") >= 0) setProperty(	"OutputDir", ActionUtils.removeLastSlash(ccpp.substitute("$Z_OUTPUT_DIR$")), ftlPropFile);
		String sPort = ccpp.substitute("$Z_WEB_SERVER_PORT$");
		// Same port rule as aimsdefaults: 80 or 443 gives host/output, and any other port is
		// written as host:port/output.
		if ("80".equals(sPort) || "443".equals(sPort))	setProperty("OutputURL", ccpp.substitute(getHttp()+"://"+"$Z_WEB_SERVER_HOSTNAME$/output"), ftlPropFile);
		else											setProperty("OutputURL", ccpp.substitute(getHttp()+"://"+"$Z_WEB_SERVER_HOSTNAME$:"+sPort+"/output"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//AppServer.properties
	public static void processAppServer(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("connectorPort", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		setProperty("regPort", ccpp.substitute("$Z_APP_SERVER_REGPORT$"), ftlPropFile);
		setProperty("preferenceFile", ccpp.substitute("$Z_AIMSHOME$$/$Middleware$/$Application_Server$/$sitePreferences.properties"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}
	
	//hostname.js
	public static void processHostname(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		// hostname.js is not a properties file, but the keys include a trailing space, so 'var
		// protocol ' plus '=' matches a line starting 'var protocol ='. That line becomes 'var
		// protocol = "https"' when Z_PROTOCOL is not 1.
		setProperty("var protocol ", " \"" + getHttp() + "\"", ftlPropFile);
		setProperty("var hostName ", " \""
				+ ccpp.substitute("$Z_WEB_SERVER_HOSTNAME$") + "\"",
				ftlPropFile);
		setProperty("var port ", " \"" + ccpp.substitute("$Z_WEB_SERVER_PORT$")
				+ "\"", ftlPropFile);
		setProperty("var lansalixInstall ",
				" \"file:///"
						+ ccpp.substitute("$USER_INSTALL_DIR$")
						+ "/lansalix/Documentation/Install.htm\"",
				ftlPropFile);
		// Without the Help component, the help link falls back to none.htm instead of a file URL
		// under the install directory.
		if (ActionUtils.componentInstalled(ccpp, "Help"))
			setProperty("var lansalixHelp ", " \"file:///"
					+ ccpp.substitute("$USER_INSTALL_DIR$")
					+ "/lansalix/Help/lansalix_help.htm\"", ftlPropFile);
		else
			setProperty("var lansalixHelp ", " \"none.htm\"", ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//z3950.properties
	public static void processZConnector(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		// Each key is uncommented before it is set, for the same reason as taskFile in
		// processTasker.
		uncommentProperty("appServerMachine", ftlPropFile);
		setProperty("appServerMachine", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		uncommentProperty("appServerPort", ftlPropFile);
		setProperty("appServerPort", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
        // url gets no uncomment step, so it changes only if the file already has an active url=
        // line.
        setProperty("url", ccpp.substitute(getHttp()+"://"+"$Z_WEB_SERVER_HOSTNAME$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}
	
	//esriadmin.properties
	public static void processEsriAdmin(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("appserver_host", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("appserver_port", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}
	
	//Esrimap_prop
	public static void processEsriMapProp(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("appServerMachine", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("appServerClientPort", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//aimsmeta.properties
	public static void processAimsMeta(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("meta_host_name", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("meta_port_number", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		setProperty("search_host_name", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("search_port_number", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		setProperty("gazetteer_host_name", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("gazetteer_port_number", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}

	//aims_oai.properties
	public static void processAimsOAI(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("appServerMachine", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("appServerPort", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		// This base URL never includes the web server port, unlike the URLs built in
		// processAimsDefaults and processSitePreferences.
		String sbaseURL = ccpp.substitute(getHttp()+"://"+"$Z_WEB_SERVER_HOSTNAME$"+
																"/aimsharvester/oai2.0"); 
		setProperty("Identify.baseURL", sbaseURL, ftlPropFile);
		setProperty("Identify.repositoryIdentifier", ccpp.substitute(getHttp()+"://"+
						"$Z_WEB_SERVER_HOSTNAME$"), ftlPropFile);
		ftlPropFile.listToFile(sFile);
	}
	
	//csw.properties
	public static void processCSW(String sFile) {
		FileToListUtils ftlPropFile = new FileToListUtils(sFile, 0);
		setProperty("appServerMachine", ccpp.substitute("$Z_APP_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("appServerPort", ccpp.substitute("$Z_APP_SERVER_CONNPORT$"), ftlPropFile);
		setProperty("url", ccpp.substitute(getHttp()+"://"+"$Z_WEB_SERVER_HOSTNAME$"), ftlPropFile);
		setProperty("CSW_SERVICE_URL", ccpp.substitute(getHttp()+"://"+
						"$Z_WEB_SERVER_HOSTNAME$/aimscsw/csw/2.0"),	ftlPropFile);							
		ftlPropFile.listToFile(sFile);
	}
	
	public static String getHttp() {
		// Any value of Z_PROTOCOL other than the exact string 1 selects https.
		return (ccpp.substitute("$Z_PROTOCOL$").equals("1") ? "http" : "https");
	}
}
