package com.lansalix.ia;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the text SummaryAction left in $ZC_SUMMARY_TEXT$ under a wrapped label, titled from
 * $ZC_SUMMARY_TITLE$.
 */
public class SummaryPanel extends CustomCodePanel
{

    private String sTitle,     // Title of panel
                   sLabel,		// Text for the label displayed above the text area
                   sText;	// Text displayed in text area

    private JTextArea txtMods; 	// read-only text area showing the summary.

    private boolean isSetup = false;
    private GUIAccess gui;
    private Frame f;

    public final boolean setupUI(CustomCodePanelProxy ip)
    {
        // setupUI can run more than once. Clearing the old components stops the label and text
        // area being added twice, and the variables are re-read so the summary shows current
        // values.
        if (isSetup)
        {
            removeAll();
        }

        gui = (GUIAccess) (ip.getService(GUIAccess.class));
        f = gui.getFrame();

        // get the string from the ip

        sTitle = ip.substitute("$ZC_SUMMARY_TITLE$");
        sLabel = ip.substitute("$ZC_SUMMARY_LABEL$");
        sText = ip.substitute("$ZC_SUMMARY_TEXT$");

        setLayout(new GridBagLayout());

        // create and format  the label for the text box, and add it to the panel

        JTextArea label = new JTextArea(sLabel);
        // A read-only, word-wrapped JTextArea serves as the label so long text wraps to the panel
        // width.
        label.setBackground(Color.white);
        // Style 0 is Font.PLAIN, in the frame's font name and size.
        label.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));

        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setEditable(false);

        add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));

        txtMods = new JTextArea(sText);
        txtMods.enableInputMethods(false);
        txtMods.setBackground(Color.white);
        txtMods.setEditable(false);

        txtMods.setCaretPosition(0);  // set scroll to the top
        JScrollPane scroll = new JScrollPane(txtMods, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Row 1 takes all extra height, and an ipady of 200 adds 200 pixels to the scroll pane's
        // minimum height.
        add(scroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 200));

        isSetup = true;
        return true;
    }

    public void panelIsDisplayed() {}

    public final boolean okToContinue()
    {
        return true;
    }

    public final String getTitle()
    {
        // Null until setupUI has run.
        return sTitle;
    }

}
