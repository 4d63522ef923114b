/*
 * Checks the folder scans that build the domain, node and server lists, using file trees made in
 * the temp directory. Each scan lists only subfolders that qualify, leaving out plain files and
 * folders that don't fit the layout. Where the base is missing or nothing qualifies, the asserted
 * cases expect null rather than an empty array.
 */
package com.lansalix.ia.web;

import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The domain, node and server lists that the panels and console steps offer. */
class ServerListsTest
{
    @TempDir
    Path tmp;

    @Test
    void webLogic7DomainsNeedServersAndSkipTheirOtherFolders()
    {
        // Only mydomain has a server folder holding config.xml. nodomain has just logs, and the
        // top-level applications folder must not be taken as a domain.
        write(tmp.resolve("bea/user_projects/mydomain/myserver/config.xml"), "");
        write(tmp.resolve("bea/user_projects/mydomain/userConfig/x"), "");
        write(tmp.resolve("bea/user_projects/mydomain/applications/DefaultWebApp/index.html"), "");
        write(tmp.resolve("bea/user_projects/nodomain/logs/x.log"), "");
        write(tmp.resolve("bea/user_projects/applications/app/index.html"), "");
        // The last argument is the web server code. Code 16 gets the domain list for this layout,
        // while 18 gets null for the same tree.
        assertArrayEquals(new String[] { "mydomain" }, WebServerCfgWeblogic.getWebLogicDomains(tmp + "/bea", 16));
        // userConfig and applications are left out, leaving only myserver.
        assertArrayEquals(new String[] { "myserver" }, WebServerCfgWeblogic.getWebLogicServers(tmp + "/bea", "mydomain", 16));
        assertNull(WebServerCfgWeblogic.getWebLogicDomains(tmp + "/bea", 18));
    }

    @Test
    void webSphereNodesAreTheInstalledAppsFolders()
    {
        // Each folder under installedApps is a node; readme.txt is a file and is left out.
        write(tmp.resolve("was/installedApps/node1/app.ear/x"), "");
        write(tmp.resolve("was/installedApps/readme.txt"), "");
        assertArrayEquals(new String[] { "node1" }, WebServerCfgWebsphere.getWebSphereNodes(tmp + "/was"));
        assertNull(WebServerCfgWebsphere.getWebSphereNodes(tmp + "/none"));
        // node1 holds an app but no server folders, so its server list is null.
        assertNull(WebServerCfgWebsphere.getWebSphereServers(tmp + "/was", "node1"));
    }

    @Test
    void sunOneDomainsAndServersLeaveOutTheAdminServer()
    {
        // admin-server has a server.xml like server1 but is still left out of the server list.
        write(tmp.resolve("s1as/domains/domain1/server1/config/server.xml"), "");
        write(tmp.resolve("s1as/domains/domain1/admin-server/config/server.xml"), "");
        write(tmp.resolve("s1as/domains/notes.txt"), "");
        assertArrayEquals(new String[] { "domain1" }, WebServerCfgSunONE.getSunONE7Domains(tmp + "/s1as"));
        assertArrayEquals(new String[] { "server1" }, WebServerCfgSunONE.getSunONE7Servers(tmp + "/s1as", "domain1"));
        assertNull(WebServerCfgSunONE.getSunONE7Servers(tmp + "/s1as", "domain2"));
        // The AS9 scan reads the same domains folder, so it finds domain1 too.
        assertArrayEquals(new String[] { "domain1" }, WebServerCfgSunONEAS9.getSunONEAS9Domains(tmp + "/s1as"));
        assertNull(WebServerCfgSunONEAS9.getSunONEAS9Domains(tmp + "/none"));
    }
}
