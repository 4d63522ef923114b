package com.lansalix.ia.web;

import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class is used to create the action log file. The log file needs to be
 * opened using openLogFile before using it. If the log file has not been
 * opened, logging will not occur.
 */
public class WebServerCfgLog {

    // private fields
    private static File logFile; // the action log file

    /**
     * Kept for error messages after the file is opened.
     */
    private static String sLogFileName = ""; // the full name of the action log
                                             // file

    private static BufferedWriter out;

    /**
     * Open the log file
     */
    public static void openLogFile(InstallerProxy ip, String sFilename) {
        // remember filename
        sLogFileName = sFilename;

        // logFile is set even if creation fails; logAction then writes only while the file exists.
        logFile = new File(sFilename);

        // create file
        try {
            if (!logFile.exists()) {
                if (!logFile.createNewFile()) {
                    MiscUtils.logError(ip, "logAction",
                            "Cannot create Log Action file: " + sFilename, 98);
                }
            }
        } catch (IOException ioe) {
            MiscUtils.logError(ip, "logAction",
                    "Cannot create Log Action file: " + sFilename, 98);
        }

        if (logFile.exists() == true) {
            // open file
            try {

                // FileWriter without the append flag truncates the file, so each open starts a
                // fresh log.
                out = new BufferedWriter(new FileWriter(sFilename));
                logAction(ip, "** " + WebServerCfgUtils.getDate()
                        + " ***************************************");
            } catch (Exception e) {
                MiscUtils.logError(ip, "logAction",
                        "Cannot create buffered writer to Log Action file: "
                                + sFilename, 98);
            }
        }
    }

    /**
     * Write a line to the log file
     */
    public static void logAction(InstallerProxy ip, String sAction) {

        // Logging before openLogFile is a no-op.
        if (logFile == null) {
            return;
        }

        // If the writer could not be opened, the write throws and is reported through
        // MiscUtils.logError.
        if (logFile.exists() == true) {
            // append to file
            try {
                out.write(sAction);
                out.newLine();
                System.out.println("[WebServerCfgLog][logAction] " + sAction);

            } catch (Exception e) {
                MiscUtils.logError(ip, "logAction",
                        "Cannot write to Log Action file: " + sLogFileName,
                        98);
            }
        }
    }

    /**
     * Call this subroutine to close the log file.
     */
    public static void closeLogFile(InstallerProxy ip) {
        if (logFile == null) {
            return;
        }

        if (logFile.exists() == true) {
            // close file
            try {
                // Buffered lines reach the file only on flush or close. logFile stays set
                // afterwards, so later writes throw and are reported as errors.
                out.flush();
                out.close();
            } catch (Exception e) {
                MiscUtils.logError(ip, "logAction",
                        "Cannot close Log Action file: " + sLogFileName, 98);
            }
        }
    }

    /**
     * Log an error that occurred while configuring the web server for
     * connectors.
     */
    public static void logWebCfgError(InstallerProxy ip, String sDesc,
            String sError, int nErrorLevel) {

        // Errors go to both the action log and the installer log.
        logAction(ip, "**** ERROR ****  " + sError);
        MiscUtils.logError(ip, sDesc, sError, nErrorLevel);

    }

}
