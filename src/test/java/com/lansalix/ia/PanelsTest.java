package com.lansalix.ia;

import static host.Swing.find;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.web.DomainServerPanel;
import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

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

    private static List<String> texts(List<JTextArea> areas)
    {
        return areas.stream().map(JTextArea::getText).collect(java.util.stream.Collectors.toList());
    }

    private static List<Object> items(JComboBox<?> combo)
    {
        Object[] ao = new Object[combo.getItemCount()];
        for (int i = 0; i < ao.length; i++)
            ao[i] = combo.getItemAt(i);
        return Arrays.asList(ao);
    }

    @Test
    void cshrcChangesPanelShowsTheChangesAndStoresTheChoice()
    {
        InstallerProxy ip = proxy("ZC_CSHRC_MODS_TITLE", "Environment", "ZC_CSHRC_MODS_LABEL", "Add these to .cshrc",
                                  "ZC_CSHRC_MODS_CHK1_TEXT", "Yes, change it", "ZC_CSHRC_MODS_CHK2_TEXT", "No",
                                  "ZC_CSHRC_MODS", "PATH $DOLLAR$AIMSHOME/bin", "ZC_CSHRC_MODS_DO_IT", "FALSE");
        CshrcChangesPanel panel = new CshrcChangesPanel();
        assertTrue(panel.setupUI(new CustomCodePanelProxy(ip)));
        assertEquals("Environment", panel.getTitle());
        assertEquals(Arrays.asList("Add these to .cshrc", "PATH $AIMSHOME/bin"), texts(find(panel, JTextArea.class)));
        List<JRadioButton> buttons = find(panel, JRadioButton.class);
        assertEquals("Yes, change it", buttons.get(0).getText());
        assertTrue(buttons.get(1).isSelected());

        buttons.get(0).setSelected(true);
        assertTrue(panel.okToContinue());
        assertEquals("true", ip.substitute("$ZC_CSHRC_MODS_DO_IT$"));
    }

    @Test
    void summaryPanelShowsTheSummaryText()
    {
        InstallerProxy ip = proxy("ZC_SUMMARY_TITLE", "Summary", "ZC_SUMMARY_LABEL", "Review", "ZC_SUMMARY_TEXT", "Web Server:\tmanual");
        SummaryPanel panel = new SummaryPanel();
        panel.setupUI(new CustomCodePanelProxy(ip));
        panel.setupUI(new CustomCodePanelProxy(ip));
        assertEquals("Summary", panel.getTitle());
        assertEquals(Arrays.asList("Review", "Web Server:\tmanual"), texts(find(panel, JTextArea.class)));
        assertTrue(panel.okToContinue());
    }

    @Test
    void webServerTypePanelOffersThePlatformsServersAndStoresTheChoice()
    {
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_OTHER);
        WebServerTypePanel panel = new WebServerTypePanel();
        panel.setupUI(new CustomCodePanelProxy(ip));
        assertEquals("Select Web Server / Servlet Engine", panel.getTitle());
        JComboBox<?> combo = find(panel, JComboBox.class).get(0);
        assertEquals(Arrays.asList((Object[]) WebServerCfgUtils.sWebServerNames), items(combo));
        assertEquals(WebServerCfgUtils.sWS_OTHER, combo.getSelectedItem());

        combo.setSelectedIndex(0);
        panel.okToContinue();
        assertEquals(WebServerCfgUtils.sWS_UNSELECTED, ip.substitute("$Z_WEBSERVER_TYPE$"));
    }

    @Test
    void domainServerPanelPreselectsTheDomainAndItsServersFollowIt()
    {
        Path domains = tmp.resolve("bea/user_projects/domains");
        write(domains.resolve("d1/server1/config.xml"), "");
        write(domains.resolve("d2/serverA/config.xml"), "");
        write(domains.resolve("d2/serverB/config.xml"), "");
        write(domains.resolve("d2/logs/d2.log"), "");
        write(domains.resolve("applications/DefaultWebApp/index.html"), "");
        InstallerProxy ip = proxy("Z_WEBSERVER_TYPE", WebServerCfgUtils.sWS_WEBLOGIC8, "Z_WEBLOGIC_DIR", tmp + "/bea",
                                  "Z_DOMAIN_INSTANCE", "d2", "Z_SE_INSTANCE", "serverB");
        DomainServerPanel panel = new DomainServerPanel();
        panel.setupUI(new CustomCodePanelProxy(ip));
        assertEquals("WebLogic Domain and Server Names", panel.getTitle());
        List<JComboBox> combos = find(panel, JComboBox.class);
        assertEquals("d2", combos.get(0).getSelectedItem());
        assertEquals(Arrays.asList("serverA", "serverB"), items(combos.get(1)).stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals("serverB", combos.get(1).getSelectedItem());

        combos.get(0).setSelectedItem("d1");
        assertEquals(Arrays.asList("server1"), items(combos.get(1)));
        panel.okToContinue();
        assertEquals("d1", ip.substitute("$Z_DOMAIN_INSTANCE$"));
        assertEquals("server1", ip.substitute("$Z_SE_INSTANCE$"));
        assertFalse(items(combos.get(0)).contains("applications"));
    }
}
