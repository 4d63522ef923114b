/*
 * Shows the proposed shell startup-file changes and lets the user choose between two radio
 * buttons, returning the choice through $ZC_CSHRC_MODS_DO_IT$. setupUI reads the title, labels,
 * change text and previous choice from installer variables and builds the layout. okToContinue
 * writes the selected button back as "true" or "false", so setupUI must have run before it.
 */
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

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CshrcChangesPanel extends CustomCodePanel {

	private String sTitle;
	private String sLabel;
	private String sBtnLabel1;
	private String sBtnLabel2;
	private JTextArea txtMods;
	private JRadioButton btn1;
	private JRadioButton btn2;
	/**
	 * These start with button 1 selected, and setupUI flips them when the stored choice is
	 * "false". Nothing sets them back, so a flip stays for later setups of the same panel.
	 */
	private boolean bBtn1Value = true;
	private boolean bBtn2Value = false;
	private CustomCodePanelProxy ccpp;
	private boolean isSetup = false;
	private GUIAccess gui;
	private Frame f;

	public final boolean setupUI(CustomCodePanelProxy ip) {
		// Clears the components from an earlier setup so that rebuilding does not add a second
		// copy.
		if (isSetup)
			super.removeAll();

		gui = (GUIAccess) ip.getService(GUIAccess.class);
		// The frame's font is reused for the label and buttons so they match the rest of the
		// installer.
		f = gui.getFrame();

		ccpp = ip;
		sTitle = ip.substitute("$ZC_CSHRC_MODS_TITLE$");
		sLabel = ip.substitute("$ZC_CSHRC_MODS_LABEL$");
		sBtnLabel1 = ip.substitute("$ZC_CSHRC_MODS_CHK1_TEXT$");
		sBtnLabel2 = ip.substitute("$ZC_CSHRC_MODS_CHK2_TEXT$");

		String sTemp = ip.substitute("$ZC_CSHRC_MODS_DO_IT$");
		if (sTemp.equalsIgnoreCase("false")) {
			bBtn1Value = false;
			bBtn2Value = true;
		}

		setLayout(new GridBagLayout());

		JTextArea label = new JTextArea(sLabel);
		label.setBackground(Color.white);
		label.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
		label.setLineWrap(true);
		label.setWrapStyleWord(true);
		label.setEditable(false);
		// Grid rows are the label at 0, the change text at 1, and the two buttons at 2 and 3.
		super.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		btn1 = new JRadioButton(sBtnLabel1);
		btn1.setSelected(bBtn1Value);
		btn1.setBackground(Color.white);
		btn1.setSelected(bBtn1Value);
		btn1.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
		super.add(btn1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		btn2 = new JRadioButton(sBtnLabel2);
		btn2.setBackground(Color.white);
		btn2.setSelected(bBtn2Value);
		btn2.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
		// The negative top inset pulls the second button up close under the first.
		super.add(btn2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-2, 0, 0, 0), 0, 0));
		// The group keeps only one of the two buttons selected at a time.
		ButtonGroup grp = new ButtonGroup();
		grp.add(btn1);
		grp.add(btn2);

		txtMods = new JTextArea(ip.substitute("$ZC_CSHRC_MODS$"));
		txtMods.enableInputMethods(false);
		txtMods.setBackground(Color.white);
		txtMods.setEditable(false);
		// Setting the caret to 0 keeps the scroll view at the start of the text, and the 200-pixel
		// internal padding in the constraints gives the area its height.
		txtMods.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(txtMods, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		super.add(scroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 200));

		isSetup = true;

		return true;
	}

	public void panelIsDisplayed() {
	}

	public final boolean okToContinue() {
		if (btn1.isSelected())
			ccpp.setVariable("$ZC_CSHRC_MODS_DO_IT$", "true");
		else
			ccpp.setVariable("$ZC_CSHRC_MODS_DO_IT$", "false");
		return true;
	}

	public final String getTitle() {
		return sTitle;
	}
}
