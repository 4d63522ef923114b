/*
 * Checks the misc config for a server instance where only the servlet connector is chosen.
 * obj.conf and mime.types get mapping, index and extension edits. server.xml gets a WEBAPP entry.
 * The servlet WAR is deployed under the instance's webapps folder, with the properties file beside
 * the WAR laid into the deployed copy. Running twice and then on quoted lists shows that each edit
 * finds and replaces its own output.
 */
package com.lansalix.ia.web;

import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.text;
import static host.TestHost.war;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebServerCfgSunOneWSTest
{
    @TempDir
    Path tmp;

    @Test
    void servletConnectorAloneIsDeployedAndTheEditsRerunCleanly()
    {
        Path ws = tmp.resolve("ws");
        // obj.conf has no Object line here, and the /output mapping still lands right after the
        // j2ee line.
        Path obj = write(ws.resolve("https-gis/config/obj.conf"), "NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
                         "NameTrans fn=pfx2dir from=\"/website\" dir=\"/old\"",
                         "PathCheck fn=\"find-index\" index-names=\"index.html\"");
        // exe is first in the cgi list, so removing it must also drop the comma after it, leaving
        // cgi.
        Path mime = write(ws.resolve("https-gis/config/mime.types"), "type=application/octet-stream  exts=bin",
                          "type=magnus-internal/cgi  exts=exe,cgi");
        Path server = write(ws.resolve("https-gis/config/server.xml"), "<VS id=\"https-gis\">", "</VS>");
        Path lx = tmp.resolve("lx");
        // The WAR holds only the old properties entry. The file beside it supplies the text
        // expected in the deployed copy.
        war(lx.resolve("Middleware/servlet_connector/arcimsservletconnector.war"), "WEB-INF/classes/Esrimap_prop", "old");
        write(lx.resolve("Middleware/servlet_connector/Esrimap_prop"), "appServerMachine=app");

        // Both passes together must leave one WEBAPP entry and one line for each mapping.
        for (int nRun = 0; nRun < 2; nRun++)
            WebServerCfgSunOneWS.doSunOneWSMiscConfig(proxy(), ws.toString(), lx.toString(), "gis", true, false, false,
                                                      false, false, false, "/srv/website", "/srv/output", false);

        assertEquals(Arrays.asList("NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
                                   "NameTrans fn=pfx2dir from=\"/output\" dir=\"/srv/output\"",
                                   "NameTrans fn=pfx2dir from=\"/website\" dir=\"/srv/website\"",
                                   "PathCheck fn=\"find-index\" index-names=\"default.htm,default.html,index.htm,index.html\""),
                     lines(obj));
        assertEquals(Arrays.asList("type=application/octet-stream  exts=bin,exe", "type=magnus-internal/cgi  exts=cgi"),
                     lines(mime));
        // The deploy folder is webapps/https-<host> under the server root, built here from the
        // hostname gis. The path in server.xml is that folder plus servlet.
        String sWebApps = ws.resolve("https-gis/webapps/https-gis") + "/";
        assertEquals(Arrays.asList("<VS id=\"https-gis\">",
                                   "     <WEBAPP uri=\"/servlet\" path=\"" + sWebApps + "servlet\" enabled=\"true\" />", "</VS>"),
                     lines(server));
        // The deployed copy must hold the text of the file beside the WAR, not the old WAR entry,
        // so that file is laid over the unpacked contents.
        assertEquals("appServerMachine=app", text(ws.resolve("https-gis/webapps/https-gis/servlet/WEB-INF/classes/Esrimap_prop")));

        // quoted extension lists keep their quotes
        write(mime, "type=application/octet-stream  exts=\"bin\"", "type=magnus-internal/cgi  exts=\"cgi,exe\"");
        // For example, "cgi,exe" loses exe from its end and becomes "cgi".
        WebServerCfgSunOneWS.doSunOneWSMiscConfig(proxy(), ws.toString(), lx.toString(), "gis", true, false, false,
                                                  false, false, false, "/srv/website", "/srv/output", false);
        assertEquals(Arrays.asList("type=application/octet-stream  exts=\"bin,exe\"", "type=magnus-internal/cgi  exts=\"cgi\""),
                     lines(mime));
    }
}
