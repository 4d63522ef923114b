/*
 * Builds an installer panel that lets the user pick a domain or node, and, for some server types,
 * a server inside it. setupUI builds the widgets once, reloads the earlier picks from
 * $Z_DOMAIN_INSTANCE$ and $Z_SE_INSTANCE$, and calls populateGUI to fill the first combo for the
 * detected server type. Selection events on the first combo call setCombo2, which refills the
 * second combo with the servers of the chosen entry. okToContinue copies the current selections
 * back into the installer variables, and nWebServer decides which of them are saved.
 */
package com.lansalix.ia.web;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class DomainServerPanel extends CustomCodePanel implements ItemListener
{
    private String sTitle;
    private String sText;
    private JTextArea textArea;
    private JTextArea label1;
    private JTextArea label2;
    private JComboBox jCombo1;
    private JComboBox jCombo2;
    private String sLabel1;
    private String sLabel2;
    private CustomCodePanelProxy ccpp;
    /**
     * Guards buildGUI so that returning to the panel does not add a second set of widgets.
     */
    private boolean isSetup = false;
    private GUIAccess gui;
    /**
     * Installer frame whose font is copied into every widget, so it must be set before buildGUI
     * runs.
     */
    private Frame f;
    private int nWebServer;
    private String[] sCombo1Contents;
    private String[] sCombo2Contents;
    private String sSelectedItem1;
    private String sSelectedItem2;

    public DomainServerPanel()
    {
        isSetup = false;
    }

    /**
     * Repeated calls rebuild only the contents, not the layout. The saved picks are read before
     * populateGUI, because filling the combos compares each item against them.
     */
    public final boolean setupUI(CustomCodePanelProxy ip)
    {
        gui = (GUIAccess)ip.getService(com.zerog.ia.api.pub.GUIAccess.class);
        f = gui.getFrame();

        this.ccpp = ip;

        if(!isSetup)
            buildGUI();

        sSelectedItem1 = "";
        if(!"".equals(ccpp.substitute("$Z_DOMAIN_INSTANCE$")))
            sSelectedItem1 = ccpp.substitute("$Z_DOMAIN_INSTANCE$");

        sSelectedItem2 = "";
        if(!"".equals(ccpp.substitute("$Z_SE_INSTANCE$")))
            sSelectedItem2 = ccpp.substitute("$Z_SE_INSTANCE$");

        // This overload takes the proxy, unlike the string-based call in the console variant.
        nWebServer = WebServerCfgUtils.determineWebServer(ip);

        // Filling the first combo fires selection events, so setCombo2 also runs from inside this
        // call.
        populateGUI();
        isSetup = true;

        return true;
    }

    public void panelIsDisplayed() {}

    /**
     * WS_SUNONEAS9 and WS_WEBLOGIC9 save only the domain, matching the cases where populateGUI
     * hides the second combo. Any other value saves nothing and still lets the installer continue.
     */
    public final boolean okToContinue()
    {
        switch (nWebServer)
        {
            // Java System
            case WebServerCfgUtils.WS_SUNONE7:
            // Websphere
            case WebServerCfgUtils.WS_WEBSPHERE50:
            case WebServerCfgUtils.WS_WEBSPHERE6:
            // Weblogic
            case WebServerCfgUtils.WS_WEBLOGIC7:
            case WebServerCfgUtils.WS_WEBLOGIC8:
                // Passes the selected item object itself, which is null when the combo is empty.
                ccpp.setVariable("$Z_DOMAIN_INSTANCE$", jCombo1.getSelectedItem());
                ccpp.setVariable("$Z_SE_INSTANCE$", jCombo2.getSelectedItem());
                break;
            // Java System 9
            case WebServerCfgUtils.WS_SUNONEAS9:
                ccpp.setVariable("$Z_DOMAIN_INSTANCE$", jCombo1.getSelectedItem());
                break;
            // Weblogic
            case WebServerCfgUtils.WS_WEBLOGIC9:
                ccpp.setVariable("$Z_DOMAIN_INSTANCE$", jCombo1.getSelectedItem());
                break;
        }

        return true;
    }

    public final String getTitle() 
    {
        return this.sTitle;
    }

    /**
     * Lays widgets out in a single GridBag column. Rows 0 to 4 hold the description, first label,
     * first combo, second label and second combo.
     */
    private void buildGUI()
    {
        GridBagLayout gb = new GridBagLayout();

        setLayout(gb);

        textArea = new JTextArea();
        textArea.setBackground(Color.white);
        // Copies the frame font's name and size so the panel matches the installer, with PLAIN
        // text and BOLD combos.
        textArea.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setRows(6);
        textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                new EmptyBorder(5,5,5,5)));
        add(textArea, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(1, 1, 0, 0), 0, 0));

        label1 = new JTextArea();
        label1.setBackground(Color.white);
        label1.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
        label1.setLineWrap(true);
        label1.setWrapStyleWord(true);
        label1.setEditable(false);
        // The top inset of 30 separates the first label from the description box.
        add(label1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(30, 1, 0, 0), 0, 0));

        jCombo1 = new JComboBox();
        jCombo1.setOpaque(false);
        jCombo1.setMaximumRowCount(6);
        jCombo1.setBackground(Color.lightGray);
        jCombo1.setFont(new Font(f.getFont().getName(), Font.BOLD, f.getFont().getSize()));
        // Only the first combo has a listener, so picking a server never triggers a reload.
        jCombo1.addItemListener(this);
        // Only the two combos carry weight 1.0, so extra space in the panel goes to them.
        add(jCombo1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 0, 0));

        // Hidden by default; populateGUI shows it only for server types that have a second list.
        label2 = new JTextArea();
        label2.setVisible(false);
        label2.setBackground(Color.white);
        label2.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
        label2.setLineWrap(true);
        label2.setWrapStyleWord(true);
        label2.setEditable(false);
        add(label2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));

        jCombo2 = new JComboBox();
        jCombo2.setVisible(false);
        jCombo2.setOpaque(false);
        jCombo2.setMaximumRowCount(6);
        jCombo2.setBackground(Color.lightGray);
        jCombo2.setFont(new Font(f.getFont().getName(), Font.BOLD, f.getFont().getSize()));
        add(jCombo2, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 0, 0));
    }

    /**
     * Sets the texts and the visibility of the second row before filling the first combo. The
     * order matters because setCombo2, triggered by the fill, checks label2's visibility.
     */
    private void populateGUI()
    {
        switch (nWebServer)
        {
            // Java System
            case WebServerCfgUtils.WS_SUNONE7:
                sTitle = "Sun Java System Domain and Server Names";
                sText  = "Select the names of the Sun Java System Application Server 7 domain and server that you wish to configure for LansaLix.";
                sLabel1 = "Sun Java System Domain Name";
                sLabel2 = "Sun Java System Server Name";
                sCombo1Contents = WebServerCfgSunONE.getSunONE7Domains(ccpp.substitute("$Z_SUNONE_CFG_DIR$"));
                jCombo2.setVisible(true);
                label2.setVisible(true);
                break;
            // Java System 9
            case WebServerCfgUtils.WS_SUNONEAS9:
                sTitle = "Sun Java System Domain Name";
                sText  = "Select the names of the Sun Java System Application Server 9 domain that you wish to configure for LansaLix.";
                sLabel1 = "Sun Java System Application Server Domain Name";
                sCombo1Contents = WebServerCfgSunONEAS9.getSunONEAS9Domains(ccpp.substitute("$Z_SUNONEAS9_DIR$"));
                jCombo2.setVisible(false);
                label2.setVisible(false);
                break;
            // Websphere
            case WebServerCfgUtils.WS_WEBSPHERE50:
            case WebServerCfgUtils.WS_WEBSPHERE6:
                sTitle = "WebSphere Node and Server Names";
                sText  = "Select the names of the WebSphere node and server that you wish to configure for LansaLix.";
                sLabel1 = "WebSphere Node Name";
                sLabel2 = "WebSphere Server Name";
                sCombo1Contents = WebServerCfgWebsphere.getWebSphereNodes(ccpp.substitute("$Z_WEBSPHERE_DIR$"));
                jCombo2.setVisible(true);
                label2.setVisible(true);
                break;
            // Weblogic
            case WebServerCfgUtils.WS_WEBLOGIC7:
            case WebServerCfgUtils.WS_WEBLOGIC8:
                sTitle = "WebLogic Domain and Server Names";
                sText  = "Select the names of the WebLogic domain and server that you wish to configure for LansaLix.";
                sLabel1 = "WebLogic Domain Name";
                sLabel2 = "WebLogic Server Name";
                sCombo1Contents = WebServerCfgWeblogic.getWebLogicDomains(ccpp.substitute("$Z_WEBLOGIC_DIR$"), nWebServer);
                jCombo2.setVisible(true);
                label2.setVisible(true);
                break;
            // Weblogic
            case WebServerCfgUtils.WS_WEBLOGIC9:
                sTitle = "WebLogic Domain Name";
                sText  = "Select the name of the WebLogic domain that you wish to configure for LansaLix.";
                sLabel1 = "WebLogic Domain Name";
                sCombo1Contents = WebServerCfgWeblogic.getWebLogicDomains(ccpp.substitute("$Z_WEBLOGIC_DIR$"), nWebServer);
                jCombo2.setVisible(false);
                label2.setVisible(false);
                break;
        }

        textArea.setText(sText);
        label1.setText(sLabel1);
        // For single-list types sLabel2 is not reassigned here, but the label stays hidden.
        label2.setText(sLabel2);

        // Clearing fires a deselection, and itemStateChanged ignores it because the selected item
        // is then null.
        jCombo1.removeAllItems();

        if(sCombo1Contents != null)
        {
            for(int i = 0; i < sCombo1Contents.length; i++)
            {
                // Adding the first item to an empty combo selects it automatically, which already
                // fires setCombo2 for that entry.
                jCombo1.addItem(sCombo1Contents[i]);
                // A matching earlier pick is reselected, and this fires setCombo2 again for it. If
                // a name appears twice, the later index wins.
                if(jCombo1.getItemAt(i).equals(sSelectedItem1))
                    jCombo1.setSelectedIndex(i);
            }
        }
    }

    /**
     * Does nothing unless populateGUI made the second row visible, so single-list types never
     * query for servers.
     */
    public final void setCombo2()
    {
        if(label2.isVisible())
        {
            switch (nWebServer)
            {
            // Java System
            case WebServerCfgUtils.WS_SUNONE7:
                // The server lookup uses the text of the domain or node now selected in the first
                // combo.
                sCombo2Contents = WebServerCfgSunONE.getSunONE7Servers(this.ccpp.substitute("$Z_SUNONE_CFG_DIR$"), jCombo1.getSelectedItem().toString());
                break;
            // Websphere
            case WebServerCfgUtils.WS_WEBSPHERE50:
            case WebServerCfgUtils.WS_WEBSPHERE6:
                sCombo2Contents = WebServerCfgWebsphere.getWebSphereServers(this.ccpp.substitute("$Z_WEBSPHERE_DIR$"), this.jCombo1.getSelectedItem().toString());
                break;
            // Weblogic
            case WebServerCfgUtils.WS_WEBLOGIC7:
            case WebServerCfgUtils.WS_WEBLOGIC8:
                sCombo2Contents = WebServerCfgWeblogic.getWebLogicServers(this.ccpp.substitute("$Z_WEBLOGIC_DIR$"), this.jCombo1.getSelectedItem().toString(), nWebServer);
                break;
            }

            // Cleared before refilling so that servers of the previously chosen entry do not
            // remain.
            jCombo2.removeAllItems();
            if(jCombo2.isVisible())
            {
                // The earlier $Z_SE_INSTANCE$ value is reselected if it occurs in the new list;
                // otherwise the first added item stays selected.
                for (int i = 0; i < this.sCombo2Contents.length; i++)
                {
                    jCombo2.addItem(this.sCombo2Contents[i]);
                    if(jCombo2.getItemAt(i).equals(this.sSelectedItem2))
                        jCombo2.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * Runs for both deselect and select events, so one change in the first combo can rebuild the
     * second list twice.
     */
    public final void itemStateChanged(ItemEvent e)
    {
        Object obj = e.getSource();
        // The null check skips the events fired while the combo is being emptied.
        if(obj.equals(jCombo1) && jCombo1.getSelectedItem() != null)
            setCombo2();
    }
}
