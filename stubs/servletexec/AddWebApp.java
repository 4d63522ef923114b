/*
 * Stand-in for AddWebApp of ServletExec's helper jar ServletExecESRI.jar, which registers a web
 * application with a ServletExec instance. ServletExec cannot be had here, so the web app (name,
 * path, location) is recorded in ServletExecESRI.txt under the -seDir folder, replacing an entry of
 * the same name. Prints nothing on success; errors go to standard error with exit code 1.
 *   AddWebApp -ws <web server> -seDir <dir> -name <name> -path <path> -location <war or dir>
 */
import java.io.File;

public class AddWebApp
{
    public static void main(String[] args) throws Exception
    {
        String sSeDir = InstallKey.option(args, "-seDir");
        String sName = InstallKey.option(args, "-name");
        String sLocation = InstallKey.option(args, "-location");
        if ("".equals(sName) || !new File(sLocation).exists())
        {
            System.err.println("AddWebApp: web app name missing or location not found: " + sLocation);
            System.exit(1);
        }
        InstallKey.record(sSeDir, "webapp\t" + sName + "\t",
                          "webapp\t" + sName + "\t" + InstallKey.option(args, "-path") + "\t" + sLocation);
    }
}
