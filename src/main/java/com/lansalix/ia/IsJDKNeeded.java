/*
 * Decides whether the install needs a JDK and records it in $ZC_RULE_NEED_JDK$, setting
 * $ZC_NEED_JDK_REASON$ only when the answer is "true". An installed web application takes
 * precedence over the web server choice.
 */
package com.lansalix.ia;

import com.lansalix.ia.utils.ActionUtils;
import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class IsJDKNeeded extends CustomCodeAction {
	
	private static final String INSTALL_MESSAGE = "";
	private static final String UNINSTALL_MESSAGE = "";

	public final void install(InstallerProxy ip) {
		// The web server is looked up before the first check, even when that check alone decides
		// the result.
		int nWebServer = WebServerCfgUtils.determineWebServer(ip);
		
		if (ActionUtils.isWebAppInstalled(ip)) {
			ip.setVariable("$ZC_RULE_NEED_JDK$", "true");
			ip.setVariable("$ZC_NEED_JDK_REASON$", "chosen to use the Service Administrator");
					
		} else if ((nWebServer == WebServerCfgUtils.WS_APACHE_TOMCAT) || (nWebServer == WebServerCfgUtils.WS_APACHE_TOMCAT_JK2)) {
			// web server configurations 2 and 4 require a JDK
			ip.setVariable("$ZC_RULE_NEED_JDK$", "true");
			ip.setVariable("$ZC_NEED_JDK_REASON$", "chosen Apache/Tomcat as your Web Server / servlet engine configuration");
		} else {
			// When the answer is false, the reason variable is left as it was.
			ip.setVariable("$ZC_RULE_NEED_JDK$", "false");
		}
	}

	public void uninstall(UninstallerProxy up) {
	
	}

	public final String getInstallStatusMessage() {
		return INSTALL_MESSAGE;
	}

	public final String getUninstallStatusMessage() {
		return UNINSTALL_MESSAGE;
	}
}
