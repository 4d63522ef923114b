/*
 * Drives CfgToolParserAction from a CfgTool.properties file made of [ConfigWebServer] sections,
 * then checks the files each section changes. Each section gives the server names and directories,
 * then a host name, the product, site and output directories, and seven yes, no or - values. The
 * first test configures two sections in one run and checks the war, the server configuration files
 * and the deployed copies. The second test checks the error text written for an unknown server
 * name and for a properties file that does not exist.
 */
package com.lansalix.ia;

import static host.TestHost.errorsOf;
import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.text;
import static host.TestHost.war;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The action log goes to the WORKINGDIR system property, as the installer sets it. */
class CfgToolParserActionTest
{
    @TempDir
    Path tmp;

    @BeforeEach
    void setWorkingDir()
    {
        // Points the action's log at this test's temporary directory, where the assertions read
        // it.
        System.setProperty("WORKINGDIR", tmp.toString());
    }

    @AfterEach
    void clearWorkingDir()
    {
        System.clearProperty("WORKINGDIR");
    }

    private String section(String... asLines)
    {
        // One section is the header line, then each value on its own line, with a final newline so
        // that sections can be joined end to end.
        return "[ConfigWebServer]\n" + String.join("\n", asLines) + "\n";
    }

    @Test
    void configuresAnApacheTomcatAndASunOneSection() throws Exception
    {
        Path lx = tmp.resolve("lx");
        // The war holds admin=0 while the unpacked copy next to it holds admin=1. The assertions
        // expect the war to end up with the unpacked copy's properties.
        Path adminWar = war(lx.resolve("Administrator/esriadmin.war"), "index.jsp", "jsp",
                            "WEB-INF/classes/esriadmin.properties", "admin=0");
        write(lx.resolve("Administrator/esriadmin/WEB-INF/classes/esriadmin.properties"), "admin=1");
        Path httpd = write(tmp.resolve("apache/conf/httpd.conf"), "DirectoryIndex index.html");
        Path modJk = write(tmp.resolve("tomcat/conf/mod_jk.conf"), "<VirtualHost localhost>", "</VirtualHost>");
        Path cfg = tmp.resolve("s1as/domains/domain1/server1/config");
        write(cfg.resolve("server1-obj.conf"), "NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
              "PathCheck fn=\"find-index\" index-names=\"index.html\"");
        write(cfg.resolve("server.policy"), "grant {};");
        Path server = write(cfg.resolve("server.xml"), "<applications>", "</applications>");
        // Host, product directory, site directory and output directory, one per line, shared by
        // both sections.
        String sCommon = String.join("\n", "gis.example.com", lx.toString(), tmp + "/site", tmp + "/out");
        Path cfgTool = write(tmp.resolve("CfgTool.properties"),
                             section("Apache", tmp + "/apache", "Tomcat", tmp + "/tomcat", sCommon,
                                     "no", "no", "yes", "-", "no", "no", "no")
                             + section("SunONE", tmp + "/s1as", "domain1", "server1", sCommon,
                                       "no", "no", "yes", "-", "no", "no", "no"));

        // The action reads the file named by ZC_PROPERTIESFILE and handles both sections in one
        // run.
        new CfgToolParserAction().install(proxy("ZC_PROPERTIESFILE", cfgTool.toString()));

        try (ZipFile zip = new ZipFile(adminWar.toFile()))
        {
            // The properties entry now holds admin=1 and a newline, and other entries such as
            // index.jsp are still there.
            assertEquals("admin=1\n", new String(zip.getInputStream(zip.getEntry("WEB-INF/classes/esriadmin.properties")).readAllBytes()));
            assertTrue(zip.getEntry("index.jsp") != null);
        }
        // default.htm and default.html are appended to the existing DirectoryIndex line.
        assertEquals(Arrays.asList("DirectoryIndex index.html default.htm default.html"), lines(httpd));
        // Two JkMount lines for the app, then a line holding a single space, go in before the
        // closing VirtualHost tag.
        assertEquals(Arrays.asList("<VirtualHost localhost>", "    JkMount /esriadmin ajp13", "    JkMount /esriadmin/* ajp13", " ",
                                   "</VirtualHost>"),
                     lines(modJk));
        assertEquals("admin=1", text(tmp.resolve("tomcat/webapps/esriadmin/WEB-INF/classes/esriadmin.properties")));
        // The second section unpacks the app into j2ee-modules/esriadmin_1 and adds a web-module
        // entry to server.xml with that location, context root esriadmin and the server name as
        // virtual server.
        Path module = tmp.resolve("s1as/domains/domain1/server1/applications/j2ee-modules/esriadmin_1");
        assertEquals(Arrays.asList("<applications>", "    <web-module enabled=\"true\" location=\"" + module
                                   + "\" name=\"esriadmin\" context-root=\"esriadmin\" virtual-servers=\"server1\"/>", "</applications>"),
                     lines(server));
        assertEquals("admin=1", text(module.resolve("WEB-INF/classes/esriadmin.properties")));
        String sLog = text(tmp.resolve("WebConfigAction.log"));
        // The log must name the second section's server and contain no ERROR, so both sections ran
        // without a logged failure.
        assertTrue(sLog.contains("Web Server: SunONE") && !sLog.contains("ERROR"), sLog);
    }

    @Test
    void unknownWebServerAndMissingFileAreLogged()
    {
        // Netscape is not a known server, so nothing may be created under the section's lx
        // directory.
        Path cfgTool = write(tmp.resolve("CfgTool.properties"),
                             section("Netscape", "none", "gis", tmp + "/lx", "/site", "/out", "no", "no", "no", "-", "no", "no", "no"));
        String sErrors = errorsOf(() -> new CfgToolParserAction().install(proxy("ZC_PROPERTIESFILE", cfgTool.toString())));
        // The same fault appears twice: in the installer's error log as ERROR 97, and in
        // WebConfigAction.log with the starred marker.
        assertTrue(sErrors.contains("ERROR 97: The Web server is not valid: Netscape"), sErrors);
        assertTrue(text(tmp.resolve("WebConfigAction.log")).contains("**** ERROR ****  The Web server is not valid: Netscape"));
        assertFalse(Files.exists(tmp.resolve("lx")));

        // A properties file that does not exist gives ERROR 96.
        sErrors = errorsOf(() -> new CfgToolParserAction().install(proxy("ZC_PROPERTIESFILE", tmp + "/none.properties")));
        assertTrue(sErrors.contains("ERROR 96: Properties file does not exist"), sErrors);
    }
}
