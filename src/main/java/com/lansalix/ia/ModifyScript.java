/*
 * Adapts the quick-start start and stop shell scripts to the server components actually present.
 * install checks for the aimsappsrvr, aimsmonitor and aimstasker scripts under $Z_AIMSHOME$/Xenv.
 * It then passes the three presence flags to modify, first for start_lansalix_k and then for
 * stop_lansalix. For each missing component, modify comments out the start or stop command and the
 * line after it, and when no component is present it also disables the cd into Xenv.
 */
package com.lansalix.ia;

import com.esri.ia.utils.FileToListUtils;
import com.esri.ia.utils.MiscUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class ModifyScript extends CustomCodeAction {
	private static final String INSTALL_MESSAGE = "Modifying script file...";
	private static final String UNINSTALL_MESSAGE = "";
	/**
	 * Set by install and read only by the error logging in modify.
	 */
	private static InstallerProxy ccpp = null;

	public final void install(InstallerProxy ip) {
		ccpp = ip;
		boolean bAppSrvr=false, bMonitor=false, bTasker=false;
		//Get script file paths
		//Check if AppServr is present
		String sAimshome = ip.substitute("$Z_AIMSHOME$");
		String sFile = sAimshome + "/Xenv/aimsappsrvr";
		File fTemp = new File(sFile);
		System.out.println("[ModifyScript][install] "+fTemp+
										(fTemp.exists() ? " is present." : " is not present."));
		if (new File(sFile).exists()) bAppSrvr = true;
		//Check if AIMSMonitor is present
		sFile = sAimshome + "/Xenv/aimsmonitor";
		fTemp = new File(sFile);
		System.out.println("[ModifyScript][install] "+fTemp+
										(fTemp.exists() ? " is present." : " is not present."));
		if (new File(sFile).exists()) bMonitor = true;
		//Check if AIMSTasker is present
		sFile = sAimshome + "/Xenv/aimstasker";
		fTemp = new File(sFile);
		System.out.println("[ModifyScript][install] "+fTemp+
										(fTemp.exists() ? " is present." : " is not present."));
		if (fTemp.exists()) bTasker = true;
		
		//Paths to qs script files
		String sStartScript = ip.substitute("$USER_INSTALL_DIR$/lansalix/qs_scripts/start_lansalix_k");
		System.out.println("[ModifyScript][install]  modify("+sStartScript+", "+bAppSrvr+", "+bMonitor+", "+bTasker+")");
		modify(sStartScript, bAppSrvr, bMonitor, bTasker);
		String sStopScript = ip.substitute("$USER_INSTALL_DIR$/lansalix/qs_scripts/stop_lansalix");
		System.out.println("[ModifyScript][install]  modify("+sStopScript+", "+bAppSrvr+", "+bMonitor+", "+bTasker+")");
		modify(sStopScript, bAppSrvr, bMonitor, bTasker);
	}

	public void uninstall(UninstallerProxy up) {}

	public final String getInstallStatusMessage() {return INSTALL_MESSAGE;}

	public final String getUninstallStatusMessage() {return UNINSTALL_MESSAGE;}
	
	/**
	 * The file name's suffix selects the edit rules; a path ending in neither script name is
	 * written back unchanged.
	 */
	public static void modify(String sFile, boolean bAppSrvr, boolean bMonitor, boolean bTasker) {
		if (!new File(sFile).exists())
			MiscUtils.logError(ccpp, "ModifyScript\t\t"+sFile,
									"Script file does not exist", 96);
		else {
			FileToListUtils ftlFile = new FileToListUtils(sFile, 0);
			if (sFile.endsWith("start_lansalix_k")) {
				System.out.println("[ModifyScript][modify] Checking start_lansalix_k");
				String sLine = "";
				 for (int i=0; i<ftlFile.getSize(); i++) {
					 sLine = ftlFile.getStringAt(i);
					 // A match overwrites the matched line and also the next one, which is
					 // replaced by a commented sleep whatever it held before.
					 if (!bAppSrvr && sLine.indexOf("./aimsappsrvr start &") >= 0) {
						 System.out.println("[ModifyScript][modify] Commenting out aimsappsrvr start &");
						 ftlFile.setStringAt(i, "      #./aimsappsrvr start &");
						 ftlFile.setStringAt(i+1, "      #sleep 5");
					 }
					 if (!bMonitor && sLine.indexOf("./aimsmonitor start &") >= 0) {
						 System.out.println("[ModifyScript][modify] Commenting out aimsmonitor start &");
						 ftlFile.setStringAt(i, "      #./aimsmonitor start &");
						 ftlFile.setStringAt(i+1, "      #sleep 5");
					 }
					 if (!bTasker && sLine.indexOf("./aimstasker start &") >= 0) {
						 System.out.println("[ModifyScript][modify] Commenting out aimstasker start &");
						 ftlFile.setStringAt(i, "      #./aimstasker start &");
						 ftlFile.setStringAt(i+1, "      #sleep 5");
					 }
					 // With any component present, processing of this line stops here, so the cd
					 // into Xenv is left active.
					 if (bAppSrvr || bMonitor || bTasker) continue;
					//If no lansalix server components are present
					 if (sLine.indexOf("cd $AIMSHOME/Xenv") >= 0) {
						System.out.println("[ModifyScript][modify] Commenting out else right above cd $AIMSHOME/Xenv");
						 // The line just above the cd is replaced with '#else' whatever it
						 // contained, so the cd line must directly follow the else line of the
						 // script.
						 ftlFile.setStringAt(i-1, "   #else");
						 System.out.println("[ModifyScript][modify]  Commenting out cd $AIMSHOME/Xenv");
						 ftlFile.setStringAt(i, "      #cd $AIMSHOME/Xenv");
					 }
				 }
			}
			if (sFile.endsWith("stop_lansalix")) {
				System.out.println("[ModifyScript][modify] ModifyScript: Checking stop_lansalix");
				 for (int i=0; i<ftlFile.getSize(); i++) {
					 String sLine = ftlFile.getStringAt(i);
					 // The stop script uses unindented replacements and different sleep lengths:
					 // 10 after the app server, and 2 after the monitor and the tasker.
					 if (!bAppSrvr && sLine.indexOf("./aimsappsrvr stop") >= 0) {
						 System.out.println("ModifyScript: Commenting out aimsappsrvr stop");
						 ftlFile.setStringAt(i, "#./aimsappsrvr stop");
						 ftlFile.setStringAt(i+1, "#sleep 10");
					 }
					 if (!bMonitor && sLine.indexOf("./aimsmonitor stop") >= 0) {
						 System.out.println("[ModifyScript][modify] Commenting out aimsmonitor stop");
						 ftlFile.setStringAt(i, "#./aimsmonitor stop");
						 ftlFile.setStringAt(i+1, "#sleep 2");
					 }
					 if (!bTasker && sLine.indexOf("./aimstasker stop") >= 0) {
						 System.out.println("[ModifyScript][modify] Commenting out aimstasker stop");
						 ftlFile.setStringAt(i, "#./aimstasker stop");
						 ftlFile.setStringAt(i+1, "#sleep 2");
					 }
					//If no lansalix server components are present
					 if (!bAppSrvr && !bMonitor && !bTasker && sLine.indexOf("cd $AIMSHOME/Xenv") >= 0) {
						 System.out.println("[ModifyScript][modify] Commenting out cd $AIMSHOME/Xenv");
						 ftlFile.setStringAt(i, "#cd $AIMSHOME/Xenv");
					 }
				 }
			}
			// The list is written back even when no rule fired.
			ftlFile.listToFile(sFile);
		}
	}
}
