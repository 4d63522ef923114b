/*
 * Writes an installer properties file, but only when the file type variable is Setup. The target
 * path comes from an installer variable. A fixed set of installer variables is copied into a
 * PropertiesFileWrapper, one key each, and the wrapper is saved to that path. The requested
 * component list is also merged into the installed component list, and both lists are recorded.
 * Any exception from building, filling or saving the wrapper is caught here and reported through
 * the CustomError service and an error variable, so install itself does not throw.
 */
package com.lansalix.ia;

import com.lansalix.ia.utils.ActionUtils;
import com.esri.ia.utils.PropertiesFileWrapper;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 * Runs as an installer custom code action. The installer passes a proxy whose substitute method
 * resolves $NAME$ variable references to their current values.
 */
public class WritePropertiesFileAction extends CustomCodeAction {

    /** 
    * INSTALL_MESSAGE = Status Bar message... 
    **/
    private static final String INSTALL_MESSAGE = "Writing properties file...";

    /** 
    * UNINSTALL_MESSAGE = Status Bar message... 
    **/
    private static final String UNINSTALL_MESSAGE = "Showing message";

    /**
     * Both ZC_WRITEPROPERTIES variables are read and logged before the try block. For any file
     * type other than Setup, in any letter case, the method does nothing more than print them.
     */
    public final void install(InstallerProxy ip) {
        final String  sFileType = ip.substitute("$ZC_WRITEPROPERTIES_FILETYPE$");
        String  sPropFile = null;
        PropertiesFileWrapper  pfw = null;
        String  sCompList = null;
        StringBuilder  sNewCompList = null;

        System.out.println("[WritePropertiesFileAction][install] $ZC_WRITEPROPERTIES_FILETYPE = " +
                           ip.substitute("$ZC_WRITEPROPERTIES_FILETYPE$"));
        sPropFile   = ip.substitute("$ZC_WRITEPROPERTIES_FILE$");
        System.out.println("[WritePropertiesFileAction][install] $ZC_WRITEPROPERTIES_FILE = " +
                           ip.substitute("$ZC_WRITEPROPERTIES_FILE$"));
        try {
           // The properties file is only written for the "Setup" file type
           if (sFileType.equalsIgnoreCase("Setup"))     {
              // The wrapper is built over the target path, and save is later given the same path.
              // If either call throws, control jumps straight to the catch block and no further
              // keys are set.
              pfw = new PropertiesFileWrapper(sPropFile);

              System.out.println("[WritePropertiesFileAction][install] Setting up properties...");
              // Each key takes the substituted value of the variable with the same name, except
              // Z_INSTALL_USERNAME, which is taken from $prop.user.name$. The Apache, HTTP,
              // output, Tomcat, WebSphere, website and ServletExec directories, plus Z_JK_TYPE,
              // first pass through ActionUtils.removeLastSlash; every other value is stored
              // exactly as substituted.
              pfw.setProperty ("Z_MACHINE_NAME",                                ip.substitute("$Z_MACHINE_NAME$"));
              pfw.setProperty ("USER_INSTALL_DIR",                              ip.substitute("$USER_INSTALL_DIR$"));
              pfw.setProperty ("Z_INSTALL_USERNAME",                            ip.substitute("$prop.user.name$"));
              pfw.setProperty ("Z_AIMSHOME",                                    ip.substitute("$Z_AIMSHOME$"));
              pfw.setProperty ("Z_ESRI_FONT_DIR",                               ip.substitute("$Z_ESRI_FONT_DIR$"));
              pfw.setProperty ("Z_APACHE_DIR",                                  ActionUtils.removeLastSlash(ip.substitute("$Z_APACHE_DIR$")));
              pfw.setProperty ("Z_APP_SERVER_HOSTNAME",                         ip.substitute("$Z_APP_SERVER_HOSTNAME$"));
              pfw.setProperty ("Z_APP_SERVER_REGPORT",                          ip.substitute("$Z_APP_SERVER_REGPORT$"));
              pfw.setProperty ("Z_APP_SERVER_CONNPORT",                         ip.substitute("$Z_APP_SERVER_CONNPORT$"));
              pfw.setProperty ("Z_PROTOCOL",                                    ip.substitute("$Z_PROTOCOL$"));
              pfw.setProperty ("Z_AXL_DIR",                                     ip.substitute("$Z_AXL_DIR$"));
              pfw.setProperty ("Z_HTTP_DIR",                                    ActionUtils.removeLastSlash(ip.substitute("$Z_HTTP_DIR$")));
              pfw.setProperty ("Z_IPLANET60_DIR",                               ip.substitute("$Z_IPLANET60_DIR$"));
              pfw.setProperty ("Z_JDK_DIR",                                     ip.substitute("$Z_JDK_DIR$"));
              pfw.setProperty ("Z_NETSCAPE_DIR",                                ip.substitute("$Z_NETSCAPE_DIR$"));
              pfw.setProperty ("Z_OAS_DIR",                                     ip.substitute("$Z_OAS_DIR$"));
              pfw.setProperty ("Z_OUTPUT_DIR",                                  ActionUtils.removeLastSlash(ip.substitute("$Z_OUTPUT_DIR$")));
              pfw.setProperty ("Z_TOMCAT_DIR",                                  ActionUtils.removeLastSlash(ip.substitute("$Z_TOMCAT_DIR$")));
              pfw.setProperty ("Z_JK_TYPE",                                     ActionUtils.removeLastSlash(ip.substitute("$Z_JK_TYPE$")));
              pfw.setProperty ("Z_WEBLOGIC_DIR",                                ip.substitute("$Z_WEBLOGIC_DIR$"));
              pfw.setProperty ("Z_WEBLOGIC_DEFWEBAPP_DIR",                      ip.substitute("$Z_WEBLOGIC_DEFWEBAPP_DIR$"));
              pfw.setProperty ("Z_WEBLOGIC9_MAINWEBAPP_DIR",                    ip.substitute("$Z_WEBLOGIC9_MAINWEBAPP_DIR$"));
              pfw.setProperty ("Z_WEBSERVER_TYPE",                              ip.substitute("$Z_WEBSERVER_TYPE$"));
              pfw.setProperty ("Z_WEBSPHERE_DIR",                               ActionUtils.removeLastSlash(ip.substitute("$Z_WEBSPHERE_DIR$")));
              pfw.setProperty ("Z_WEB_SERVER_HOSTNAME",                         ip.substitute("$Z_WEB_SERVER_HOSTNAME$"));
              pfw.setProperty ("Z_WEB_SERVER_PORT",                             ip.substitute("$Z_WEB_SERVER_PORT$"));
              pfw.setProperty ("Z_WEBSITE_DIR",                                 ActionUtils.removeLastSlash(ip.substitute("$Z_WEBSITE_DIR$")));
              pfw.setProperty ("Z_SERFILE_DIR",                                 ip.substitute("$Z_SERFILE_DIR$"));
              pfw.setProperty ("Z_JSP_ADMIN",                                   ip.substitute("$Z_JSP_ADMIN$"));
              pfw.setProperty ("Z_SERVLETEXEC_DIR",                             ActionUtils.removeLastSlash(ip.substitute("$Z_SERVLETEXEC_DIR$")));
              pfw.setProperty ("Z_SE_INSTANCE",                                 ip.substitute("$Z_SE_INSTANCE$"));             
              pfw.setProperty ("Z_DOMAIN_INSTANCE",                             ip.substitute("$Z_DOMAIN_INSTANCE$"));             
              pfw.setProperty ("Z_CONVERT_SER",                                 ip.substitute("$Z_CONVERT_SER$"));
              pfw.setProperty ("Z_OTHER_WEBSRVR_DIR",                           ip.substitute("$Z_OTHER_WEBSRVR_DIR$"));
              pfw.setProperty ("Z_SUNONE_DIR",                                  ip.substitute("$Z_SUNONE_DIR$"));
              pfw.setProperty ("Z_SUNONE_CFG_DIR",                              ip.substitute("$Z_SUNONE_CFG_DIR$"));
              pfw.setProperty ("Z_SUNONEWS_DIR",                                ip.substitute("$Z_SUNONEWS_DIR$"));
              pfw.setProperty ("Z_SUNONEAS9_DIR",                               ip.substitute("$Z_SUNONEAS9_DIR$"));
              System.out.println("[WritePropertiesFileAction][install] Setting up properties...Done");

              // Handle Z_COMPONENTS_TO_INSTALL & Z_COMPONENTS_INSTALLED
              //First check COMPONENTS_TO_INSTALL & COMPONENTS_INSTALLED
              //to see if something needs to be added.
              sCompList = ip.substitute("$Z_COMPONENTS_TO_INSTALL$");
              // Component names are separated by commas. StringTokenizer skips empty tokens, so
              // ",A,,B" yields just A and B.
              StringTokenizer tCompList = new StringTokenizer(sCompList, ",");
              // The result starts as the installed list unchanged. When that list is empty, the
              // first appended name gets no leading comma, so installed "" and requested "A,B"
              // give "A,B".
              sNewCompList = new StringBuilder(ip.substitute("$Z_COMPONENTS_INSTALLED$"));
              while (tCompList.hasMoreTokens())  {
                 String sToken = tCompList.nextToken();
                 // A requested component is appended only when it is not already one of the
                 // installed names. For example, installed "A,B" and requested "B,C" give "A,B,C".
                 if (("," + ip.substitute("$Z_COMPONENTS_INSTALLED$") + ",").indexOf("," + sToken + ",") == -1)  {
                    if (sNewCompList.length() > 0)
                       sNewCompList.append(',');
                    sNewCompList.append(sToken);           
                 }
              }
              // The merged list is always stored as the installed list. Z_COMPONENTS_TO_INSTALL
              // keeps the original requested list only when Z_NEED_POSTINSTALL is exactly "true",
              // compared case-sensitively; any other value stores the merged list there as well.
              pfw.setProperty ("Z_COMPONENTS_INSTALLED",                        sNewCompList.toString());

              //Unless post install still has to run, mark
              //Z_COMPONENTS_TO_INSTALL with what is installed.
              if (ip.substitute("$Z_NEED_POSTINSTALL$").equals("true"))
                 pfw.setProperty ("Z_COMPONENTS_TO_INSTALL",                    ip.substitute("$Z_COMPONENTS_TO_INSTALL$"));
              else
                 pfw.setProperty ("Z_COMPONENTS_TO_INSTALL",                    sNewCompList.toString());
              
       
              System.out.println("[WritePropertiesFileAction][install] Saving prop file " + sPropFile);
              // The keys set above are written to the same path the wrapper was built from. This
              // is the last step of the Setup branch.
              pfw.save(sPropFile); 
           }
        }
        catch (Exception eIOException) {
           // Every exception thrown in the Setup branch ends up here, including failures to open
           // or save the file. The variable holds a message naming the file, so later installer
           // steps can show which file failed.
           ip.setVariable("$ZC_WRITEPROPERTIES_ERROR$", "There was an error writing your " + sPropFile + " file.");
           
           // The CustomError service is fetched from the proxy only on failure. The error text,
           // code, log description and remedial text are all set before log() records the entry.
           CustomError  error = (CustomError)ip.getService(CustomError.class);
           error.appendError("Unable to write properties file.",97);
           error.setLogDescription("WritePropertiesFile: \t" + sPropFile);
           error.setRemedialText("...Some remedial text....");
           error.log();
        }
    }

    /**
     * Called when the uninstaller for your product is launched.
     * @param up The UninstallerProxy allows you to access the variables and
     * services of the uninstaller.
     * @see com.zerog.ia.api.pub.UninstallerProxy
     */
    public void uninstall(UninstallerProxy  up) {
    }

    /**
     * A user-friendly message that is used by the ZeroG Installer to display 
     * the current progress of your CustomCodeAction's install method.
     * @return Status message
     */
    public final String getInstallStatusMessage() {
         return INSTALL_MESSAGE;
    }

    public final String getUninstallStatusMessage() {
         return UNINSTALL_MESSAGE;
    }
}
