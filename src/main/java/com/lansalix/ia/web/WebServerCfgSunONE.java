/*
 * Configures a Sun ONE application server domain and server for the installed products. It edits
 * obj.conf, server.policy and server.xml under domains/<domain>/<server>/config, and deploys web
 * archives into the server's applications/j2ee-modules folder. doSunONEMiscConfig drives the
 * sequence: it backs up each file before changing it, and for each selected connector it adds a
 * policy grant with updatePolicyFile before deployWebApp registers and unpacks the module. Both
 * editing helpers read the file into a line list, edit the list and write it back only when the
 * edit succeeded. The two list methods report the domains and servers a caller can choose from.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

public class WebServerCfgSunONE
{
	private static final String PS = File.separator;

	public static void doSunONEMiscConfig(InstallerProxy ip, String sSunONECfgDir, String sDomain, String sServer, String sInstallDir, boolean bConnServ, boolean bJspAdmin, boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, String sWebsiteDir, String sOutputDir, boolean bManager)
	{
		String sObjConfFile = sSunONECfgDir + PS + "domains" + PS + sDomain + PS + sServer + PS + "config" + PS + sServer + "-obj.conf";
		// A failed backup ends the whole method at once, and any edits already made to earlier
		// files stay in place.
		if(! WebServerCfgUtils.backupFile(ip, sObjConfFile))
		{
			return;
		}

		WebServerCfgIplanet.createDocumentPreferences(ip, sObjConfFile);

		if(MiscUtils.platformIsUnix())
		{
			WebServerCfgIplanet.createVirtualDirectory(ip, sObjConfFile, "website", sWebsiteDir);
			WebServerCfgIplanet.createVirtualDirectory(ip, sObjConfFile, "output", sOutputDir);
		}
		else
		{
			// On Windows the virtual directory names are capitalised and Manager is added.
			// Backslashes become slashes, so "C:\ArcIMS" gives "C:/LansaLix/Manager".
			WebServerCfgIplanet.createVirtualDirectory(ip, sObjConfFile, "Website", sWebsiteDir);
			WebServerCfgIplanet.createVirtualDirectory(ip, sObjConfFile, "Output", sOutputDir);
			if(bManager)
			{
				WebServerCfgIplanet.createVirtualDirectory(ip, sObjConfFile, "Manager", sInstallDir.replace('\\', '/') + "/Manager");
			}
		}

		String sPolicyFile = sSunONECfgDir + PS + "domains" + PS + sDomain + PS + sServer + PS + "config" + PS + "server.policy";
		if(! WebServerCfgUtils.backupFile(ip, sPolicyFile))
		{
			return;
		}

		// Policy grants are added before the matching deployWebApp call; each grant path names the
		// module folder deployWebApp creates, which is the web app name plus "_1".
		if(bConnServ)
		{
			updatePolicyFile(ip, sPolicyFile, sSunONECfgDir, sDomain, sServer, "/arcimsservletconnector_1/WEB-INF/classes");
		}

		String sServerXmlFile = sSunONECfgDir + PS + "domains" + PS + sDomain + PS + sServer + PS + "config" + PS + "server.xml";
		if(! WebServerCfgUtils.backupFile(ip, sServerXmlFile))
		{
			return;
		}

		if(bConnServ)
		{
			if(MiscUtils.platformIsUnix())
			{
				// The servlet connector's WAR and Esrimap_prop sit under
				// Middleware/servlet_connector on Unix and Connectors\Servlet on Windows, with
				// separators written literally rather than through PS.
				deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "arcimsservletconnector", "servlet", sInstallDir + "/Middleware/servlet_connector/arcimsservletconnector.war", sInstallDir + "/Middleware/servlet_connector/Esrimap_prop", "");
			}
			else
			{
				deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "arcimsservletconnector", "servlet", sInstallDir + "\\Connectors\\Servlet\\arcimsservletconnector.war", sInstallDir + "\\Connectors\\Servlet\\Esrimap_prop", "");
			}
		}

		if(bJspAdmin)
		{
			deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "esriadmin", "esriadmin", sInstallDir + PS + "Administrator" + PS + "esriadmin.war", sInstallDir + PS + "Administrator" + PS + "esriadmin" + PS + "WEB-INF" + PS + "classes" + PS + "esriadmin.properties", "");
		}

		if(bWMSConn)
		{
			updatePolicyFile(ip, sPolicyFile, sSunONECfgDir, sDomain, sServer, "/wmsconnector_1");
			String sLocation = "";
			// Uses the same Unix/Windows folder split as the servlet connector, but joins the path
			// with PS.
			if(MiscUtils.platformIsUnix())
			{
				sLocation = "Middleware";
			}
			else
			{
				sLocation = "Connectors";
			}
			deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "wmsconnector", "wmsconnector", sInstallDir + PS +sLocation+ PS + "wms_connector" + PS + "wmsconnector.war", sInstallDir + PS + sLocation + PS + "wms_connector" + PS + "wmsconnector" + PS + "WEB-INF" + PS + "classes"+ PS + "WMSEsrimap_prop", "");
		}

		if(bWFSConn)
		{
			updatePolicyFile(ip, sPolicyFile, sSunONECfgDir, sDomain, sServer, "/wfsconnector_1");
			String sLocation = "";
			if(MiscUtils.platformIsUnix())
			{
				sLocation = "Middleware";

			}
			else
			{
				sLocation = "Connectors";
			}
			deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "wfsconnector", "wfsconnector", sInstallDir + PS + sLocation + PS + "wfs_connector" + PS + "wfsconnector.war", sInstallDir + PS + sLocation + PS + "wfs_connector" + PS + "wfsconnector" + PS + "WEB-INF" + PS + "classes" +PS + "WFSEsrimap_prop", "");
		}

		if(bOAIConn)
		{
			updatePolicyFile(ip, sPolicyFile, sSunONECfgDir, sDomain, sServer, "/aimsharvester_1");
			deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "aimsharvester", "aimsharvester", sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester.war", sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester" + PS + "WEB-INF" + PS + "classes" + PS + "aims_oai.properties", "");
		}

		if(bCSWConn)
		{
			updatePolicyFile(ip, sPolicyFile, sSunONECfgDir, sDomain, sServer, "/aimscsw_1");
			// The CSW properties file is read from the WEB-INF/profiles tree, but deployWebApp
			// copies it into WEB-INF/classes under its own file name.
			deployWebApp(ip, sServerXmlFile, sSunONECfgDir, sDomain, sServer, "aimscsw", "aimscsw", sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw.war", sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw" + PS + "WEB-INF" + PS + "profiles" + PS + "ogccore-04-021r2" + PS + "csw.properties", "");
		}
	}

	/**
	 * Adds a Java policy grant for one deployed module unless some line already contains
	 * sAppString, in which case the file is written back unchanged. If neither the app string nor
	 * the marker comment is found, nothing is written and an error is logged.
	 */
	public static void updatePolicyFile(InstallerProxy ip, String sFile, String sSunONECfgDir, String sDomain, String sServer, String sAppString)
	{
		WebServerCfgLog.logAction(ip,  "Updating policy file");

		FileToListUtils ftlPolicyFile = new FileToListUtils(sFile, 0);
		String sLine = "";
		boolean bFound = false;
		for (int i=0; i<ftlPolicyFile.getSize(); i++)
		{
			sLine = ftlPolicyFile.getStringAt(i);
			if(sLine.indexOf(sAppString) != -1)
			{
				bFound = true;
				break;
			}
		}

		String sSunONECfgDirTemp = sSunONECfgDir;
		if(! bFound)
		{
			for (int i=0; i<ftlPolicyFile.getSize(); i++)
			{
				sLine = ftlPolicyFile.getStringAt(i);
				if(sLine.indexOf("Following grant block is only required by Connectors.") != -1)
				{
					// On Windows the config directory becomes a URL-style path by turning
					// backslashes into slashes and dropping the first two characters. So
					// "C:\Sun\AppServer7" gives "/Sun/AppServer7" and the codeBase
					// "file:/Sun/AppServer7/domains/<domain>/<server>/applications/j2ee-modules/wmsconnector_1/-";
					// the trailing "/-" covers every file below that folder.
					if(!MiscUtils.platformIsUnix())
					{
						sSunONECfgDirTemp = sSunONECfgDir.replace('\\', '/');
						sSunONECfgDirTemp = sSunONECfgDirTemp.substring(2, sSunONECfgDirTemp.length());
					}
					// The blank line, grant header, brace, permissions and closing "};" go in at
					// indexes counted from the marker's index, starting one line above it.
					ftlPolicyFile.addStringAt(i-1, " ");
					ftlPolicyFile.addStringAt(i, "grant codeBase \"file:" + sSunONECfgDirTemp + "/domains/" + sDomain + "/" + sServer + "/applications/j2ee-modules" + sAppString + "/-\"");
					ftlPolicyFile.addStringAt(i+1, "{");
					// Only the WMS and WFS connectors get read, write and delete rights on all
					// files; every other module gets system-property access alone.
					if("/wmsconnector_1".equals(sAppString) || "/wfsconnector_1".equals(sAppString))
					{
						ftlPolicyFile.addStringAt(i+2, "  permission java.io.FilePermission \"<<ALL FILES>>\",\"read,write,delete\";");
						ftlPolicyFile.addStringAt(i+3, "  permission java.util.PropertyPermission \"*\",\"read,write\";");
						ftlPolicyFile.addStringAt(i+4, "};");
					}
					else
					{
						ftlPolicyFile.addStringAt(i+2, "  permission java.util.PropertyPermission \"*\",\"read,write\";");
						ftlPolicyFile.addStringAt(i+3, "};");
					}
					bFound = true;
					break;
				}
			}
		}

		if(bFound)
		{
			ftlPolicyFile.listToFile(sFile);
		}
		else
		{
			WebServerCfgLog.logWebCfgError(ip,  "CfgSunONE\t" + sFile, "Could not update policy file", 97);
		}
	}

	/**
	 * Registers the module in server.xml as a web-module element and unpacks its WAR into the
	 * module folder, replacing any earlier copy. The server.xml change is written only when both
	 * the insertion and the unpacking succeed.
	 */
	public static void deployWebApp(InstallerProxy ip, String sFile, String sSunONECfgDir, String sDomain, String sServer, String sWebAppName, String sContextRoot, String sWarFile, String sPropFile1, String sPropFile2)
	{
		/*
		* In case of SunONE 7.0
		* The location looks like :
		* sWebAppDir = C:/Sun/AppServer7/domains/mydomain/server1/applications/j2ee-modules/esriadmin_1
		*/

		String sWebAppDir = sSunONECfgDir + PS + "domains" + PS + sDomain + PS + sServer + PS + "applications" + PS + "j2ee-modules" + PS + sWebAppName + "_1";
		WebServerCfgLog.logAction(ip,  "Deploying web app: "+sWebAppName);

		FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
		String sLine = "";
		boolean bFound = false;

		// Only the first line holding name="<app> is removed, so a previous single-line
		// registration is dropped before the new one is added; the match is by prefix, so a longer
		// name that starts the same way also matches.
		for (int i=0; i<ftlFile.getSize(); i++)
		{
			sLine = ftlFile.getStringAt(i);
			if(sLine.indexOf("name=\"" + sWebAppName) != -1)
			{
				ftlFile.removeStringAt(i);
				break;
			}
		}

		String sNewLine = "";
		for (int i=0; i<ftlFile.getSize(); i++)
		{
			sLine = ftlFile.getStringAt(i);
			// The new element goes on the line right after the first line containing
			// "<applications". With no such line, the method logs an error and leaves both
			// server.xml and the module folder untouched.
			if(sLine.indexOf("<applications") != -1)
			{
				sNewLine = "    <web-module enabled=\"true\" location=\"" + sWebAppDir + "\" name=\"" + sWebAppName + "\" context-root=\"" + sContextRoot + "\" virtual-servers=\"" + sServer + "\"/>";
				ftlFile.addStringAt(i+1, sNewLine);
				bFound = true;
				break;
			}
		}

		if(bFound)
		{
			try
			{
				File fDir = new File(sWebAppDir);
				// The old folder is deleted and recreated, so files from an earlier deployment do
				// not remain beside the newly unpacked WAR.
				if(fDir.exists())
				{
					FileUtils.deleteDirectory(fDir);
				}
				fDir.mkdir();

				JarUtils.unzip(sWarFile, sWebAppDir);
				if(! "".equals(sPropFile1))
				{
					File fPropFile1 = new File(sPropFile1);
					// Each properties file keeps its own name and is copied into WEB-INF/classes
					// of the unpacked app; an empty path skips the copy.
					String sFile1 = sWebAppDir + PS + "WEB-INF" + PS + "classes" + PS + fPropFile1.getName();
					FileUtils.copyFile(sPropFile1, sFile1);
					// On HP-UX the copied file is also made writable with chmod.
					if(MiscUtils.platformEquals("HPUX"))
					{
						MiscUtils.runCommand(false, "chmod +w " + sFile1);
					}
				}
				if(! "".equals(sPropFile2))
				{
					File fPropFile2 = new File(sPropFile2);
					String sFile2 = sWebAppDir + PS + "WEB-INF" + PS + "classes" + PS + fPropFile2.getName();
					FileUtils.copyFile(sPropFile2, sFile2);
					if(MiscUtils.platformEquals("HPUX"))
					{
						MiscUtils.runCommand(false, "chmod +w " + sFile2);
					}
				}
			}
			catch(Exception e)
			{
				// Any failure while unpacking or copying marks the deployment as failed, so
				// server.xml is not rewritten and the generic error below is logged after this
				// one.
				bFound = false;
		 		WebServerCfgLog.logWebCfgError(ip,  "CfgSunONE\t" + sFile, "Could not deploy web app : " + e.toString(), 97);
			}
		}

		if(bFound)
		{
			ftlFile.listToFile(sFile);
		}
		else
		{
			WebServerCfgLog.logWebCfgError(ip,  "CfgSunONE\t" + sFile, "Could not deploy web app", 97);
		}
	}

	/**
	 * Returns every subdirectory name under <cfgDir>/domains, or null when that folder is missing
	 * or is not a directory.
	 */
	public static String[] getSunONE7Domains(String sSunONECfgDir)
	{
		String sDomains[] = (String[]) null;

		File fDir = new File (sSunONECfgDir + "/domains");
		if(fDir.exists() && fDir.isDirectory())
		{
			File files[] = new File[fDir.listFiles().length];
			String sDirs[] = new String[fDir.listFiles().length];
			files = fDir.listFiles();
			int nDomainCount = 0;

			for (int i=0; i<files.length; i++)
			{
				if(files[i].isDirectory())
				{
					System.out.println("[WebServerCfgSunONE][getSunONE7Domains] Domain found: "+files[i].getName());
					sDirs[nDomainCount] = files[i].getName();
					nDomainCount++;
				}
			}

			sDomains = new String[nDomainCount];
			System.arraycopy(sDirs, 0, sDomains, 0, nDomainCount);
			return sDomains;
		}
		else
		{
			return sDomains;
		}
	}

	/**
	 * Returns the subdirectory names of one domain except "admin-server", or null when the domain
	 * folder is missing or is not a directory.
	 */
	public static String[] getSunONE7Servers(String sSunONECfgDir, String sDomain)
	{
		String sServers[] = (String[]) null;

		File fDir = new File (sSunONECfgDir + "/domains/" + sDomain);
		if(fDir.exists() && fDir.isDirectory())
		{
			File files[] = new File[fDir.listFiles().length];
			String sDirs[] = new String[fDir.listFiles().length];
			files = fDir.listFiles();
			int nServerCount = 0;

			for (int i=0; i<files.length; i++)
			{
				if(files[i].isDirectory() && ! (files[i].getName()).equals("admin-server"))
				{
					System.out.println("[WebServerCfgSunONE][getSunONE7Servers] Server: "+files[i].getName());
					sDirs[nServerCount] = files[i].getName();
					nServerCount++;
				}
			}

			// As in getSunONE7Domains, the oversized sDirs array is trimmed to the servers
			// actually found.
			sServers = new String[nServerCount];
			System.arraycopy(sDirs, 0, sServers, 0, nServerCount);
			return sServers;
		}
		else
		{
			return sServers;
		}
	}

}
