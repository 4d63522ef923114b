/*
 * Edits the deployable web archives of the installed components during install. install first
 * records, for each component, whether it is installed, and logs each answer to standard output.
 * It then calls WebServerCfgUtils.editWarFile once per selected component, passing the archive
 * under $Z_AIMSHOME$ and two one-element arrays: an entry path inside the archive and a file on
 * disk at the same index. Uninstall performs no work.
 */
package com.lansalix.ia.web;

import com.lansalix.ia.utils.ActionUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class EditWarFiles extends CustomCodeAction
{
    /**
     * Status text the installer shows while install runs.
     */
    private static final String INSTALL_MESSAGE = "Editing war files (This may take several minutes) ...";
    /**
     * Uninstall has no work, so its status text is empty.
     */
    private static final String UNINSTALL_MESSAGE = "";

    public EditWarFiles() {}

    public final void install(InstallerProxy ip)
    {
        System.out.println("[EditWarFiles][install] Editing war files...");

        boolean bJspAdmin = false;
        // The admin archive requires both the ServiceAdm component and a $Z_JSP_ADMIN$ value that
        // contains "Yes". The check is case-sensitive and matches the text anywhere, so "Yes,
        // install" also counts.
        if(ActionUtils.componentInstalled(ip, "ServiceAdm"))
        {
            if(ip.substitute("$Z_JSP_ADMIN$").indexOf("Yes") != -1)
                bJspAdmin = true;
        }
        System.out.println("[EditWarFiles][install] MgrApps? "+bJspAdmin);

        boolean bConnServ = false;
        if(ActionUtils.componentInstalled(ip, "ConnServ"))
            bConnServ = true;
        System.out.println("[EditWarFiles][install] ConnServ? "+bConnServ);

        boolean bWMSConn = false;
        if(ActionUtils.componentInstalled(ip, "WMSConn"))
            bWMSConn = true;
        System.out.println("[EditWarFiles][install] WMSConn? "+bWMSConn);

        boolean bWFSConn = false;
        if(ActionUtils.componentInstalled(ip, "WFSConn"))
            bWFSConn = true;
        System.out.println("[EditWarFiles][install] WFSConn? "+bWFSConn);

        boolean bOAIConn = false;
        if(ActionUtils.componentInstalled(ip, "OAIConn"))
            bOAIConn = true;
        System.out.println("[EditWarFiles][install] OAIConn? "+bOAIConn);

        boolean bCSWConn = false;
        if(ActionUtils.componentInstalled(ip, "CSWConn"))
            bCSWConn = true;
        System.out.println("[EditWarFiles][install] CSWConn? "+bCSWConn);

        // Base directory that every archive and source path below is built from.
        String sAimsHome = ip.substitute("$Z_AIMSHOME$");

        if(bConnServ)
        {
            System.out.println("[EditWarFiles][install] Editing ConnServ war file");
            // Index 0 of the second array is the file on disk paired with entry index 0 of the
            // first array.
            WebServerCfgUtils.editWarFile(ip,
                    sAimsHome+"/Middleware/servlet_connector/arcimsservletconnector.war",
                    new String[] {"WEB-INF/classes/Esrimap_prop"},
                    new String[] {sAimsHome+"/Middleware/servlet_connector/Esrimap_prop"});
        }

        // The admin, WMS, WFS, OAI and CSW sources sit in the expanded copy of each archive's
        // folder, whereas the servlet connector's source sits next to its archive.
        if(bJspAdmin)
        {
            System.out.println("[EditWarFiles][install] Editing JspAdmin (esriadmin) war file");
            WebServerCfgUtils.editWarFile(ip,
                    sAimsHome+"/Administrator/esriadmin.war",
                    new String[] {"WEB-INF/classes/esriadmin.properties"},
                    new String[] {sAimsHome+"/Administrator/esriadmin/WEB-INF/classes/esriadmin.properties"});
        }

        if(bWMSConn)
        {
            System.out.println("[EditWarFiles][install] Editing WMSConn war file");
            WebServerCfgUtils.editWarFile(ip,
                    sAimsHome+"/Middleware/wms_connector/wmsconnector.war",
                    new String[] {"WEB-INF/classes/WMSEsrimap_prop"},
                    new String[] {sAimsHome+"/Middleware/wms_connector/wmsconnector/WEB-INF/classes/WMSEsrimap_prop"});
        }

        if(bWFSConn)
        {
            System.out.println("[EditWarFiles][install] Editing WFSConn war file");
            WebServerCfgUtils.editWarFile(ip,
                    sAimsHome+"/Middleware/wfs_connector/wfsconnector.war",
                    new String[] {"WEB-INF/classes/WFSEsrimap_prop"},
                    new String[] {sAimsHome+"/Middleware/wfs_connector/wfsconnector/WEB-INF/classes/WFSEsrimap_prop"});
        }

        if(bOAIConn)
        {
            System.out.println("[EditWarFiles][install] Editing OAIConn war file");
            WebServerCfgUtils.editWarFile(ip,
                    sAimsHome+"/Metadata/OAI-PMH/Connector/aimsharvester.war",
                    new String[] {"WEB-INF/classes/aims_oai.properties"},
                    new String[] {sAimsHome+"/Metadata/OAI-PMH/Connector/aimsharvester/WEB-INF/classes/aims_oai.properties"});
        }

        if(bCSWConn)
        {
            System.out.println("[EditWarFiles][install] Editing CSWConn war file");
            // The CSW entry lies under WEB-INF/profiles rather than WEB-INF/classes, so its paths
            // differ from the other archives.
            WebServerCfgUtils.editWarFile(ip,
                    sAimsHome+"/Metadata/CSW/Connector/aimscsw.war",
                    new String[] {"WEB-INF/profiles/ogccore-04-021r2/csw.properties"},
                    new String[] {sAimsHome+"/Metadata/CSW/Connector/aimscsw/WEB-INF/profiles/ogccore-04-021r2/csw.properties"});
        }

        // Printed whether or not any archive was edited, since all six steps can be skipped.
        System.out.println("[EditWarFiles][install] Done editing war files.");
    }

    /**
     * Intentionally empty; nothing edited during install is reverted here.
     */
    public void uninstall(UninstallerProxy up) {}

    public final String getInstallStatusMessage()
    {
        return INSTALL_MESSAGE;
    }

    public final String getUninstallStatusMessage()
    {
        return UNINSTALL_MESSAGE;
    }
}
