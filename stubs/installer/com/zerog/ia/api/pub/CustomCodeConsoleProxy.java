/*
 * Stand-in for the installer host: the proxy a console step gets; it shares the installer's
 * variables.
 */
package com.zerog.ia.api.pub;

public class CustomCodeConsoleProxy extends InstallerProxy
{
    public CustomCodeConsoleProxy(InstallerProxy ip)
    {
        super(ip);
    }
}
