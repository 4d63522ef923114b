/*
 * Drives four installer panels: setupUI with a CustomCodePanelProxy wrapping a host proxy, then a
 * read of the Swing widgets found inside the panel. A selection is then changed and okToContinue
 * is called, and the test reads back what the panel wrote into installer variables. The static
 * helpers turn the found text areas and combo boxes into plain lists, so whole contents can be
 * compared in one assertion. The domain test builds a domains directory tree on disk because that
 * panel fills its combos from the file system.
 */
package com.lansalix.ia;

import static host.Swing.find;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.web.DomainServerPanel;
import com.lansalix.ia.web.WebServerCfgUtils;
import com.lansalix.ia.web.WebServerCfgWeblogic;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each panel as the installer drives it: setupUI, then okToContinue on Next. Needs a display. */
class PanelsTest
{
    @TempDir
    Path tmp;

    /**
     * Collects each area's text in the order of the given list, so assertions depend on the order
     * in which find returns the areas.
     */
    private static List<String> texts(List<JTextArea> areas)
    {
        return areas.stream().map(JTextArea::getText).collect(Collectors.toList());
    }

    private static List<Object> items(JComboBox<?> combo)
    {
        // JComboBox has no call that returns all its items at once, so they are copied out by
        // index.
        Object[] ao = new Object[combo.getItemCount()];
        for (int i = 0; i < ao.length; i++)
            ao[i] = combo.getItemAt(i);
        return Arrays.asList(ao);
    }

    @Test
    void cshrcChangesPanelShowsTheChangesAndStoresTheChoice()
    {
        // ZC_CSHRC_MODS uses $DOLLAR$ where a literal $ must appear after substitution, and
        // ZC_CSHRC_MODS_DO_IT set to FALSE should leave the second (No) button selected.
        InstallerProxy ip = proxy("ZC_CSHRC_MODS_TITLE", "Environment", "ZC_CSHRC_MODS_LABEL", "Add these to .cshrc",
                                  "ZC_CSHRC_MODS_CHK1_TEXT", "Yes, change it", "ZC_CSHRC_MODS_CHK2_TEXT", "No",
                                  "ZC_CSHRC_MODS", "PATH $DOLLAR$AIMSHOME/bin", "ZC_CSHRC_MODS_DO_IT", "FALSE");
        CshrcChangesPanel panel = new CshrcChangesPanel();
        assertTrue(panel.setupUI(new CustomCodePanelProxy(ip)));
        assertEquals("Environment", panel.getTitle());
        // Two text areas: the label, then the change text, with $DOLLAR$AIMSHOME shown as
        // $AIMSHOME.
        assertEquals(Arrays.asList("Add these to .cshrc", "PATH $AIMSHOME/bin"), texts(find(panel, JTextArea.class)));
        List<JRadioButton> buttons = find(panel, JRadioButton.class);
        assertEquals("Yes, change it", buttons.get(0).getText());
        assertTrue(buttons.get(1).isSelected());

        // Choosing Yes before Next must store lowercase true, even though the variable was seeded
        // as FALSE.
        buttons.get(0).setSelected(true);
        assertTrue(panel.okToContinue());
        assertEquals("true", ip.substitute("$ZC_CSHRC_MODS_DO_IT$"));
    }

    @Test
    void summaryPanelShowsTheSummaryText()
    {
        InstallerProxy ip = proxy("ZC_SUMMARY_TITLE", "Summary", "ZC_SUMMARY_LABEL", "Review", "ZC_SUMMARY_TEXT", "Web Server:\tmanual");
        SummaryPanel panel = new SummaryPanel();
        // setupUI is called twice, as when the user comes back to the panel; expecting exactly two
        // text areas afterwards checks that the second call does not add the widgets again.
        panel.setupUI(new CustomCodePanelProxy(ip));
        panel.setupUI(new CustomCodePanelProxy(ip));
        assertEquals("Summary", panel.getTitle());
        assertEquals(Arrays.asList("Review", "Web Server:\tmanual"), texts(find(panel, JTextArea.class)));
        assertTrue(panel.okToContinue());
    }

    @Test
    void webServerTypePanelOffersThePlatformsServersAndStoresTheChoice()
    {
        // Seeding the type with sWS_OTHER lets the test tell a preselected stored value apart from
        // a combo that merely shows its first item.
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_OTHER);
        WebServerTypePanel panel = new WebServerTypePanel();
        panel.setupUI(new CustomCodePanelProxy(ip));
        assertEquals("Select Web Server / Servlet Engine", panel.getTitle());
        JComboBox<?> combo = find(panel, JComboBox.class).get(0);
        assertEquals(Arrays.asList((Object[]) WebServerCfgUtils.sWebServerNames), items(combo));
        assertEquals(WebServerCfgUtils.sWS_OTHER, combo.getSelectedItem());

        // Choosing the first entry and pressing Next must store sWS_UNSELECTED in
        // Z_WEBSERVER_TYPE.
        combo.setSelectedIndex(0);
        panel.okToContinue();
        assertEquals(WebServerCfgUtils.sWS_UNSELECTED, ip.substitute("$Z_WEBSERVER_TYPE$"));
    }

    @Test
    void domainServerPanelPreselectsTheDomainAndItsServersFollowIt()
    {
        Path domains = tmp.resolve("bea/user_projects/domains");
        // Every folder here, logs and applications included, gets a config.xml, so that file alone
        // does not separate them from the real domain and server folders.
        for (String sServer : new String[] { "d1/s1a", "d1/s1b", "d2/s2a", "d2/s2b", "d2/logs", "applications/app" })
            write(domains.resolve(sServer + "/config.xml"), "");
        // the domain listed last, so that only the preselection can select it
        String[] asDomains = WebServerCfgWeblogic.getWebLogicDomains(tmp + "/bea", 17);
        String sDomain = asDomains[1];
        String sOther = asDomains[0];
        // The domains are named d1 and d2, so dropping the leading d and prefixing s gives that
        // domain's server prefix: d2 becomes s2, with servers s2a and s2b.
        String sServerPrefix = "s" + sDomain.substring(1);
        // The stored server is the one ending in b, so finding it selected shows the panel used
        // Z_SE_INSTANCE rather than whichever server it lists first.
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBLOGIC8, "Z_WEBLOGIC_DIR", tmp + "/bea",
                                  "Z_DOMAIN_INSTANCE", sDomain, "Z_SE_INSTANCE", sServerPrefix + "b");
        DomainServerPanel panel = new DomainServerPanel();
        panel.setupUI(new CustomCodePanelProxy(ip));
        assertEquals("WebLogic Domain and Server Names", panel.getTitle());
        List<JComboBox> combos = find(panel, JComboBox.class);
        assertEquals(Arrays.asList(asDomains), items(combos.get(0)));
        assertEquals(sDomain, combos.get(0).getSelectedItem());
        assertEquals(sServerPrefix + "b", combos.get(1).getSelectedItem());

        // Switching the domain combo must refill the server combo with the other domain's two
        // servers; they are sorted before comparing because the test does not fix their order.
        combos.get(0).setSelectedItem(sOther);
        String sOtherPrefix = "s" + sOther.substring(1);
        assertEquals(Arrays.asList(sOtherPrefix + "a", sOtherPrefix + "b"), items(combos.get(1)).stream().sorted().collect(Collectors.toList()));
        panel.okToContinue();
        assertEquals(sOther, ip.substitute("$Z_DOMAIN_INSTANCE$"));
        // Only the prefix is checked, because which of the refilled servers ends up selected is
        // left open.
        assertTrue(ip.substitute("$Z_SE_INSTANCE$").startsWith(sOtherPrefix));
    }
}
