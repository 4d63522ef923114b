/*
 * Stand-in for the installer host: the proxy through which custom code reads and sets installer
 * variables and reaches the host's services. Written from the callers in src/; not the host's code.
 */
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class InstallerProxy
{
    private final Map<String, Object> mapVariables;
    private final int[] nAbortCode;
    private GUIAccess gui;

    public InstallerProxy()
    {
        mapVariables = new TreeMap<String, Object>();
        nAbortCode = new int[] { -1 };
    }

    /** A proxy of another kind that shares the variable store of ip. */
    protected InstallerProxy(InstallerProxy ip)
    {
        mapVariables = ip.mapVariables;
        nAbortCode = ip.nAbortCode;
    }

    /** Resolves each $NAME$ from left to right; text that is no variable stays as it is. */
    public String substitute(String sText)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < sText.length())
        {
            int nEnd = sText.charAt(i) == '$' ? sText.indexOf('$', i + 1) : -1;
            String sName = nEnd == -1 ? "" : sText.substring(i + 1, nEnd);
            if ("/".equals(sName) || sName.matches("[A-Za-z0-9_.]+"))
            {
                sb.append(resolve(sName));
                i = nEnd + 1;
            }
            else
            {
                sb.append(sText.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    private String resolve(String sName)
    {
        if ("/".equals(sName))
            return File.separator;
        if ("DOLLAR".equals(sName))
            return "$";
        if ("EMPTY_STRING".equals(sName))
            return "";
        if (sName.startsWith("prop."))
            return System.getProperty(sName.substring(5), "");
        Object oValue = mapVariables.get(sName);
        return oValue == null ? "" : substitute(oValue.toString());
    }

    /** The name may be given as $NAME$ or NAME. */
    public void setVariable(String sName, Object oValue)
    {
        if (sName.length() > 1 && sName.startsWith("$") && sName.endsWith("$"))
            sName = sName.substring(1, sName.length() - 1);
        mapVariables.put(sName, oValue == null ? "" : oValue);
    }

    public Object getService(Class<?> cService)
    {
        if (cService == GUIAccess.class)
        {
            if (gui == null)
                gui = new GUIAccess();
            return gui;
        }
        if (cService == CustomError.class)
            return new CustomError();
        if (cService == ConsoleUtils.class)
            return new ConsoleUtils();
        return null;
    }

    public void abortInstallation(int nCode)
    {
        System.err.println("[InstallerProxy][abortInstallation] Installation aborted with code " + nCode);
        nAbortCode[0] = nCode;
    }

    /** For the runner: the code given to abortInstallation, or -1. */
    public int getAbortCode()
    {
        return nAbortCode[0];
    }

    /** For the runner: the variable names, sorted. */
    public Iterable<String> getVariableNames()
    {
        return mapVariables.keySet();
    }
}
