/*
 * Checks two shared helpers. One maps the chosen web server label and the Tomcat connector type to
 * an integer code. The other makes a dated backup beside a config file, named lansalix_save_ plus
 * an eight-digit date plus the file name. A second backup on the same day leaves the first copy
 * untouched, and a missing file gives false with an error.
 */
package com.lansalix.ia.web;

import static host.TestHost.errorsOf;
import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebServerCfgUtilsTest
{
    @TempDir
    Path tmp;

    /**
     * Supplies only the type label and the connector variables to the proxy.
     */
    private static int code(String sWebServerType, String sJkType)
    {
        return WebServerCfgUtils.determineWebServer(proxy("Z_WEBSERVER_TYPE", sWebServerType, "Z_JK_TYPE", sJkType));
    }

    @Test
    void webServerCodeFollowsTheLabelAndTheTomcatConnector()
    {
        assertEquals(0, code(WebServerCfgUtils.sWS_UNSELECTED, ""));
        // For example, the jk2 label with mod_jk gives 2, and the plain Tomcat label with mod_jk2
        // gives 4.
        assertEquals(2, code(WebServerCfgUtils.sWS_APACHE_TOMCAT_JK2, "mod_jk"));
        assertEquals(4, code(WebServerCfgUtils.sWS_APACHE_TOMCAT, "mod_jk2"));
        assertEquals(5, code(WebServerCfgUtils.sWS_WEBSPHERE511, ""));
        assertEquals(8, code(WebServerCfgUtils.sWS_WEBSPHERE6, ""));
        assertEquals(10, code(WebServerCfgUtils.sWS_ORACLE904_Linux, ""));
        assertEquals(12, code(WebServerCfgUtils.sWS_SUNONEWS_X, ""));
        assertEquals(16, code(WebServerCfgUtils.sWS_WEBLOGIC7sp2, ""));
        // This literal label gives 19, the same code returned below when the connector cannot be
        // determined.
        assertEquals(19, code("Netscape Enterprise Server", ""));
        // The Tomcat 6 label with an empty connector type logs ERROR 97 and still returns 19.
        String sErrors = errorsOf(() -> assertEquals(19, code(WebServerCfgUtils.sWS_APACHE_TOMCAT6, "")));
        assertTrue(sErrors.contains("ERROR 97: Could not determine either jk or jk2 style Tomcat connector."), sErrors);
    }

    @Test
    void backupIsMadeOnceADayBesideTheFile()
    {
        InstallerProxy ip = proxy();
        Path file = write(tmp.resolve("conf/httpd.conf"), "first");
        // The backup sits in the same conf folder, named lansalix_save_<eight-digit
        // date>.httpd.conf.
        Path backup = tmp.resolve("conf/lansalix_save_" + WebServerCfgUtils.getDate() + ".httpd.conf");
        assertTrue(WebServerCfgUtils.getDate().matches("\\d{8}"));
        assertTrue(WebServerCfgUtils.backupFile(ip, file.toString()));
        write(file, "second");
        // The second call on the same day returns true, yet the backup still holds first, so an
        // existing backup is not overwritten.
        assertTrue(WebServerCfgUtils.backupFile(ip, file.toString()));
        assertEquals(Arrays.asList("first"), lines(backup));

        // A missing source file returns false and logs ERROR 97.
        String sErrors = errorsOf(() -> assertFalse(WebServerCfgUtils.backupFile(ip, tmp + "/conf/missing.conf")));
        assertTrue(sErrors.contains("ERROR 97: Required file does not exist."), sErrors);
    }
}
