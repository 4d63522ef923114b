/*
 * Stand-in for InstallKey of ServletExec's helper jar ServletExecESRI.jar, which installs the
 * license key of a ServletExec instance. ServletExec cannot be had here, so the instance is recorded
 * in ServletExecESRI.txt under the -seDir folder. Prints nothing on success; errors go to standard
 * error with exit code 1.
 *   InstallKey -ws <web server> -seDir <dir> -instance <instance>
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class InstallKey
{
    public static void main(String[] args) throws Exception
    {
        String sInstance = option(args, "-instance");
        record(option(args, "-seDir"), "key\t" + sInstance + "\t", "key\t" + sInstance + "\t" + option(args, "-ws"));
    }

    /** The value after the named option, or "" when it is missing. */
    static String option(String[] args, String sName)
    {
        for (int i = 0; i < args.length - 1; i++)
            if (sName.equals(args[i]))
                return args[i + 1];
        return "";
    }

    /** Writes sLine into the record file, in place of the line that starts with sKey. */
    static void record(String sSeDir, String sKey, String sLine) throws Exception
    {
        if (!new File(sSeDir).isDirectory())
        {
            System.err.println("ServletExec directory not found: " + sSeDir);
            System.exit(1);
        }
        Path file = new File(sSeDir, "ServletExecESRI.txt").toPath();
        List<String> lines = new ArrayList<String>();
        if (Files.exists(file))
            for (String s : Files.readAllLines(file))
                if (!s.startsWith(sKey))
                    lines.add(s);
        lines.add(sLine);
        Files.write(file, lines);
    }
}
