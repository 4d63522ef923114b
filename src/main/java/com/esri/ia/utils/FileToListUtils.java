package com.esri.ia.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a file's lines in memory for editing by index. Lines are read with fileToList and written
 * back with listToFile, which then empties the list.
 */
public class FileToListUtils
{

    private List<String> lstFileStrings = new ArrayList<String>();
    private String sOpenFileName = "";

    /**
     * Constructor - reads in the file to be worked on
     *
     * @param sFileName fully qualified path name of the file to be worked on
     * @param nLines number of lines to read in
     */
    public FileToListUtils(final String sFileName, final int nLines)
    {
        sOpenFileName = sFileName;

        fileToList(sFileName, nLines);
    }

    /**
     * Constructor - no file will be read in, remember to set the file
     *
     */
    public FileToListUtils()
    {
        //empty
    }

    /**
     * Opens the file and reads into the list var
     *
     * @param sFileName fully qualified path name of the file to be worked on
     * @param nLines number of lines to read in
     */
    public final void fileToList(final String sFileName, final int nLines)
    {
        System.out.println("[FileToListUtils][fileToVector] Reading in file: " + sFileName);

        // The name is recorded before reading, so it is kept even when the read fails.
        sOpenFileName = sFileName;

        String temp;
        // nLines 0 reads the whole file. A positive nLines reads at most nLines lines, so 2 reads
        // 2 lines. A negative nLines reads nothing.
        int nLineCount = 0;

        try (BufferedReader in = new BufferedReader(new FileReader(sFileName)))
        {
            temp = in.readLine();
            // The old contents are cleared only after the file has opened. On any read error the
            // catch blocks also clear the list, so a failed read never leaves stale lines.
            emptyList();
            while (temp != null && (nLines == 0 || nLineCount < nLines))
            {
                lstFileStrings.add(temp);
                temp = in.readLine();
                if (nLines > 0)
                {
                    ++nLineCount;
                }
            }
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println("[FileToListUtils][fileToVector] File not found: " + sFileName);
            fnfe.printStackTrace();
            emptyList();
        }
        catch (IOException ioe)
        {
            System.out.println("[FileToListUtils][fileToVector] Error reading file " + sFileName);
            ioe.printStackTrace();
            emptyList();
        }
    }

    /**
     * Opens the file and writes the list to that file, then empties the list
     *
     * @param sFileName fully qualified path name of the file to be written out
     */
    public final void listToFile(final String sFileName)
    {
        System.out.println("[FileToListUtils][listToFile] Writing out file " + sFileName);

        sOpenFileName = sFileName;

        String s;

        // FileWriter truncates or creates the target. newLine ends each line with the platform
        // line separator.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(sFileName)))
        {
            for (int i = 0; i < lstFileStrings.size(); i++)
            {
                s = lstFileStrings.get(i);
                out.write(s);
                out.newLine();
            }
            out.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("[FileToListUtils][listToFile] Error writing out file " + sFileName);
        }
        finally
        {
            // The list is emptied whether or not the write succeeded. A second listToFile without
            // rereading writes an empty file.
            emptyList();
        }

    }

    /**
     * Writes the list to the file, ending each line with the given character, then empties the list
     *
     * @param sFileName fully qualified path name of the file to be written out
     * @param cLineEnding character appended to each line
     */
    public final void listToFileWithLineEnding(final String sFileName, final char cLineEnding)
    {
        System.out.println("[FileToListUtils][listToFileWithLineEnding] Writing out file " + sFileName);

        String s;
        StringBuilder builder;

        // The given character replaces the platform separator, so '\n' gives Unix endings on
        // any host. Write errors are only printed, and the open file name is not updated.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(sFileName)))
        {
            for (int i = 0; i < lstFileStrings.size(); i++)
            {
                s = lstFileStrings.get(i);
                builder = new StringBuilder(s);
                builder.append(cLineEnding);
                out.write(builder.toString());
            }
            out.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            emptyList();
        }
    }

    /**
     * Finds the first line starting with the given string and returns its line number
     *
     * @param sToken string to find
     * @return line number, -1 if not found
     */
    public final int findLine(final String sToken)
    {
        if (lstFileStrings.isEmpty())
        {
            System.out.println("[FileToListUtils][findLine] List is empty, line not found.");
            return -1;
        }

        String s;

        // This is a prefix test, so a line with leading whitespace before the token does not
        // match.
        for (int i = 0; i < lstFileStrings.size(); i++)
        {
            s = lstFileStrings.get(i);
            if (s.startsWith(sToken))
            {
                System.out.println("[FileToListUtils][findLine] Found " + sToken + " at line # " + String.valueOf(i));
                return i;
            }
        }

        System.out.println("[FileToListUtils][findLine] List is not empty, line not found.");

        return -1;
    }

    /**
     * Remove lines from start to end
     *
     * @param sStart start of the first line to remove
     * @param sEnd start of the last line to remove; if not found, removes to the end of the list
     */
    public final void removeLansaLixText(final String sStart, final String sEnd)
    {
        // Both markers are searched from the top. If the end marker comes before the start marker,
        // the loop below removes nothing.
        int nHeaderLine = findLine(sStart);
        int nFooterLine = findLine(sEnd);
        int nLastLine;

        if (nHeaderLine != -1)
        {
            if (nFooterLine == -1)
            {
                nLastLine = lstFileStrings.size() - 1;
            }
            else
            {
                nLastLine = nFooterLine;
            }

            // Removal runs backwards so indexes not yet visited stay valid. A start at 4 and an
            // end at 7 removes the four lines 4 to 7.
            for (int i = nLastLine; i >= nHeaderLine; i--)
            {
                lstFileStrings.remove(i);
            }
        }
    }

    /**
     * Replace content from start to end, appending the new block at the end of the list
     *
     * @param sStart start line of the block
     * @param sEnd end line of the block
     * @param sContent content placed between the start and end lines
     */
    public final void replaceContentInList(final String sStart, final String sEnd, final String sContent)
    {
        // The new block always goes at the end of the list, not where the old one was. sContent is
        // a single element and may itself span several lines.
        removeLansaLixText(sStart, sEnd);
        lstFileStrings.add(sStart);
        lstFileStrings.add(sContent);
        lstFileStrings.add(sEnd);
    }

    /**
     * Empty the list without closing the file
     *
     */
    public final void emptyList()
    {
        if (!lstFileStrings.isEmpty())
        {
            lstFileStrings.clear();
            System.out.println("[FileToListUtils][emptyList] Cleared list.");
        }
    }

    /**
     * Create a new list object
     *
     */
    public final void newList()
    {
        // A List obtained earlier from getList still points to the old, now cleared, object.
        lstFileStrings.clear();
        lstFileStrings = new ArrayList<String>();
        System.out.println("[FileToListUtils][newList] Created new list.");
    }

    /**
     * Returns size of list
     *
     * @return integer of size of list
     */
    public final int getSize()
    {
        return lstFileStrings.size();
    }

    /**
     * Returns element's string at the index
     *
     * @param index location in list
     * @return element string
     */
    public final String getStringAt(final int index)
    {
        String s = lstFileStrings.get(index);
        System.out.println("[FileToListUtils][getStringAt] " + String.valueOf(index) + ": " + s);

        return s;
    }

    /**
     * Set element's string at the end of the list
     *
     * @param s string to add
     */
    public final void addStringAtEnd(final String s)
    {
        lstFileStrings.add(s);
        System.out.println("[FileToListUtils][addStringAtEnd] Adding : " + s);
    }

    /**
     * Set element's string at index in list
     *
     * @param index location in list
     * @param s string to add
     */
    public final void addStringAt(final int index, final String s)
    {
        // Java's List.add puts the new string at position index and shifts the rest down. To place
        // a line after line i, pass i + 1.
        lstFileStrings.add(index, s);
        System.out.println("[FileToListUtils][addStringAt] Adding after element # " + String.valueOf(index)
                + " this string: " + s);
    }

    /**
     * Set element's string at index in list, overwriting what's there
     *
     * @param index location in list
     * @param s string to add
     */
    public final void setStringAt(final int index, final String s)
    {
        lstFileStrings.set(index, s);
        System.out.println("[FileToListUtils][setStringAt] Setting element # " + String.valueOf(index) + " to " + s);
    }

    /**
     * Remove element at index in list
     *
     * @param index location in list
     */
    public final void removeStringAt(final int index)
    {
        lstFileStrings.remove(index);
        System.out.println("[FileToListUtils][removeStringAt] Removing element # " + String.valueOf(index));
    }

    /**
     * Returns the list of lines
     *
     * @return List containing file contents
     */
    public final List<String> getList()
    {
        // This is the live list, not a copy. Changes made through it are what listToFile writes.
        return lstFileStrings;
    }

    /**
     * Returns the name of the file last read from or written to
     *
     * @return file name, null if the list is empty
     */
    public final String getOpenFileName()
    {
        // Returns null whenever the list is empty, even if a name was recorded, for example right
        // after listToFile.
        if (lstFileStrings.isEmpty())
        {
            return null;
        }

        return sOpenFileName;
    }
}
