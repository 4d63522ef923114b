/*
 * Stand-in for the installer host: access to the host's window, which has its font set.
 */
package com.zerog.ia.api.pub;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JFrame;

public class GUIAccess
{
    private JFrame frame;

    public Frame getFrame()
    {
        if (frame == null)
        {
            frame = new JFrame("Installer");
            frame.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        }
        return frame;
    }
}
