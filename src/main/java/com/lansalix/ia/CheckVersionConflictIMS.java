package com.lansalix.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sets $IMS_VERSION_CONFLICT$ to "true" only when the version file exists under the install
 * directory and its trimmed contents differ from $Z_REAL_CD_VERSION$.
 */
public class CheckVersionConflictIMS extends CustomCodeAction {

	private static final String INSTALL_MESSAGE = "Analyzing System Requirements...";
	private static final String UNINSTALL_MESSAGE = "";

	public CheckVersionConflictIMS() {
	}

	public final void install(InstallerProxy ip) {
		String sInstallDir = ip.substitute("$USER_INSTALL_DIR$");
		String sRealVersion = ip.substitute("$Z_REAL_CD_VERSION$");
		sRealVersion = sRealVersion.trim();
		System.out.println("[CheckVersionConflictIMS][evaluateRule] sRealVersion = " + sRealVersion);
		String sInstalledVersion = "";
		File file = new File(sInstallDir + "/lansalix/tools/.LansaLix.version");
		if (file.exists()) {

			// read the version of the existing installation
			System.out.println("[CheckVersionConflictIMS][evaluateRule] Checking file: " + sInstallDir + "/lansalix/tools/.LansaLix.version");
			// The file is read directly, so a path with spaces stays whole; the text is trimmed
			// before comparing, or a trailing newline would make the versions never match.
			try {
				sInstalledVersion = new String(Files.readAllBytes(file.toPath()));
			} catch (IOException ioe) {
				sInstalledVersion = "ERROR: " + ioe.getMessage();
			}
			sInstalledVersion = sInstalledVersion.trim();
			System.out.println("[CheckVersionConflictIMS][evaluateRule] sInstalledVersion = " + sInstalledVersion);
		} else { 
			// no version file, so treat the installed version as the current one
			System.out.println("[CheckVersionConflictIMS][evaluateRule] File " + sInstallDir + "/lansalix/tools/.LansaLix.version does not exist, continuing...");
			// With no version file the comparison below always matches, so there is no conflict.
			sInstalledVersion = sRealVersion;
		}
		ip.setVariable("$Z_INSTALLED_LANSALIX_VERSION$", sInstalledVersion);
		System.out.println("[CheckVersionConflictIMS][evaluateRule] sRealVersion.equals(sInstalledVersion)) = " + sRealVersion.equals(sInstalledVersion));
		if (sRealVersion.equals(sInstalledVersion)) {
			ip.setVariable("$IMS_VERSION_CONFLICT$", "false");
		} else {
			ip.setVariable("$IMS_VERSION_CONFLICT$", "true");
		}
	}

	public void uninstall(UninstallerProxy up) {

	}

	public final String getInstallStatusMessage() {
		return INSTALL_MESSAGE;
	}

	public final String getUninstallStatusMessage() {
		return UNINSTALL_MESSAGE;
	}
}
