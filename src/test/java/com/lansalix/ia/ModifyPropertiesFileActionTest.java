/*
 * Runs ModifyPropertiesFileAction on the file named by ZC_MODIFYPROPERTIESFILE and checks the
 * rewritten lines. The keys it sets differ between aimsdefaults.properties and Tasker.properties,
 * and the values are built from the proxy's host, port, protocol, output and product directories
 * and app server settings. A file that does not exist gives ERROR 96. setPropertyInOrderedFile is
 * checked on its own.
 */
package com.lansalix.ia;

import static host.TestHost.errorsOf;
import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModifyPropertiesFileActionTest
{
    @TempDir
    Path tmp;

    private InstallerProxy proxyFor(Path file)
    {
        // With Z_PROTOCOL set to 1 the URLs below come out as http. The output directory ends in a
        // slash, which the written path loses.
        return proxy("ZC_MODIFYPROPERTIESFILE", file.toString(), "Z_WEB_SERVER_HOSTNAME", "gis.example.com",
                     "Z_WEB_SERVER_PORT", "8080", "Z_PROTOCOL", "1", "Z_OUTPUT_DIR", "/srv/output/",
                     "Z_AIMSHOME", "/opt/lx", "Z_NETSCAPE_DIR", "/usr/bin/firefox",
                     "Z_APP_SERVER_HOSTNAME", "app.example.com", "Z_APP_SERVER_REGPORT", "5353");
    }

    @Test
    void aimsDefaultsGetsUrlsAndPathsAndKeepsOtherKeys()
    {
        Path file = write(tmp.resolve("aimsdefaults.properties"), "# defaults", "ImageURL=old", "HostURL=old",
                          "ImagePath=old", "HostName=old", "HostNameX=keep", "IndexBuilderEXE=old");
        new ModifyPropertiesFileAction().install(proxyFor(file));
        // The comment line stays, and HostNameX keeps its value even though it starts with
        // HostName, so keys are matched whole. Z_OUTPUT_DIR /srv/output/ gives ImagePath
        // /srv/output and the URL path /output.
        assertEquals(Arrays.asList("# defaults", "ImageURL=http://gis.example.com:8080/output",
                                   "HostURL=http://gis.example.com:8080", "ImagePath=/srv/output",
                                   "HostName=gis.example.com", "HostNameX=keep",
                                   "IndexBuilderEXE=/opt/lx/IndexBuilder/aimsindxb.exe"),
                     lines(file));
    }

    @Test
    void taskerUncommentsAndSetsTheTaskFile()
    {
        Path file = write(tmp.resolve("Tasker.properties"), "registryHost=x", "registryPort=1", "# taskFile=C:/old.xml");
        new ModifyPropertiesFileAction().install(proxyFor(file));
        // The commented taskFile line becomes an active one pointing at
        // Middleware/Tasker/Tasks.xml under Z_AIMSHOME.
        assertEquals(Arrays.asList("registryHost=app.example.com", "registryPort=5353",
                                   "taskFile=/opt/lx/Middleware/Tasker/Tasks.xml"),
                     lines(file));
    }

    @Test
    void missingFileLogsError96()
    {
        String sErrors = errorsOf(() -> new ModifyPropertiesFileAction().install(proxyFor(tmp.resolve("Monitor.properties"))));
        assertTrue(sErrors.contains("ERROR 96: Properties file does not exist"), sErrors);
    }

    @Test
    void orderedFileSetReplacesTheKeyOrAddsItAtTheTop()
    {
        Path file = write(tmp.resolve("start-jvm"), "NSES_JDK=/old; export NSES_JDK", "exec java");
        InstallerProxy ip = proxy();
        // An existing key's line is replaced where it stands, and a new key goes above the first
        // line, which is why NSES_JRE ends up first.
        ModifyPropertiesFileAction.setPropertyInOrderedFile(ip, file.toString(), "NSES_JDK", "/jdk; export NSES_JDK");
        ModifyPropertiesFileAction.setPropertyInOrderedFile(ip, file.toString(), "NSES_JRE", "/jdk/jre; export NSES_JRE");
        assertEquals(Arrays.asList("NSES_JRE=/jdk/jre; export NSES_JRE", "NSES_JDK=/jdk; export NSES_JDK", "exec java"),
                     lines(file));
    }
}
