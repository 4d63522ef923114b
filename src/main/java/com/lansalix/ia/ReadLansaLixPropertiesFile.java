/*
 * Copies every key and value of a properties file into installer variables and records the outcome
 * in $ZC_READPROPERTIES_ERROR$. The path comes from $ZC_READPROPERTIES_FILE$ or falls back to a
 * default in the home directory. On success that variable is cleared; a missing file or a read
 * failure each put their own message there. A read failure also logs a CustomError. Uninstall does
 * nothing.
 */
package com.lansalix.ia;

import com.esri.ia.utils.PropertiesFileWrapper;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Enumeration;

public class ReadLansaLixPropertiesFile extends CustomCodeAction
{
    private static final String INSTALL_MESSAGE = "Reading properties file...";
    private static final String UNINSTALL_MESSAGE = "";

    public final void install(InstallerProxy ip)
    {
        // An empty value selects SetupLansaLix.properties in the user's home directory instead.
        String sPropFile = ip.substitute("$ZC_READPROPERTIES_FILE$");

        if ("".equals(sPropFile))
        {
            System.out.println("[ReadLansaLixPropertiesFile][install] No property file set, using default ~/SetupLansaLix.properties");

            //Set the default property file
            sPropFile = ip.substitute("$UNIX_USER_HOME$") + "/SetupLansaLix.properties";
        }

        System.out.println("[ReadLansaLixPropertiesFile][install] PropFile = " + sPropFile);

        try
        {
            // A missing file raises no exception: it only sets the not-found message, and no
            // variables are copied.
            if (new File(sPropFile).exists())
            {
                PropertiesFileWrapper pfw = new PropertiesFileWrapper(sPropFile);
                Enumeration<?> eKeys = pfw.getKeys();
                String sKey = "";

                while (eKeys.hasMoreElements())
                {
                    sKey = eKeys.nextElement().toString();
                    System.out.println("[ReadLansaLixPropertiesFile][install] " + sKey + "=" +  pfw.getProperty(sKey));
                    // Each key is wrapped in dollar signs to form the variable name, so a key
                    // Z_OUTPUT_DIR with value /opt/out sets $Z_OUTPUT_DIR$ to /opt/out.
                    ip.setVariable("$" + sKey + "$", pfw.getProperty(sKey));
                }
                // Success clears any earlier message by assigning whatever $EMPTY_STRING$
                // substitutes to.
                ip.setVariable("$ZC_READPROPERTIES_ERROR$", ip.substitute("$EMPTY_STRING$"));
            }
            else
                ip.setVariable("$ZC_READPROPERTIES_ERROR$", "The SetupLansaLix.properties file cannot be located. Verify that you are logged in as the same user that installed LansaLix.");
        }
        catch (Exception e)
        {
            // Any exception lands here, including one partway through the loop, in which case
            // variables already copied stay set.
            ip.setVariable("$ZC_READPROPERTIES_ERROR$", "There was an error reading your " + sPropFile + " file.");
            CustomError error = (CustomError)(ip.getService(CustomError.class));
            error.appendError("Unable to read properties file.", 97);
            error.setLogDescription("ReadPropertiesFile: \t" + sPropFile);
            error.log();
        }
    }

    public void uninstall(UninstallerProxy up){}

    public final String getInstallStatusMessage()
    {
        return INSTALL_MESSAGE;
    }

    public final String getUninstallStatusMessage()
    {
        return UNINSTALL_MESSAGE;
    }

}
