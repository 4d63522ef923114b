/*
 * Console step that lets the user pick the application server instance to configure. setup runs
 * first: it reads the server type and install directories from variables through cccp, asks the
 * matching configuration class for the server names, and marks the name already in $Z_SE_INSTANCE$
 * as the default. It returns false when no list is found, for example for an unknown server type.
 * executeConsoleAction then prints the text and prompt that setup chose, shows the choices, and
 * writes the chosen name back to $Z_SE_INSTANCE$. getTitle returns the title that setup set.
 */
package com.lansalix.ia.web;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.List;

public class ServerConsole extends CustomCodeConsoleAction {
    private ConsoleUtils cu;
    private final List<String> choices = new ArrayList<String>();
    /**
     * One-based position of the preselected choice; executeConsoleAction turns it into a
     * zero-based index.
     */
    private int defaultChoice;
    
    private String sTitle;
    private String sText;
    private String sLabel;
    private int nWebServer;
    private String[] sListItems;
    private String sSelectedItem;
    
    /**
     * This will determine which web server configuration
     * class needs to be queried in order to obtain
     * the available servers.
     * @return boolean Will return true if the panel
     * contains choices for the end user to choose
     * from.
     */
    public final boolean setup() {
        boolean display = true;    
        cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
        
        // Cleared here so that calling setup again builds a new list instead of adding to the old
        // one.
        choices.clear();
        sListItems = null;
        
        sSelectedItem = cccp.substitute("$Z_SE_INSTANCE$");
        
        // The result selects a case below; for any type not listed there, sListItems stays null
        // and the step is not shown.
        nWebServer = WebServerCfgUtils.determineWebServer(null, cccp.substitute("$Z_WEBSERVER_TYPE$"), "");

        switch(nWebServer){
            case WebServerCfgUtils.WS_WEBSPHERE50:
            case WebServerCfgUtils.WS_WEBSPHERE6:
                sTitle = "WebSphere Server Names";
                sText = "Select the name of the WebSphere server that you wish to configure for LansaLix.";
                sLabel = "WebSphere Server Name";
                
                sListItems = WebServerCfgWebsphere.getWebSphereServers(cccp.substitute("$Z_WEBSPHERE_DIR$"),
                        cccp.substitute("$Z_DOMAIN_INSTANCE$"));
            break;
            case WebServerCfgUtils.WS_SUNONE7:
                sTitle = "Sun Java System Server Name";
                sText = "Select the name of the Sun Java System Application Server 7 server that you wish to configure for LansaLix.";
                sLabel = "Sun Java System Server Name";
                
                sListItems = WebServerCfgSunONE.getSunONE7Servers(cccp.substitute("$Z_SUNONE_CFG_DIR$"),
                        cccp.substitute("$Z_DOMAIN_INSTANCE$"));
            break;
            case WebServerCfgUtils.WS_WEBLOGIC7:
            case WebServerCfgUtils.WS_WEBLOGIC8:
            case WebServerCfgUtils.WS_WEBLOGIC9:
                sTitle = "WebLogic Server Name";
                sText = "Select the name of the WebLogic server that you wish to configure for LansaLix.";
                sLabel = "WebLogic Server Name";
                
                sListItems = WebServerCfgWeblogic.getWebLogicServers(cccp.substitute("$Z_WEBLOGIC_DIR$"),
                        cccp.substitute("$Z_DOMAIN_INSTANCE$"), nWebServer);
            break;
            default:
            break;
        }
            
        if(sListItems != null){
            // With no match the first item is the default. For items ["s1","s2"] and
            // $Z_SE_INSTANCE$ set to "s2", defaultChoice becomes 2.
            defaultChoice = 1;
            
            for(int i=0; i<sListItems.length; i++){
                choices.add(sListItems[i]);
                
                if(sListItems[i].equals(sSelectedItem))
                    defaultChoice = i+1;
            }
        }else {
            display = false;
        }
        return display;
    }
    
    /**
     * This will set the variable based on
     * the selected choice.
     */
    public final void executeConsoleAction() throws PreviousRequestException {
        int iChoice = 0;
        String sValue = "";
        
        // If the text or label is empty, no prompt is shown and sValue stays "", so
        // $Z_SE_INSTANCE$ is set to an empty string.
        if(("").equals(sText) || ("").equals(sLabel)){
            cu.wprintln("ERROR: CIP_Text CIP_Prompt is not set");
            cu.wprintln("ERROR: CIP_Text: "+sText);
            cu.wprintln("ERROR: CIP_Prompt: "+sLabel);
        }else{
            cu.wprintln(sText);
            cu.wprintln("\n");

            String[] sChoices = new String[choices.size()];

            for(int i=0;i<choices.size();i++)
                sChoices[i] = choices.get(i);
                
        
            // Passes defaultChoice minus one as a zero-based default, so "s2" becomes 1.
            iChoice = cu.createChoiceListAndGetValue(sLabel, sChoices, defaultChoice -1);
            // sChoices was filled from choices in the same order, so the returned index picks the
            // same name from choices.
            sValue = choices.get(iChoice);
        }
        cccp.setVariable("$Z_SE_INSTANCE$", sValue);
    }
   
    /**
     * This will return back the title that will appear
     * on the panel.
     * @return String Title of the custom panel
     */
    public final String getTitle() {
        // Holds the value from the last call to setup.
        return sTitle;
    }
    
}
