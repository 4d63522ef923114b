/*
 * Deploys a selected set of web applications into a Tomcat installation, choosing one of three
 * routines from the Tomcat directory layout and the platform. deployAppsTomcat checks for
 * conf/catalina.policy. Without it, the Tomcat 3 routine copies already expanded app directories
 * into webapps. With it, Windows unpacks each war into webapps/<app> itself, while Unix stops
 * Tomcat, copies the war files, and lets deployTheApps run Tomcat until the expanded files appear.
 * Both Tomcat 4 routines then overwrite each app's properties file with the copy from the install
 * tree. Copy, unpack and polling failures are caught and logged through WebServerCfgLog, so later
 * apps are still processed after an earlier one fails.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

public class WebServerCfgTomcat
{
	/**
	 * Platform name separator used to build every path here, so paths get "\" on Windows and "/"
	 * on Unix; the qs_scripts command lines use a literal "/" instead because they only run on
	 * Unix.
	 */
	private static final String PS = File.separator;


	//
	//TOMCAT
	//
	public static void deployAppsTomcat(InstallerProxy ip, String sTomcatDir,
										boolean bConnServ, boolean bJspAdmin,
										boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, String sInstallDir)
	{
		// The presence of catalina.policy is the only test used to tell layouts apart, so any
		// directory without it, including a wrong path, falls through to the Tomcat 3 routine.
		File g = new File(sTomcatDir + PS + "conf" + PS + "catalina.policy");
		if (g.exists())
		{
			// Only the catalina.policy layout splits by platform; the Tomcat 3 routine handles
			// platform differences itself by choosing the source folder.
			if (MiscUtils.platformIsUnix())
			{
				deployAppsTomcat4Unix(ip, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir);
			}
			else
			{
				deployAppsTomcat4Win(ip, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir);
			}
		}
		else
		{
			deployAppsTomcat3(ip, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir);
		}
	}


	//
	//TOMCAT 3
	//
	private static void deployAppsTomcat3(InstallerProxy ip, String sTomcatDir,
											boolean bConnServ, boolean bJspAdmin,
											boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, String sInstallDir)
	{
		if (bConnServ)
		{
			// The servlet connector is not a separate web app here: its files go into the ROOT
			// app's WEB-INF/classes.
			WebServerCfgUtils.copyServletConnectorFiles(ip, sInstallDir, sTomcatDir + PS + "webapps" + PS + "ROOT" + PS + "WEB-INF" +  PS + "classes");
		}

		if (bJspAdmin)
		{
			try
			{
				WebServerCfgLog.logAction(ip, "Copying web app to servlet engine: ");
				WebServerCfgLog.logAction(ip, "   Source: " + sInstallDir + PS + "Administrator" + PS + "esriadmin");
				WebServerCfgLog.logAction(ip, "   Target: " + sTomcatDir + PS + "webapps" + PS + "esriadmin");
				// Apps are deployed as already expanded directories in this routine, so no war
				// unpacking or Tomcat restart is involved.
				FileUtils.copyDirectory(sInstallDir + PS + "Administrator" + PS + "esriadmin", sTomcatDir + PS + "webapps" + PS + "esriadmin");
			}
			catch(Exception e)
			{
				// The log key is the action and app name separated by a tab; 97 is the code this
				// class uses for copy failures, while deployWarFileTomcat reports 96.
				WebServerCfgLog.logWebCfgError(ip, "TomcatConfig:AddWebApp\tesriadmin", e.getMessage(), 97);
			}
		}

		if (bWMSConn)
		{
			// Unix install trees keep the connectors under Middleware and Windows trees under
			// Connectors; the Tomcat 4 routines use the same split.
			String sLocation = "";
			if (MiscUtils.platformIsUnix())
			{
				sLocation = "Middleware";
			}
			else
			{
				sLocation = "Connectors";
			}
		    try
    		{
				WebServerCfgLog.logAction(ip, "Copying web app to servlet engine: ");
				WebServerCfgLog.logAction(ip, "   Source: " + sInstallDir + PS + sLocation + PS + "wms_connector" + PS + "wmsconnector");
				WebServerCfgLog.logAction(ip, "   Target: " + sTomcatDir + PS + "webapps" + PS + "wmsconnector");
		        FileUtils.copyDirectory(sInstallDir + PS + sLocation + PS + "wms_connector" + PS + "wmsconnector", sTomcatDir + PS + "webapps" + PS + "wmsconnector");
			}
			catch(Exception e)
			{
				WebServerCfgLog.logWebCfgError(ip, "TomcatConfig:AddWebApp\twmsconnector", e.getMessage(), 97);
			}
		}

		if (bWFSConn)
		{
			String sLocation = "";
			if (MiscUtils.platformIsUnix())
			{
				sLocation = "Middleware";
			}
			else
			{
				sLocation = "Connectors";
			}
		    try
    		{
				WebServerCfgLog.logAction(ip, "Copying web app to servlet engine: ");
				WebServerCfgLog.logAction(ip, "   Source: " + sInstallDir + PS + sLocation + PS + "wfs_connector" + PS + "wfsconnector");
				WebServerCfgLog.logAction(ip, "   Target: " + sTomcatDir + PS + "webapps" + PS + "wfsconnector");
		        FileUtils.copyDirectory(sInstallDir + PS + sLocation + PS + "wfs_connector" + PS + "wfsconnector", sTomcatDir + PS + "webapps" + PS + "wfsconnector");
			}
			catch(Exception e)
			{
				WebServerCfgLog.logWebCfgError(ip, "TomcatConfig:AddWebApp\twfsconnector", e.getMessage(), 97);
			}
		}

		// The OAI and CSW sources sit under Metadata on every platform, so no location switch is
		// needed for them.
		if (bOAIConn)
		{
		    try
    		{
				WebServerCfgLog.logAction(ip, "Copying web app to servlet engine: ");
				WebServerCfgLog.logAction(ip, "   Source: " + sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester");
				WebServerCfgLog.logAction(ip, "   Target: " + sTomcatDir + PS + "webapps" + PS + "aimsharvester");
		        FileUtils.copyDirectory(sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester", sTomcatDir + PS + "webapps" + PS + "aimsharvester");
			}
			catch(Exception e)
			{
				WebServerCfgLog.logWebCfgError(ip, "TomcatConfig:AddWebApp\taimsharvester", e.getMessage(), 97);
			}
		}

		if (bCSWConn)
		{
		    try
    		{
				WebServerCfgLog.logAction(ip, "Copying web app to servlet engine: ");
				WebServerCfgLog.logAction(ip, "   Source: " + sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw");
				WebServerCfgLog.logAction(ip, "   Target: " + sTomcatDir + PS + "webapps" + PS + "aimscsw");
		        FileUtils.copyDirectory(sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw", sTomcatDir + PS + "webapps" + PS + "aimscsw");
			}
			catch(Exception e)
			{
				WebServerCfgLog.logWebCfgError(ip, "TomcatConfig:AddWebApp\taimscsw", e.getMessage(), 97);
			}
		}
	}


	//
	//TOMCAT 4
	//
	private static void deployAppsTomcat4Win(InstallerProxy ip, String sTomcatDir,
											boolean bConnServ, boolean bJspAdmin,
											boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, String sInstallDir)
	{
		// On Windows the servlet connector war sits in Connectors/Servlet, while the other
		// connectors have their own subfolders under Connectors.
		String sServletDir	= sInstallDir  + PS + "Connectors" + PS + "Servlet";
		String sSrc		= "";
		String sTgt		= "";

		if(bConnServ)
		{
			sSrc = sServletDir + PS + "arcimsservletconnector.war";
			// deployWarFileTomcat empties webapps/servlet and unpacks the war there, so the app
			// directory name differs from the war name.
			deployWarFileTomcat(ip, sTomcatDir, sSrc, "servlet");
			sSrc = sServletDir + PS + "Esrimap_prop";
			sTgt = sTomcatDir + PS + "webapps" + PS + "servlet"  + PS + "WEB-INF" +  PS + "classes" +
					PS + "Esrimap_prop";
			// The properties copy must follow the unpack: deployWarFileTomcat deletes the app
			// directory first, so a file copied earlier would be wiped, and the packaged copy
			// would otherwise stay in place.
			copyAFile(ip, sSrc, sTgt, "ServletConnector", "properties");
		}

		if(bJspAdmin)
		{
			sSrc = sInstallDir + PS + "Administrator" + PS + "esriadmin.war";
			deployWarFileTomcat(ip, sTomcatDir, sSrc, "esriadmin");

			sSrc = sInstallDir + PS + "Administrator" + PS + "esriadmin"  + PS + "WEB-INF" + PS + "classes" +
					PS + "esriadmin.properties";
			sTgt = sTomcatDir + PS + "webapps" + PS + "esriadmin"  + PS + "WEB-INF" +  PS + "classes" +
					PS + "esriadmin.properties";
			copyAFile(ip, sSrc, sTgt, "EsriAdmin", "properties");
		}

		if(bWMSConn)
		{
			sSrc = sInstallDir + PS + "Connectors" + PS + "wms_connector" + PS + "wmsconnector.war";
			deployWarFileTomcat(ip, sTomcatDir, sSrc, "wmsconnector");

			sSrc = sInstallDir + PS + "Connectors" + PS + "wms_connector" + PS + "wmsconnector"  + PS + "WEB-INF" + PS + "classes" +
					PS + "WMSEsrimap_prop";
			sTgt = sTomcatDir + PS + "webapps" + PS + "wmsconnector"  + PS + "WEB-INF" +  PS + "classes" +
					PS + "WMSEsrimap_prop";
			copyAFile(ip, sSrc, sTgt, "wmsconnector", "properties");
		}

		if(bWFSConn)
		{
			sSrc = sInstallDir + PS + "Connectors" + PS + "wfs_connector" + PS + "wfsconnector.war";
			deployWarFileTomcat(ip, sTomcatDir, sSrc, "wfsconnector");

			sSrc = sInstallDir + PS + "Connectors" + PS + "wfs_connector" + PS + "wfsconnector"  + PS + "WEB-INF" + PS + "classes" +
					PS + "WFSEsrimap_prop";
			sTgt = sTomcatDir + PS + "webapps" + PS + "wfsconnector"  + PS + "WEB-INF" +  PS + "classes" +
					PS + "WfSEsrimap_prop";
			copyAFile(ip, sSrc, sTgt, "wfsconnector", "properties");
		}

		if(bOAIConn)
		{
			sSrc = sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester.war";
			deployWarFileTomcat(ip, sTomcatDir, sSrc, "aimsharvester");

			sSrc = sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester"  + PS + "WEB-INF" + PS + "classes" +
					PS + "aims_oai.properties";
			sTgt = sTomcatDir + PS + "webapps" + PS + "aimsharvester"  + PS + "WEB-INF" +  PS + "classes" +
					PS + "aims_oai.properties";
			copyAFile(ip, sSrc, sTgt, "aimsharvester", "properties");
		}

		if(bCSWConn)
		{
			sSrc = sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw.war";
			deployWarFileTomcat(ip, sTomcatDir, sSrc, "aimscsw");

			// The CSW properties file lives under WEB-INF/profiles/ogccore-04-021r2 instead of
			// WEB-INF/classes, in both the source tree and the target.
			sSrc = sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw"  + PS + "WEB-INF" + PS + "profiles" +
					PS + "ogccore-04-021r2" + PS + "csw.properties";
			sTgt = sTomcatDir + PS + "webapps" + PS + "aimscsw"  + PS + "WEB-INF" +  PS + "profiles" +
					PS + "ogccore-04-021r2" + PS + "csw.properties";
			copyAFile(ip, sSrc, sTgt, "aimscsw", "properties");
		}
	}

	//
	//TOMCAT 4 UNIX
	//
	private static void deployAppsTomcat4Unix(InstallerProxy ip, String sTomcatDir,
											boolean bConnServ, boolean bJspAdmin,
											boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn, String sInstallDir)
	{
		// Stop Tomcat before copying the war files.
		MiscUtils.runCommand(false, "sh " + sInstallDir + "/qs_scripts/stop_apache_tomcat");

		// On Unix the servlet connector war comes from Middleware/servlet_connector, not
		// Connectors/Servlet.
		String sServletDir	= sInstallDir  + PS + "Middleware" + PS + "servlet_connector";
		String sSrc		= "";
		String sTgt		= "";

		if(bConnServ)
		{
			sSrc = sServletDir + PS + "arcimsservletconnector.war";
			// The war is only copied here, renamed to servlet.war, not unpacked; the expanded
			// webapps/servlet directory is expected to appear once deployTheApps starts Tomcat.
			sTgt = sTomcatDir + PS + "webapps" + PS + "servlet" + ".war";
			copyAFile(ip, sSrc, sTgt, "ServletConnector", "war");
		}

		if(bJspAdmin)
		{
			sSrc = sInstallDir + PS + "Administrator" + PS + "esriadmin" + ".war";
			sTgt = sTomcatDir + PS + "webapps" + PS + "esriadmin" + ".war";
			copyAFile(ip, sSrc, sTgt, "EsriAdmin", "war");
		}

		if(bWMSConn)
		{
		    sSrc = sInstallDir + PS + "Middleware" + PS + "wms_connector" + PS + "wmsconnector.war";
			sTgt = sTomcatDir + PS + "webapps" + PS + "wmsconnector" +".war";
			copyAFile(ip, sSrc, sTgt, "wmsconnector", "war");
		}

		if(bWFSConn)
		{
		    sSrc = sInstallDir + PS + "Middleware" + PS + "wfs_connector" + PS + "wfsconnector.war";
			sTgt = sTomcatDir + PS + "webapps" + PS + "wfsconnector" +".war";
			copyAFile(ip, sSrc, sTgt, "wfsconnector", "war");
		}

		if(bOAIConn)
		{
		    sSrc = sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester.war";
			sTgt = sTomcatDir + PS + "webapps" + PS + "aimsharvester" +".war";
			copyAFile(ip, sSrc, sTgt, "aimsharvester", "war");
		}

		if(bCSWConn)
		{
		    sSrc = sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw.war";
			sTgt = sTomcatDir + PS + "webapps" + PS + "aimscsw" +".war";
			copyAFile(ip, sSrc, sTgt, "aimscsw", "war");
		}

		// Let Tomcat expand the war files, trying at most three times.
		int nDeployAttemptCount = 0;
		// deployTheApps is called at most three times. Example: two timeouts raise the count to 1
		// and then 2, and success on the third call breaks out. If all three calls fail, the count
		// reaches 3 and the loop ends anyway; the properties copies below still run in either
		// case.
		while(true)
		{
			if(deployTheApps(ip, sInstallDir, sTomcatDir, bConnServ, bJspAdmin, bWMSConn, bWFSConn, bOAIConn, bCSWConn))
			{
				break;
			}

			nDeployAttemptCount++;
			if(nDeployAttemptCount == 3)
			{
				break;
			}
		}
		// The properties files are copied only after expansion, because WEB-INF/classes inside the
		// app exists only once Tomcat has unpacked the war; these copies replace the ones that
		// came from the war.
		if(bConnServ)
		{
			sSrc = sServletDir + PS + "Esrimap_prop";
			sTgt = sTomcatDir + PS + "webapps" + PS + "servlet"  + PS + "WEB-INF" +  PS + "classes" + PS + "Esrimap_prop";
			copyAFile(ip, sSrc, sTgt, "ServletConnector", "properties");
		}

		if(bJspAdmin)
		{
			sSrc = sInstallDir + PS + "Administrator" + PS + "esriadmin"  + PS + "WEB-INF" + PS + "classes" + PS + "esriadmin.properties";
			sTgt = sTomcatDir + PS + "webapps" + PS + "esriadmin"  + PS + "WEB-INF" +  PS + "classes" + PS + "esriadmin.properties";
			copyAFile(ip, sSrc, sTgt, "EsriAdmin", "properties");
		}

		if(bWMSConn)
		{
			sSrc = sInstallDir + PS + "Middleware" + PS + "wms_connector" + PS + "wmsconnector"  + PS + "WEB-INF" + PS + "classes" + PS + "WMSEsrimap_prop";
			sTgt = sTomcatDir + PS + "webapps" + PS + "wmsconnector"  + PS + "WEB-INF" +  PS + "classes" + PS + "WMSEsrimap_prop";
			copyAFile(ip, sSrc, sTgt, "wmsconnector", "properties");
			if(MiscUtils.platformEquals("HPUX"))
			{
				// Only on HPUX is the copied WMS properties file made writable afterwards, through
				// a shell chmod on the target path.
				MiscUtils.runCommand(false, "chmod +w " + sTgt);
			}
		}

		if(bWFSConn)
		{
			sSrc = sInstallDir + PS + "Middleware" + PS + "wfs_connector" + PS + "wfsconnector"  + PS + "WEB-INF" + PS + "classes" + PS + "WFSEsrimap_prop";
			sTgt = sTomcatDir + PS + "webapps" + PS + "wfsconnector"  + PS + "WEB-INF" +  PS + "classes" + PS + "WFSEsrimap_prop";
			copyAFile(ip, sSrc, sTgt, "wfsconnector", "properties");
			if(MiscUtils.platformEquals("HPUX"))
			{
				MiscUtils.runCommand(false, "chmod +w " + sTgt);
			}
		}

		if(bOAIConn)
		{
			sSrc = sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester"  + PS + "WEB-INF" + PS + "classes" + PS + "aims_oai.properties";
			sTgt = sTomcatDir + PS + "webapps" + PS + "aimsharvester"  + PS + "WEB-INF" +  PS + "classes" + PS + "aims_oai.properties";
			copyAFile(ip, sSrc, sTgt, "aimsharvester", "properties");
		}

		if(bCSWConn)
		{
			sSrc = sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw"  + PS + "WEB-INF" + PS + "profiles" +
					PS + "ogccore-04-021r2" + PS + "csw.properties";
			sTgt = sTomcatDir + PS + "webapps" + PS + "aimscsw"  + PS + "WEB-INF" +  PS + "profiles" +
					PS + "ogccore-04-021r2" + PS + "csw.properties";
			copyAFile(ip, sSrc, sTgt, "aimscsw", "properties");
		}
	}


	private static void copyAFile(InstallerProxy ip, String sSrc, String sTgt, String sName, String sType)
	{
		// sName and sType appear only in the log text. A failed copy is logged under "CopyFile"
		// with the source path and code 97 and is not rethrown, so callers carry on with the next
		// app.
		try
		{
			WebServerCfgLog.logAction(ip, "Copying " + sName + " " + sType + " file: ");
			WebServerCfgLog.logAction(ip, "   Source: " + sSrc);
			WebServerCfgLog.logAction(ip, "   Target: " + sTgt);
			FileUtils.copyFile(sSrc, sTgt);
		}
		catch (Exception e)
		{
			WebServerCfgLog.logWebCfgError(ip, "CopyFile\t\t" + sSrc, e.getMessage(), 97);
		}
	}

	// Starts Tomcat, waits for each selected app's config file to appear, then stops Tomcat.
	private static boolean deployTheApps(InstallerProxy ip, String sInstallDir, String sTomcatDir, boolean bConnServ, boolean bJspAdmin,
												boolean bWMSConn, boolean bWFSConn, boolean bOAIConn, boolean bCSWConn)
	{
		// Each flag starts true so that an unselected app never blocks success; only a polling
		// timeout clears a flag.
		boolean bServConnDeployed = true;
		boolean bJspAdminDeployed = true;
		boolean bWMSConnDeployed = true;
		boolean bWFSConnDeployed = true;
		boolean bOAIConnDeployed = true;
		boolean bCSWConnDeployed = true;
		try
		{
			MiscUtils.runCommand(false, "sh " + sInstallDir + "/qs_scripts/start_apache_tomcat");
			if(bConnServ)
			{
				String sTgt = sTomcatDir + PS + "webapps" + PS + "servlet"  + PS + "WEB-INF" +  PS + "classes" + PS + "Esrimap_prop";
				File fTgt = new File(sTgt);

				int nLoopCount = 0;
				// Each pass checks for the file and, if it is missing, sleeps 3 s and counts. The
				// loop continues while the count is at most 40, so a file that never appears
				// causes 41 sleeps, about 123 s, before the loop exits with count 41.
				do
				{
					if(fTgt.exists())
					{
						break;
					}
					else
					{
						Thread.sleep(3000);
					}
					nLoopCount++;
					System.out.println("[WebServerCfgTomcat][deployTheApps] Servlet Loop count = " +nLoopCount);
				}
				while(nLoopCount <= 40);
				// A count above 40 is only reached when every check failed; finding the file
				// breaks out with the count at 40 or less.
				if(nLoopCount > 40)
				{
					System.out.println("[WebServerCfgTomcat][deployTheApps] Timeout expired!");
					bServConnDeployed = false;
				}
			}
			if(bJspAdmin)
			{
				String sTgt = sTomcatDir + PS + "webapps" + PS + "esriadmin"  + PS + "WEB-INF" +  PS + "classes" + PS + "esriadmin.properties";
				File fTgt = new File(sTgt);

				// The other apps get a limit of 20, which means at most 21 sleeps, about 63 s
				// each, because the counter is tested after it is incremented.
				int nLoopCount = 0;
				do
				{
					if(fTgt.exists())
					{
						break;
					}
					Thread.sleep(3000);
					nLoopCount++;
					System.out.println("[WebServerCfgTomcat][deployTheApps] JspAdmin Loop count = " +nLoopCount);
				}
				while(nLoopCount <= 20);
				if(nLoopCount > 20)
				{
					System.out.println("[WebServerCfgTomcat][deployTheApps] Timeout expired!!");
					bJspAdminDeployed = false;
				}
			}
			if(bWMSConn)
			{
				String sTgt = sTomcatDir + PS + "webapps" + PS + "wmsconnector"  + PS + "WEB-INF" +  PS + "classes" + PS + "WMSEsrimap_prop";
				File fTgt = new File(sTgt);

				int nLoopCount = 0;
				do
				{
					if(fTgt.exists())
					{
						break;
					}
					Thread.sleep(3000);
					nLoopCount++;
					System.out.println("[WebServerCfgTomcat][deployTheApps] WMSConn Loop count = " +nLoopCount);
				}
				while(nLoopCount <= 20);
				if(nLoopCount > 20)
				{
					System.out.println("[WebServerCfgTomcat][deployTheApps] Timeout expired!!");
					bWMSConnDeployed = false;
				}
			}
			if(bWFSConn)
			{
				String sTgt = sTomcatDir + PS + "webapps" + PS + "wfsconnector"  + PS + "WEB-INF" +  PS + "classes" + PS + "WFSEsrimap_prop";
				File fTgt = new File(sTgt);

				int nLoopCount = 0;
				do
				{
					if(fTgt.exists())
					{
						break;
					}
					Thread.sleep(3000);
					nLoopCount++;
					System.out.println("[WebServerCfgTomcat][deployTheApps] WFSConn Loop count = " +nLoopCount);
				}
				while(nLoopCount <= 20);
				if(nLoopCount > 20)
				{
					System.out.println("[WebServerCfgTomcat][deployTheApps] Timeout expired!!");
					bWFSConnDeployed = false;
				}
			}
			if(bOAIConn)
			{
				String sTgt = sTomcatDir + PS + "webapps" + PS + "aimsharvester"  + PS + "WEB-INF" +  PS + "classes" + PS + "aims_oai.properties";
				File fTgt = new File(sTgt);

				int nLoopCount = 0;
				do
				{
					if(fTgt.exists())
					{
						break;
					}
					Thread.sleep(3000);
					nLoopCount++;
					System.out.println("[WebServerCfgTomcat][deployTheApps] OAIConn Loop count = " +nLoopCount);
				}
				while(nLoopCount <= 20);
				if(nLoopCount > 20)
				{
					System.out.println("[WebServerCfgTomcat][deployTheApps] Timeout expired!!");
					bOAIConnDeployed = false;
				}
			}
			if(bCSWConn)
			{
				// This path must match the one copied in both Tomcat 4 routines, since its
				// appearance is the signal that the CSW war has been expanded.
				String sTgt = sTomcatDir + PS + "webapps" + PS + "aimscsw"  + PS + "WEB-INF" +  PS + "profiles" +
					PS + "ogccore-04-021r2" + PS + "csw.properties";
				File fTgt = new File(sTgt);

				int nLoopCount = 0;
				do
				{
					if(fTgt.exists())
					{
						break;
					}
					Thread.sleep(3000);
					nLoopCount++;
					System.out.println("[WebServerCfgTomcat][deployTheApps] CSWConn Loop count = " +nLoopCount);
				}
				while(nLoopCount <= 20);
				if(nLoopCount > 20)
				{
					System.out.println("[WebServerCfgTomcat][deployTheApps] Timeout expired!!");
					bCSWConnDeployed = false;
				}
			}
			// Tomcat is stopped after all polling, whether it timed out or not; an exception
			// thrown earlier skips this line and goes to the catch block.
			MiscUtils.runCommand(false, "sh " + sInstallDir + "/qs_scripts/stop_apache_tomcat");
			// The flags are combined only after every selected app has been polled, so one slow
			// app does not cut short the polling of the others.
			if(bServConnDeployed && bJspAdminDeployed && bWMSConnDeployed && bWFSConnDeployed && bOAIConnDeployed && bCSWConnDeployed)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			// This catches failures from the start script, the stop script and interrupted sleeps;
			// the method then returns false, which counts as a failed attempt in the caller's
			// retry loop.
			WebServerCfgLog.logWebCfgError(ip, "TomcatConfig:Stop|Start Tomcat\t", e.getMessage(), 97);
		}
		return false;
	}

 	 /*deploys the web app*/
  	public static void deployWarFileTomcat(InstallerProxy ip, String sTomcatDir, String sWarFile, String sAppName)
  	{
		String sSrc = sWarFile;
		// Target directory is webapps/<sAppName>, so the app name chooses the directory name
		// independently of the war file name.
		String sTgt = sTomcatDir + PS + "webapps" + PS + sAppName;
    	try
    	{
    		//Recreate the web app dir
    		File fDir = new File(sTgt);
    		// An existing app directory is removed entirely so that files from an earlier
    		// deployment are not mixed with the new unpack.
    		if (fDir.exists())
    		{
      			FileUtils.deleteDirectory(fDir);
    		}
    		fDir.mkdir();

    		// The war is unpacked into the freshly created directory; the caller's properties
    		// copies rely on this layout being in place afterwards.
    		JarUtils.unzip(sSrc, sTgt);
    	}
    	catch (Exception e)
    	{
 			// Reports code 96 and uses e.toString(), so the log shows the exception class as well
 			// as its message, unlike the copy failures elsewhere, which log only e.getMessage().
 			WebServerCfgLog.logWebCfgError(ip, "CfgTomcat\t", "Could not deploy web app : " + e.toString(), 96);
    	}
  	}

}
