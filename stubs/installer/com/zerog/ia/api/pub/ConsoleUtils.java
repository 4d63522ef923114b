/*
 * Stand-in for the installer host: console input and output for console steps. Reads typed lines
 * from standard input; an empty line, or the end of input, takes the default.
 */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleUtils
{
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public void wprintln(String sText)
    {
        System.out.println(sText);
    }

    /**
     * Returns the 0-based index of the choice typed by its 1-based number; an empty line takes the
     * default when it is one of the choices.
     */
    public int createChoiceListAndGetValue(String sPrompt, String[] sChoices, int nDefault)
    {
        while (true)
        {
            for (int i = 0; i < sChoices.length; i++)
                System.out.println((i == nDefault ? "  ->" : "    ") + (i + 1) + "- " + sChoices[i]);
            System.out.print(sPrompt + " (default " + (nDefault + 1) + "): ");
            String sLine = readLine();
            boolean bDefaultValid = nDefault >= 0 && nDefault < sChoices.length;
            if (sLine == null || ("".equals(sLine.trim()) && bDefaultValid))
                return nDefault;
            try
            {
                int nChoice = Integer.parseInt(sLine.trim()) - 1;
                if (nChoice >= 0 && nChoice < sChoices.length)
                    return nChoice;
            }
            catch (NumberFormatException e)
            {
                // asked again below
            }
            System.out.println("Please enter a number from 1 to " + sChoices.length + ".");
        }
    }

    public String promptAndGetValueWithDefaultValue(String sPrompt, String sDefault)
    {
        System.out.print(sPrompt + " (default: " + sDefault + "): ");
        String sLine = readLine();
        return sLine == null || "".equals(sLine.trim()) ? sDefault : sLine.trim();
    }

    private String readLine()
    {
        try
        {
            String sLine = in.readLine();
            System.out.println();
            return sLine;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
