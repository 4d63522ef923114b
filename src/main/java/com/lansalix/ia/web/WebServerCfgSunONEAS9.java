/*
 * Sets up an application server domain for the installed web components: it lists the domains,
 * edits the domain's domain.xml and default-web.xml, and deploys the selected WAR files.
 * doSunONEAS9MiscConfig is the entry point. It backs up both config files, adds a default.htm
 * welcome file, then calls deployWebApp once for each flag that is set. Each deployWebApp call
 * edits domain.xml as a list of lines in two passes, re-reading the file between them, and unpacks
 * the WAR only when the second pass finds its anchor line. Failures found here go to
 * WebServerCfgLog with code 97.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
* Configure Public Webservice for the Sun One AS 9.0 Web Server
 */
public class WebServerCfgSunONEAS9{
	/**
	 * Separator for the current platform, used to build every path below except the domains lookup
	 * in getSunONEAS9Domains.
	 */
	private static final String PS = File.separator;

	/**
	 * Returns the names of the subdirectories of <dir>/domains in listing order, skipping plain
	 * files, or null when that path is missing or not a directory. For example, domains holding
	 * domain1, domain2 and a readme file gives a two-element array.
	 */
	public static String[] getSunONEAS9Domains(String sSunONEAS9Dir) {
		String[] sDomains = null;
		File fDir = new File(sSunONEAS9Dir+"/domains");

		if (fDir.exists() && fDir.isDirectory()) {
			File[] files = new File[fDir.listFiles().length];
			// Sized to the full listing as an upper bound, filled up to nDomainCount, then trimmed
			// to that count at the arraycopy.
			String[] sDirs = new String[fDir.listFiles().length];
			files = fDir.listFiles();
			int nDomainCount = 0;
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					System.out.println("[WebServerCfgSunONEAS9][getSunONEAS9Domains] Domain found: " + files[i].getName());
					sDirs[nDomainCount] = files[i].getName();
					nDomainCount++;
				}
			}
			sDomains = new String[nDomainCount];
			System.arraycopy(sDirs, 0, sDomains, 0, nDomainCount);
			return sDomains;
		}
		return sDomains;
	}

	public static void doSunONEAS9MiscConfig(InstallerProxy ip, String sSunONEAS9Dir, String sDomain,
			String sInstallDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn,
			boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, String sWebsiteDir, String sOutputDir) {
		// For example, dir /opt/as and domain domain1 give
		// /opt/as/domains/domain1/config/domain.xml on Unix.
		String sSunONEAS9_Domain_Dir = sSunONEAS9Dir + PS + "domains" + PS + sDomain;
		String sDomainXMLFile = sSunONEAS9_Domain_Dir + PS + "config" + PS + "domain.xml";
		String sDefaultWebXMLFile = sSunONEAS9_Domain_Dir + PS + "config" +  PS +"default-web.xml";
		// Both backups run before any edit, and if either fails the method returns with no config
		// changed.
		if (!WebServerCfgUtils.backupFile(ip, sDomainXMLFile))
			return;
		if (!WebServerCfgUtils.backupFile(ip, sDefaultWebXMLFile))
			return;

		//symlink sOutputDir and sWebsiteDir to domain/docroot
		if (MiscUtils.platformIsUnix()) {
			MiscUtils.runCommand(true, "ln -s " + sWebsiteDir + " " + sSunONEAS9_Domain_Dir + PS + "docroot");	//web site directory
			MiscUtils.runCommand(true, "ln -s " + sOutputDir + " " + sSunONEAS9_Domain_Dir + PS + "docroot");	//output directory
		}
		addDefaultHTM(ip, sDefaultWebXMLFile);


		String sWebAppLocation = "";
		// Unix installs keep connector WARs under Middleware and others under Connectors; only the
		// servlet, WMS and WFS connectors use this, while the admin, OAI and CSW paths are fixed.
		if (MiscUtils.platformIsUnix()) {
			sWebAppLocation = "Middleware";
		} else {
			sWebAppLocation = "Connectors";
		}
		//deploy LansaLix Servlet Connector
		if (bConnServ)
			deployWebApp(ip,
				sDomainXMLFile,
				sSunONEAS9Dir,
				sDomain,
				"arcimsservletconnector",
				"servlet",
				sInstallDir + PS + sWebAppLocation + PS + "servlet_connector" + PS + "arcimsservletconnector.war",
				sInstallDir + PS + sWebAppLocation + PS + "servlet_connector" + PS + "Esrimap_prop",
				"WEB-INF" + PS + "classes");
		//DEPLOY LansaLix JSPAdmin
		if (bJspAdmin)
			deployWebApp(ip,
				sDomainXMLFile,
				sSunONEAS9Dir,
				sDomain,
				"esriadmin",
				"esriadmin",
				sInstallDir + PS +"Administrator" + PS + "esriadmin.war",
				sInstallDir + PS + "Administrator" + PS + "esriadmin" + PS + "WEB-INF" + PS + "classes" + PS + "esriadmin.properties",
				"WEB-INF" + PS + "classes");
		//deploy OGC WMS Connector
		if (bWMSConn)
			deployWebApp(ip,
				sDomainXMLFile,
				sSunONEAS9Dir,
				sDomain,
				"wmsconnector",
				"wmsconnector",
				sInstallDir + PS + sWebAppLocation + PS + "wms_connector" + PS + "wmsconnector.war",
                sInstallDir + PS + sWebAppLocation + PS + "wms_connector" + PS + "wmsconnector" + PS + "WEB-INF" + PS + "classes" + PS + "WMSEsrimap_prop",
				"WEB-INF" + PS + "classes");
		//deploy OGC WFS Connector
		if (bWFSConn)
			deployWebApp(ip,
				sDomainXMLFile,
				sSunONEAS9Dir,
				sDomain,
				"wfsconnector",
				"wfsconnector",
				sInstallDir + PS + sWebAppLocation + PS + "wfs_connector" + PS + "wfsconnector.war",
				sInstallDir + PS + sWebAppLocation + PS + "wfs_connector" + PS + "wfsconnector" + PS + "WEB-INF" + PS + "classes" + PS + "WFSEsrimap_prop",
				"WEB-INF" + PS + "classes");
		//deploy aims oai connector
		if (bOAIConn)
			deployWebApp(ip,
				sDomainXMLFile,
				sSunONEAS9Dir,
				sDomain,
				"aimsharvester",
				"aimsharvester",
				sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester.war",
				sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester" + PS + "WEB-INF" + PS + "classes" + PS + "aims_oai.properties", 
				"WEB-INF" + PS + "classes");
		//deploy aims csw connector
		if (bCSWConn)
			deployWebApp(ip,
				sDomainXMLFile,
				sSunONEAS9Dir,
				sDomain,
				"aimscsw",
				"aimscsw",
				sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw.war",
                sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw" + PS + "WEB-INF" + PS + "profiles" + PS + "ogccore-04-021r2" + PS + "csw.properties",
                "WEB-INF" + PS + "profiles" + PS + "ogccore-04-021r2");
    }

	/**
	 * sWebAppName is used as the module directory name and as the name and ref attributes.
	 * sContextRoot becomes the context-root with a leading slash. A non-empty sPropFile is copied
	 * into sPropFileLoc inside the unpacked module.
	 */
	public static void deployWebApp(InstallerProxy ip, String sDomainXMLFile, String sSunONEAS9Dir,
			String sDomain, String sWebAppName, String sContextRoot, String sWarFile, String sPropFile, String sPropFileLoc) {
	    String sWebAppDir = sSunONEAS9Dir+PS+"domains"+PS+sDomain+PS+"applications"+PS+"j2ee-modules"+PS+sWebAppName;

		WebServerCfgLog.logAction(ip, "Deploying web app: " + sWebAppName);

	    /* steps for deploying a war
		Step 1:
			add a <web-module .../> entry for the web app on the line after: <applications>

		Step 2:
			add an <application-ref .../> entry for the web app on the line after:
			      <server config-ref="server-config">

		Step 3:
			unpack the war into the j2ee-modules dir and copy in the prop file
	  */
        //***************************************************************************
        //********************************Step 1*************************************
        //***************************************************************************
		System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Opening file: " + sDomainXMLFile + " for editing...");
		FileToListUtils ftlDomainXML = new FileToListUtils(sDomainXMLFile, 0);
        String sLine = "";
		boolean bFound = false;

		//On a redeploy, remove the previous web-module entry before adding a new one.
		for (int i=0; i<ftlDomainXML.getSize(); i++) {
			sLine = ftlDomainXML.getStringAt(i);
			// Substring match, so name="wmsconnector2" also matches for wmsconnector; only the
			// first matching line is removed on each call.
			if (sLine.indexOf("name=\"" + sWebAppName) != -1) {
				ftlDomainXML.removeStringAt(i);
				break;
			}
		}

		for (int i=0; i<ftlDomainXML.getSize(); i++) {
			sLine = ftlDomainXML.getStringAt(i);
			// The new entry goes right after the first line containing <applications. For
			// esriadmin this gives context-root="/esriadmin" and location
			// .../j2ee-modules/esriadmin.
			if (sLine.indexOf("<applications") != -1) {
				String sNewLine =
					"    <web-module availability-enabled=\"false\" context-root=\"/" + sContextRoot + "\"" +
					" directory-deployed=\"false\" enabled=\"true\" location=\"${com.sun.aas.instanceRoot}/applications/j2ee-modules/"
					+ sWebAppName + "\" name=\"" + sWebAppName + "\" object-type=\"user\"/>";
		        ftlDomainXML.addStringAt(i+1, sNewLine);
				bFound = true;
				break;
			}
		}
		// If no <applications line exists, the file is not written, so the removal above is not
		// saved either.
		if (bFound) {
			System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Closing file: " + sDomainXMLFile + ".");
			ftlDomainXML.listToFile(sDomainXMLFile);
		}
        //***************************************************************************
        //********************************Step 2*************************************
        //***************************************************************************
		System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Opening file: " + sDomainXMLFile + " for editing...");
		// Reloads from disk so that step 2 works on what step 1 wrote, or on the unchanged file if
		// step 1 wrote nothing.
		ftlDomainXML.emptyList();
		ftlDomainXML.fileToList(sDomainXMLFile, 0);
		bFound = false;

		//On a redeploy, remove the previous application-ref entry before adding a new one.
		for (int i=0; i<ftlDomainXML.getSize(); i++) {
			sLine = ftlDomainXML.getStringAt(i);
			// Same first-match substring rule as step 1, applied to the ref attribute.
			if (sLine.indexOf("ref=\"" + sWebAppName) != -1) {
				ftlDomainXML.removeStringAt(i);
				break;
			}
		}

		for (int i=0; i<ftlDomainXML.getSize(); i++) {
			sLine = ftlDomainXML.getStringAt(i);
			// Inserted after the first <server config-ref line; virtual-servers is fixed to
			// server.
			if (sLine.indexOf("<server config-ref") != -1) {
				String sNewLine = "      <application-ref disable-timeout-in-minutes=\"30\" enabled=\"true\" lb-enabled=\"false\"" +
					" ref=\"" + sWebAppName + "\" virtual-servers=\"server\"/>";
		        ftlDomainXML.addStringAt(i+1, sNewLine);
				bFound = true;
				break;
			}
		}
		// bFound now reflects only step 2, so a missing <applications anchor in step 1 does not
		// stop the WAR from being unpacked.
		if (bFound) {
			System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Closing file: " + sDomainXMLFile + ".");
			ftlDomainXML.listToFile(sDomainXMLFile);
		}

		//If we have succeeded, we must now deploy the WAR to the j2ee-modules dir and copy in any prop file.
		if (bFound) {
			System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Unpacking war file " + sWarFile);
			try {
				File fDir = new File(sWebAppDir);
				// Removes the earlier module directory so that files from a previous deploy do not
				// stay mixed in with the new ones.
				if (fDir.exists()) {
					FileUtils.deleteDirectory(fDir);
				}
				// mkdir creates only the last directory, so applications/j2ee-modules must already
				// exist under the domain.
				fDir.mkdir();	//create the j2ee module directory
				JarUtils.unzip(sWarFile, sWebAppDir);
				System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Finished unpacking war file " + sWarFile);
				//now do a copy of the prop file into the directory
				if (!"".equals(sPropFile)) {
					File fPropFile = new File(sPropFile);
					// For example, esriadmin with esriadmin.properties and location
					// WEB-INF/classes gives <module dir>/WEB-INF/classes/esriadmin.properties.
					String sNewFile = sWebAppDir + PS + sPropFileLoc + PS + fPropFile.getName();
					System.out.println("[WebServerCfgSunONEAS9][deployWebApp] Copying prop file: " + sPropFile + " to " + sNewFile);
					FileUtils.copyFile(sPropFile, sNewFile);
				}
			} catch (Exception e) {
			    // Cleared so that the general error below is logged too, giving two entries: one
			    // with the exception text and one without.
			    bFound = false;
				WebServerCfgLog.logWebCfgError(ip, "CfgSunONEAS9\t" + sDomainXMLFile,
						"Could not deploy web app : " + e.toString(), 97);
			}
		}
		// Reached when step 2 found no <server config-ref line or when unpacking or copying threw.
		if (!bFound) {
			WebServerCfgLog.logWebCfgError(ip, "CfgSunONEAS9\t" + sDomainXMLFile,
						"Could not deploy web app", 97);
		}
	}

	//add the following line "    <welcome-file>default.htm</welcome-file>" 
	//right before "</welcome-file-list>", unless it is already there
	private static void addDefaultHTM(InstallerProxy ip, String sDefaultWebXMLFile) {
		WebServerCfgLog.logAction(ip, "Adding default.htm to default-web.xml");
	    System.out.println("[WebServerCfgSunONEAS9][addDefaultHTM] Editing " + sDefaultWebXMLFile);
	    FileToListUtils ftlDefaultWebXMLFile = new FileToListUtils(sDefaultWebXMLFile, 0);
	    String sDefaultText = "<welcome-file>default.htm</welcome-file>";
   		String sLine = "";
	    boolean bFound = false;

	    //First check if it is already in the list
		for (int i=0; i<ftlDefaultWebXMLFile.getSize(); i++) {
			sLine = ftlDefaultWebXMLFile.getStringAt(i);
			if (sLine.contains(sDefaultText)) {
				bFound = true;
				System.out.println("[WebServerCfgSunONEAS9][addDefaultHTM] default.htm entry was already found in the file on line " + i);
				break;
			}
		}

		if (!bFound) {	//find </welcome-file-list> in file
			for (int i=0; i<ftlDefaultWebXMLFile.getSize(); i++) {
				sLine = ftlDefaultWebXMLFile.getStringAt(i);
				if (sLine.contains("</welcome-file-list>")) {
				    String sNewLine = "    " + sDefaultText;
		  	        // Inserting at index i pushes the closing tag down one line, so the entry ends
		  	        // up last inside the list.
		  	        ftlDefaultWebXMLFile.addStringAt(i, sNewLine);
		  		    bFound = true;
					System.out.println("[WebServerCfgSunONEAS9][addDefaultHTM] Added default.htm entry on line " + i);
		  			break;
			    }
			}
	    }
	    // bFound is also true when the entry was already there, so in that case the file is
	    // written back with no change.
	    if (bFound) {
	    	System.out.println("[WebServerCfgSunONEAS9][addDefaultHTM] Entry found or inserted, writing out to " + sDefaultWebXMLFile);
	    	ftlDefaultWebXMLFile.listToFile(sDefaultWebXMLFile);
	    }
	    else {
	    	// Reached only when the file has neither the entry nor a </welcome-file-list> line to
	    	// insert before.
	    	System.err.println("[WebServerCfgSunONEAS9][addDefaultHTM] Could not edit " + sDefaultWebXMLFile);
			WebServerCfgLog.logWebCfgError(ip, "CfgSunONEAS9\t" + sDefaultWebXMLFile,
					"Could not edit document.", 97);
	    }
	}

}
