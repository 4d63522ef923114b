/*
 * Writes instruction templates under lx/tools/WebConfig, runs InstructionAction for one web server
 * type and checks the title, label and text variables it sets. The angle-bracket placeholders in
 * the templates are filled from installer variables.
 */
package com.lansalix.ia;

import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstructionActionTest
{
    @TempDir
    Path tmp;

    private InstallerProxy proxyFor(String sWebServerType)
    {
        // Both tests use the same templates and variables; only Z_WEBSERVER_TYPE differs.
        Path templates = tmp.resolve("lx/tools/WebConfig");
        write(templates.resolve("WebLogic9Servlet.txt"), "Deploy to <Domain Name>/<Server Name> on <Webserver Hostname>.");
        write(templates.resolve("WebSphere6JspAdmin.txt"), "Install <LansaLix Installation Directory>/LansaLix/esriadmin.war",
              "into <WebSphere Installation Directory>.");
        write(templates.resolve("LansaLixDiag.txt"), "Run <LansaLix Installation Directory>/LansaLix/tools/diag.");
        return proxy("Z_WEBSERVER_TYPE", sWebServerType, "Z_AIMSHOME", tmp + "/lx", "Z_DOMAIN_INSTANCE", "mydomain",
                     "Z_SE_INSTANCE", "myserver", "Z_WEB_SERVER_HOSTNAME", "gis", "Z_WEBSPHERE_DIR", "/opt/was");
    }

    @Test
    void webLogicInstructionsComeFromItsTemplates()
    {
        InstallerProxy ip = proxyFor(WebServerCfgUtils.sWS_WEBLOGIC9);
        new InstructionAction().install(ip);
        assertEquals("Configure WebLogic for LansaLix Servlet Connector", ip.substitute("$ZC_INSTRUCT_TITLE_SERVLET$"));
        assertEquals("Additional manual configuration is required. Follow the instructions below to configure WebLogic"
                     + " for the LansaLix Servlet Connector:", ip.substitute("$ZC_INSTRUCT_LABEL_SERVLET$"));
        // <Domain Name>, <Server Name> and <Webserver Hostname> take the values of
        // Z_DOMAIN_INSTANCE, Z_SE_INSTANCE and Z_WEB_SERVER_HOSTNAME. Each template line ends with
        // a newline.
        assertEquals("Deploy to mydomain/myserver on gis.\n", ip.substitute("$ZC_INSTRUCT_TEXT_SERVLET$"));
        assertEquals("Web Services Must be Stopped", ip.substitute("$ZC_INSTRUCT_TITLE_STOPSVCS$"));
        // The installation directory placeholder followed by /LansaLix becomes Z_AIMSHOME, so that
        // segment disappears from the path.
        assertEquals("Run " + tmp + "/lx/tools/diag.\n", ip.substitute("$ZC_INSTRUCT_TEXT_DIAG$"));
    }

    @Test
    void webSphereInstructionsComeFromItsTemplates()
    {
        InstallerProxy ip = proxyFor(WebServerCfgUtils.sWS_WEBSPHERE6);
        new InstructionAction().install(ip);
        assertEquals("Configure WebSphere for LansaLix Service Administrator", ip.substitute("$ZC_INSTRUCT_TITLE_JSPADMIN$"));
        // The two template lines are joined by a newline, and the installation directory
        // placeholder in the second takes Z_WEBSPHERE_DIR.
        assertEquals("Install " + tmp + "/lx/esriadmin.war\ninto /opt/was.\n", ip.substitute("$ZC_INSTRUCT_TEXT_JSPADMIN$"));
        // For this type the stop and start service variables are set to empty text.
        assertEquals("", ip.substitute("$ZC_INSTRUCT_TITLE_STOPSVCS$"));
        assertEquals("", ip.substitute("$ZC_INSTRUCT_TEXT_STARTSVCS$"));
    }
}
