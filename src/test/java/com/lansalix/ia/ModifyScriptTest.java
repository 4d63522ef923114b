/*
 * Runs ModifyScript against small start and stop scripts written under a temporary install tree,
 * with the installer variables supplied through the host proxy. The first test expects the launch
 * line of the one server script that exists to stay active. Every later launch line and every
 * sleep that follows it, for scripts that are absent, should be prefixed with #. The second test
 * expects an error to be logged when no start script can be found at all.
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

class ModifyScriptTest
{
    @TempDir
    Path tmp;

    @Test
    void commentsOutComponentsWhoseScriptsAreAbsent()
    {
        // Only aimsappsrvr exists on disk, so aimsmonitor and aimstasker are the absent components
        // whose lines must end up commented out.
        write(tmp.resolve("aims/Xenv/aimsappsrvr"), "#!/bin/sh");
        Path start = write(tmp.resolve("lansalix/qs_scripts/start_lansalix_k"), "else", "      cd $AIMSHOME/Xenv",
                           "      ./aimsappsrvr start &", "      sleep 5", "      ./aimsmonitor start &", "      sleep 5",
                           "      ./aimstasker start &", "      sleep 5");
        Path stop = write(tmp.resolve("lansalix/qs_scripts/stop_lansalix"), "cd $AIMSHOME/Xenv", "./aimsappsrvr stop",
                          "sleep 10", "./aimsmonitor stop", "sleep 2", "./aimstasker stop", "sleep 2");

        // Z_AIMSHOME points at the aims tree that holds the one server script, and
        // USER_INSTALL_DIR at the root that holds lansalix/qs_scripts.
        new ModifyScript().install(proxy("Z_AIMSHOME", tmp.resolve("aims").toString(), "USER_INSTALL_DIR", tmp.toString()));

        // Indentation is kept: the # goes after the leading spaces, and the sleep that follows
        // each absent component's command is commented too.
        assertEquals(Arrays.asList("else", "      cd $AIMSHOME/Xenv", "      ./aimsappsrvr start &", "      sleep 5",
                                   "      #./aimsmonitor start &", "      #sleep 5", "      #./aimstasker start &",
                                   "      #sleep 5"),
                     lines(start));
        assertEquals(Arrays.asList("cd $AIMSHOME/Xenv", "./aimsappsrvr stop", "sleep 10", "#./aimsmonitor stop",
                                   "#sleep 2", "#./aimstasker stop", "#sleep 2"),
                     lines(stop));
    }

    @Test
    void missingScriptLogsError96()
    {
        // Both variables point at the empty temp root, so there is no qs_scripts folder and no
        // script file to edit.
        InstallerProxy ip = proxy("Z_AIMSHOME", tmp.toString(), "USER_INSTALL_DIR", tmp.toString());
        String sErrors = errorsOf(() -> new ModifyScript().install(ip));
        assertTrue(sErrors.contains("ERROR 96: Script file does not exist"), sErrors);
    }
}
