/*
 * Finds a Firefox or Mozilla executable and stores its path in $Z_NETSCAPE_DIR$. install tries
 * four shell commands in turn, each only while the result is still "" or "/". "/" is what
 * getBrowserLocation and parseOutput return when nothing usable is found.
 */
package com.lansalix.ia;

import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetNetscapeLocation extends CustomCodeAction {

	private static final String INSTALL_MESSAGE = "Locating Browser...";
	private static final String UNINSTALL_MESSAGE = "";

	public GetNetscapeLocation() {
	}

	public final void install(InstallerProxy ip) {
		String sPath = "";

		// sPath starts empty, so "which firefox" always runs first.
		if ("/".equals(sPath) || "".equals(sPath))
			sPath = getBrowserLocation(ip, "which firefox");

		if ("/".equals(sPath) || "".equals(sPath))
			sPath = getBrowserLocation(ip, "whereis -b firefox");

		if ("/".equals(sPath) || "".equals(sPath))
			sPath = getBrowserLocation(ip, "which mozilla");

		if ("/".equals(sPath) || "".equals(sPath))
			sPath = getBrowserLocation(ip, "whereis -b mozilla");

		ip.setVariable("$Z_NETSCAPE_DIR$", sPath);

	}

	public void uninstall(UninstallerProxy up) {

	}

	public final String getInstallStatusMessage() {
		return INSTALL_MESSAGE;
	}

	public final String getUninstallStatusMessage() {
		return UNINSTALL_MESSAGE;
	}

	public static String getBrowserLocation(InstallerProxy ip, String sCmd) {
		String sOutput = MiscUtils.runCommand(false, sCmd);

		// Output that starts with "ERROR" or is empty marks $ZC_SHELLACTION_RESULT$ as ERROR and
		// yields "/". That flag is not cleared when a later command succeeds.
		if (sOutput.startsWith("ERROR") || "".equals(sOutput)) {
			ip.setVariable("$ZC_SHELLACTION_RESULT$", "ERROR");
			return "/";
		}

		return parseOutput(sOutput);
	}
	
	private static String parseOutput(String sOutput) {
		
		String sDefaultPath = "/";
		// whereis lists its locations separated by " /", and only the first one is looked at
		int nSeparator = sOutput.indexOf(" /", sOutput.indexOf("/"));
		if (nSeparator != -1)
			sOutput = sOutput.substring(0, nSeparator);
		// A firefox match is preferred, and mozilla is looked for only when firefox is absent.
		int nIndex = sOutput.lastIndexOf("/firefox");
		int iLength = "/firefox".length();
		if (nIndex <= -1) {
			nIndex = sOutput.lastIndexOf("/mozilla");
			iLength = "/mozilla".length();
		}
		if (nIndex > -1) {
			String sPath = "";
			// Takes the text from the first "/" to the end of the last match. For example,
			// "firefox: /usr/bin/firefox /usr/lib/firefox" gives "/usr/bin/firefox".
			int nStartIndex = sOutput.indexOf("/");
			if (nStartIndex != -1)
				sPath = sOutput.substring(nStartIndex, nIndex + iLength);
			else
				sPath = sDefaultPath;
			sPath.trim();
			File fBrowserLocation = new File(sPath);
			// A path that does not exist on disk is reported as "/", the same as no match.
			if (fBrowserLocation.exists()) {
				return sPath;
			} else {
				
				return sDefaultPath;
			}
		} else {
			
			return sDefaultPath;
		}
	}
}
