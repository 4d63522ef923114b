/*
 * Stand-in for the installer host: its standard modal message dialog, with the message and one
 * button. getLastButtonPressed() gives 1 once that button was pressed.
 */
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ZGStandardDialog extends JDialog
{
    private final JButton btnDefault = new JButton("OK");
    private int nLastButtonPressed = 0;

    public ZGStandardDialog(Frame frame, String sMessage, String sTitle)
    {
        super(frame, sTitle);
        JTextArea txtMessage = new JTextArea(sMessage);
        txtMessage.setEditable(false);
        txtMessage.setLineWrap(true);
        txtMessage.setWrapStyleWord(true);
        txtMessage.setColumns(40);
        add(txtMessage, BorderLayout.CENTER);
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(btnDefault);
        add(pnlButtons, BorderLayout.SOUTH);
        btnDefault.addActionListener(e -> {
            nLastButtonPressed = 1;
            setVisible(false);
        });
        getRootPane().setDefaultButton(btnDefault);
        pack();
        setLocationRelativeTo(frame);
    }

    public void setDefaultButtonLabel(String sLabel)
    {
        btnDefault.setText(sLabel);
        pack();
    }

    public int getLastButtonPressed()
    {
        return nLastButtonPressed;
    }
}
