/*
 * Tests actions that inspect the machine or an earlier install: a font check that reads a package
 * list, and a comparison of the installed version with the media version. The others look for a
 * browser on the path and decide whether a JDK is needed. Each action writes its result into
 * installer variables, which the test reads back through substitute. Some cases depend on the test
 * environment, such as the PKGINFO_LIST variable and a browser reachable on the PATH.
 */
package com.lansalix.ia;

import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Actions that look at the machine or the earlier installation. */
class SystemActionsTest
{
    @TempDir
    Path tmp;

    @Test
    void solarisFontCheckReadsTheLatin1Package()
    {
        // The file named by PKGINFO_LIST is rewritten for each case, and the action's result
        // follows its content.
        Path pkgList = Paths.get(System.getenv("PKGINFO_LIST"));
        String sOsName = System.getProperty("os.name");
        // os.name is set to SunOS for the font check and put back in finally, because system
        // properties are shared by every test in the JVM.
        System.setProperty("os.name", "SunOS");
        try
        {
            InstallerProxy ip = proxy();
            write(pkgList, "system      SUNWi1of       ISO-8859-1 (Latin-1) Optional Fonts");
            new AnalyzeLansaLixSystemRequirements().install(ip);
            // Three cases: a package line with the Latin-1 description gives no message. The same
            // package id with another description gives the requirement text. No such package
            // gives ERROR.
            assertEquals("", ip.substitute("$ZC_MISSING_FONTS_TXT$"));

            write(pkgList, "system      SUNWi1of       ISO-8859-1 (Latin-9) Optional Fonts");
            new AnalyzeLansaLixSystemRequirements().install(ip);
            assertTrue(ip.substitute("$ZC_MISSING_FONTS_TXT$").startsWith("LansaLix requires"));

            write(pkgList, "system      SUNWcsr        Core Solaris");
            new AnalyzeLansaLixSystemRequirements().install(ip);
            assertEquals("ERROR", ip.substitute("$ZC_MISSING_FONTS_TXT$"));
        }
        finally
        {
            System.setProperty("os.name", sOsName);
        }
    }

    @Test
    void versionConflictOnlyWhenTheInstalledVersionDiffers()
    {
        // The spaces around Z_REAL_CD_VERSION are trimmed; with no version file on disk, the
        // installed version is taken to be the media version, so there is no conflict.
        InstallerProxy ip = proxy("USER_INSTALL_DIR", tmp + "/Program Files", "Z_REAL_CD_VERSION", " 9.3 ");
        new CheckVersionConflictIMS().install(ip);
        assertEquals("false", ip.substitute("$IMS_VERSION_CONFLICT$"));
        assertEquals("9.3", ip.substitute("$Z_INSTALLED_LANSALIX_VERSION$"));

        // The version file is read from USER_INSTALL_DIR/lansalix/tools/.LansaLix.version; a
        // matching 9.3 still means no conflict.
        Path version = write(tmp.resolve("Program Files/lansalix/tools/.LansaLix.version"), "9.3");
        new CheckVersionConflictIMS().install(ip);
        assertEquals("false", ip.substitute("$IMS_VERSION_CONFLICT$"));

        // Only a differing version, 9.2 against 9.3, sets the conflict, and 9.2 is then reported
        // as the installed version.
        write(version, "9.2");
        new CheckVersionConflictIMS().install(ip);
        assertEquals("true", ip.substitute("$IMS_VERSION_CONFLICT$"));
        assertEquals("9.2", ip.substitute("$Z_INSTALLED_LANSALIX_VERSION$"));
    }

    @Test
    void browserFoundOnThePath()
    {
        InstallerProxy ip = proxy();
        new GetNetscapeLocation().install(ip);
        String sPath = ip.substitute("$Z_NETSCAPE_DIR$");
        // Passes only if a browser is reachable on the test machine's PATH; the found path is
        // shown if the assertion fails.
        assertTrue(sPath.endsWith("/firefox") && new File(sPath).exists(), sPath);
    }

    @Test
    void jdkNeededForServiceAdminOrApacheTomcat()
    {
        // ServiceAdm with Z_JSP_ADMIN Yes makes a JDK needed, and so does the sWS_APACHE_TOMCAT6
        // type with mod_jk2, each with its own reason text; the sWS_WEBLOGIC9 type on its own does
        // not.
        InstallerProxy ip = proxy("Z_COMPONENTS_TO_INSTALL", "ServiceAdm", "Z_JSP_ADMIN", "Yes");
        new IsJDKNeeded().install(ip);
        assertEquals("true", ip.substitute("$ZC_RULE_NEED_JDK$"));
        assertEquals("chosen to use the Service Administrator", ip.substitute("$ZC_NEED_JDK_REASON$"));

        ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_APACHE_TOMCAT6, "Z_JK_TYPE", "mod_jk2");
        new IsJDKNeeded().install(ip);
        assertEquals("true", ip.substitute("$ZC_RULE_NEED_JDK$"));
        assertTrue(ip.substitute("$ZC_NEED_JDK_REASON$").contains("Apache/Tomcat"));

        ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBLOGIC9);
        new IsJDKNeeded().install(ip);
        assertEquals("false", ip.substitute("$ZC_RULE_NEED_JDK$"));
    }
}
