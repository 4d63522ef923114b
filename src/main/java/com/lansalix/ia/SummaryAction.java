/*
 * Builds the text of an installer summary screen and stores it in $ZC_SUMMARY_TEXT$.
 * $ZC_SUMMARY_MODE$ picks between a web-server-only summary and a post-install summary. The
 * post-install summary builds LansaLix sections from the installed components, then appends the
 * same web-server text when the Websrvr option is selected. The web-server text switches on the
 * code from WebServerCfgUtils.determineWebServer, and some lines depend on the exact version.
 */
package com.lansalix.ia;

import com.lansalix.ia.utils.ActionUtils;
import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SummaryAction extends CustomCodeAction
{
    private static final String INSTALL_MESSAGE = "";
    private static final String UNINSTALL_MESSAGE = "";

    public final void install(InstallerProxy ip)
    {
        String sText = "";
        // The mode test ignores case; any other value, including empty, gives the post-install
        // summary.
        if (ip.substitute("$ZC_SUMMARY_MODE$").equalsIgnoreCase("WebConfig"))
        {
            sText = formatTextAreaWebConfig(ip);
        }
        else
        {
            sText = formatTextAreaPostInstall(ip);
        }
        ip.setVariable("$ZC_SUMMARY_TEXT$", sText);
    }

    public void uninstall(UninstallerProxy up) {}

    public final String getInstallStatusMessage()
    {
        return INSTALL_MESSAGE;
    }

    public final String getUninstallStatusMessage()
    {
        return UNINSTALL_MESSAGE;
    }

    /**
     *  format the data which user entered in text area
     *  <BR><BR>
     *  @param ip     the InstallerProxy
     */
    private String formatTextAreaPostInstall(InstallerProxy ip)
    {
        // Sections are appended in a fixed order, and most add their separator only when text
        // already precedes them, so the result does not open with blank lines.
        StringBuilder sText = new StringBuilder("");

        if (ActionUtils.optionSelected(ip, "LansaLix"))
        {
            //$Z_WEBSITE_DIR$
            if (ActionUtils.componentInstalled(ip, "Designer") || ActionUtils.componentInstalled(ip, "ConnServ") ||
                ActionUtils.componentInstalled(ip, "SmpHTML"))
                sText = sText.append("Web Site Directory:\t" + ActionUtils.removeLastSlash(ip.substitute("$Z_WEBSITE_DIR$")));

            //$Z_OUTPUT_DIR$
            if (ActionUtils.componentInstalled(ip, "Designer") || ActionUtils.componentInstalled(ip, "Admin") ||
                ActionUtils.componentInstalled(ip, "ServiceAdm") || ActionUtils.componentInstalled(ip, "AppSrvr") ||
                ActionUtils.componentInstalled(ip, "ConnServ"))
            {
                // A single newline keeps the output directory directly under the web site
                // directory when both appear.
                if (sText.length() != 0)
                    sText.append("\n");
                sText = sText.append("Output Directory:\t" + ActionUtils.removeLastSlash(ip.substitute("$Z_OUTPUT_DIR$")));
            }

            //$Z_AXL_DIR$
            if (ActionUtils.componentInstalled(ip, "Author") || ActionUtils.componentInstalled(ip, "Designer") ||
                ActionUtils.componentInstalled(ip, "Admin") || ActionUtils.componentInstalled(ip, "ServiceAdm") ||
                ActionUtils.componentInstalled(ip, "AppSrvr") || ActionUtils.componentInstalled(ip, "ConnServ"))
            {
                // Unlike the sections around it, this line brings its own leading newline and ends
                // with a newline of its own.
                sText = sText.append("\nWorking Directory:\t" + ip.substitute("$Z_AXL_DIR$"));
                // The trailing newline is the only separator before the Web Browser line that
                // follows. That line needs none of its own, because each of its components
                // (Author, Designer, Admin) also meets this section's condition.
                sText = sText.append("\n");
            }

            //$Z_NETSCAPE_DIR$
            if (ActionUtils.componentInstalled(ip, "Author") || ActionUtils.componentInstalled(ip, "Designer") ||
                ActionUtils.componentInstalled(ip, "Admin"))
                sText = sText.append("Web Browser:\t\t" + ip.substitute("$Z_NETSCAPE_DIR$"));

            // Information for the Web Server.
            if (ActionUtils.componentInstalled(ip, "Author") || ActionUtils.componentInstalled(ip, "Designer") ||
                ActionUtils.componentInstalled(ip, "Admin") || ActionUtils.componentInstalled(ip, "ServiceAdm") ||
                ActionUtils.componentInstalled(ip, "AppSrvr") || ActionUtils.componentInstalled(ip, "ConnServ") ||
                ActionUtils.componentInstalled(ip, "OAIConn") || ActionUtils.componentInstalled(ip, "CSWConn") ||
                ActionUtils.componentInstalled(ip, "ZConn"))
            {
                // From here on, sections are set apart by a blank line.
                if (sText.length() != 0)
                    sText.append("\n\n");

                sText = sText.append("Web Server Host Name:\t" + ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));

                // Only the exact value "1" shows http; any other value, including empty, shows
                // https.
                if ("1".equals(ip.substitute("$Z_PROTOCOL$")))
                {
                    sText = sText.append("\nWeb Server Protocol:\thttp");
                }
                else
                {
                    sText = sText.append("\nWeb Server Protocol:\thttps");
                }

                sText = sText.append("\nWeb Server Port:\t" + ip.substitute("$Z_WEB_SERVER_PORT$"));
            }

            //$Z_APP_SERVER_HOSTNAME$
            if (ActionUtils.componentInstalled(ip, "ServiceAdm") || ActionUtils.componentInstalled(ip, "SpatSrvr") ||
                ActionUtils.componentInstalled(ip, "AppSrvr") || ActionUtils.componentInstalled(ip, "ConnServ") ||
                ActionUtils.componentInstalled(ip, "Monitor") ||
                ActionUtils.componentInstalled(ip, "ZConn") ||
                ActionUtils.componentInstalled(ip, "OAIConn") ||
                ActionUtils.componentInstalled(ip, "CSWConn"))
            {
                // Same blank-line rule as the web server section, so this block follows it, or
                // anything before it, after one empty line.
                if (sText.length() != 0)
                    sText.append("\n\n");

                // The application server values are shown as tab-indented lines under one heading.
                sText = sText.append("Application Server Information:");
                sText = sText.append("\n\tHost Name:\t\t" + ip.substitute("$Z_APP_SERVER_HOSTNAME$"));
                sText = sText.append("\n\tRegistry Port:\t\t" + ip.substitute("$Z_APP_SERVER_REGPORT$"));
                sText = sText.append("\n\tConnector Port:\t" + ip.substitute("$Z_APP_SERVER_CONNPORT$"));
            }
        }

        // The web server section follows the LansaLix sections after a blank line, and may be the
        // only content.
        if (ActionUtils.optionSelected(ip, "Websrvr"))
        {
            if (sText.length() != 0)
                sText.append("\n\n");
            
            // The same text WebConfig mode produces is reused, so both summaries show identical
            // web server lines.
            sText = sText.append(formatTextAreaWebConfig(ip));
        }
                
        // This fallback is reached when neither LansaLix nor Websrvr is selected, or when nothing
        // above matched the installed components.
        if (sText.length() == 0)
            sText.append("No additional user input is required for the\n components you have chosen to install.");

        return sText.toString();
    }

    /**
     *  format the text in text area on web configuration summary screen
     *  @param ip     the InstallerProxy
     */
    private String formatTextAreaWebConfig(InstallerProxy ip)
    {
        StringBuilder sText =  new StringBuilder();

        // The returned code selects one case below; a code matching no case adds no switch text,
        // and only the JDK rule after the switch can then add a line.
        int nWebServer = WebServerCfgUtils.determineWebServer(ip);

        switch (nWebServer)
        {
            // Both Apache/Tomcat variants print the same three lines, and only they and WebSphere
            // have their directories passed through removeLastSlash.
            case WebServerCfgUtils.WS_APACHE_TOMCAT:    // Fall thru, no break here.
            case WebServerCfgUtils.WS_APACHE_TOMCAT_JK2:    // Apache with Tomcat
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory:\t" + ActionUtils.removeLastSlash(ip.substitute("$Z_APACHE_DIR$")));
                sText = sText.append("\nServlet Engine Directory:\t" + ActionUtils.removeLastSlash(ip.substitute("$Z_TOMCAT_DIR$")));
                break;
            }

            // Both WebSphere versions share these lines, including node and server taken from the
            // shared domain and instance variables.
            case WebServerCfgUtils.WS_WEBSPHERE50:    // Fall thru, no break here.
            case WebServerCfgUtils.WS_WEBSPHERE6:    // WebSphere
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory\t" + ActionUtils.removeLastSlash(ip.substitute("$Z_HTTP_DIR$")));
                sText = sText.append("\nServlet Engine Directory:\t" + ActionUtils.removeLastSlash(ip.substitute("$Z_WEBSPHERE_DIR$")));
                sText = sText.append("\nWebSphere Node:\t" + ip.substitute("$Z_DOMAIN_INSTANCE$"));
                sText = sText.append("\nWebSphere Server:\t" + ip.substitute("$Z_SE_INSTANCE$"));
                break;
            }

            // Both OAS versions print only the type and $Z_OAS_DIR$, shown as substituted.
            case WebServerCfgUtils.WS_ORACLE903:    // Fall thru, no break here.
            case WebServerCfgUtils.WS_ORACLE904:   // OAS
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory:\t" + ip.substitute("$Z_OAS_DIR$"));
                break;
            }

            case WebServerCfgUtils.WS_IPLANET:   // iPlanet 6.0
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory:\t" + ip.substitute("$Z_IPLANET60_DIR$"));
                break;
            }

            case WebServerCfgUtils.WS_SUNONEWS:   // Fall thru, no break here.
            case WebServerCfgUtils.WS_SUNONEWS_X:   // Sun ONE Web Server
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory:\t" + ip.substitute("$Z_SUNONEWS_DIR$"));
                break;
            }

            case WebServerCfgUtils.WS_SUNONE7: //Sun ONE
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory:\t" + ip.substitute("$Z_SUNONE_DIR$"));
                sText = sText.append("\nWeb Server Cfg Dir:\t" + ip.substitute("$Z_SUNONE_CFG_DIR$"));
                sText = sText.append("\nSun Java System Domain:\t" + ip.substitute("$Z_DOMAIN_INSTANCE$"));
                sText = sText.append("\nSun Java System Server:\t" + ip.substitute("$Z_SE_INSTANCE$"));
                break;
            }

            case WebServerCfgUtils.WS_SUNONEAS9: //Sun One Application Sever
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));                
                sText = sText.append("\nWeb Server Directory:\t" + ip.substitute("$Z_SUNONEAS9_DIR$"));
                sText = sText.append("\nSun Java System Application Server Domain:\t" + ip.substitute("$Z_DOMAIN_INSTANCE$"));
                break;
            }
                
            // The three WebLogic versions share one block and differ inside it. 7 gives type,
            // directory, domain and server. 8 adds a DocRoot from $Z_WEBLOGIC_DEFWEBAPP_DIR$. 9
            // takes its DocRoot from $Z_WEBLOGIC9_MAINWEBAPP_DIR$ and omits the server line.
            case WebServerCfgUtils.WS_WEBLOGIC7:   // Fall thru, no break here.
            case WebServerCfgUtils.WS_WEBLOGIC8:
            case WebServerCfgUtils.WS_WEBLOGIC9:   // WebLogic
            {
                sText = sText.append("Web Server:\t\t" + ip.substitute("$Z_WEBSERVER_TYPE$"));
                sText = sText.append("\nWeb Server Directory:\t" + ip.substitute("$Z_WEBLOGIC_DIR$"));

                if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC8)
                    sText = sText.append("\nWebLogic DocRoot:\t" + ip.substitute("$Z_WEBLOGIC_DEFWEBAPP_DIR$"));

                if (nWebServer == WebServerCfgUtils.WS_WEBLOGIC9)
                    sText = sText.append("\nWebLogic DocRoot:\t" + ip.substitute("$Z_WEBLOGIC9_MAINWEBAPP_DIR$"));

                sText = sText.append("\nWebLogic Domain:\t" + ip.substitute("$Z_DOMAIN_INSTANCE$"));
                // Only WebLogic 7 and 8 reach this line with a server instance to show.
                if (nWebServer != WebServerCfgUtils.WS_WEBLOGIC9)
                    sText = sText.append("\nWebLogic Server:\t" + ip.substitute("$Z_SE_INSTANCE$"));
                break;
            }

            // Manual configuration prints a fixed line and reads no variables.
            case WebServerCfgUtils.WS_OTHER:  // Manual Configuration
            {
                sText = sText.append("Web Server:\t\tTo be manually configured");
                break;
            }
        } // End switch

        // The JDK directory is shown only for Apache/Tomcat, or, when the JSP admin is selected,
        // for every web server other than WebLogic, OAS, WebSphere, Sun ONE and manual configuration.
        if (ip.substitute("$Z_JSP_ADMIN$").indexOf("Yes") == -1)
        {
            // This branch is taken when $Z_JSP_ADMIN$ lacks the case-sensitive substring Yes, so
            // "yes" or an empty value both land here.
            if (nWebServer == WebServerCfgUtils.WS_APACHE_TOMCAT || nWebServer == WebServerCfgUtils.WS_APACHE_TOMCAT_JK2)
                sText = sText.append("\nJDK Directory:\t\t" + ip.substitute("$Z_JDK_DIR$"));
        }
        else
        {
            // Under the JSP admin, Apache/Tomcat, iPlanet, both Sun ONE Web Server codes and any
            // unmatched code pass this test. WS_IPLANET, for example, shows its two lines plus the
            // JDK directory.
            if (nWebServer != WebServerCfgUtils.WS_WEBLOGIC7 && nWebServer != WebServerCfgUtils.WS_WEBLOGIC8 &&
                nWebServer != WebServerCfgUtils.WS_WEBLOGIC9 && nWebServer != WebServerCfgUtils.WS_ORACLE903 &&
                nWebServer != WebServerCfgUtils.WS_ORACLE904 && nWebServer != WebServerCfgUtils.WS_WEBSPHERE50 &&
                nWebServer != WebServerCfgUtils.WS_WEBSPHERE6 && nWebServer != WebServerCfgUtils.WS_SUNONE7 &&
                nWebServer != WebServerCfgUtils.WS_SUNONEAS9 && nWebServer != WebServerCfgUtils.WS_OTHER)
                sText = sText.append("\nJDK Directory:\t\t" + ip.substitute("$Z_JDK_DIR$"));
        }

        // An unmatched code with no JDK line returns an empty string.
        return sText.toString();
    }
}
