/*
 * Checks the silent-install validation action in three cases. A full set of valid variables passes
 * with no error and no abort. Several bad variables are each logged before a single abort. A
 * non-silent install is not checked at all. validSilentProxy builds the baseline under the JUnit
 * temp directory so the directory checks see real paths, and each test overrides a few variables
 * before calling install.
 */
package com.lansalix.ia.silent;

import static host.TestHost.errorsOf;
import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VerifyLansaLixInstallPropertiesTest
{
    /**
     * A fresh directory for each test, so anything the action makes under it does not carry over
     * into another test.
     */
    @TempDir
    Path tmp;

    private InstallerProxy validSilentProxy()
    {
        // The web server type is padded with spaces on both sides and the valid case still passes,
        // so the check tolerates the padding. Z_NETSCAPE_DIR and Z_JDK_DIR point at the temp dir,
        // so both exist.
        return proxy("INSTALLER_UI", "SILENT", "Z_WEBSITE_DIR", tmp + "/new/website", "Z_OUTPUT_DIR", tmp + "/output",
                     "Z_AXL_DIR", tmp + "/axl", "Z_NETSCAPE_DIR", tmp.toString(), "Z_WEB_SERVER_HOSTNAME", "gis",
                     "Z_WEB_SERVER_PORT", "80", "Z_PROTOCOL_TEMP", "http", "Z_APP_SERVER_HOSTNAME", "app",
                     "Z_APP_SERVER_CONNPORT", "5300", "Z_APP_SERVER_REGPORT", "5353", "Z_CSHRC_MODS", "no",
                     "Z_WEBSERVER_TYPE", " " + WebServerCfgUtils.sWS_OTHER + " ", "Z_SERVICE_ADMIN", "yes",
                     "Z_JDK_DIR", tmp.toString());
    }

    @Test
    void validPropertiesPassAndTheJdkDirGetsItsSlash()
    {
        InstallerProxy ip = validSilentProxy();
        String sErrors = errorsOf(() -> new VerifyLansaLixInstallProperties().install(ip));
        assertEquals("", sErrors);
        // The proxy reports -1 here, where nothing aborted; the failing case below expects 1.
        assertEquals(-1, ip.getAbortCode());
        // The action adds a trailing slash to Z_JDK_DIR, so <tmp> comes back as <tmp>/.
        assertEquals(tmp + "/", ip.substitute("$Z_JDK_DIR$"));
    }

    @Test
    void everyBadPropertyIsLoggedBeforeTheAbort()
    {
        InstallerProxy ip = validSilentProxy();
        // Uppercase HTTP is rejected while http passes, so the protocol check is case-sensitive.
        ip.setVariable("$Z_PROTOCOL_TEMP$", "HTTP");
        ip.setVariable("$Z_WEB_SERVER_PORT$", "");
        ip.setVariable("$Z_AUTH_TYPE$", "file");
        // The auth folder exists but missing.ecp does not, and the authorization error is still
        // logged, so the check covers the file inside the folder.
        ip.setVariable("$Z_AUTH_FILE_PATH$", tmp.toString());
        ip.setVariable("$Z_AUTH_FILE$", "missing.ecp");
        // The parent /nonexistent-top sits directly under the filesystem root, and the asserts
        // below expect that the output dir cannot be created there.
        ip.setVariable("$Z_OUTPUT_DIR$", "/nonexistent-top/output");
        String sErrors = errorsOf(() -> new VerifyLansaLixInstallProperties().install(ip));
        assertTrue(sErrors.contains("ERROR 96: Invalid value for Webserver Protocol."), sErrors);
        assertTrue(sErrors.contains("ERROR 96: Web Server Port not provided."), sErrors);
        assertTrue(sErrors.contains("ERROR 96: Authorization File path does not exist"), sErrors);
        assertTrue(sErrors.contains("ERROR 96: Output Dir path cannot be created"), sErrors);
        // All four messages appear, followed by a single abort code of 1, so validation gathers
        // every failure before aborting rather than stopping at the first.
        assertEquals(1, ip.getAbortCode());
    }

    @Test
    void onlyASilentInstallIsChecked()
    {
        // With INSTALLER_UI set to GUI the action does not abort, even though none of the
        // variables it checks are set.
        InstallerProxy ip = proxy("INSTALLER_UI", "GUI");
        new VerifyLansaLixInstallProperties().install(ip);
        assertEquals(-1, ip.getAbortCode());
    }
}
