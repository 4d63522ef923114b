/*
 * Checks the misc config for the servlet-only case on a domain's DefaultWebApp. The servlet and
 * its mapping go into web.xml ahead of the welcome list, which gains default.htm, default.html and
 * index.htm before index.html. Symbolic links named website and output are made to the given
 * directories, and a dated backup of web.xml is left in WEB-INF.
 */
package com.lansalix.ia.web;

import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebServerCfgWeblogicTest
{
    @TempDir
    Path tmp;

    @Test
    void webLogic7GetsTheServletAndWelcomeFilesAndTheLinks() throws Exception
    {
        // The app lives at bea/user_projects/<Z_DOMAIN_INSTANCE>/applications/DefaultWebApp, so
        // the domain variable chooses which web.xml is edited.
        Path app = tmp.resolve("bea/user_projects/mydomain/applications/DefaultWebApp");
        Path webXml = write(app.resolve("WEB-INF/web.xml"), "<web-app>", "  <welcome-file-list>",
                            "    <welcome-file>index.html</welcome-file>", "  </welcome-file-list>", "</web-app>");
        // The website target is made real, but the output target /srv/output need not exist, since
        // only the link text is read back.
        Files.createDirectories(tmp.resolve("site"));
        WebServerCfgWeblogic.doWeblogicMiscConfig(proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBLOGIC7,
                                                        "Z_DOMAIN_INSTANCE", "mydomain"),
                                                  tmp.resolve("bea").toString(), true, false, false, false, false,
                                                  false, "/opt/lx", tmp.resolve("site").toString(), "/srv/output");

        // The servlet and servlet-mapping blocks are inserted after <web-app> and before the
        // welcome list, and the two-space indent is kept.
        assertEquals(Arrays.asList("<web-app>", "  <servlet>", "    <servlet-name>Esrimap</servlet-name>",
                                   "    <servlet-class>com.esri.esrimap.Esrimap</servlet-class>", "  </servlet>",
                                   "  <servlet-mapping>", "    <servlet-name>Esrimap</servlet-name>",
                                   "    <url-pattern>/servlet/com.esri.esrimap.Esrimap/*</url-pattern>",
                                   "  </servlet-mapping>", "  <welcome-file-list>",
                                   "    <welcome-file>default.htm</welcome-file>",
                                   "    <welcome-file>default.html</welcome-file>",
                                   "    <welcome-file>index.htm</welcome-file>",
                                   "    <welcome-file>index.html</welcome-file>", "  </welcome-file-list>", "</web-app>"),
                     lines(webXml));
        // Each link is read back as its target: website points at the temp site folder and output
        // at /srv/output.
        assertEquals(tmp.resolve("site"), Files.readSymbolicLink(app.resolve("website")));
        assertEquals("/srv/output", Files.readSymbolicLink(app.resolve("output")).toString());
        // The backup name follows the same pattern as elsewhere, lansalix_save_<date>.web.xml,
        // placed beside web.xml.
        assertTrue(Files.exists(app.resolve("WEB-INF/lansalix_save_" + WebServerCfgUtils.getDate() + ".web.xml")));
    }
}
