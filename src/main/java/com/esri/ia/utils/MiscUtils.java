package com.esri.ia.utils;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

/**
 * process and nExitCode are static, so each runCommand call replaces the values left by the
 * previous one.
 */
public class MiscUtils {
    private static int nExitCode = 0;
    private static Process process;

/**
     * runCommand method used with an unthreaded model
     */
    public static String runCommand(final String cmd) {
    	return runCommand(false, cmd);
    }

/**
     * Runs a command; when bThreaded is true, stdout and stderr are read on separate threads
     * and the exit code is recorded.
    */
    public static String runCommand(boolean bThreaded, final String cmd){
		// Only the threaded path sets the exit code, so after an unthreaded call getExitCode()
		// returns 0.
		nExitCode = 0;
		try {
			System.out.println("[MiscUtils][runCommand] Threaded? " + bThreaded + ". About to execute: " + cmd);
			if (bThreaded) {
				// On Windows the command string goes straight to exec; elsewhere it runs through
				// "sh -c" (ksh on Solaris) so shell syntax in cmd is honoured.
				if (platformEquals("Windows")) {
				    process = Runtime.getRuntime().exec(cmd);
				}
				else {
					String sShell = "";
					if (platformEquals("Solaris")) {
						sShell = "ksh";
					}
					else {
						sShell = "sh";
					}
					process = Runtime.getRuntime().exec(new String[] { sShell, "-c", cmd });
				}
				final StringWriter errWriter = new StringWriter();
				final StringWriter outWriter = new StringWriter();
				// stderr and stdout are drained on separate threads so that a full pipe on one
				// stream cannot stall the child while the other is being read.
				Thread thread = new Thread() {
					public void run() {
						InputStream err = getProcess().getErrorStream();
						int eof = -1;
						try {
							int c = err.read();
							// read until end of stream
							while (true) {
								if (c == eof) return;
								errWriter.write(c);
								c = err.read();
							}
						} catch (IOException ioe) {
							System.out.println("[MiscUtils][runCommand] Exception: " + ioe.getMessage());
							return;
						}
					}
				};
				Thread thread2 = new Thread() {
					public void run() {
						InputStream out = getProcess().getInputStream();
						int eof = -1;
						try {
							int c = out.read();
							// read until end of stream
							while (true) {
								if (c == eof) return;
								outWriter.write(c);
								c = out.read();
							}
						} catch (IOException ioe) {
							System.out.println("[MiscUtils][runCommand] Exception: " + ioe.getMessage());
							return;
						}
					}
				};
				thread.start();
				thread2.start();
				process.waitFor();
				// let the readers drain the remaining output before it is collected
				thread.join();
				thread2.join();
				String stdErr = errWriter.toString();
				String stdOut = outWriter.toString();
				String exitCode = String.valueOf(process.exitValue());
				nExitCode = process.exitValue();
				System.out.println("[MiscUtils][runCommand] StdErr Output: " + stdErr);
				System.out.println("[MiscUtils][runCommand] StdOut Output: " + stdOut);
				System.out.println("[MiscUtils][runCommand] Exit Code    : " + exitCode);
				// Any stderr text, even with exit code 0, makes the result "ERROR: " plus stderr,
				// and stdout is dropped.
				if (!"".equals(stdErr))
					return "ERROR: " + stdErr;
				else
					return stdOut;
			}
			else {
				// This path returns stdout only and does not wait for the exit code.
				String output = "";
				String sTemp = "";
				String sShell = "";
				Process proc;

				if (platformEquals("Windows")) {
					proc = Runtime.getRuntime().exec(cmd);
				}
				else {
					if (platformEquals("Solaris")) {
						sShell = "ksh";
					}
					else {
						sShell = "sh";
					}
					proc = Runtime.getRuntime().exec(new String[] { sShell, "-c", cmd });
				}

				// stderr is not returned, but it is read off on its own thread so that a command
				// writing much to it cannot stall on a full pipe.
				final InputStream errStream = proc.getErrorStream();
				new Thread() {
					public void run() {
						try {
							errStream.transferTo(OutputStream.nullOutputStream());
						} catch (IOException ioe) {
							System.out.println("[MiscUtils][runCommand] Exception: " + ioe.getMessage());
						}
					}
				}.start();
				try (BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
					sTemp = in.readLine();
					while(sTemp != null){
						// Lines are joined without separators, so output "a\nb" is returned as "ab".
						output = output.concat(sTemp);
						sTemp = in.readLine();
					}
				}
				System.out.println("[MiscUtils][runCommand] StdOut Output: " + output);
				return output;
			}
        } catch (Exception e){
            System.out.println("[MiscUtils][runCommand] Exception: " + e.getMessage());
            // Callers detect failure through the "ERROR: " prefix, which the threaded path also
            // uses for stderr output.
            return "ERROR: Unknown exception";
        }
    }


/**
     * Shows a modal message dialog with an "OK" button
     */
    public static void getOkWindow(InstallerProxy ip, String message) {
            Frame frame = ((GUIAccess)ip.getService(GUIAccess.class)).getFrame();
            ZGStandardDialog zgDialog = new ZGStandardDialog(frame, message, "");
            zgDialog.setTitle("System Message");
            zgDialog.setDefaultButtonLabel("OK");
            zgDialog.setModal(true);
            zgDialog.show();

            // The dialog is disposed only when button 1 was pressed.
            int sel = zgDialog.getLastButtonPressed();
            if ( sel == 1 ) {
                    zgDialog.dispose();
            }
    }

    /**
     * Takes a platform string and compares it to the current platform string.
     */
    public static boolean platformEquals(String sPlatform){
	  // os.name is normalised before a case-insensitive compare: "Windows XP" becomes "Windows"
	  // and "SunOS" becomes "Solaris"; other names such as "Linux" or "AIX" are compared as they
	  // are.
	  String sTemp = System.getProperty("os.name");
	  if (sTemp.startsWith("Windows")){ sTemp = "Windows"; }
	  else if (sTemp.startsWith("Sun") || sTemp.startsWith("Sol")){ sTemp = "Solaris"; }
	  else if ("HPUX".equals(sTemp) || "HP-UX".equals(sTemp) || "HP_UX".equals(sTemp)){ sTemp = "HPUX"; }
	  return sTemp.equalsIgnoreCase(sPlatform);
    }
  
    /**
     * Returns true is this is a Unix platform
     */
    public static boolean platformIsUnix(){
    	// Any platform not listed here, such as "Mac OS X", returns false.
    	if (platformEquals("SunOS") || platformEquals("Solaris") || platformEquals("AIX") || platformEquals("HPUX") || platformEquals("SunOS") || platformEquals("Linux")) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }


    /**
     * Returns a platform string.
     */
    public static String getPlatform(){
	  // Uses the same normalisation as platformEquals; keep the two in step.
	  String sTemp = System.getProperty("os.name");
	  if (sTemp.startsWith("Windows")){ sTemp = "Windows"; }
	  else if (sTemp.startsWith("Sun") || sTemp.startsWith("Sol")){ sTemp = "Solaris"; }
	  else if ("HPUX".equals(sTemp) || "HP-UX".equals(sTemp) || "HP_UX".equals(sTemp)){ sTemp = "HPUX"; }
      return sTemp;
    }


    /**
     * Reads /etc/issue and returns "RH", "SUSE" or "Unknown" for the Linux distribution
     */
    public static String getLinuxOS(){
    	String sEtcIssue = "/etc/issue";
    	String sLine = "";

    	if(new File(sEtcIssue).exists()){

    		FileToListUtils ftlEtcIssue = new FileToListUtils(sEtcIssue, 0);

    		// The first line that contains "Red Hat" or "SUSE" decides the result, and the list is
    		// emptied before every return.
    		for(int i=0; i<ftlEtcIssue.getSize(); i++){
    			sLine = ftlEtcIssue.getStringAt(i);

    			if (sLine.indexOf("Red Hat") >= 0){
    				ftlEtcIssue.emptyList();
    				return "RH";
    			}
    			else if (sLine.indexOf("SUSE") >= 0){
    				ftlEtcIssue.emptyList();
    				return "SUSE";
    			}
    		}

    		ftlEtcIssue.emptyList();
    		return "Unknown";

    	}else{
    		return "Unknown";
    	}
    }

  /**
   * Log error.
   *
   * @param ip		Installer Proxy
   * @param sDesc	Description
   * @param sError	Error
   * @param nErrorLevel	Error Level
   */
  public static void logError(InstallerProxy ip, String sDesc, String sError, int nErrorLevel) {
      System.out.println("[MiscUtils][logError] Description: " + sDesc);
      System.out.println("[MiscUtils][logError] Error: " + sError);

	  // create CustomError object
      CustomError error = (CustomError) ip.getService(CustomError.class);
      // The error text and level are appended, then the description is set, before log() writes
      // the entry.
      error.appendError(sError, nErrorLevel);
      error.setLogDescription(sDesc); // add a description to the log output
      error.log();
  }
  
  public static int getExitCode() {
      return nExitCode;
  }

  public static Process getProcess() {
      return process;
  }

}
