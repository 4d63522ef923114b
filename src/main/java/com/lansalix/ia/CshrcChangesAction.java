/*
 * Builds the text the installer shows for shell startup-file changes and stores it in
 * $ZC_CSHRC_MODS$. install saves the proxy in the static ccpp, then formatTextArea calls getPath
 * and getLibPath. getLibPath reads ccpp and sets both the static sKeyLIBPATH and
 * $ZC_LIBPATH_VALUE$, so install must run before formatTextArea or getLibPath is called.
 */
package com.lansalix.ia;

import com.lansalix.ia.utils.ActionUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CshrcChangesAction extends CustomCodeAction {

	private static final String INSTALL_MESSAGE = "";
	private static final String UNINSTALL_MESSAGE = "";
	/**
	 * Library-path variable name, chosen per platform by getLibPath and read afterwards by
	 * formatTextArea.
	 */
	private static String sKeyLIBPATH = "";
	private static InstallerProxy ccpp;

	public CshrcChangesAction() {
	}

	public final void install(InstallerProxy ip) {
		ccpp = ip;
		String sAimsHome = ip.substitute("$Z_AIMSHOME$");
		String sJavaHome = ip.substitute("$Z_AIMSHOME$/jre");
		String sJdkDir = ip.substitute("$Z_JDK_DIR$");
		String sESRIFontDir = ip.substitute("$Z_ESRI_FONT_DIR$");

		String sTxtAreaMods = formatTextArea(sAimsHome, sJavaHome, sJdkDir, sESRIFontDir);
		
		// The assembled text is passed through substitute once more before being stored, so
		// installer variables inside the path strings are resolved here.
		ip.setVariable("$ZC_CSHRC_MODS$", ip.substitute(sTxtAreaMods));

	}

	public void uninstall(UninstallerProxy up) {
	}

	public final String getInstallStatusMessage() {
		return INSTALL_MESSAGE;
	}

	public final String getUninstallStatusMessage() {
		return UNINSTALL_MESSAGE;
	}

	public static String getPath(String sJdkDir) {
		String sValuePATH = "$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/bin:$DOLLAR$DOLLAR$DOLLAR$JAVA_HOME/bin";
		//
		// add JDK to PATH
		//
		String sTemp = sJdkDir;
		// For example, a JDK directory of /opt/jdk appends ":/opt/jdk" after the two fixed
		// entries, while an empty one leaves just those two.
		if ("".equals(sTemp)) {
			// do nothing
		} else {
			sValuePATH += ":" + sTemp;
		}

		return sValuePATH;
	}

	public static String getLibPath() {
		if (MiscUtils.platformEquals("AIX"))
			sKeyLIBPATH = "LIBPATH";
		else if (MiscUtils.platformEquals("HPUX"))
			sKeyLIBPATH = "SHLIB_PATH";
		else
			sKeyLIBPATH = "LD_LIBRARY_PATH";

		String sValueLIBPATH = "$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/lib:$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/bin";
		// sSetValueTo goes straight into $ZC_LIBPATH_VALUE$ without the extra substitute that
		// install applies. sValueLIBPATH, by contrast, ends up in the displayed text.
		String sSetValueTo = "$DOLLAR$AIMSHOME/lib:$DOLLAR$AIMSHOME/bin:$DOLLAR$AIMSHOME/IndexBuilder";

		// The raster directory is added to both values only when the SpatSrvr component is
		// installed, using the subdirectory for Solaris, HP-UX, Linux or AIX.
		if (ActionUtils.componentInstalled(ccpp, "SpatSrvr")) {
			String sTemp = "";
			if (MiscUtils.platformEquals("SunOS") || MiscUtils.platformEquals("Solaris")) {
				sTemp = "$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/raster/bin/sun4sol";
				sSetValueTo += ":$DOLLAR$AIMSHOME/raster/bin/sun4sol";
			} else if (MiscUtils.platformEquals("HPUX")) {
				sTemp = "$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/raster/bin/hp700";
				sSetValueTo += ":$DOLLAR$AIMSHOME/raster/bin/hp700";
			} else if (MiscUtils.platformEquals("Linux")) {
				sTemp = "$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/raster/bin/x86linux";
				sSetValueTo += ":$DOLLAR$AIMSHOME/raster/bin/x86linux";
			} else if (MiscUtils.platformEquals("AIX")) {
				sTemp = "$DOLLAR$DOLLAR$DOLLAR$AIMSHOME/raster/bin/rs6000";
				sSetValueTo += ":$DOLLAR$AIMSHOME/raster/bin/rs6000";
			}
			sValueLIBPATH += ":" + sTemp;
		}

		ccpp.setVariable("$ZC_LIBPATH_VALUE$", sSetValueTo);

		return sValueLIBPATH;
	}

	public static String formatTextArea(String sAimsHome, String sJavaHome, String sJdkDir, String sESRIFontDir) {

		String sValueAIMSHOME = sAimsHome;
		String sValueJAVAHOME = sJavaHome;
		String sValuePATH = getPath(sJdkDir);
		// getLibPath must run before sKeyLIBPATH is read below, because it is what sets that name.
		String sValueLIBPATH = getLibPath();
		String sValueESRIFONTDIR = sESRIFontDir;

		String sTemp = "";
		// Produces five blocks, each a name and instruction line followed by the value indented
		// five spaces, with a blank line between blocks.
		sTemp = "AIMSHOME (replace existing value)" + "\n     " + sValueAIMSHOME + "\n\n" + "JAVA_HOME (replace existing value)" + "\n     " + sValueJAVAHOME + "\n\n" + "PATH (prepend to existing value)" + "\n     " + sValuePATH + "\n\n" + sKeyLIBPATH + " (prepend to existing value)" + "\n     " + sValueLIBPATH + "\n\n" + "ESRI_FONT_DIR (replace existing value)" + "\n     "
				+ sValueESRIFONTDIR;

		return sTemp;
	}

}
