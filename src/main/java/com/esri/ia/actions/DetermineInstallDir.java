/*
 * Installer action that, during install, makes the install-directory variable end in /arcgis.
 * Uninstall does nothing, and the two status messages come from the constants.
 */
package com.esri.ia.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DetermineInstallDir extends CustomCodeAction
{

    private static final String INSTALL_MESSAGE = "Determining Install Dir";
    private static final String UNINSTALL_MESSAGE = ""; // Leave blank

    @Override
    public final void install(final InstallerProxy ip)
    {
        String sInstallDir = ip.substitute("$USER_INSTALL_DIR$");

        // Make sure the install directory ends in /arcgis
        if (!sInstallDir.endsWith("/arcgis"))
        {
            // For example /opt becomes /opt/arcgis, while /opt/arcgis is left as it is, so running
            // the action again does not add the suffix twice.
            sInstallDir += "/arcgis";
        }
        // The path is written back to the same variable, so later installer steps read the
        // adjusted path.
        ip.setVariable("$USER_INSTALL_DIR$", sInstallDir);

        System.out.println("[DetermineInstallDir][install] InstallDir: " + sInstallDir);
    }

    @Override
    public void uninstall(final UninstallerProxy up)
    {
    }

    @Override
    public final String getInstallStatusMessage()
    {
        return INSTALL_MESSAGE;
    }

    @Override
    public final String getUninstallStatusMessage()
    {
        return UNINSTALL_MESSAGE;
    }

}
