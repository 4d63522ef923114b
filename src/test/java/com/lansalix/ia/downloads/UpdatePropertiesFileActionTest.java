/*
 * Runs the properties-update action against two property files placed in the user home and checks
 * the values it derives from installer variables. It then runs the action again with the
 * client-only flag set on the same proxy. The first run rewrites the browser and help entries in
 * the client file and the host entries in the defaults file. The second run first deletes the
 * defaults file and expects it to stay absent with no ERROR output.
 */
package com.lansalix.ia.downloads;

import static host.TestHost.errorsOf;
import static host.TestHost.proxy;
import static host.TestHost.text;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The action edits the files in user.home, which the build points at target/test-home. */
class UpdatePropertiesFileActionTest
{
    @Test
    void updatesClientAndDefaultsInTheUserHome() throws Exception
    {
        Path home = Paths.get(System.getProperty("user.home"));
        Path client = write(home.resolve("aimsclient.properties"), "WebBrowser=old", "AEJavaHelp=old");
        Path defaults = write(home.resolve("aimsdefaults.properties"), "HostName=old", "HostURL=old");
        // The asserts show how these inputs are reduced. The browser command keeps only the
        // executable path, dropping the quoted "%1" argument. The quotes around the install dir
        // are stripped, so "/opt/lx" yields /opt/lx/ArcExplorer/Help/aejava_help.htm.
        InstallerProxy ip = proxy("DEFAULT_BROWSER", "NetscapeMarkup", "BROWSEREXE", "/usr/bin/firefox \"%1\"",
                                  "USER_INSTALL_DIR", "\"/opt/lx\"", "Z_PROTOCOL", "2", "Z_WEB_SERVER_PORT", "443",
                                  "Z_WEB_SERVER_HOSTNAME", "gis.example.com");
        new UpdatePropertiesFileAction().install(ip);

        String sClient = text(client);
        assertTrue(sClient.contains("WebBrowser=/usr/bin/firefox\n"), sClient);
        assertTrue(sClient.contains("AEJavaHelp=/opt/lx/ArcExplorer/Help/aejava_help.htm"), sClient);
        String sDefaults = text(defaults);
        // The colon is written escaped as \: as in the properties file format. The trailing \n
        // pins the value to end right after the host name, with no port, even though port 443 is
        // given.
        assertTrue(sDefaults.contains("HostURL=https\\://gis.example.com\n"), sDefaults);
        assertTrue(sDefaults.contains("ImageURL=https\\://gis.example.com/output"), sDefaults);

        Files.delete(defaults);
        // The same proxy is reused, so every variable from the first run still holds and only the
        // client-only flag is new.
        ip.setVariable("$ZC_CLIENTONLYUPDATE$", "TRUE");
        String sErrors = errorsOf(() -> new UpdatePropertiesFileAction().install(ip));
        assertTrue(!Files.exists(defaults) && !sErrors.contains("ERROR"), sErrors);
    }
}
