/*
 * Configures a WebLogic web server during installation. It picks the default web application
 * directory for the detected WebLogic release, backs up and edits its WEB-INF/web.xml, and for
 * release 9 unpacks the servlet connector war. It then links the website and output directories
 * into the web app and, for release 7, copies connector property files into the domain directory.
 * doWeblogicMiscConfig drives this sequence by calling the edit, link and copy helpers in that
 * order. The two lookup methods scan the user_projects tree, and getWebLogicDomains relies on
 * getWebLogicServers to keep only domains that hold servers.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

public class WebServerCfgWeblogic {

	/**
	 * Platform path separator, used for the servlet connector and domain lookup paths; the other
	 * paths here are joined with a literal "/".
	 */
	private static final String PS = File.separator;
	
	public static void doWeblogicMiscConfig(
			InstallerProxy ip,
			String sWebLogicDir,
			boolean bConnServ,
			boolean bJspAdmin,
			boolean bWMSConn,
			boolean bWFSConn,
			boolean bOAIConn,
			boolean bCSWConn,
			String sInstallDir,
			String sWebsiteDir,
			String sOutputDir) {
		
		// get Web Server and Domain
		int nWebServer = WebServerCfgUtils.determineWebServer(ip);
		// Release 7 builds the web app path from the domain instance under user_projects, while
		// releases 8 and 9 take it directly from installer variables.
		String sWebLogicWebAppDir = "";
		if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)
			sWebLogicWebAppDir =
				sWebLogicDir +
				"/user_projects/" + 
				ip.substitute("$Z_DOMAIN_INSTANCE$") + "/applications/DefaultWebApp";
		else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
			sWebLogicWebAppDir = ip.substitute("$Z_WEBLOGIC_DEFWEBAPP_DIR$");
		else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
			sWebLogicWebAppDir = ip.substitute("$Z_WEBLOGIC9_MAINWEBAPP_DIR$");
		
		String sWebXmlFile = sWebLogicWebAppDir + "/WEB-INF/web.xml";
		
		// All further configuration stops if the backup fails, so web.xml is never edited without
		// a copy.
		if (!WebServerCfgUtils.backupFile(ip, sWebXmlFile))
			return;

		if ((nWebServer == WebServerCfgUtils.WS_WEBLOGIC8) ||
				(nWebServer == WebServerCfgUtils.WS_WEBLOGIC7)) {
			
			// edit web.xml file
			editWebXmlFile(ip, sWebXmlFile, nWebServer);
		}
		else if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9) {
			// Release 9 only gets welcome-file entries; the Esrimap servlet block is added for
			// releases 7 and 8 alone.
			editWebXmlFile9(ip, sWebXmlFile);
			
			// unpack Servlet connector war file
			if (bConnServ) {
				// Connector files sit under Middleware on Unix and under Connectors on other
				// platforms.
				String sWebAppLocation = MiscUtils.platformIsUnix() ? "Middleware" : "Connectors";
				String sServletWarFile =
					sInstallDir + PS + sWebAppLocation + PS + "servlet_connector" + PS + "arcimsservletconnector.war";
				String sServletPropFile =
					sInstallDir + PS + sWebAppLocation + PS + "servlet_connector" + PS + "Esrimap_prop";
				String sServletDir = sInstallDir + PS + sWebAppLocation + PS + "servlet_connector" + PS + "servlet";
				try {
					
					System.out.println("[WebServerCfgWeblogic][doWeblogicMiscConfig] Unpacking war file " + sServletWarFile);
					
					// delete directory if it already exists
					File fDir = new File(sServletDir);
					// The old unpacked tree is removed first so files from an earlier unpack do
					// not mix with the new contents.
					if (fDir.exists())
						FileUtils.deleteDirectory(fDir);
					
					// create directory
					fDir.mkdir();
					
					// unzip war file
					JarUtils.unzip(sServletWarFile, sServletDir);
					
					System.out.println("[WebServerCfgWeblogic][doWeblogicMiscConfig] Finished unpacking war file " + sServletWarFile);
					
					// copy prop file
					File fPropFile = new File(sServletPropFile);
					// The properties file keeps its name and lands in WEB-INF/classes of the
					// unpacked connector.
					String sNewFile = sServletDir + PS + "WEB-INF" + PS + "classes" + PS + fPropFile.getName();
					
					System.out.println("[WebServerCfgWeblogic][doWeblogicMiscConfig] Copying prop file: " +
							sServletPropFile + " to " + sNewFile);
					
					FileUtils.copyFile(sServletPropFile, sNewFile);
					
					// set owner of servlet dir
					MiscUtils.runCommand(true, "chown -R " +
							ip.substitute("$Z_INSTALL_USERNAME$") + " " + sServletDir);
				}
				catch (Exception e) {
					// Any exception from unpacking, copying or the chown is logged with code 97,
					// and configuration still goes on to the virtual directories.
					WebServerCfgLog.logWebCfgError(ip, "CfgWeblogic" + "\t" + sServletWarFile,
							"Could not unpack servlet connector to " + sServletDir + " : " +
							e.toString(), 97);
				}
			}
		}
		
		createVirtualDirectory(ip, "website", sWebsiteDir, sWebLogicWebAppDir);
		createVirtualDirectory(ip, "output", sOutputDir, sWebLogicWebAppDir);
		
		// Connector property files are copied into the domain directory only for release 7, each
		// one gated by its own flag.
		if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC7) {
			// copy esriadmin property file to web logic domains dir
			if (bJspAdmin)
				copyPropFile(ip, "esriadmin.properties",
					sInstallDir + "/Administrator/esriadmin/WEB-INF/classes",
					sWebLogicDir + "/user_projects/" + 
					ip.substitute("$Z_DOMAIN_INSTANCE$"));
			if (bWMSConn) {
				copyPropFile(ip, "WMSEsrimap_prop",
					sInstallDir + "/Middleware/wms_connector/wmsconnector/WEB-INF/classes",
					sWebLogicDir + "/user_projects/" + 
					ip.substitute("$Z_DOMAIN_INSTANCE$"));
				// On HP-UX the copied file is made writable after the copy.
				if ( MiscUtils.platformEquals("HPUX")) {
				        MiscUtils.runCommand(false,
					"chmod +w "+ sWebLogicDir + "/user_projects/" +
					ip.substitute("$Z_DOMAIN_INSTANCE$")+ "/WMSEsrimap_prop");
				}
			}
			if (bWFSConn) {
				copyPropFile(ip, "WFSEsrimap_prop",
					sInstallDir + "/Middleware/wfs_connector/wfsconnector/WEB-INF/classes",
					sWebLogicDir + "/user_projects/" + 
					ip.substitute("$Z_DOMAIN_INSTANCE$"));
				if ( MiscUtils.platformEquals("HPUX")) {
				        MiscUtils.runCommand(false,
					"chmod +w "+ sWebLogicDir + "/user_projects/" +
					ip.substitute("$Z_DOMAIN_INSTANCE$")+ "/WFSEsrimap_prop");
				}
			}
			if (bOAIConn) {
				copyPropFile(ip, "aims_oai.properties",
					sInstallDir + "/Metadata/OAI-PMH/Connector/aimsharvester/WEB-INF/classes",
					sWebLogicDir + "/user_projects/" + 
					ip.substitute("$Z_DOMAIN_INSTANCE$"));
			}
			if (bCSWConn) {
				copyPropFile(ip, "csw.properties",
					sInstallDir + "/Metadata/CSW/Connector/aimscsw/WEB-INF/profiles/ogccore-04-021r2",
					sWebLogicDir + "/user_projects/" + 
					ip.substitute("$Z_DOMAIN_INSTANCE$"));
			}
		}
	}
	
	/**
	 * Reads web.xml into a list of lines. If any line already contains "Esrimap", it returns
	 * without writing, so a rerun adds nothing twice. Otherwise it inserts an eight-line servlet
	 * and servlet-mapping block after the first "<web-app>" line; with "<web-app>" at index 3, the
	 * block fills indexes 4 to 11. Three welcome files then go after the first
	 * "<welcome-file-list>" line. The file is rewritten only when that last search succeeds;
	 * otherwise an error is logged.
	 */
	public static void editWebXmlFile(InstallerProxy ip, String sFile, int nWebServer) {
		
		WebServerCfgLog.logAction(ip, "Installing Esrimap as servlet in: " + sFile);
						
		// read file into list of strings
		FileToListUtils ftlWebXmlFile = new FileToListUtils(sFile, 0);
		
		// stop if Esrimap is already configured
		String sLine = "";
		for (int i=0; i<ftlWebXmlFile.getSize(); i++) {
			sLine = ftlWebXmlFile.getStringAt(i);
			// The match is a plain substring, so any line mentioning Esrimap, comments included,
			// counts as already configured.
			if (sLine.indexOf("Esrimap") != -1) {
			    ftlWebXmlFile.emptyList();
				return;
			}
		}
	
		// insert servlet info after <web-app>
		boolean bFound = false;
		if ((nWebServer == WebServerCfgUtils.WS_WEBLOGIC7) || (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)) {
			for (int i=0; i<ftlWebXmlFile.getSize(); i++) {
				sLine = ftlWebXmlFile.getStringAt(i);
				// Only a line holding the literal "<web-app>" matches; an opening tag that carries
				// attributes does not.
				if (sLine.indexOf("<web-app>") != -1) {
					// only insert after this first match!
					ftlWebXmlFile.addStringAt(i+1, "  <servlet>");
					ftlWebXmlFile.addStringAt(i+2, "    <servlet-name>Esrimap</servlet-name>");
					ftlWebXmlFile.addStringAt(i+3, "    <servlet-class>com.esri.esrimap.Esrimap</servlet-class>");
					ftlWebXmlFile.addStringAt(i+4, "  </servlet>");
					ftlWebXmlFile.addStringAt(i+5, "  <servlet-mapping>");
					ftlWebXmlFile.addStringAt(i+6, "    <servlet-name>Esrimap</servlet-name>");
					ftlWebXmlFile.addStringAt(i+7, "    <url-pattern>/servlet/com.esri.esrimap.Esrimap/*</url-pattern>");
					ftlWebXmlFile.addStringAt(i+8, "  </servlet-mapping>");
					bFound = true;
					break;
				}
			}
		}
		
		// From here bFound means a welcome-file-list was found; when no servlet block was inserted
		// for release 7 or 8, this step is skipped and nothing is written.
		if ((bFound) || (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)) {
			// add welcome-file entries for default.htm, etc
			bFound = false;
			for (int i=0; i<ftlWebXmlFile.getSize(); i++) {
				sLine = ftlWebXmlFile.getStringAt(i);
				if (sLine.indexOf("<welcome-file-list>") != -1) {
					// only insert after this first match!
					ftlWebXmlFile.addStringAt(i+1, "    <welcome-file>default.htm</welcome-file>");
					ftlWebXmlFile.addStringAt(i+2, "    <welcome-file>default.html</welcome-file>");
					ftlWebXmlFile.addStringAt(i+3, "    <welcome-file>index.htm</welcome-file>");
					bFound = true;
					break;
				}
			}
		}
		
		// write file back to disk
		if (bFound)
			ftlWebXmlFile.listToFile(sFile);
		else
			WebServerCfgLog.logWebCfgError(ip, "CfgWeblogic" + "\t" + sFile,
				"Could not edit file", 97);
	}
	
	/**
	 * Makes sure the three welcome-file entries exist without duplicating them. A first pass
	 * records which entries already appear anywhere in the file. The list is then reloaded, and
	 * the missing entries are inserted after the first "<welcome-file-list>" line. The file is
	 * written only if all three are present afterwards, which includes rewriting it unchanged when
	 * none were missing. When entries are missing and no welcome-file-list exists, an error is
	 * logged instead.
	 */
	public static void editWebXmlFile9(InstallerProxy ip, String sFile) {
		
		WebServerCfgLog.logAction(ip, "Adding welcome-file entries in: " + sFile);
		
		FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
		
		String sEntry1 = "    <welcome-file>default.htm</welcome-file>";
		String sEntry2 = "    <welcome-file>default.html</welcome-file>";
		String sEntry3 = "    <welcome-file>index.htm</welcome-file>";
		boolean bFound1 = false;
		boolean bFound2 = false;
		boolean bFound3 = false;
		String sLine = "";
		for (int i=0; i<ftlFile.getSize(); i++) {
			sLine = ftlFile.getStringAt(i);
			if ( sLine.indexOf(sEntry1) != -1 )
				bFound1 = true;
			if ( sLine.indexOf(sEntry2) != -1 )
				bFound2 = true;
			if ( sLine.indexOf(sEntry3) != -1 )
				bFound3 = true;
		}
		
		ftlFile.emptyList();
	    ftlFile.fileToList(sFile, 0);

	    for (int i=0; i<ftlFile.getSize(); i++) {
			sLine = ftlFile.getStringAt(i);
			if (sLine.indexOf("<welcome-file-list>") != -1) {
				if (! bFound1) {
					// Each entry is inserted at i+1, pushing earlier inserts down; with all three
					// missing, the final order is index.htm, default.html, default.htm.
					ftlFile.addStringAt(i+1, sEntry1);
					bFound1 = true;
				}
				if (! bFound2) {
					ftlFile.addStringAt(i+1, sEntry2);
					bFound2 = true;
				}
				if (! bFound3) {
					ftlFile.addStringAt(i+1, sEntry3);
					bFound3 = true;
				}
				break;
			}
	    }
	    
	    // write file back to disk
		if ((bFound1) && (bFound2) && (bFound3))
			ftlFile.listToFile(sFile);
		else
			WebServerCfgLog.logWebCfgError(ip, "CfgWeblogic" + "\t" + sFile,
				"Could not edit file", 97);
	}
	
	/**
	 * Creates a symbolic link named sKey inside the web app that points at sDirectory, using ln
	 * -s. It skips the link when anything with that name already exists. Any non-empty command
	 * output is treated as a failure and logged.
	 */
	public static void createVirtualDirectory(InstallerProxy ip, String sKey, String sDirectory, String sWebLogicWebAppDir) {
		
		WebServerCfgLog.logAction(ip, "Creating virtual directory: " + sKey);
		
		File fTemp = new File(sWebLogicWebAppDir + "/" + sKey);
		if (! fTemp.exists()) {
			String sOutput = MiscUtils.runCommand(true, "ln -s " + sDirectory + " " + sWebLogicWebAppDir + "/" + sKey);
			if (! "".equals(sOutput))
				// could not create soft link
				WebServerCfgLog.logWebCfgError(ip, "Weblogic:CreateVirtDir",
					"Could not create soft link:" + sKey, 97);
		}
	}
	
	/**
	 * Copies sSrc/sFile to sTgt/sFile under the same name; any exception is logged with the file
	 * name, and the caller continues.
	 */
	public static void copyPropFile(InstallerProxy ip, String sFile, String sSrc, String sTgt) {
		try {
			WebServerCfgLog.logAction(ip, "Copying web app properties files to webserver: ");
			WebServerCfgLog.logAction(ip, "   Source: " + sSrc + "/" + sFile);
			WebServerCfgLog.logAction(ip, "   Target: " + sTgt + "/" + sFile);
			FileUtils.copyFile(sSrc + "/" + sFile, sTgt + "/" + sFile);
		}
		catch(Exception e) {
			WebServerCfgLog.logWebCfgError(ip, "CopyPropFile"+"\t"+sFile,
				"Could not copy file", 97);
		}
	}
	
	// static method to return an array of Weblogic domains on server
	public static String[] getWebLogicDomains(String sWebLogicDir, int nWebServer) {
		// Stays null when the domains directory does not exist; otherwise the method returns an
		// array that may be empty.
		String[] sDomains = null;
		String sDomainsString = "";
		
		if ((nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
				|| (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)) {
			// Releases 8 and 9 keep domains under user_projects/domains, while release 7 keeps
			// them directly under user_projects.
			sDomainsString = PS + "domains";
		}
		
		File fDir = new File(sWebLogicDir + PS + "user_projects" + sDomainsString);
		if (! ((fDir.exists()) && (fDir.isDirectory())))
			return sDomains;
		// Both arrays are sized to the full directory listing and trimmed to the counted entries
		// by the arraycopy below.
		File[] files = new File[fDir.listFiles().length];
		String[] sDirs = new String[fDir.listFiles().length];
		files = fDir.listFiles();
		int nDomainCount = 0;
		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				System.out.println("[WebServerCfgWeblogic][getWebLogicDomains] Domain: " + files[i].getName());
				// make sure domain has servers by calling below static method
				if ((getWebLogicServers(sWebLogicDir, files[i].getName(), nWebServer) != null) && (! "applications".equals(files[i].getName()))) {
					sDirs[nDomainCount] = files[i].getName();
					nDomainCount++;
				}
			}
		}
		
		sDomains = new String[nDomainCount];
		System.arraycopy(sDirs, 0, sDomains, 0, nDomainCount);
		
		return sDomains;
	}
	
	// static method to return an array of Weblogic Servers in a domain
	public static String[] getWebLogicServers(String sWebLogicDir, String sDomain, int nWebServer) {
		// Stays null, not empty, when the domain is missing or has no server directories;
		// getWebLogicDomains uses that null as its test.
		String[] sServers = null;
		String sDomainsString = "";
		
		if ((nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
				|| (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)) {
			sDomainsString = PS + "domains";
		}
		
		File fDir = new File(sWebLogicDir + PS + "user_projects" + sDomainsString + PS + sDomain);
		if (! ((fDir.exists()) && (fDir.isDirectory())))
			return sServers;
		File[] files = new File[fDir.listFiles().length];
		String[] sDirs = new String[fDir.listFiles().length];
		files = fDir.listFiles();
		int nServerCount = 0;
		for (int i=0; i<files.length; i++) {
			// exclude directories in domain that are not servers
			if ((files[i].isDirectory()) && (! (files[i].getName().equals("applications"))) &&
				(! (files[i].getName().equals("logs"))) &&
				(! (files[i].getName().equals("userConfig"))) &&
				(! (files[i].getName().equals("_cfgwiz_donotdelete"))) &&
				(! (files[i].getName().equals("rmfilestore")))) {
					System.out.println("[WebServerCfgWeblogic][getWebLogicServerss] Server: " + files[i].getName());
					sDirs[nServerCount] = files[i].getName();
					nServerCount++;
			}
		}
		
		// With zero servers, the array is left null rather than being created empty.
		if (nServerCount > 0) {
			sServers = new String[nServerCount];
			System.arraycopy(sDirs, 0, sServers, 0, nServerCount);
		}
		
		return sServers;
	}
}
