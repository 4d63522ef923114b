/*
 * Stand-in for the installer host: does the host's part for one class of custom code.
 *   java -cp <classpath> host.Runner <class name> [variables file]
 * The file holds NAME=value lines. The runner sets the host's own variables, then the file's,
 * calls the class the way the installer does, prints every variable as NAME=value, sorted, and
 * exits with the code given to abortInstallation, if any.
 */
package host;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.BorderLayout;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class Runner
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: host.Runner <class name> [variables file]");
            System.exit(2);
        }
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("INSTALLER_LAUNCH_DIR", System.getProperty("user.dir"));
        ip.setVariable("INSTALLER_TEMP_DIR", System.getProperty("java.io.tmpdir"));
        ip.setVariable("UNIX_USER_HOME", System.getProperty("user.home"));
        if (args.length > 1)
        {
            for (String sLine : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8))
            {
                int nEquals = sLine.indexOf('=');
                if (!sLine.trim().startsWith("#") && nEquals > 0)
                    ip.setVariable(sLine.substring(0, nEquals).trim(), sLine.substring(nEquals + 1));
            }
        }

        Class<?> cCode = Class.forName(args[0]);
        if (CustomCodeConsoleAction.class.isAssignableFrom(cCode))
        {
            CustomCodeConsoleAction.cccp = new CustomCodeConsoleProxy(ip);
            CustomCodeConsoleAction step = (CustomCodeConsoleAction) cCode.getDeclaredConstructor().newInstance();
            if (step.setup())
            {
                System.out.println("== " + step.getTitle() + " ==");
                step.executeConsoleAction();
            }
        }
        else if (CustomCodePanel.class.isAssignableFrom(cCode))
        {
            showPanel((CustomCodePanel) cCode.getDeclaredConstructor().newInstance(), new CustomCodePanelProxy(ip));
        }
        else
        {
            CustomCodeAction action = (CustomCodeAction) cCode.getDeclaredConstructor().newInstance();
            System.out.println("== " + action.getInstallStatusMessage() + " ==");
            action.install(ip);
        }

        for (String sName : ip.getVariableNames())
            System.out.println(sName + "=" + ip.substitute("$" + sName + "$"));
        System.exit(Math.max(ip.getAbortCode(), 0));
    }

    /** Shows the panel in the host window; Next moves on once okToContinue() returns true. */
    static void showPanel(CustomCodePanel panel, CustomCodePanelProxy ccpp) throws Exception
    {
        CountDownLatch latchNext = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = (JFrame) ((GUIAccess) ccpp.getService(GUIAccess.class)).getFrame();
            panel.setupUI(ccpp);
            frame.setTitle(panel.getTitle());
            frame.add(new JLabel(panel.getTitle()), BorderLayout.NORTH);
            frame.add(panel, BorderLayout.CENTER);
            JButton btnNext = new JButton("Next");
            btnNext.addActionListener(e -> {
                if (panel.okToContinue())
                {
                    frame.dispose();
                    latchNext.countDown();
                }
            });
            frame.add(btnNext, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.setSize(600, 450);
            frame.setVisible(true);
            panel.panelIsDisplayed();
        });
        latchNext.await();
    }
}
