/*
 * Presents a console list of web server domains or nodes and stores the chosen name in
 * $Z_DOMAIN_INSTANCE$. setup must run first: it fetches the console service, reads the web server
 * type and the previous selection, and fills the title, prompt, label and choice list for that
 * server type. executeConsoleAction then prints the prompt, offers the list with the previous
 * value preselected, and writes the chosen entry back. getTitle returns the title chosen in setup.
 */
package com.lansalix.ia.web;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.List;

public class DomainConsole extends CustomCodeConsoleAction
{
    /**
     * Obtained in setup; executeConsoleAction dereferences it, so setup has to run before it.
     */
    private ConsoleUtils cu;
    /**
     * Rebuilt from sListItems on each setup; the clear keeps a second setup from appending
     * duplicate entries.
     */
    private final List<String> choices = new ArrayList<>();
    /**
     * Held 1-based; executeConsoleAction subtracts one before passing it to the choice list.
     */
    private int defaultChoice;
    private String sTitle;
    private String sText;
    private String sLabel;
    private int nWebServer;
    private String[] sListItems;
    private String sSelectedItem;

    public DomainConsole() {}

    public final boolean setup()
    {
        cu = ((ConsoleUtils) this.cccp.getService(ConsoleUtils.class));
        this.choices.clear();

        // The previous value of the variable, used only to decide which list entry starts
        // selected.
        sSelectedItem = this.cccp.substitute("$Z_DOMAIN_INSTANCE$");
        // Maps the $Z_WEBSERVER_TYPE$ string to one of the WS_ constants that the switch below
        // tests.
        nWebServer = WebServerCfgUtils.determineWebServer(null, this.cccp.substitute("$Z_WEBSERVER_TYPE$"), "");

        switch (nWebServer)
        {
            // Java System
            case WebServerCfgUtils.WS_SUNONE7:
                sTitle = "Sun Java System Domain Name";
                sText  = "Select the name of the Sun Java System Application Server 7 domain that you wish to configure for LansaLix.";
                sLabel = "Sun Java System Domain Name";
                sListItems = WebServerCfgSunONE.getSunONE7Domains(this.cccp.substitute("$Z_SUNONE_CFG_DIR$"));
                break;
            // Java System 9
            case WebServerCfgUtils.WS_SUNONEAS9:
                sTitle = "Sun Java System Application Server Domain Name";
                sText  = "Select the name of the Sun Java System Application Server 9 domain that you wish to configure for LansaLix.";
                sLabel = "Sun Java System Domain Name";
                sListItems = WebServerCfgSunONEAS9.getSunONEAS9Domains(this.cccp.substitute("$Z_SUNONEAS9_DIR$"));
                break;
            // Websphere
            case WebServerCfgUtils.WS_WEBSPHERE50:
            // Both WebSphere constants share one branch and list nodes rather than domains.
            case WebServerCfgUtils.WS_WEBSPHERE6:
                sTitle = "WebSphere Node Name";
                sText  = "Select the name of the WebSphere node that you wish to configure for LansaLix.";
                sLabel = "WebSphere Node Name";
                sListItems = WebServerCfgWebsphere.getWebSphereNodes(this.cccp.substitute("$Z_WEBSPHERE_DIR$"));
                break;
            // Weblogic
            case WebServerCfgUtils.WS_WEBLOGIC7:
            case WebServerCfgUtils.WS_WEBLOGIC8:
            case WebServerCfgUtils.WS_WEBLOGIC9:
                sTitle = "WebLogic Domain Name";
                sText  = "Select the names of the WebLogic domain that you wish to configure for LansaLix.";
                sLabel = "WebLogic Domain Name";
                // Unlike the other lookups, the WebLogic one also receives the server constant.
                sListItems = WebServerCfgWeblogic.getWebLogicDomains(this.cccp.substitute("$Z_WEBLOGIC_DIR$"), nWebServer);
                break;
        }

        // Stays 1, which selects the first entry, when no item matches the previous value.
        defaultChoice = 1;

        // With items {"a","b","c"} and a previous value "b", the match at i=1 gives
        // defaultChoice=2. If a name appears twice, the later match wins because the loop does not
        // stop.
        for(int i = 0; i < sListItems.length; i++)
        {
            this.choices.add(sListItems[i]);
            if(sListItems[i].equals(sSelectedItem))
                defaultChoice = (i+1);
        }
        return true;
    }

    public final void executeConsoleAction() throws PreviousRequestException
    {
        int choice = 0;
        String val = "";

        if(!"".equals(sText) && !"".equals(sLabel))
        {
            cu.wprintln(sText);
            cu.wprintln("\n");

            String[] sChoices = new String[choices.size()];
            for(int i=0; i<choices.size(); i++)
                sChoices[i] = choices.get(i);

            // The choice list works with zero-based positions, so a defaultChoice of 2 is passed
            // as 1.
            choice = cu.createChoiceListAndGetValue(sLabel, sChoices, (defaultChoice-1));
            // The returned value is used as a zero-based index into the same list that was
            // offered.
            val = choices.get(choice);
        }
        else
        {
            // In this branch val stays empty, and that empty string is still written to
            // $Z_DOMAIN_INSTANCE$ below.
            cu.wprintln("ERROR: CIP_Text CIP_Prompt is not set");
            cu.wprintln("ERROR: CIP_Text: "+sText);
            cu.wprintln("ERROR: CIP_Prompt: "+sLabel);
        }
        this.cccp.setVariable("$Z_DOMAIN_INSTANCE$", val);
    }

    /**
     * Null until setup has assigned a title for a recognised server type.
     */
    public final String getTitle() 
    {
        return this.sTitle;
    }
}
