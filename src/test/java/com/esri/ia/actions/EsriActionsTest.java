/*
 * Runs two installer actions against a test proxy and checks the installer variables they leave
 * behind: one adjusts USER_INSTALL_DIR and the other records the machine's host name in full and
 * short form.
 */
package com.esri.ia.actions;

import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class EsriActionsTest
{
    @Test
    void determineInstallDirAppendsArcgisUnlessItEndsTheDir()
    {
        InstallerProxy ip = proxy("USER_INSTALL_DIR", "/opt/esri");
        new DetermineInstallDir().install(ip);
        assertEquals("/opt/esri/arcgis", ip.substitute("$USER_INSTALL_DIR$"));

        // The second run starts from a directory that already ends in arcgis, and the variable
        // must come back unchanged.
        ip.setVariable("$USER_INSTALL_DIR$", "/opt/arcgis");
        new DetermineInstallDir().install(ip);
        assertEquals("/opt/arcgis", ip.substitute("$USER_INSTALL_DIR$"));
    }

    @Test
    void getMachineNameSetsFullAndShortName() throws Exception
    {
        // The expected name is the output of uname -n, trimmed. Its short form is the text before
        // the first dot, so gis.example.com gives gis.
        String sHost = new String(new ProcessBuilder("uname", "-n").start().getInputStream().readAllBytes()).trim();
        InstallerProxy ip = proxy();
        new GetMachineName().install(ip);
        assertEquals(sHost, ip.substitute("$Z_MACHINE_NAME$"));
        assertEquals(sHost.split("\\.")[0], ip.substitute("$Z_MACHINE_NAME_SHORT$"));
    }
}
