package com.lansalix.ia.web;

import com.lansalix.ia.JniIis;
import com.esri.ia.utils.FileToListUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
 * Configures IIS for the Tomcat or ServletExec connector. Writes worker mappings, creates virtual
 * directories and sets metabase security through JniIis.
 */
public class WebServerCfgIIS {

	/* METABASE PERMISSION CONSTANTS */
	private static final int MD_ACCESS_READ = 1;
	private static final int MD_ACCESS_SCRIPT = 512;

	/* METABASE AUTHENTICATION CONSTANTS */
	private static final int MD_AUTH_ANONYMOUS = 1;

	private static final String PS = File.separator;

/**
 * This method is used to configure Tomcat for IIS. It first updates the
 * uriworkermap.properties file to make Tomcat respond to certain requests.
 * Then it creates virtual directories and changes security for these
 * directories.
 */
public static void doIISTomcatMiscConfig( InstallerProxy ip,
				 String sTomcatDir,
				 String sWebsiteName,
				 String sInstallDir,
				 String sWebsiteDir,
				 String sOutputDir,
				 boolean bConnServ,
				 boolean bJspAdmin,
				 boolean bWMSConn,
				 boolean bWFSConn,
				 boolean bOAIConn,
				 boolean bCSWConn,
				 boolean bManager )
{
	// Stays empty when no Tomcat-mapped app is selected; the properties file is then left
	// untouched.
	String sWorkerMapPropFile = "";
	//add entries to uriworkermap.properties file, if necessary, to
	//make Tomcat respond to certain requests
	if ( bConnServ
		|| bJspAdmin
		|| bWMSConn
		|| bWFSConn
		|| bOAIConn
		|| bCSWConn ) {

		//determine the location of uriworkermap.properties file
		//(may be in one of two directories)
		sWorkerMapPropFile = sTomcatDir
			+ PS + "conf" + PS
			+ "uriworkermap.properties";
		// Tomcat's conf directory is tried first, then conf/jk.
		if ( ! ( new File(sWorkerMapPropFile) ).exists() ) {
			sWorkerMapPropFile = sTomcatDir
				+ PS + "conf" + PS + "jk" + PS
				+ "uriworkermap.properties";
			if ( ! ( new File(sWorkerMapPropFile) ).exists() ) {
				WebServerCfgLog.logWebCfgError( ip,
					"CfgWebServer"
					+ "\t" + "uriworkermap.properties",
					"Required file does not exist. Could not configure web server.",
					97 );
				// Returning here, or after a failed backup, also skips app deployment, virtual
				// directories and DLL security.
				return;
			}
		}

		//backup the uriworkermap.properties file
		if ( ! WebServerCfgUtils.backupFile( ip,
			sWorkerMapPropFile ) )
			return;

		//examine the uriworkermap.properties file to determine whether
		//it needs to be edited; if so, edit it as necessary
		if ( bConnServ )
			editWorkerMapPropFile( ip, sWorkerMapPropFile, "servlet" );
		// Each call reads and rewrites the file again, so earlier apps' entries are kept.
		if ( bJspAdmin )
			editWorkerMapPropFile( ip, sWorkerMapPropFile, "esriadmin" );
		if ( bWMSConn )
			editWorkerMapPropFile( ip, sWorkerMapPropFile, "wmsconnector" );
		if ( bWFSConn )
			editWorkerMapPropFile( ip, sWorkerMapPropFile, "wfsconnector" );
		if ( bOAIConn )
			editWorkerMapPropFile( ip, sWorkerMapPropFile, "aimsharvester" );
		if ( bCSWConn )
			editWorkerMapPropFile( ip, sWorkerMapPropFile, "aimscsw" );
	}

	//deploy Tomcat web applications
	WebServerCfgTomcat.deployAppsTomcat( ip, sTomcatDir, bConnServ, bJspAdmin,
		bWMSConn, bWFSConn, bOAIConn, bCSWConn, sInstallDir );

	//create virtual directories and change metabase security settings so that
	//IIS can read them
	createVirtualDirectory( ip,
		sWebsiteName,
		"Website",
		sWebsiteDir,
		true, true );
	createVirtualDirectory( ip,
		sWebsiteName,
		"Output",
		sOutputDir,
		true, true );

	// The Manager path is joined with a backslash, unlike the other paths, which use PS.
	if( bManager )
		createVirtualDirectory( ip,
			sWebsiteName,
			"Manager",
			sInstallDir + "\\Manager",
			true, true);

	//for isapi_redirect.dll, we must allow ANONYMOUS read access
	WebServerCfgLog.logAction( ip, "Setting file security" );
	// Both constants are 1, so the value passed is 1.
	JniIis.SetIISSecurityProc( sWebsiteName,
		"/Jakarta/isapi_redirect.dll",
		MD_AUTH_ANONYMOUS | MD_ACCESS_READ );

} //end - doIISTomcatMiscConfig method

/**
 * This method is used to edit the Tomcat uriworkermap.properties file.
 */
public static void editWorkerMapPropFile( InstallerProxy ip,
				 String sFile,
				 String sAppName )
{
	WebServerCfgLog.logAction( ip, "Adding web app: " + sAppName );

	// Every mapping added or searched for points at this worker.
	final String sWorkerName = "wlb";
	boolean bFoundApp = false;
	boolean bFoundAppStar = false;

	//read each line of the properties file contents into memory
	FileToListUtils ftlPropFile = new FileToListUtils( sFile, 0 );
	String sLine = "";
	// The scan stops early once both mappings are found.
	for ( int i = 0; i < ftlPropFile.getSize(); i++ ) {
		sLine = ftlPropFile.getStringAt(i);

		if ( sLine.indexOf( "/"
				+ sAppName
				+ "=" + sWorkerName )
			!= -1
			&& ! sLine.trim().startsWith("#") ) {

			bFoundApp = true;
		}

		if ( sLine.indexOf( "/"
				+ sAppName
				+ "/*=" + sWorkerName )
			!= -1
			&& ! sLine.trim().startsWith("#") ) {

			bFoundAppStar = true;
		}

		//break out of this for loop if both settings have been found
		if ( bFoundApp && bFoundAppStar )
			break;

	} //end - for i loop

	String sTemp = "";

	// When both mappings are missing, the wildcard line is appended before the exact line.
	if ( ! bFoundAppStar ) {
		sTemp = "/" + sAppName
			+ "/*=" + sWorkerName;
		ftlPropFile.addStringAtEnd( sTemp );
	}

	if ( ! bFoundApp ) {
		sTemp = "/" + sAppName
			+ "=" + sWorkerName;
		ftlPropFile.addStringAtEnd( sTemp );
	}

	// sTemp stays empty unless an entry was appended above, so the file is rewritten only when it
	// actually changed.
	if ( ! "".equals(sTemp) )
		//write modified contents of properties file back to existing file
		ftlPropFile.listToFile( sFile );

} //end - editWorkerMapPropFile method

/**
 * This method is used to configure ServletExec for IIS. It registers the
 * selected web applications with ServletExec, applies the license and
 * creates virtual directories.
 */
public static void doIISServletExecMiscConfig( InstallerProxy ip,
				 String sServletExecDir,
				 String sSEInstanceName,
				 String sWebsiteName,
				 String sInstallDir,
				 String sWebsiteDir,
				 String sOutputDir,
				 boolean bJspAdmin,
				 boolean bWMSConn,
				 boolean bWFSConn,
				 boolean bOAIConn,
				 boolean bCSWConn,
				 String sJdkDir,
				 boolean bManager )
{
	//create web apps for JSP, WMS, WFS, OAI and CSW web applications
	if ( bJspAdmin )
		WebServerCfgServletExec.addWebApp( ip, "IIS", sServletExecDir,
			sSEInstanceName, "", "esriadmin",
			sInstallDir + PS + "Administrator" + PS + "esriadmin.war",
			sJdkDir );
	if ( bWMSConn )
		WebServerCfgServletExec.addWebApp( ip, "IIS", sServletExecDir,
			sSEInstanceName, "", "wmsconnector",
			sInstallDir + PS + "Connectors" + PS + "wms_connector" + PS + "wmsconnector.war",
			sJdkDir );
	if ( bWFSConn )
		WebServerCfgServletExec.addWebApp( ip, "IIS", sServletExecDir,
			sSEInstanceName, "", "wfsconnector",
			sInstallDir + PS + "Connectors" + PS + "wfs_connector" + PS + "wfsconnector.war",
			sJdkDir );
	if ( bOAIConn )
		WebServerCfgServletExec.addWebApp( ip, "IIS", sServletExecDir,
			sSEInstanceName, "", "aimsharvester",
			sInstallDir + PS + "Metadata" + PS + "OAI-PMH" + PS + "Connector" + PS + "aimsharvester" + ".war",
			sJdkDir );
	if ( bCSWConn )
		WebServerCfgServletExec.addWebApp( ip, "IIS", sServletExecDir,
			sSEInstanceName, "", "aimscsw",
			sInstallDir + PS + "Metadata" + PS + "CSW" + PS + "Connector" + PS + "aimscsw" + ".war",
			sJdkDir );

	//apply license
	WebServerCfgServletExec.applyEvalLicense( ip, "IIS", sServletExecDir,
		sSEInstanceName, sJdkDir );

	//create virtual directories and change metabase security settings so that
	//IIS can read them
	createVirtualDirectory( ip,
		sWebsiteName,
		"Website",
		sWebsiteDir,
		true, true );
	createVirtualDirectory( ip,
		sWebsiteName,
		"Output",
		sOutputDir,
		true, true );

	if( bManager )
		createVirtualDirectory( ip,
			sWebsiteName,
			"Manager",
			sInstallDir + "\\Manager",
			true, true );

	//for ServletExec_ISAPI.dll, we must allow ANONYMOUS read access
	WebServerCfgLog.logAction( ip, "Setting file security" );
	JniIis.SetIISSecurityProc( sWebsiteName,
		"/Scripts/ServletExec_ISAPI.dll",
		MD_AUTH_ANONYMOUS | MD_ACCESS_READ );

} //end - doIISServletExecMiscConfig method

/**
 * This method creates an IIS virtual directory with script permission.
 */
public static void createVirtualDirectory( InstallerProxy ip,
				 String sWebsiteName,
				 String sName,
				 String sPath,
				 boolean bBrowse,
				 boolean bDefApp )
{
	// Permission mask is read plus script: 1 | 512 = 513.
	boolean result = JniIis.CreateIISVirtualDirectoryProc( sWebsiteName,
		sName,
		sPath,
		(MD_ACCESS_READ | MD_ACCESS_SCRIPT),
		bBrowse,
		bDefApp );

	if ( result )
		WebServerCfgLog.logAction( ip, "Creating virtual directory: " + sName );
	else {
		// Only an error text containing "key already exists" leads to delete-and-recreate; every
		// other failure is logged with code 97.
		String sError = JniIis.GetLastMetaBaseErrorProc();

		//if key already exists, delete and re-create the key
		if ( sError.indexOf("key already exists") == -1 )
			WebServerCfgLog.logWebCfgError( ip,
				"IIS:CreateVirtualDirectory: " + sName,
				sError, 97 );
		else {
			// The current security is read before deletion so it can be reapplied to the
			// re-created directory.
			int nAuth = JniIis.GetIISSecurityProc( sWebsiteName,
				"/" + sName );
			System.out.println( "Java AUTH: " + nAuth );

			WebServerCfgLog.logAction( ip, "Deleting existing virtual directory: " + sName );
			result = JniIis.DeleteIISVirtualDirectoryProc( sWebsiteName, sName );
			// Re-creation calls this method again, so any new failure goes through the same
			// logging or delete path.
			if ( result ) {
				//try to create the virtual directory again
				createVirtualDirectory( ip, sWebsiteName, sName, sPath, bBrowse, bDefApp );

				//restore the previous security settings on the re-created virtual directory
				if ( nAuth == 99999 ) {
					// When nAuth is 99999, the earlier security settings are not reapplied and
					// only the metabase error is printed.
					sError = JniIis.GetLastMetaBaseErrorProc();
					System.out.println( "Java AUTH error: " + sError );
				} else
					JniIis.SetIISSecurityProc( sWebsiteName,
						"/" + sName,
						nAuth );
			} else
				WebServerCfgLog.logWebCfgError( ip,
					"IIS:DeleteVirtualDirectory: " + sName,
					JniIis.GetLastMetaBaseErrorProc(), 97 );

		} //end - else delete/create virtual directory if it already exists
	}

} //end - createVirtualDirectory method


/**
 * This method is used to edit the Tomcat workers2.properties file.
 */
public static void editWorkers2PropFile( InstallerProxy ip,
				 String sFile,
				 String sKey,
				 String sEntryLine1,
				 String sEntryLine2 )
{
	WebServerCfgLog.logAction( ip, "Editing workers2.properties : "
		+ sFile + " : " + sKey );

	//read each line of the properties file contents into memory
	FileToListUtils ftlPropFile = new FileToListUtils( sFile, 0 );
	String sLine = "";
	for ( int i = 0; i < ftlPropFile.getSize(); i++ ) {
		sLine = ftlPropFile.getStringAt(i);
		// Any line containing sKey counts as present, even a commented one; the file is then left
		// unwritten.
		if ( sLine.indexOf( sKey ) != -1 ) {
			//do not write to file
			ftlPropFile.emptyList();
			return;
		}
	}

	//add the two entry lines and a blank line to the end of the list
	ftlPropFile.addStringAtEnd( sEntryLine1 );
	ftlPropFile.addStringAtEnd( sEntryLine2 );
	// The blank line separates this entry from any added later.
	ftlPropFile.addStringAtEnd( "" );

	//write list to workers2.properties file
	ftlPropFile.listToFile( sFile );

} //end - editWorkers2PropFile method

} //end - WebServerCfgIIS class
