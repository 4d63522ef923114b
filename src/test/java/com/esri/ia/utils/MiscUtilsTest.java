/*
 * Shows MiscUtils' OK window from a background task, finds the dialog among the open windows and
 * checks its title, message and button. It then clicks OK so that the blocked call can return.
 */
package com.esri.ia.utils;

import static host.Swing.find;
import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zerog.awt.ZGStandardDialog;

import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MiscUtilsTest
{
    @Test
    void okWindowShowsTheMessageAndReturnsOncePressed() throws Exception
    {
        // getOkWindow does not return while the dialog is open, so it runs on another thread while
        // this one inspects the window.
        CompletableFuture<Void> shown = CompletableFuture.runAsync(() -> MiscUtils.getOkWindow(proxy(), "Restart the web server."));
        ZGStandardDialog dialog = null;
        // Polls every 100 ms, for about ten seconds at most, until a showing ZGStandardDialog
        // appears. If none appears, dialog stays null and the next line fails.
        for (int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(100);
            Optional<Window> w = Arrays.stream(Window.getWindows()).filter(x -> x instanceof ZGStandardDialog && x.isShowing()).findFirst();
            dialog = (ZGStandardDialog) w.orElse(null);
        }
        assertEquals("System Message", dialog.getTitle());
        assertEquals("Restart the web server.", find(dialog, JTextArea.class).get(0).getText());
        assertFalse(shown.isDone());

        JButton ok = find(dialog, JButton.class).get(0);
        assertEquals("OK", ok.getText());
        // The click is posted to the Swing event thread. The future must then finish within ten
        // seconds, and the dialog must no longer be displayable.
        SwingUtilities.invokeLater(ok::doClick);
        shown.get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(dialog.isDisplayable());
    }
}
