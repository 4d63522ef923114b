/*
 * Registers a web application with a ServletExec installation, installs an evaluation key, and
 * lists the ServletExec instance directories. The first two tasks run a helper class from
 * ServletExecESRI.jar in the installer's temp directory. Both command methods pick a Java
 * executable, build one command line, write it as a one-line script and run that script with sh on
 * Unix or the launch helper on Windows.
 */
package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

public class WebServerCfgServletExec
{
	private static final String PS = File.separator;

	public static void addWebApp(InstallerProxy ip, String sWebserverType, String sServletExecDir, String sSEInstanceName, String sApacheDir, String sAppName, String sAppPath, String sJdkDir)
	{
		WebServerCfgLog.logAction(ip,  "Adding web app: "+sAppName);

		String sCmd = "";
		String sOutput = "";
		String sJavaExec = "";

		// An empty JDK directory falls back to the installer's java.home property, so the command
		// runs on the JVM the installer itself uses.
		String sJdkDirTemp = sJdkDir;
		if ("".equals(sJdkDir))
		{
			sJdkDirTemp = ip.substitute("$prop.java.home$");
		}

		if(MiscUtils.platformIsUnix())
		{
			sJavaExec = sJdkDirTemp + PS + "bin" + PS + "java";
		}
		else
		{
			// Only on Windows is the executable path quoted, so a JDK path with spaces stays one
			// token inside the .bat file.
			sJavaExec = "\"" + sJdkDirTemp + PS + "bin" + PS + "java" + "\"";
		}

		// The context path is the app name wrapped in slashes, so "myapp" gives "-path /myapp/";
		// the app name and web-server type go in unquoted.
		sCmd = sJavaExec + " -classpath \"" + ip.substitute("$INSTALLER_TEMP_DIR$") + PS + "ServletExecESRI.jar\"" + " AddWebApp" + " -ws " + sWebserverType + " -seDir \"" + sServletExecDir + "\"" +
				" -name " + sAppName + " -path /" + sAppName + "/" + " -location \"" + sAppPath + "\"";

		System.out.println("JRE/JDK: " + sJdkDirTemp);
		System.out.println(sCmd);

		FileToListUtils ftlScript = new FileToListUtils();

		if(MiscUtils.platformIsUnix())
		{
			// The script name carries the app name, so each app gets its own script; on Unix it
			// has no extension and is run through sh.
			String sScriptName = ip.substitute("$INSTALLER_TEMP_DIR$$/$AddWebApp_") + sAppName;

			ftlScript.newList();
			ftlScript.addStringAtEnd(sCmd);
			ftlScript.listToFile(sScriptName);

			sOutput = MiscUtils.runCommand(true, "sh \"" + sScriptName + "\"");
		}
		else
		{
			String sScriptName = ip.substitute("$INSTALLER_TEMP_DIR$$/$AddWebApp_") + sAppName + ".bat";

			ftlScript.newList();
			ftlScript.addStringAtEnd(sCmd);
			ftlScript.listToFile(sScriptName);

			sOutput = MiscUtils.runCommand(true, ip.substitute("\"$INSTALLER_TEMP_DIR$$/$ZGWin32LaunchHelper\" ") + " \"" + sScriptName + "\"");
		}

		// Only output starting with "ERROR" is treated as a failure; any other output, including
		// an empty string, counts as success.
		if(sOutput.startsWith("ERROR"))
		{
			WebServerCfgLog.logWebCfgError(ip,  "ServletExec:AddWebApp", "Could not create entry: " + sAppName+ "\n"+sOutput, 97);
		}
	}

	public static void applyEvalLicense(InstallerProxy ip, String sWebserverType, String sServletExecDir, String sSEInstanceName, String sJdkDir)
	{
		String sJavaExec = "";

		String sJdkDirTemp = sJdkDir;
		if ("".equals(sJdkDir))
		{
			sJdkDirTemp = ip.substitute("$prop.java.home$");
		}

		if(MiscUtils.platformIsUnix())
		{
			sJavaExec = sJdkDirTemp + PS + "bin" + PS + "java";

		}
		else
		{
			sJavaExec = "\"" + sJdkDirTemp + PS + "bin" + PS + "java" + "\"";
		}

		String sCmd = sJavaExec + " -classpath \"" + ip.substitute("$INSTALLER_TEMP_DIR$") + PS + "ServletExecESRI.jar\"" + " InstallKey" + " -ws " + sWebserverType + " -seDir \"" + sServletExecDir + "\"" +
								" -instance " + sSEInstanceName;

		FileToListUtils ftlScript = new FileToListUtils();

		if(MiscUtils.platformIsUnix())
		{
			// The script name is fixed, so each call overwrites the same ApplyEvalKey script.
			String sScriptName = ip.substitute("$INSTALLER_TEMP_DIR$$/$ApplyEvalKey");

			ftlScript.newList();
			ftlScript.addStringAtEnd(sCmd);
			ftlScript.listToFile(sScriptName);

			MiscUtils.runCommand(true, "sh " + sScriptName);
		}
		else
		{
			String sScriptName = ip.substitute("$INSTALLER_TEMP_DIR$$/$ApplyEvalKey") + ".bat";

			ftlScript.newList();
			ftlScript.addStringAtEnd(sCmd);
			ftlScript.listToFile(sScriptName);

			MiscUtils.runCommand(true, ip.substitute("\"$INSTALLER_TEMP_DIR$$/$ZGWin32LaunchHelper\" ") + " " + sScriptName);
		}
	}

	/**
	 * Returns the instance names found as "se-" subdirectories, with that prefix removed, so
	 * "se-default" gives "default"; returns null, not an empty array, when the directory is
	 * missing or is not a directory.
	 */
	public static String[] getServletExecInstances(String sServletExecDir)
	{
		String sServers[] = (String[]) null;

		File fSeDir = new File (sServletExecDir);
		if(fSeDir.exists() && fSeDir.isDirectory())
		{
			File files[] = new File[fSeDir.listFiles().length];
			String sDirs[] = new String[fSeDir.listFiles().length];
			files = fSeDir.listFiles();
			int nServerCount = 0;
			String sTemp = "";

			for (int i=0; i<files.length; i++)
			{
				sTemp = files[i].getName();
				if(files[i].isDirectory() && sTemp.startsWith("se-"))
				{
					System.out.println(sTemp);
					sDirs[nServerCount] = sTemp.substring(3);
					nServerCount++;
				}
			}

			// sDirs is sized to all entries, so only the first nServerCount slots are copied into
			// an array of exact length.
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
