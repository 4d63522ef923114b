/*
 * Supports an installer's web-server configuration step: it builds the list of server choices for
 * the current platform, maps the chosen label back to a numeric type code, and carries out file
 * chores such as dated backups, replacing entries in a WAR file and copying servlet connector
 * files. The label strings are both display text and the values that determineWebServer compares,
 * so a label offered by initWebServerNames must match one tested there. Outcomes and failures are
 * reported through WebServerCfgLog with the InstallerProxy instead of being thrown. The date stamp
 * is taken once, when the class loads, and every backup name uses it.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.esri.ia.utils.OsVersionUtils;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All members are static, so the class holds no per-instance state and is used without being
 * constructed.
 */
public class WebServerCfgUtils {

	/**
	 * Each label is both what the user sees and the key that determineWebServer matches against
	 * the $Z_WEBSERVER_TYPE$ value, so editing a label's text changes which type code it maps to.
	 */
	public static String sWS_UNSELECTED = "<Select Configuration>";
	public static String sWS_APACHE_SE4 = "Apache 1.3.x with ServletExec 4.2";
	public static String sWS_APACHE_SE5 = "Apache 2.0.5x with ServletExec 5.0";
	public static String sWS_APACHE_TOMCAT = "Apache 2.0.5x with Tomcat 5.5.x";
	public static String sWS_APACHE_TOMCAT6 = "Apache 2.2.x with Tomcat 6.0.x";
	public static String sWS_APACHE_TOMCAT_JK2 = "Apache 2.0.4x with Tomcat 4.1.xx (mod_jk2)";
	public static String sWS_APACHE_TOMCAT5_JK2 = "Apache 2.0.4x/2.0.5x with Tomcat 5.0.x/5.5.x (mod_jk2)";
	public static String sWS_WEBSPHERE50 = "WebSphere 5.0 with IBM HTTP Server 1.3.26";
	public static String sWS_WEBSPHERE51 = "WebSphere 5.1 with IBM HTTP Server 1.3.28";
	public static String sWS_WEBSPHERE511 = "WebSphere 5.1.1 with IBM HTTP Server 1.3.28";
	public static String sWS_WEBSPHERE6 = "WebSphere 6 with IBM HTTP Server 6";
	public static String sWS_ORACLE903 = "Oracle Application Server 9i (9.0.3)";
	public static String sWS_ORACLE904 = "Oracle Application Server 10g R3 (10.1.3.1.0)";
	public static String sWS_ORACLE904_Linux = "Oracle Application Server 10g R3 (10.1.3.3.0)";
	public static String sWS_IPLANET = "Sun Java System Web Server 6.0 sp5";
	public static String sWS_SUNONEWS = "Sun Java System Web Server 6.1 sp4";
	public static String sWS_SUNONEWS_X = "Sun Java System Web Server 6.1 sp2,4";
	public static String sWS_SUNONE7 = "Sun Java System Application Server 7";
	public static String sWS_SUNONEAS9 = "Sun Java System Application Server 9";
	public static String sWS_WEBLOGIC7 = "WebLogic 7.0 sp1";
	public static String sWS_WEBLOGIC7sp2 = "WebLogic 7.0 sp2";
	public static String sWS_WEBLOGIC8 = "WebLogic 8.1 sp4";
	public static String sWS_WEBLOGIC9 = "WebLogic 9.2";
	public static String sWS_OTHER = "I will manually configure my Web server / servlet engine";

	/**
	 * Runs during class initialization, after the label fields above because static fields
	 * initialize in textual order; moving this line above them would fill the array with nulls.
	 */
	public static String[] sWebServerNames = initWebServerNames();

	/**
	 * Type codes returned by determineWebServer; several labels can share one code, for example
	 * three labels all map to 5.
	 */
	public static final int WS_UNSELECTED = 0;
	public static final int WS_APACHE_SERVLETEXEC = 1;
	public static final int WS_APACHE_TOMCAT = 2;
	public static final int WS_APACHE_TOMCAT6 = 3;
	public static final int WS_APACHE_TOMCAT_JK2 = 4;
	public static final int WS_WEBSPHERE50 = 5;
	public static final int WS_WEBSPHERE51 = 6;
	public static final int WS_WEBSPHERE511 = 7;
	public static final int WS_WEBSPHERE6 = 8;
	public static final int WS_ORACLE903 = 9;
	public static final int WS_ORACLE904 = 10;
	public static final int WS_IPLANET = 11;
	public static final int WS_SUNONEWS = 12;
	public static final int WS_SUNONEWS_X = 13;
	public static final int WS_SUNONE7 = 14;
	public static final int WS_SUNONEAS9 = 15;
	public static final int WS_WEBLOGIC7 = 16;
	public static final int WS_WEBLOGIC8 = 17;
	public static final int WS_WEBLOGIC9 = 18;
	public static final int WS_OTHER = 19;
	public static final int WS_ORACLE904_LINUX = 20;


	// Date stamp used in backup file names
	private static SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyy", Locale.getDefault());
	/**
	 * Fixed when the class initializes, so a run that crosses midnight keeps the earlier day's
	 * stamp.
	 */
	private static final String	sDate = formatter.format(new Date());

	// File separator variable
	private static final String	PS = File.separator;

	/**
	 * Chooses the list from the platform and OS version; every list begins with the unselected
	 * prompt and ends with the manual option, and any unrecognised version returns just those two
	 * entries.
	 */
	public static String[] initWebServerNames() {

		String[] sTmpWebServerNames = { sWS_UNSELECTED, sWS_OTHER };
		String[] sTemp;

		if (MiscUtils.platformEquals("Solaris")) {
			if (System.getProperty("os.version").equals("5.9")) {
				sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_APACHE_TOMCAT6, sWS_ORACLE904, sWS_SUNONEAS9, 
										sWS_WEBLOGIC9, sWS_OTHER };
			} else if (System.getProperty("os.version").equals("5.10")) {
				sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_APACHE_TOMCAT6, sWS_ORACLE904, sWS_SUNONEAS9, 
										sWS_WEBLOGIC9, sWS_OTHER };
			} else {
				return (sTmpWebServerNames);
			}

		} else if (MiscUtils.platformEquals("HPUX")) {
			sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_WEBLOGIC9, sWS_OTHER };
		} else if (MiscUtils.platformEquals("AIX")) {
			if (System.getProperty("os.version").equals("5.2")) {
				sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_APACHE_TOMCAT6, sWS_ORACLE904, sWS_WEBLOGIC9, sWS_OTHER };
			} else if (System.getProperty("os.version").equals("5.3")) {
				sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_APACHE_TOMCAT6, sWS_ORACLE904, sWS_WEBLOGIC9, sWS_OTHER };
			} else {
				return (sTmpWebServerNames);
			}

		} else if (MiscUtils.platformEquals("Linux")) {
			String sVersion = OsVersionUtils.getOsVersion();
			// Only releases 3 and 4 are recognised; any other digit, or issue text without
			// "release", falls back to the two fixed entries.
			if (sVersion.startsWith("RHEL")) {
				// Read the major release number from /etc/issue
				String sOSVersion = MiscUtils.runCommand(false, "cat /etc/issue");
				int index = sOSVersion.indexOf("release");
				// "release" is seven characters, so index + 8 skips it and the following space and
				// keeps one character: "release 4" gives "4". Only the first digit of the major
				// number is kept, and text without it gives no version.
				sOSVersion = (index != -1 && sOSVersion.length() > index + 8) ? sOSVersion.substring(index + 8, index + 9) : "";
				System.out.println("[WebServerCfgUtils][initWebServerNames] OS = Red Hat Version: " + sOSVersion);

				if ("3".equals(sOSVersion)) {
					sTemp = new String[] { sWS_UNSELECTED, sWS_OTHER };
				} else if ("4".equals(sOSVersion)) {
					sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_APACHE_TOMCAT6, sWS_ORACLE904_Linux, sWS_SUNONEAS9, 
											sWS_WEBLOGIC9, sWS_OTHER};
				} else {
					return (sTmpWebServerNames);
				}
			} else if (sVersion.startsWith("SUSE-ES")) {
				System.out.println("[WebServerCfgUtils][initWebServerNames] OS = SuSE");
				sTemp = new String[] { sWS_UNSELECTED, sWS_APACHE_TOMCAT, sWS_APACHE_TOMCAT6, sWS_ORACLE904_Linux, 
										sWS_WEBLOGIC9, sWS_OTHER };
			} else {
				return (sTmpWebServerNames);
			}

		} else {
			// Any platform not matched above gets only the prompt and the manual option.
			sTemp = new String[] { sWS_UNSELECTED, sWS_OTHER };
		}
		return (sTemp);

	}

	/**
	 * Returns true whenever the source file exists, even when the backup step is skipped; returns
	 * false only after logging a missing-file error.
	 */
	public static boolean backupFile(InstallerProxy ip, String sFile) {

		WebServerCfgLog.logAction(ip, "Backing up file: " + sFile);
		File fTemp = new File(sFile);
		// Verify that the file exists
		if (new File(sFile).exists()) {
			// The backup sits next to the original: a file named httpd.conf becomes
			// lansalix_save_<stamp>.httpd.conf in the same directory.
			String sNewName = fTemp.getParent() + PS + "lansalix_save_" + getDate() + "." + fTemp.getName();
			// An existing backup carrying the same stamp is left untouched, so the first copy made
			// on a given day is the one kept and later calls that day do not overwrite it.
			if (!new File(sNewName).exists()) {
				// The copy is made by reading the file into a list and writing that list out to
				// the backup path.
				FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
				ftlFile.listToFile(sNewName);
			}
			return (true);

		} else {
			WebServerCfgLog.logWebCfgError(ip, "CfgWebServer\t" + sFile, "Required file does not exist. Could not configure web server.",
					97);
			return (false);
		}
	}

	public static int determineWebServer(InstallerProxy ip) {
		return (determineWebServer(ip, ip.substitute("$Z_WEBSERVER_TYPE$"), ip.substitute("$Z_JK_TYPE$")));
	}

	/**
	 * Passing a null proxy makes the three-argument version skip its error log, since a panel has
	 * no InstallerProxy to log through.
	 */
	public static int determineWebServer(CustomCodePanelProxy ccpp) {
		return (determineWebServer(null, ccpp.substitute("$Z_WEBSERVER_TYPE$"), ccpp.substitute("$Z_JK_TYPE$")));
	}

	/**
	 * Compares the label by exact string equality, so whitespace or case differences end in
	 * WS_OTHER. Example: the sWS_APACHE_TOMCAT6 label with jk type "mod_jk" returns
	 * WS_APACHE_TOMCAT, 2, and with "mod_jk2" returns WS_APACHE_TOMCAT_JK2, 4; the jk type decides
	 * the code for all four of these labels.
	 */
	public static int determineWebServer(InstallerProxy ip, String sWebServerType, String sJKType) {

		// sWebServerType must not be null, because equals is called on it.
		if (sWebServerType.equals(WebServerCfgUtils.sWS_UNSELECTED)) {
			return (WS_UNSELECTED);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_APACHE_TOMCAT) || sWebServerType.equals(WebServerCfgUtils.sWS_APACHE_TOMCAT6) || sWebServerType.equals(WebServerCfgUtils.sWS_APACHE_TOMCAT_JK2) || sWebServerType.equals(WebServerCfgUtils.sWS_APACHE_TOMCAT5_JK2)) {
			if ("mod_jk".equals(sJKType)) {
				return (WS_APACHE_TOMCAT);
			} else if ("mod_jk2".equals(sJKType)) {
				return (WS_APACHE_TOMCAT_JK2);
			} else {
				// When the connector type is neither value, this branch returns nothing and
				// control falls through to WS_OTHER.
				if (ip != null) {
					WebServerCfgLog.logWebCfgError(ip, "WebServerCfgUtils: JK Type\t" + sJKType, "Could not determine either jk or jk2 style Tomcat connector.", 97);
				}
			}
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_WEBSPHERE50) || sWebServerType.equals(WebServerCfgUtils.sWS_WEBSPHERE51) || sWebServerType.equals(WebServerCfgUtils.sWS_WEBSPHERE511)) {
			return (WS_WEBSPHERE50);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_WEBSPHERE6)) {
			return (WS_WEBSPHERE6);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_ORACLE903)) {
			return (WS_ORACLE903);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_ORACLE904) || sWebServerType.equals(WebServerCfgUtils.sWS_ORACLE904_Linux)) {
			return (WS_ORACLE904);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_IPLANET)) {
			return (WS_IPLANET);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_SUNONEWS) || sWebServerType.equals(WebServerCfgUtils.sWS_SUNONEWS_X)) {
			return (WS_SUNONEWS);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_SUNONE7)) {
			return (WS_SUNONE7);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_SUNONEAS9)) {
			return (WS_SUNONEAS9);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_WEBLOGIC7) || sWebServerType.equals(WebServerCfgUtils.sWS_WEBLOGIC7sp2)) {
			return (WS_WEBLOGIC7);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_WEBLOGIC8)) {
			return (WS_WEBLOGIC8);
		} else if (sWebServerType.equals(WebServerCfgUtils.sWS_WEBLOGIC9)) {
			return (WS_WEBLOGIC9);
		} 

		// Reached by the manual-configuration label, by any text matching no label, and by the
		// connector case above.
		return (WS_OTHER);
	}

	/**
	 * Both arrays must hold at least one element, since their first entries are printed before any
	 * work starts; they are passed to JarUtils.replaceFileinJar unchanged.
	 */
	public static void editWarFile(InstallerProxy ip, String sTgtWarFile, String[] sFileName, String[] sReplacementFile) {
		System.out.println("[WebServerCfgUtils][editWarFile] Start");
		System.out.println("[WebServerCfgUtils][editWarFile] Target War File: " + sTgtWarFile);
		System.out.println("[WebServerCfgUtils][editWarFile] Filename: " + sFileName[0]);
		System.out.println("[WebServerCfgUtils][editWarFile] Replacement File: " + sReplacementFile[0]);
		WebServerCfgLog.logAction(ip, "Editing war file:");
		WebServerCfgLog.logAction(ip, "   Source: " + sTgtWarFile);
		JarUtils ju = new JarUtils();
		boolean bStatusOK = ju.replaceFileinJar(sTgtWarFile, sFileName, sReplacementFile);
		// A failed replacement is only logged, so the caller gets no result and continues either
		// way.
		if (!bStatusOK) {
			WebServerCfgLog.logWebCfgError(ip, "EditWarFile\t\t" + sTgtWarFile, "Unknown error editing war file.", 97);
		}
		System.out.println("[WebServerCfgUtils][editWarFile] Finish");
		return;
	}

	public static void copyServletConnectorFiles(InstallerProxy ip, String sInstallDir, String sTargetDir) {
		String sSourceDir = "";
		// The connector sources sit under a different directory layout on Unix platforms than
		// elsewhere.
		if (MiscUtils.platformIsUnix()) {
			sSourceDir = sInstallDir + PS + "Middleware" + PS + "servlet_connector";
		} else {
			sSourceDir = sInstallDir + PS + "Connectors" + PS + "Servlet";
		}
		// A null target is not blank by this test and goes on to the copy steps.
		if ("".equals(sTargetDir)) {
			WebServerCfgLog.logWebCfgError(ip, "CopyServletConnectorFiles\t\t", "Target directory is blank", 97);
		} else {
			WebServerCfgLog.logAction(ip, "Copying servlet files");
			try {
				// A failure here is logged and the copies below are still attempted.
				FileUtils.createDirectory(sTargetDir);
			} catch (Exception e) {
				WebServerCfgLog.logWebCfgError(ip, "CopyServletConnectorFiles\t\t" + sTargetDir, e.getMessage(), 97);
			}

			try {
				WebServerCfgLog.logAction(ip, "   Source: " + sSourceDir + PS + "com");
				WebServerCfgLog.logAction(ip, "   Target: " + sTargetDir + PS + "com");
				FileUtils.copyDirectory(sSourceDir + PS + "com", sTargetDir + PS + "com");
			} catch (Exception e) {
				WebServerCfgLog.logWebCfgError(ip, "CopyServletConnectorFiles\t\t" + sSourceDir + PS + "com", e.getMessage(), 97);
			}

			// sFile is set before each copy so the catch block can report the file that failed;
			// because the three copies share one try, a failure skips the remaining files, and
			// Source/Target lines are logged only after a copy succeeds.
			String sFile = "";
			try {
				sFile = "ServletConnector_Res.properties";
				FileUtils.copyFile(sSourceDir + PS + sFile, sTargetDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Source: " + sSourceDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Target: " + sTargetDir + PS + sFile);

				sFile = "ServletConnector_Res_en_US.properties";
				FileUtils.copyFile(sSourceDir + PS + sFile, sTargetDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Source: " + sSourceDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Target: " + sTargetDir + PS + sFile);

				sFile = "Esrimap_prop";
				FileUtils.copyFile(sSourceDir + PS + sFile, sTargetDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Source: " + sSourceDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Target: " + sTargetDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Source: " + sSourceDir + PS + sFile);
				WebServerCfgLog.logAction(ip, "   Target: " + sTargetDir + PS + sFile);
			} catch (Exception e) {
				WebServerCfgLog.logWebCfgError(ip, "CopyServletConnectorFiles\t\t" + sFile, e.getMessage(), 97);
			}
		}

	}

	/**
	 * Returns the stamp formatted as MMddyyyy, eight digits with the month first, computed once at
	 * class load.
	 */
	public static String getDate() {
		return (sDate);
	}

}
