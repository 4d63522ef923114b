/*
 * Stand-in for the installer host: an entry of the installer's error log. log() writes it to
 * standard error, where a run shows it.
 */
package com.zerog.ia.api.pub;

public class CustomError
{
    private final StringBuilder sbErrors = new StringBuilder();
    private String sDescription = "";
    private String sRemedialText = "";

    public void appendError(String sError, int nLevel)
    {
        sbErrors.append("ERROR ").append(nLevel).append(": ").append(sError).append('\n');
    }

    public void setLogDescription(String sDescription)
    {
        this.sDescription = sDescription;
    }

    public void setRemedialText(String sRemedialText)
    {
        this.sRemedialText = sRemedialText;
    }

    public void log()
    {
        System.err.print("[CustomError] " + sDescription + "\n" + sbErrors);
        if (!"".equals(sRemedialText))
            System.err.println("  Remedy: " + sRemedialText);
    }
}
