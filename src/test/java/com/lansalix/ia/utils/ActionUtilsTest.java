/*
 * Checks the component and option lookups that actions and panels share. Z_COMPONENTS_TO_INSTALL
 * and Z_POSTINSTALL_OPTIONS are comma-separated lists, and names are matched whole. The action and
 * panel variants give the same answers when reading one proxy. It also pins the two conditions for
 * the web admin app.
 */
package com.lansalix.ia.utils;

import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class ActionUtilsTest
{
    @Test
    void componentsAndOptionsMatchWholeCommaSeparatedNamesForActionsAndPanels()
    {
        // The empty item between the two commas must not disturb parsing. Prefixes such as App or
        // Conn must not match, and a name in one list is not found by a lookup in the other list.
        InstallerProxy ip = proxy("Z_COMPONENTS_TO_INSTALL", "ConnServ,,AppSrvr",
                                  "Z_POSTINSTALL_OPTIONS", "Websrvr");
        assertTrue(ActionUtils.componentInstalled(ip, "AppSrvr"));
        assertFalse(ActionUtils.componentInstalled(ip, "App"));
        assertFalse(ActionUtils.componentInstalled(ip, "Websrvr"));
        assertTrue(ActionUtils.optionSelected(ip, "Websrvr"));
        assertFalse(ActionUtils.optionSelected(ip, "ConnServ"));

        // The panel proxy wraps the same installer proxy, so the panel lookups read the same two
        // variables.
        CustomCodePanelProxy ccpp = new CustomCodePanelProxy(ip);
        assertTrue(PanelUtils.componentInstalled(ccpp, "ConnServ"));
        assertFalse(PanelUtils.componentInstalled(ccpp, "Conn"));
        assertTrue(PanelUtils.optionSelected(ccpp, "Websrvr"));
        assertFalse(PanelUtils.optionSelected(ccpp, "AppSrvr"));
    }

    @Test
    void webAppNeedsServiceAdmAndYes()
    {
        // The app counts as installed only with ServiceAdm among the components and Z_JSP_ADMIN
        // equal to Yes. Lowercase yes fails, so that compare is case-sensitive.
        assertTrue(ActionUtils.isWebAppInstalled(proxy("Z_COMPONENTS_TO_INSTALL", "ServiceAdm", "Z_JSP_ADMIN", "Yes")));
        assertFalse(ActionUtils.isWebAppInstalled(proxy("Z_COMPONENTS_TO_INSTALL", "ServiceAdm", "Z_JSP_ADMIN", "yes")));
        assertFalse(ActionUtils.isWebAppInstalled(proxy("Z_COMPONENTS_TO_INSTALL", "AppSrvr", "Z_JSP_ADMIN", "Yes")));
    }
}
