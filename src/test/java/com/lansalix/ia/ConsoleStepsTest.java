/*
 * Runs console installer steps with typed input fed through System.in and printed output captured
 * from System.out, then checks that output and the installer variables each step sets. The run
 * helper points the shared console proxy at the test's InstallerProxy, lets setup decide whether
 * the step runs, and puts the standard streams back in all cases. The tests cover the web server
 * type menu, file choice with repeated prompts, and the domain and server lists built from
 * directory layouts.
 */
package com.lansalix.ia;

import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.console.ChooseFileConsole;
import com.lansalix.ia.web.DomainConsole;
import com.lansalix.ia.web.ServerConsole;
import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each console step as the installer drives it: cccp set, then setup() and executeConsoleAction(). */
class ConsoleStepsTest
{
    @TempDir
    Path tmp;

    /** Runs the step with the typed lines and returns what it printed, or null when setup() skips it. */
    private static String run(InstallerProxy ip, Supplier<CustomCodeConsoleAction> create, String... asTyped) throws Exception
    {
        // The original streams are kept so that finally can restore them even when the step
        // throws.
        InputStream inOld = System.in;
        PrintStream outOld = System.out;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each typed string becomes one input line. An empty string is a bare Enter, and the final
        // newline ends the last line.
        System.setIn(new ByteArrayInputStream((String.join("\n", asTyped) + "\n").getBytes()));
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(baos, true));
        try
        {
            // cccp is static and shared by every step, so each run replaces it with a proxy over
            // this test's variables.
            CustomCodeConsoleAction.cccp = new CustomCodeConsoleProxy(ip);
            CustomCodeConsoleAction step = create.get();
            if (!step.setup())
                return null;
            step.executeConsoleAction();
        }
        finally
        {
            System.setIn(inOld);
            System.setOut(outOld);
        }
        // Read after the streams are restored. It holds everything printed during setup and the
        // action.
        return baos.toString();
    }

    @Test
    void webServerTypeConsoleDefaultsToTheCurrentType() throws Exception
    {
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_OTHER);
        // A bare Enter keeps the current Z_WEBSERVER_TYPE. The menu must list sWS_OTHER but not
        // sWS_UNSELECTED.
        String sOut = run(ip, WebServerTypeConsole::new, "");
        assertTrue(sOut.contains("Select the Web server / servlet engine configuration"), sOut);
        assertTrue(sOut.contains(WebServerCfgUtils.sWS_OTHER), sOut);
        assertFalse(sOut.contains(WebServerCfgUtils.sWS_UNSELECTED), sOut);
        assertEquals(WebServerCfgUtils.sWS_OTHER, ip.substitute("$Z_WEBSERVER_TYPE$"));
    }

    @Test
    void chooseFileConsoleAsksAgainUntilTheFileExists() throws Exception
    {
        Path map = write(tmp.resolve("maps/world.axl"), "<ARCXML/>");
        InstallerProxy ip = proxy("CHOOSEFILE_TEXT", "Choose the map file.", "CHOOSEFILE_PROMPT", "Map file",
                                  "CHOOSEFILE_CHECK_EXISTENCE", "true", "CHOOSEFILE_RETURN_VARIABLE_FILE", "Z_MAP_FILE",
                                  "CHOOSEFILE_RETURN_VARIABLE_PATH", "Z_MAP_DIR",
                                  "CHOOSEFILE_RETURN_VARIABLE_FULLPATH", "Z_MAP", "CHOOSEFILE_DEFAULT_FILE", "/none.axl");
        // The empty line takes the default /none.axl and the next path is missing too, so each
        // gets the not-exist message before the third, real path is accepted.
        String sOut = run(ip, ChooseFileConsole::new, "", tmp + "/maps/nothere.axl", map.toString());
        // split gives one more piece than there are matches, hence the minus one. The expected
        // count of 2 is one message per rejected input.
        assertEquals(2, sOut.split("The file you have selected does not exist.").length - 1, sOut);
        // The file name, its directory with a trailing slash and the full path go to the variables
        // named by the three CHOOSEFILE_RETURN_VARIABLE_ settings.
        assertEquals("world.axl", ip.substitute("$Z_MAP_FILE$"));
        assertEquals(tmp + "/maps/", ip.substitute("$Z_MAP_DIR$"));
        assertEquals(map.toString(), ip.substitute("$Z_MAP$"));

        // a bare name is found in the working directory
        run(ip, ChooseFileConsole::new, "pom.xml");
        // The existence check still applies, so this passes only when user.dir holds a pom.xml.
        assertEquals(System.getProperty("user.dir") + "/pom.xml", ip.substitute("$Z_MAP$"));

        // With the text emptied, the step prints three ERROR lines naming CIP_Text and CIP_Prompt,
        // reads no input and leaves Z_MAP empty.
        ip.setVariable("$CHOOSEFILE_TEXT$", "");
        sOut = run(ip, ChooseFileConsole::new);
        assertTrue(sOut.startsWith("ERROR: CIP_Text CIP_Prompt is not set\nERROR: CIP_Text: \nERROR: CIP_Prompt: Map file"), sOut);
        assertEquals("", ip.substitute("$Z_MAP$"));
    }

    @Test
    void domainConsoleListsTheDomainsWithServersAndDefaultsToTheCurrentOne() throws Exception
    {
        // d1 and d2 each hold a server directory with config.xml. The empty domain holds only
        // logs, so it is left out of the list.
        write(tmp.resolve("bea/user_projects/domains/d1/server1/config.xml"), "");
        write(tmp.resolve("bea/user_projects/domains/d2/serverA/config.xml"), "");
        write(tmp.resolve("bea/user_projects/domains/empty/logs/empty.log"), "");
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBLOGIC9, "Z_WEBLOGIC_DIR", tmp + "/bea",
                                  "Z_DOMAIN_INSTANCE", "d2");
        // The arrow marks the current domain d2, and Enter keeps it.
        String sOut = run(ip, DomainConsole::new, "");
        assertTrue(sOut.contains("- d1\n") && sOut.contains("->") && !sOut.contains("- empty"), sOut);
        assertEquals("d2", ip.substitute("$Z_DOMAIN_INSTANCE$"));

        // 9 is outside the two listed domains, so the step asks again, and 1 then picks one of
        // them. The list order is not fixed here, hence the match on d1 or d2.
        sOut = run(ip, DomainConsole::new, "9", "1");
        assertTrue(sOut.contains("Please enter a number from 1 to 2."), sOut);
        assertTrue(ip.substitute("$Z_DOMAIN_INSTANCE$").matches("d[12]"));
    }

    @Test
    void serverConsoleListsTheNodesServersOrIsSkipped() throws Exception
    {
        // The layout uses node1 as both cell and node name, the same value as Z_DOMAIN_INSTANCE.
        Path servers = tmp.resolve("was/config/cells/node1/nodes/node1/servers");
        write(servers.resolve("server1/server.xml"), "");
        write(servers.resolve("server2/server.xml"), "");
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBSPHERE6, "Z_WEBSPHERE_DIR", tmp + "/was",
                                  "Z_DOMAIN_INSTANCE", "node1", "Z_SE_INSTANCE", "server2");
        String sOut = run(ip, ServerConsole::new, "");
        assertTrue(sOut.contains("Select the name of the WebSphere server") && sOut.contains("- server1\n"), sOut);
        assertEquals("server2", ip.substitute("$Z_SE_INSTANCE$"));

        // No servers exist for node2, so setup declines the step and run returns null.
        ip.setVariable("$Z_DOMAIN_INSTANCE$", "node2");
        assertEquals(null, run(ip, ServerConsole::new));
    }
}
