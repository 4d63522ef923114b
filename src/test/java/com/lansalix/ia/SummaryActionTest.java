/*
 * Checks the text SummaryAction builds into ZC_SUMMARY_TEXT from installer variables, once in
 * webconfig mode and once in the default post-install mode. Expected strings are compared whole,
 * so the tab counts and the blank lines between sections are part of what the action must produce.
 */
package com.lansalix.ia;

import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class SummaryActionTest
{
    @Test
    void webConfigSummaryListsTheChosenServer()
    {
        // In webconfig mode only the chosen server's lines appear: server name, directory, default
        // app folder, domain and server, each label tab-aligned.
        InstallerProxy ip = proxy("ZC_SUMMARY_MODE", "webconfig", "Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBLOGIC8,
                                  "Z_WEBLOGIC_DIR", "/opt/bea", "Z_WEBLOGIC_DEFWEBAPP_DIR", "/opt/bea/app",
                                  "Z_DOMAIN_INSTANCE", "mydomain", "Z_SE_INSTANCE", "myserver");
        new SummaryAction().install(ip);
        assertEquals("Web Server:\t\tWebLogic 8.1 sp4\nWeb Server Directory:\t/opt/bea\nWebLogic DocRoot:\t/opt/bea/app"
                     + "\nWebLogic Domain:\tmydomain\nWebLogic Server:\tmyserver",
                     ip.substitute("$ZC_SUMMARY_TEXT$"));
    }

    @Test
    void postInstallSummaryJoinsTheSectionsOrSaysNothingIsNeeded()
    {
        // Z_PROTOCOL 2 must appear as https, the trailing slash of Z_OUTPUT_DIR must be dropped,
        // and sWS_OTHER must be summarized as a server to configure manually.
        InstallerProxy ip = proxy("Z_POSTINSTALL_OPTIONS", "LansaLix,Websrvr", "Z_COMPONENTS_TO_INSTALL", "AppSrvr",
                                  "Z_OUTPUT_DIR", "/srv/output/", "Z_AXL_DIR", "/srv/axl", "Z_PROTOCOL", "2",
                                  "Z_WEB_SERVER_HOSTNAME", "gis", "Z_WEB_SERVER_PORT", "443",
                                  "Z_APP_SERVER_HOSTNAME", "app", "Z_APP_SERVER_REGPORT", "5353",
                                  "Z_APP_SERVER_CONNPORT", "5300", "Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_OTHER);
        new SummaryAction().install(ip);
        assertEquals("Output Directory:\t/srv/output\nWorking Directory:\t/srv/axl\n\n\nWeb Server Host Name:\tgis"
                     + "\nWeb Server Protocol:\thttps\nWeb Server Port:\t443\n\nApplication Server Information:"
                     + "\n\tHost Name:\t\tapp\n\tRegistry Port:\t\t5353\n\tConnector Port:\t5300"
                     + "\n\nWeb Server:\t\tTo be manually configured",
                     ip.substitute("$ZC_SUMMARY_TEXT$"));

        // A proxy with no variables yields no sections, so the fixed message that no further input
        // is needed must be produced.
        ip = proxy();
        new SummaryAction().install(ip);
        assertEquals("No additional user input is required for the\n components you have chosen to install.",
                     ip.substitute("$ZC_SUMMARY_TEXT$"));
    }
}
