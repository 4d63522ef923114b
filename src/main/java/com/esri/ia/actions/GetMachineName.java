/*
 * Installer action that runs uname -n during install and stores the host name in two installer
 * variables: the full name, and the part before the first dot. Uninstall does nothing.
 */
package com.esri.ia.actions;

import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetMachineName extends CustomCodeAction
{

    private static final String INSTALL_MESSAGE = "Retrieving machine name...";
    private static final String UNINSTALL_MESSAGE = "Showing message";

    @Override
    public final void install(final InstallerProxy ip)
    {
        String sTemp = MiscUtils.runCommand(false, "uname -n");
        // The command's result is stored unchanged as the full name, before any shortening.
        ip.setVariable("$Z_MACHINE_NAME$", sTemp);
        String sShortHostname = sTemp;
        // The short name stops at the first dot, so web1.corp.local gives web1, and a name without
        // a dot is used whole.
        int iIndex = sTemp.indexOf('.');
        if (iIndex != -1)
        {
            sShortHostname = sTemp.substring(0, iIndex);
        }
        ip.setVariable("$Z_MACHINE_NAME_SHORT$", sShortHostname);
        System.out.println("[GetMachineName][install] Machine name: " + sTemp);
        System.out.println("[GetMachineName][install] Machine name (short): " + sShortHostname);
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
