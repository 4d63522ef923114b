/*
 * Runs the start/stop script action once for each server type label and checks that it writes an
 * executable start_ and stop_ script pair under qs_scripts in Z_AIMSHOME. Each CSV row gives the
 * label, the script suffix that label maps to, and one line expected in the start script. That
 * line is built from the directory and instance variables passed to the proxy.
 */
package com.lansalix.ia.web;

import static host.TestHost.lines;
import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CreateStartStopScriptsActionTest
{
    @TempDir
    Path tmp;

    /**
     * The third column must equal a whole line of the start script. For example, Z_TOMCAT_DIR /tc
     * gives /tc/bin/startup.sh, Z_SE_INSTANCE server1 gives ./startServer.sh server1, and hostname
     * gis with Z_SUNONEWS_DIR /ws gives cd /ws/https-gis.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "Apache 2.2.x with Tomcat 6.0.x | apache_tomcat | /tc/bin/startup.sh",
        "WebSphere 6 with IBM HTTP Server 6 | websphere | ./startServer.sh server1",
        "Oracle Application Server 9i (9.0.3) | oas | echo \"***     http://gis:<serveradminport>\"",
        "Sun Java System Web Server 6.0 sp5 | iplanet60 | cd /iws/https-gis",
        "Sun Java System Web Server 6.1 sp4 | sunonews | cd /ws/https-gis",
        "Sun Java System Application Server 7 | sunone7 | ./asadmin start-appserv",
        "Sun Java System Application Server 9 | sunoneas9 | ./asadmin start-domain domain1",
        "WebLogic 9.2 | weblogic | cd /bea/user_projects/domains/domain1" })
    void writesExecutableStartAndStopScripts(String sWebServerType, String sScript, String sStartLine) throws Exception
    {
        // The test creates qs_scripts itself, so only the writing of the scripts is exercised.
        Files.createDirectories(tmp.resolve("qs_scripts"));
        new CreateStartStopScriptsAction().install(proxy("Z_WEBSERVER_TYPE", sWebServerType, "Z_JK_TYPE", "mod_jk",
                                                         "Z_AIMSHOME", tmp.toString(), "Z_JDK_DIR", "/jdk",
                                                         "Z_TOMCAT_DIR", "/tc", "Z_WEB_SERVER_HOSTNAME", "gis",
                                                         "Z_IPLANET60_DIR", "/iws", "Z_SUNONEWS_DIR", "/ws",
                                                         "Z_SE_INSTANCE", "server1", "Z_DOMAIN_INSTANCE", "domain1",
                                                         "Z_WEBLOGIC_DIR", "/bea"));
        Path start = tmp.resolve("qs_scripts/start_" + sScript);
        Path stop = tmp.resolve("qs_scripts/stop_" + sScript);
        // Both files need the executable bit, and the stop script must open with a /bin/sh shebang
        // line.
        assertTrue(Files.isExecutable(start) && Files.isExecutable(stop));
        assertEquals("#!/bin/sh", lines(stop).get(0));
        assertTrue(lines(start).contains(sStartLine), lines(start).toString());
    }
}
