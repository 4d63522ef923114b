package com.lansalix.ia.utils;

import com.zerog.ia.api.pub.InstallerProxy;

import java.util.StringTokenizer;

public class ActionUtils {
    
    /**
     * Determines if a component/feature with the given ID was installed in this
     * installation session or not.
     * 
     * @param ip Installer Proxy
     * @param sComponent component ID to search for
     * @return boolean True if the component was installed, false if not.
     */
    public static boolean componentInstalled(InstallerProxy ip, String sComponent) {
        String sBundleList = ip.substitute("$Z_COMPONENTS_TO_INSTALL$");
        StringTokenizer tBundleList = new StringTokenizer(sBundleList, ",");
        while (tBundleList.hasMoreTokens()) {
            String sToken = tBundleList.nextToken();
            if (sToken.equals(sComponent)) {
                return true;
            }
            
        }
        return false;
    }
    
    /**
     * Same matching rules as componentInstalled, but against $Z_POSTINSTALL_OPTIONS$; it gives the
     * same result as optionSelected.
     */
    public static boolean componentConfigured(InstallerProxy ip, String sComponent) {
        String sBundleList = ip.substitute("$Z_POSTINSTALL_OPTIONS$");
        StringTokenizer tBundleList = new StringTokenizer(sBundleList, ",");
        while (tBundleList.hasMoreTokens()) {
            String sToken = tBundleList.nextToken();
            if (sToken.equals(sComponent)) {
                return true;
            }
            
        }
        return false;
    }
    
    /**
     * Determines if the LansaLix web application installed in this installation 
     * session. Requires both the 'ServiceAdm' component and a $Z_JSP_ADMIN$
     * value containing 'Yes'.
     * 
     * @param ip Installer Proxy
     * @return boolean True if the web application was installed, false if not.
     */
    public static boolean isWebAppInstalled(InstallerProxy ip) {
        
        // "Yes" is a case-sensitive substring test, so "yes" fails and any value containing "Yes"
        // passes.
        if (componentInstalled(ip, "ServiceAdm") && ip.substitute("$Z_JSP_ADMIN$").indexOf("Yes") != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove the last slash on a path.
     * 
     * @param sPath Path to remove slash from.
     * @return sPath Path with last slash removed.
     */
    public static String removeLastSlash(String sPath) {
        String sTemp = sPath;
        if (sPath.endsWith("/")) {
             return sTemp.substring(0, sTemp.length() - 1);
        } else {
             return sPath;
        }
    }

    /**
     * Determines if an option was selected during the installation session.
     * 
     * @param ip Installer Proxy
     * @param sComponent component ID to search for
     * @return boolean True if the component was selected, false if not.
     */
    public static boolean optionSelected(InstallerProxy ip, String sComponent) {
        String sBundleList = ip.substitute("$Z_POSTINSTALL_OPTIONS$");
        StringTokenizer tBundleList = new StringTokenizer(sBundleList, ",");
        while (tBundleList.hasMoreTokens()) {
            String sToken = tBundleList.nextToken();
            if (sToken.equals(sComponent)) {
                return true;
            }
            
        }
        return false;
    }
   
}
