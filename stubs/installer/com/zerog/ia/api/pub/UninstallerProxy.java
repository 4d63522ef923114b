/*
 * Stand-in for the installer host: the proxy an uninstall step gets; it shares the installer's
 * variables.
 */
package com.zerog.ia.api.pub;

public class UninstallerProxy extends InstallerProxy
{
    public UninstallerProxy(InstallerProxy ip)
    {
        super(ip);
    }
}
