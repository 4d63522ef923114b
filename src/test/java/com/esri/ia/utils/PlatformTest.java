/*
 * Sets the os.name and os.version properties to several platforms and checks three things: the
 * name MiscUtils gives the platform, the web server choices that
 * WebServerCfgUtils.initWebServerNames offers, and how OsVersionUtils turns /etc/issue text into a
 * version. The /etc/issue text is written by reflection into the class's cached field. After each
 * test the saved properties and the cached text are reset, so later tests see the machine's own
 * values again.
 */
package com.esri.ia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.web.WebServerCfgUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Platform and OS detection, and the web servers offered for it, with os.name and os.version set. */
class PlatformTest
{
    /**
     * Values of os.name and os.version saved before each test and put back after it.
     */
    private String sOsName;
    private String sOsVersion;

    @BeforeEach
    void saveOs()
    {
        sOsName = System.getProperty("os.name");
        sOsVersion = System.getProperty("os.version");
        // loads WebServerCfgUtils, whose own list is made once, on the machine's real platform
        WebServerCfgUtils.getDate();
    }

    @AfterEach
    void restoreOs() throws Exception
    {
        System.setProperty("os.name", sOsName);
        System.setProperty("os.version", sOsVersion);
        // Also overwrites the cached /etc/issue text that linuxVersionComesFromEtcIssue sets.
        etcIssue("");
    }

    /**
     * Each call builds the server list again from the properties just set, so the result follows
     * the platform passed in.
     */
    private static List<String> offered(String sOsName, String sOsVersion)
    {
        System.setProperty("os.name", sOsName);
        System.setProperty("os.version", sOsVersion);
        return Arrays.asList(WebServerCfgUtils.initWebServerNames());
    }

    /** Sets the /etc/issue text that OsVersionUtils keeps after its first read. */
    private static void etcIssue(String sText) throws Exception
    {
        // field.set with a null instance works only for a static field, so this writes sEtcIssue
        // for the whole class, not for one object.
        Field field = OsVersionUtils.class.getDeclaredField("sEtcIssue");
        field.setAccessible(true);
        field.set(null, sText);
    }

    @Test
    void platformNamesAreNormalisedAndDecideTheOfferedServers()
    {
        assertEquals(Arrays.asList(WebServerCfgUtils.sWS_UNSELECTED, WebServerCfgUtils.sWS_APACHE_TOMCAT,
                                   WebServerCfgUtils.sWS_APACHE_TOMCAT6, WebServerCfgUtils.sWS_ORACLE904,
                                   WebServerCfgUtils.sWS_SUNONEAS9, WebServerCfgUtils.sWS_WEBLOGIC9, WebServerCfgUtils.sWS_OTHER),
                     offered("SunOS", "5.10"));
        // getPlatform is read after offered has set the properties. SunOS is reported as Solaris,
        // which is also a Unix platform.
        assertEquals("Solaris", MiscUtils.getPlatform());
        assertTrue(MiscUtils.platformIsUnix() && MiscUtils.platformEquals("solaris"));

        assertEquals(Arrays.asList(WebServerCfgUtils.sWS_UNSELECTED, WebServerCfgUtils.sWS_APACHE_TOMCAT,
                                   WebServerCfgUtils.sWS_WEBLOGIC9, WebServerCfgUtils.sWS_OTHER),
                     offered("HP-UX", "B.11.11"));
        assertEquals("HPUX", MiscUtils.getPlatform());
        // HP-UX at version B.11.11 counts as a valid OS version.
        assertTrue(OsVersionUtils.isValidOsVersion());

        // AIX 5.3 is offered six entries but AIX 6.1 only the unselected and other entries, so the
        // offer depends on the version as well as the name.
        assertEquals(6, offered("AIX", "5.3").size());
        assertEquals(Arrays.asList(WebServerCfgUtils.sWS_UNSELECTED, WebServerCfgUtils.sWS_OTHER), offered("AIX", "6.1"));
        assertEquals(Arrays.asList(WebServerCfgUtils.sWS_UNSELECTED, WebServerCfgUtils.sWS_OTHER), offered("Windows XP", "5.1"));
        assertTrue(MiscUtils.platformEquals("Windows"));
        assertFalse(MiscUtils.platformIsUnix());
    }

    @Test
    void linuxVersionComesFromEtcIssue() throws Exception
    {
        System.setProperty("os.name", "Linux");
        // The text is set straight into the cache, so getOsVersion never reads the real file. The
        // release 4 AS line maps to RHEL-AS4, and the server line with version 10 maps to
        // SUSE-ES10.
        etcIssue("Red Hat Enterprise Linux AS release 4 (Nahant Update 5)\nKernel \\r on an \\m");
        assertEquals("RHEL-AS4", OsVersionUtils.getOsVersion());
        assertTrue(OsVersionUtils.isValidOsVersion());

        etcIssue("Welcome to SUSE Linux Enterprise Server 10 (x86_64) - Kernel \\r (\\l).");
        assertEquals("SUSE-ES10", OsVersionUtils.getOsVersion());
        assertTrue(OsVersionUtils.isValidOsVersion());

        etcIssue("Red Hat Linux release 9 (Shrike)");
        assertEquals("RHL-9", OsVersionUtils.getOsVersion());
        // A release can be recognised and still fail isValidOsVersion: it is named RHL-9 but not
        // accepted.
        assertFalse(OsVersionUtils.isValidOsVersion());
    }
}
