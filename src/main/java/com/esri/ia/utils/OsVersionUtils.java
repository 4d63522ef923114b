package com.esri.ia.utils;

/**
 * The /etc/issue text is read once and kept in sEtcIssue for all later calls.
 */
public class OsVersionUtils {
	/*
	 * Carry /etc/issue into memory to speed up future requests
	 */
	private static String sEtcIssue = "";
    
	/*
     * Returns actual - or relative OS version when generic (good for use in log files, etc...)
     */
    public static String getOsVersion(){
    	String sOsName = System.getProperty("os.name");
    	String sOsVersion = "Unknown";

    	// Solaris, HPUX or AIX: use the os.version property
    	if(sOsName.equalsIgnoreCase("Solaris") || sOsName.equalsIgnoreCase("SunOS") || sOsName.equalsIgnoreCase("HPUX") || sOsName.equalsIgnoreCase("HP-UX") || sOsName.equalsIgnoreCase("AIX")){
    		sOsVersion = System.getProperty("os.version");
    	// Linux has various versions, we support only specific flavors, and this call returns the relative version names we use (RHL-..., RHEL-AS..., SUSE-ES..., etc...)
    	}else if(sOsName.equalsIgnoreCase("Linux")){
    		if (sLinuxFlavor().equalsIgnoreCase("RedHat")){
    			sOsVersion = sLinuxVersionRedHat();
    		}else if (sLinuxFlavor().equalsIgnoreCase("SUSE")){
    			sOsVersion = sLinuxVersionSUSE();
    		}
    	// If all other lines fail, this line is short-circuited and we return "Unknown" version
    	}
    	return sOsVersion;
    }
    
    /*
     * Returns true if this machine is of a supported OS / version
     */
    public static boolean isValidOsVersion(){
    	String sOsName = System.getProperty("os.name");
    	String sOsVersion = getOsVersion();
    	
    	// Solaris version 5.9 (Solaris 9) or 5.10 (Solaris 10)
    	if(sOsName.equalsIgnoreCase("Solaris") || sOsName.equalsIgnoreCase("SunOS")){
    		// Exact match: os.version "5.10" passes, "5.10.1" does not.
    		if (sOsVersion.equalsIgnoreCase("5.9") || sOsVersion.equalsIgnoreCase("5.10")){
    			return true;
    		}
    	// HP_UX versioning: 11.11 is reported as "B.11.11"
    	}else if(sOsName.equalsIgnoreCase("HPUX") || sOsName.equalsIgnoreCase("HP-UX")){
    		if (sOsVersion.equalsIgnoreCase("B11.11") || sOsVersion.equalsIgnoreCase("B.11.11")){
    			return true;
    		}
    	// AIX versioning
    	}else if(sOsName.equalsIgnoreCase("AIX")){
    		if (sOsVersion.equalsIgnoreCase("5.2") || sOsVersion.equalsIgnoreCase("5.3")){
    			return true;
    		}
    	}else if(sOsName.equalsIgnoreCase("Linux")){
    		if(sLinuxFlavor().equalsIgnoreCase("RedHat")){
        		// Prefix match, so a value such as "RHEL-AS4.5" is also accepted.
        		if (sOsVersion.startsWith("RHEL-AS4") || sOsVersion.startsWith("RHEL-ES4") || sOsVersion.startsWith("RHEL-WS4")){
        			return true;
        		}
    		}else if(sLinuxFlavor().equalsIgnoreCase("SUSE")){
    			if (sOsVersion.equalsIgnoreCase("SUSE-ES10")) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /*
     * Reads /etc/issue and determines which Linux flavor this machine is
     * (the version numbering differs between flavours, so each has its own version method)
     */
    public static String sLinuxFlavor(){
    	// An empty cache means the file has not been read yet; if the command yields "" it runs
    	// again on the next call, while an "ERROR: " result stays cached.
    	if("".equals(sEtcIssue)){
    		sEtcIssue = MiscUtils.runCommand("cat /etc/issue");
    	}
    	String sFlavor = "Unknown";

		if (sEtcIssue.indexOf("Red Hat") >= 0){
			sFlavor = "RedHat";
		}else if (sEtcIssue.indexOf("SUSE") >= 0){
			sFlavor = "SUSE";
		}
		System.out.println("[OsVersionUtils][sLinuxFlavor] Flavor: " + sFlavor);

		return sFlavor;
    }

    /**
     * Returns a RedHat platform string in a standardized format.
     */
    static String sLinuxVersionRedHat(){
    	// Sample: Red Hat Linux release 7.2 (Enigma)
    	String sVersion = "Unknown";

		if (sEtcIssue.indexOf("Red Hat Linux release ") >= 0){
			int nStart = ("Red Hat Linux release ").length();
			// The version is taken from the prefix length up to the next space, which assumes the
			// text starts with the prefix. Example: "Red Hat Enterprise Linux AS release 4
			// (Nahant)" has prefix length 36, and the space at 37 gives "4", hence "RHEL-AS4".
			// Without a space after the version indexOf returns -1 and substring throws.
			sVersion = sEtcIssue.substring(nStart, sEtcIssue.indexOf(" ", nStart + 1));
			sVersion = "RHL-" + sVersion.trim();
		}else if (sEtcIssue.indexOf("Red Hat Linux Advanced Server release ") >= 0){
			int nStart = ("Red Hat Linux Advanced Server release ").length();
			sVersion = sEtcIssue.substring(nStart, sEtcIssue.indexOf(" ", nStart + 1));
			sVersion = "RHL-" + sVersion.trim();
		}else if (sEtcIssue.indexOf("Red Hat Enterprise Linux AS release ") >= 0){
			int nStart = ("Red Hat Enterprise Linux AS release ").length();
			sVersion = sEtcIssue.substring(nStart, sEtcIssue.indexOf(" ", nStart + 1));
			sVersion = "RHEL-AS" + sVersion.trim();
		}else if (sEtcIssue.indexOf("Red Hat Enterprise Linux ES release ") >= 0){
			int nStart = ("Red Hat Enterprise Linux ES release ").length();
			sVersion = sEtcIssue.substring(nStart, sEtcIssue.indexOf(" ", nStart + 1));
			sVersion = "RHEL-ES" + sVersion.trim();
		}else if (sEtcIssue.indexOf("Red Hat Enterprise Linux WS release ") >= 0){
			// This length leaves out the trailing space, so the substring starts with a space that
			// trim() removes.
			int nStart = ("Red Hat Enterprise Linux WS release").length();
			sVersion = sEtcIssue.substring(nStart, sEtcIssue.indexOf(" ", nStart + 1));
			sVersion = "RHEL-WS" + sVersion.trim();
		}

    	System.out.println("[OsVersionUtils][sLinuxVersionRedHat] RedHat Version: " + sVersion);

    	return sVersion;
    }

    /**
     * Returns a SUSE platform string in a standardized format.
     */
    static String sLinuxVersionSUSE(){
    	String sVersion = "Unknown";

		if (sEtcIssue.indexOf("Welcome to SUSE Linux Enterprise Server ") >= 0){
				int nStart = ("Welcome to SUSE Linux Enterprise Server ").length();
				// Example: "Welcome to SUSE Linux Enterprise Server 10 (x86_64)" has prefix length
				// 40, and the space at 42 gives "10", hence "SUSE-ES10".
				sVersion = sEtcIssue.substring(nStart, sEtcIssue.indexOf(" ", nStart + 1));
				sVersion = "SUSE-ES" + sVersion.trim();
		}

		System.out.println("[OsVersionUtils][sLinuxVersionSUSE] SuSE Version: " + sVersion);

    	return sVersion;
    }
    
    /**
     * Returns a generic 32bit or 64bit String representing the Linux OS architecture
     * Will return a '32bit' for all i386-like machines - even when some of those might not be able to support 64bit VirtualMachine
     * Will return a '64bit' for only 64bit architecture
     * Default is 32bit for any other output of uname -m
     */
    public static String getLinuxArch() {
    	// The output is compared without its line end, and any output not listed, including an
    	// "ERROR: " result, leaves the default "32bit".
    	String sUnameArch = MiscUtils.runCommand(true, "uname -m").trim();
    	String sArch = "32bit";
    	if ("i386".equals(sUnameArch) || "i486".equals(sUnameArch) || "i586".equals(sUnameArch) || "i686".equals(sUnameArch)) {
    		sArch = "32bit";
    	}
    	if ("amd64".equals(sUnameArch) || "x86_64".equals(sUnameArch)) {
    		sArch = "64bit";
    	}
    	return sArch;
    }

	public static void main(String[] args) {
	}
}
