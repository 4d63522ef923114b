/*
 * Stand-in for the installer host: the proxy a panel gets; it shares the installer's variables.
 */
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy extends InstallerProxy
{
    public CustomCodePanelProxy(InstallerProxy ip)
    {
        super(ip);
    }
}
