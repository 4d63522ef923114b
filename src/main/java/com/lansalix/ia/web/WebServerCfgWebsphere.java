package com.lansalix.ia.web;

import com.esri.ia.utils.FileToListUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
 * Misc WebSphere specific configuration methods
 * 
 */
public class WebServerCfgWebsphere
{

    //CHECKSTYLE:OFF
    /**
     * Configures the Apache web server and the WebSphere plug-in
     * 
     * @param ip proxy
     * @param sHttpDir apache base directory
     * @param sWebsphereDir WebSphere application server directory
     * @param bConnServ true if Connector server is installed
     * @param bJspAdmin true if LansaLix Administrator applet is installed
     * @param bWMSConn true if WMS Connector is installed
     * @param bWFSConn true if WFS Connector is installed
     * @param bOAIConn true if OAI Harvester is installed
     * @param bCSWConn true if CSW Catalog Service (CNG) is installed
     * @param sWebsiteDir web site directory
     * @param sOutputDir output directory
     */
    //CHECKSTYLE:ON
    public static void doWebsphereMiscConfig(final InstallerProxy ip, final String sHttpDir,
            final String sWebsphereDir, final boolean bConnServ, final boolean bJspAdmin, final boolean bWMSConn,
            final boolean bWFSConn, final boolean bOAIConn, final boolean bCSWConn, final String sWebsiteDir,
            final String sOutputDir)
    {
        // httpd.conf is backed up before anything is edited. If the backup fails, neither
        // httpd.conf nor plugin-cfg.xml is touched.
        if (!WebServerCfgUtils.backupFile(ip, sHttpDir + "/conf/httpd.conf"))
        {
            return;
        }

        // Only the website and output virtual directories depend on the Connector server. The
        // document preferences and UseCanonicalName edits below run in every case.
        if (bConnServ)
        {
            // Create virtual directory for connector\website
            WebServerCfgApache.createVirtualDirectory(ip, sHttpDir + "/conf/httpd.conf", "website", sWebsiteDir);

            // Make the website virtual directory browsable
            WebServerCfgApache.makeVirtualDirectoryBrowsable(ip, sHttpDir + "/conf/httpd.conf", sWebsiteDir);

            // Create virtual directory for connector output directory
            WebServerCfgApache.createVirtualDirectory(ip, sHttpDir + "/conf/httpd.conf", "output", sOutputDir);
        }

        // Set document preferences
        WebServerCfgApache.createDocumentPreferences(ip, sHttpDir + "/conf/httpd.conf");

        // Comment out the UseCanonicalName statement to avoid problems with
        // virtual directories setup for the website
        WebServerCfgApache.commentOutUseCanonicalName(ip, sHttpDir + "/conf/httpd.conf");

        // Add config entries to WebSphere's plugin-cfg.xml file
        String sPluginCfgFile = sWebsphereDir + "/config/cells/plugin-cfg.xml";
        // A failed plug-in backup ends the method only when at least one web app entry would be
        // written. With no web apps selected, the method just falls through and writes nothing.
        if (!WebServerCfgUtils.backupFile(ip, sPluginCfgFile))
        {
            if (bJspAdmin || bWMSConn || bWFSConn || bOAIConn || bCSWConn)
            {
                return;
            }
        }

        // Add web app entries to plugin-cfg.xml if necessary
        if (bJspAdmin)
        {
            // Each addWebApp5 call rereads and rewrites plugin-cfg.xml and skips names already
            // present. Running this again therefore adds no duplicate Uri lines.
            addWebApp5(ip, sPluginCfgFile, "esriadmin");
        }
        if (bWMSConn)
        {
            addWebApp5(ip, sPluginCfgFile, "wmsconnector");
        }
        if (bWFSConn)
        {
            addWebApp5(ip, sPluginCfgFile, "wfsconnector");
        }
        if (bOAIConn)
        {
            addWebApp5(ip, sPluginCfgFile, "aimsharvester");
        }
        if (bCSWConn)
        {
            addWebApp5(ip, sPluginCfgFile, "aimscsw");
        }
    }

    //CHECKSTYLE:OFF
    /**
     * Configures the Apache web server and the WebSphere 6 plug-in
     * 
     * @param ip proxy
     * @param sHttpDir apache base directory
     * @param sWebsphereDir WebSphere application server directory
     * @param bConnServ true if Connector server is installed
     * @param bJspAdmin true if LansaLix Administrator applet is installed
     * @param bWMSConn true if WMS Connector is installed
     * @param bWFSConn true if WFS Connector is installed
     * @param bOAIConn true if OAI Harvester is installed
     * @param bCSWConn true if CSW Catalog Service (CNG) is installed
     * @param sWebsiteDir web site directory
     * @param sOutputDir output directory
     */
    //CHECKSTYLE:ON
    public static void doWebsphere6MiscConfig(final InstallerProxy ip, final String sHttpDir,
            final String sWebsphereDir, final boolean bConnServ, final boolean bJspAdmin, final boolean bWMSConn,
            final boolean bWFSConn, final boolean bOAIConn, final boolean bCSWConn, final String sWebsiteDir,
            final String sOutputDir)
    {
        // Same steps and the same plugin-cfg.xml path as doWebsphereMiscConfig. A failed
        // httpd.conf backup stops everything.
        if (!WebServerCfgUtils.backupFile(ip, sHttpDir + "/conf/httpd.conf"))
        {
            return;
        }

        if (bConnServ)
        {
            // Create virtual directory for connector\website
            WebServerCfgApache.createVirtualDirectory(ip, sHttpDir + "/conf/httpd.conf", "website", sWebsiteDir);

            // Make the website virtual directory browsable
            WebServerCfgApache.makeVirtualDirectoryBrowsable(ip, sHttpDir + "/conf/httpd.conf", sWebsiteDir);

            // Create virtual directory for connector output directory
            WebServerCfgApache.createVirtualDirectory(ip, sHttpDir + "/conf/httpd.conf", "output", sOutputDir);
        }

        // Set document preferences
        WebServerCfgApache.createDocumentPreferences(ip, sHttpDir + "/conf/httpd.conf");

        // Comment out the UseCanonicalName statement to avoid problems with
        // virtual directories setup for the website
        WebServerCfgApache.commentOutUseCanonicalName(ip, sHttpDir + "/conf/httpd.conf");

        // Add config entries to WebSphere's plugin-cfg.xml file
        String sPluginCfgFile = sWebsphereDir + "/config/cells/plugin-cfg.xml";

        if (!WebServerCfgUtils.backupFile(ip, sPluginCfgFile))
        {
            if (bJspAdmin || bWMSConn || bWFSConn || bOAIConn || bCSWConn)
            {
                return;
            }
        }

        // Add web app entries to plugin-cfg.xml if necessary
        if (bJspAdmin)
        {
            addWebApp5(ip, sPluginCfgFile, "esriadmin");
        }
        if (bWMSConn)
        {
            addWebApp5(ip, sPluginCfgFile, "wmsconnector");
        }
        if (bWFSConn)
        {
            addWebApp5(ip, sPluginCfgFile, "wfsconnector");
        }
        if (bOAIConn)
        {
            addWebApp5(ip, sPluginCfgFile, "aimsharvester");
        }
        if (bCSWConn)
        {
            addWebApp5(ip, sPluginCfgFile, "aimscsw");
        }
    }

    /**
     * Helper to add a Uri entry for a web app to the server1_Cluster_URIs group of the plugin config file
     * 
     * @param ip proxy
     * @param sFile file to be edited
     * @param sValue web app name
     */
    static void addWebApp5(final InstallerProxy ip, final String sFile, final String sValue)
    {
        WebServerCfgLog.logAction(ip, "Adding web app: " + sValue);
        boolean bFound = false;
        FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
        String sTemp;
        String sLine = "";

        // If the entry already exists, there is nothing to do
        for (int i = 0; i < ftlFile.getSize(); i++)
        {
            sLine = ftlFile.getStringAt(i);
            // This is a plain substring test on the exact tag text. An entry with other spacing or
            // extra attributes is not recognised and gets added again.
            if (sLine.indexOf("<Uri Name=\"/" + sValue + "/*\"/>") != -1)
            {
                return;
            }
        }

        for (int i = 0; i < ftlFile.getSize(); i++)
        {
            sLine = ftlFile.getStringAt(i);
            // Only the first server1_Cluster_URIs group gets the entry. Inserting at i + 1 makes
            // it the first line after the group's opening line.
            if (sLine.indexOf("UriGroup Name=\"server1_Cluster_URIs\"") != -1)
            {
                sTemp = "        <Uri Name=\"/" + sValue + "/*\"/>";
                ftlFile.addStringAt(i + 1, sTemp);
                bFound = true;
                break;
            }
        }
        // The file is rewritten only when the group was found. Otherwise it stays as it was read,
        // and the error is logged with code 97.
        if (bFound)
        {
            ftlFile.listToFile(sFile);
        }
        else
        {
            WebServerCfgLog.logWebCfgError(ip, "AddWebApp\t" + sFile, "Could not create entry: " + sValue, 97);
            ftlFile.emptyList();
        }
    }

    /**
     * Return a list of all WebSphere nodes
     * 
     * @param sWebSphereDir WebSphere application server directory
     * @return list of nodes
     */
    public static String[] getWebSphereNodes(final String sWebSphereDir)
    {
        File[] fDir;
        String[] sNodes = null;
        String[] sDirs;
        int iNodeCount;

        // Nodes are the subdirectories of installedApps. Plain files in it are skipped.
        File fBase = new File(sWebSphereDir + "/installedApps");
        if (fBase.exists() && fBase.isDirectory())
        {
            fDir = new File[fBase.listFiles().length];
            // sDirs is sized for every entry, files included. Only its first iNodeCount slots get
            // filled.
            sDirs = new String[fBase.listFiles().length];

            fDir = fBase.listFiles();
            iNodeCount = 0;
            for (int i = 0; i < fDir.length; i++)
            {
                if (fDir[i].isDirectory())
                {
                    System.out.println("[WebServerCfgWebsphere][getWebSphereNodes] Node: " + fDir[i].getName());
                    sDirs[iNodeCount] = fDir[i].getName();
                    iNodeCount++;
                }
            }

            // Copy non-null references to a new array
            sNodes = new String[iNodeCount];
            // The array is trimmed to the real count. For example, 5 entries of which 3 are
            // directories give a 3-element array.
            System.arraycopy(sDirs, 0, sNodes, 0, iNodeCount);
        }
        // Returns null when installedApps is missing or not a directory. Returns an empty array
        // when it holds no subdirectories.
        return sNodes;
    }

    /**
     * Return a list of all WebSphere servers for a given node
     * 
     * @param sWebSphereDir WebSphere application server directory
     * @param sNodeName node name
     * @return list of server names
     */
    public static String[] getWebSphereServers(final String sWebSphereDir, final String sNodeName)
    {
        File[] fDir;
        String[] sServers = null;
        String[] sDirs;
        int iServerCount;

        // The node name fills both the cell and the node position. Node "n1" gives
        // config/cells/n1/nodes/n1/servers.
        File fBase = new File(sWebSphereDir + "/config/cells/" + sNodeName + "/nodes/" + sNodeName + "/servers");
        if (fBase.exists() && fBase.isDirectory())
        {
            fDir = new File[fBase.listFiles().length];
            sDirs = new String[fBase.listFiles().length];

            fDir = fBase.listFiles();
            iServerCount = 0;
            for (int i = 0; i < fDir.length; i++)
            {
                // Only subdirectories count as servers. Files in the servers directory are
                // ignored.
                if (fDir[i].isDirectory())
                {
                    System.out.println("[WebServerCfgWebsphere][getWebSphereServers] Server: " + fDir[i].getName());
                    sDirs[iServerCount] = fDir[i].getName();
                    iServerCount++;
                }
            }

            // Copy non-null references to a new array
            sServers = new String[iServerCount];
            System.arraycopy(sDirs, 0, sServers, 0, iServerCount);
        }
        return sServers; // Will be null if the servers directory did not exist
    }
}
