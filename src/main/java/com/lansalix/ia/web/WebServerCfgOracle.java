package com.lansalix.ia.web;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

/**
 * This static class is used for configuring a web server to work with LansaLix
 * connectors. It is used for Oracle 9iAS.
 */
public class WebServerCfgOracle {

    /**
     * E.g. sOASDir "/ora" gives "/ora/Apache/Apache/conf/httpd.conf" on Unix.
     */
    private static final String PS = File.separator; // platform separator

    /**
     * Do miscellaneous configuration for Oracle 9.0.3.
     */
    public static void doOracle903MiscConfig(InstallerProxy ip, String sOASDir,
            boolean bConnServ, String sWebsiteDir, String sOutputDir) {

        // config files
        String sHttpdConfFile = sOASDir + PS + "Apache" + PS + "Apache" + PS
                + "conf" + PS + "httpd.conf";

        // backup and modify the files
        if (!WebServerCfgUtils.backupFile(ip, sHttpdConfFile)) {
            // httpd.conf is never edited unless its backup succeeds.
            return;
        }

        // Virtual directories are added only with bConnServ; document preferences are added either
        // way.
        if (bConnServ) {
            WebServerCfgApache.createVirtualDirectory(ip, sHttpdConfFile,
                    "website", sWebsiteDir);
            WebServerCfgApache.createVirtualDirectory(ip, sHttpdConfFile,
                    "output", sOutputDir);
        }

        // add document preferences to the httpd.conf
        WebServerCfgApache.createDocumentPreferences(ip, sHttpdConfFile);
    }

    /**
     * Do miscellaneous configuration for Oracle 9.0.4.
     */
    public static void doOracle904MiscConfig(InstallerProxy ip, String sOASDir,
            boolean bConnServ, String sWebsiteDir, String sOutputDir) {

        // config files
        String sHttpdConfFile = sOASDir + PS + "Apache" + PS + "Apache" + PS
                + "conf" + PS + "httpd.conf";

        // backup and modify the files
        if (!WebServerCfgUtils.backupFile(ip, sHttpdConfFile)) {
            // Same backup rule as the 9.0.3 setup.
            return;
        }

        // Unlike 9.0.3, each directory is made browsable right after its alias is created, keyed
        // by its directory path.
        if (bConnServ) {
            WebServerCfgApache.createVirtualDirectory(ip, sHttpdConfFile,
                    "website", sWebsiteDir);
            WebServerCfgApache.makeVirtualDirectoryBrowsable(ip, sHttpdConfFile,
                    sWebsiteDir);
            WebServerCfgApache.createVirtualDirectory(ip, sHttpdConfFile,
                    "output", sOutputDir);
            WebServerCfgApache.makeVirtualDirectoryBrowsable(ip, sHttpdConfFile,
                    sOutputDir);
        }

        // add document preferences to the httpd.conf
        WebServerCfgApache.createDocumentPreferences(ip, sHttpdConfFile);
    }

}
