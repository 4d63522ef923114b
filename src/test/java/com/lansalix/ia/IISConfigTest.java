/*
 * Runs CfgToolParserAction on IIS sections and checks what it writes: worker mappings, deployed
 * web apps, the registration file in the servlet directory, and the virtual directory lines in
 * MetaBase.txt. configure writes the properties file, copies the helper jar named by the
 * servletexec.jar property into the temporary directory, runs the action and returns the error log
 * text. vdir builds the tab-separated line expected for one virtual directory. The rerun case
 * shows that existing virtual directories get their paths updated while their rights values stay
 * as they were.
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

import com.lansalix.ia.web.WebServerCfgIIS;
import com.lansalix.ia.web.WebServerCfgServletExec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CfgToolParserAction's IIS sections, on the stand-ins of the IIS metabase (its file is named by
 * the metabase.file property) and of ServletExec's helper jar.
 */
class IISConfigTest
{
    @TempDir
    Path tmp;

    @BeforeEach
    void setProperties()
    {
        // WORKINGDIR receives WebConfigAction.log and metabase.file names the metabase text file,
        // both inside this test's temporary directory.
        System.setProperty("WORKINGDIR", tmp.toString());
        System.setProperty("metabase.file", tmp.resolve("MetaBase.txt").toString());
    }

    @AfterEach
    void clearProperties()
    {
        System.clearProperty("WORKINGDIR");
        System.clearProperty("metabase.file");
    }

    private String configure(String sServletEngine, String sServletDir, String sFlags) throws Exception
    {
        // The section lists IIS, the servlet engine and its directory, then the host and the
        // product, site and output directories. The space-separated flags are then appended one
        // per line.
        Path cfgTool = write(tmp.resolve("CfgTool.properties"), "[ConfigWebServer]", "IIS", sServletEngine, sServletDir,
                             "gis", tmp + "/lx", tmp + "/site", tmp + "/out");
        Files.write(cfgTool, Arrays.asList(sFlags.split(" ")), java.nio.file.StandardOpenOption.APPEND);
        // The jar goes into the directory that is passed as INSTALLER_TEMP_DIR below, replacing
        // any copy from an earlier call.
        Files.copy(Paths.get(System.getProperty("servletexec.jar")), tmp.resolve("ServletExecESRI.jar"),
                   java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // what the installer's error log received
        return errorsOf(() -> new CfgToolParserAction().install(proxy("ZC_PROPERTIESFILE", cfgTool.toString(),
                                                                      "INSTALLER_TEMP_DIR", tmp.toString())));
    }

    private String vdir(String sAlias, String sDir, int nRights)
    {
        // For example, vdir("Website", "site", 513) joins Default, Website, the temporary site
        // path with slashes turned into backslashes, and 513, separated by tabs.
        return "Default\t" + sAlias + "\t" + (tmp + "/" + sDir).replace('/', '\\') + "\t" + nRights;
    }

    @Test
    void tomcatSectionMapsDeploysAndCreatesTheVirtualDirectoriesAgainOnARerun() throws Exception
    {
        Path map = write(tmp.resolve("tc/conf/uriworkermap.properties"), "/examples/*=wlb");
        write(tmp.resolve("lx/Administrator/esriadmin/WEB-INF/classes/esriadmin.properties"), "admin=1");
        write(tmp.resolve("lx/Middleware/wms_connector/wmsconnector/WEB-INF/classes/WMSEsrimap_prop"), "wms=1");
        String sErrors = configure("Tomcat", tmp + "/tc", "no yes yes - no no no");

        assertFalse(sErrors.contains("[CustomError]"), sErrors);
        assertEquals(Arrays.asList("/examples/*=wlb", "/esriadmin/*=wlb", "/esriadmin=wlb", "/wmsconnector/*=wlb", "/wmsconnector=wlb"),
                     lines(map));
        assertEquals("admin=1", text(tmp.resolve("tc/webapps/esriadmin/WEB-INF/classes/esriadmin.properties")));
        assertEquals("wms=1", text(tmp.resolve("tc/webapps/wmsconnector/WEB-INF/classes/WMSEsrimap_prop")));
        Path metaBase = tmp.resolve("MetaBase.txt");
        // Compared as sets, so the order of lines in the metabase file is not checked.
        assertEquals(new HashSet<>(Arrays.asList(vdir("Website", "site", 513), vdir("Output", "out", 513),
                                                 "Default\tJakarta/isapi_redirect.dll\t-\t1")),
                     new HashSet<>(lines(metaBase)));

        // The rerun starts from entries with old paths and rights 1 and 512. Afterwards the paths
        // point at the new site and out directories, but the rights are still 1 and 512.
        write(metaBase, "Default\tWebsite\t\\old\\site\t1", "Default\tOutput\t\\old\\out\t512");
        sErrors = configure("Tomcat", tmp + "/tc", "no yes yes - no no no");
        assertFalse(sErrors.contains("[CustomError]"), sErrors);
        assertEquals(new HashSet<>(Arrays.asList(vdir("Website", "site", 1), vdir("Output", "out", 512),
                                                 "Default\tJakarta/isapi_redirect.dll\t-\t1")),
                     new HashSet<>(lines(metaBase)));
    }

    @Test
    void servletExecSectionRegistersTheAppsAndTheLicense() throws Exception
    {
        Files.createDirectories(tmp.resolve("se"));
        war(tmp.resolve("lx/Administrator/esriadmin.war"), "index.jsp", "jsp");
        war(tmp.resolve("lx/Metadata/CSW/Connector/aimscsw.war"), "index.jsp", "jsp");
        String sErrors = configure("ServletExec", tmp + "/se", "no no yes - no yes no");

        assertFalse(sErrors.contains("[CustomError]"), sErrors);
        // Each war is registered with its name, the context path /name/ and the war path, followed
        // by a key line with an empty middle field and IIS.
        assertEquals(Arrays.asList("webapp\tesriadmin\t/esriadmin/\t" + tmp + "/lx/Administrator/esriadmin.war",
                                   "webapp\taimscsw\t/aimscsw/\t" + tmp + "/lx/Metadata/CSW/Connector/aimscsw.war",
                                   "key\t\tIIS"),
                     lines(tmp.resolve("se/ServletExecESRI.txt")));
        assertEquals(new HashSet<>(Arrays.asList(vdir("Website", "site", 513), vdir("Output", "out", 513),
                                                 "Default\tScripts/ServletExec_ISAPI.dll\t-\t1")),
                     new HashSet<>(lines(tmp.resolve("MetaBase.txt"))));
        assertFalse(text(tmp.resolve("WebConfigAction.log")).contains("ERROR"));

        // an installer temp directory with a space in its path
        Path temp = Files.createDirectories(tmp.resolve("Local Settings/Temp"));
        // The jar must be in the directory given as INSTALLER_TEMP_DIR, here the one whose path
        // holds a space.
        Files.copy(tmp.resolve("ServletExecESRI.jar"), temp.resolve("ServletExecESRI.jar"));
        Path harvester = war(tmp.resolve("lx/aimsharvester.war"), "index.jsp", "jsp");
        // Appends one more webapp line to the registration file written by the run above.
        WebServerCfgServletExec.addWebApp(proxy("INSTALLER_TEMP_DIR", temp.toString()), "IIS", tmp + "/se", "", "", "aimsharvester",
                                          harvester.toString(), "");
        assertTrue(lines(tmp.resolve("se/ServletExecESRI.txt")).contains("webapp\taimsharvester\t/aimsharvester/\t" + harvester));
    }

    @Test
    void workerMappingsAlreadyPresentAreNotAddedAgain()
    {
        Path map = write(tmp.resolve("uriworkermap.properties"), "/esriadmin/*=wlb", "# /esriadmin=wlb");
        WebServerCfgIIS.editWorkerMapPropFile(proxy(), map.toString(), "esriadmin");
        // After two calls /esriadmin=wlb appears once, so the second call finds it already there.
        WebServerCfgIIS.editWorkerMapPropFile(proxy(), map.toString(), "esriadmin");
        assertEquals(Arrays.asList("/esriadmin/*=wlb", "# /esriadmin=wlb", "/esriadmin=wlb"), lines(map));
    }
}
