/*
 * Checks that the WAR edit action replaces a properties entry inside the WAR of each selected
 * component, taking the new content from a file kept outside that WAR. Here ConnServ and WMSConn
 * are selected, so the servlet and WMS archives change while the WFS archive keeps its old entry.
 */
package com.lansalix.ia.web;

import static host.TestHost.proxy;
import static host.TestHost.war;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditWarFilesTest
{
    @TempDir
    Path tmp;

    /**
     * Reads one entry as trimmed text. It first asserts that index.html is still present, so a
     * rewrite that drops the archive's other entries fails.
     */
    private static String entry(Path war, String sName) throws Exception
    {
        try (ZipFile zip = new ZipFile(war.toFile()))
        {
            assertNotNull(zip.getEntry("index.html"));
            return new String(zip.getInputStream(zip.getEntry(sName)).readAllBytes()).trim();
        }
    }

    @Test
    void replacesTheEntryInTheWarOfEachSelectedComponent() throws Exception
    {
        Path lx = tmp.resolve("lx");
        Path servletWar = war(lx.resolve("Middleware/servlet_connector/arcimsservletconnector.war"), "index.html", "",
                              "WEB-INF/classes/Esrimap_prop", "old");
        // The servlet source file sits beside its WAR, while the WMS source sits in an unpacked
        // wmsconnector folder, so each source must be read from its own place.
        write(lx.resolve("Middleware/servlet_connector/Esrimap_prop"), "servlet=new");
        Path wmsWar = war(lx.resolve("Middleware/wms_connector/wmsconnector.war"), "WEB-INF/classes/WMSEsrimap_prop", "old",
                          "index.html", "");
        write(lx.resolve("Middleware/wms_connector/wmsconnector/WEB-INF/classes/WMSEsrimap_prop"), "wms=new");
        // No WFS source file exists and WFSConn is not selected, so this archive must stay exactly
        // as written.
        Path wfsWar = war(lx.resolve("Middleware/wfs_connector/wfsconnector.war"), "WEB-INF/classes/WFSEsrimap_prop", "old",
                          "index.html", "");

        new EditWarFiles().install(proxy("Z_AIMSHOME", lx.toString(), "Z_COMPONENTS_TO_INSTALL", "ConnServ,WMSConn"));

        assertEquals("servlet=new", entry(servletWar, "WEB-INF/classes/Esrimap_prop"));
        assertEquals("wms=new", entry(wmsWar, "WEB-INF/classes/WMSEsrimap_prop"));
        assertEquals("old", entry(wfsWar, "WEB-INF/classes/WFSEsrimap_prop"));
    }
}
