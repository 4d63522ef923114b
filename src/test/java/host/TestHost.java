package host;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helpers: an installer proxy holding given variables, what a call writes to the installer's
 * error log, and plain file reads and writes.
 */
public final class TestHost
{
    private TestHost() {}

    /** A proxy with the variables given as name, value, name, value, ... */
    public static InstallerProxy proxy(String... asVariables)
    {
        InstallerProxy ip = new InstallerProxy();
        for (int i = 0; i < asVariables.length; i += 2)
            ip.setVariable(asVariables[i], asVariables[i + 1]);
        return ip;
    }

    /** Runs the call and returns what it logged as errors (the installer's error log). */
    public static String errorsOf(Runnable call)
    {
        PrintStream errOld = System.err;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        System.setErr(new PrintStream(baos, true));
        try
        {
            call.run();
        }
        finally
        {
            System.setErr(errOld);
        }
        return baos.toString();
    }

    public static Path write(Path file, String... asLines)
    {
        try
        {
            Files.createDirectories(file.getParent());
            return Files.write(file, Arrays.asList(asLines));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** A war (zip) holding the entries given as name, text, name, text, ... */
    public static Path war(Path file, String... asEntries)
    {
        try
        {
            Files.createDirectories(file.getParent());
            try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(file)))
            {
                for (int i = 0; i < asEntries.length; i += 2)
                {
                    zos.putNextEntry(new ZipEntry(asEntries[i]));
                    zos.write(asEntries[i + 1].getBytes());
                }
            }
            return file;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static List<String> lines(Path file)
    {
        try
        {
            return Files.readAllLines(file);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static String text(Path file)
    {
        return String.join("\n", lines(file));
    }
}
