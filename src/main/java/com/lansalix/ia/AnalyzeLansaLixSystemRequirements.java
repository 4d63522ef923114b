/*
 * Installer action that checks, during install on SunOS or Solaris hosts, whether the installed
 * font package reports the Latin-1 variant, and records the result in an installer variable for
 * later steps to read; uninstall does nothing.
 */
package com.lansalix.ia;

import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class AnalyzeLansaLixSystemRequirements extends CustomCodeAction {

  private static final String INSTALL_MESSAGE = "Analyzing System Requirements...";
  private static final String UNINSTALL_MESSAGE = "";

  public final void install(InstallerProxy ip) {
    checkForFonts(ip);
  }

  public void uninstall(UninstallerProxy up) {
  }

  public final String getInstallStatusMessage() {
    return INSTALL_MESSAGE;
  }

  public final String getUninstallStatusMessage() {
    return UNINSTALL_MESSAGE;
  }

  public final void checkForFonts(InstallerProxy ip) {
    // Cleared first, so hosts on other platforms and hosts with the right fonts leave the variable
    // empty.
    ip.setVariable("$ZC_MISSING_FONTS_TXT$", "");
    if ((MiscUtils.platformEquals("SunOS")) || (MiscUtils.platformEquals("Solaris"))) {
      String sOutput = MiscUtils.runCommand(false, "pkginfo | grep SUNWi1of");
      // A result that starts with ERROR, or an empty result, is flagged with the bare marker ERROR
      // instead of a user message.
      if (sOutput.startsWith("ERROR") || "".equals(sOutput)) {
        ip.setVariable("$ZC_MISSING_FONTS_TXT$", "ERROR");
      } else {
        // Takes the text between the first "(" and the first ")" of the output; a line containing
        // "(Latin-1)" yields Latin-1, which the next check compares without regard to case.
        String sVersion = sOutput.substring(sOutput.indexOf("(") + 1, sOutput.indexOf(")"));
        if (!sVersion.equalsIgnoreCase("Latin-1")) {
          ip.setVariable("$ZC_MISSING_FONTS_TXT$", "LansaLix requires that the ISO-8859-1 (Latin-1) Optional Fonts be loaded. Please install the fonts then restart the installation.");
        }
      }
    }
  }

}
