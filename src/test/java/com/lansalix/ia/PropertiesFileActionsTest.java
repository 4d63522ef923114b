/*
 * Checks both ends of the setup properties file. WritePropertiesFileAction turns installer
 * variables into a properties file, which the test reads back with java.util.Properties.
 * ReadLansaLixPropertiesFile turns each key of such a file into an installer variable. The write
 * test runs the action three times on one proxy, so a variable set between runs and the file left
 * on disk both shape each later run.
 */
package com.lansalix.ia;

import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WritePropertiesFileAction and ReadLansaLixPropertiesFile, the two ends of SetupLansaLix.properties. */
class PropertiesFileActionsTest
{
    @TempDir
    Path tmp;

    @Test
    void writeStoresTheSetupVariablesAndMergesComponents() throws Exception
    {
        Path file = tmp.resolve("SetupLansaLix.properties");
        // Values are substituted and trimmed before writing: the trailing slash of Z_APACHE_DIR is
        // dropped, and $USER_INSTALL_DIR$ inside Z_AIMSHOME expands to /opt, giving /opt/lansalix.
        InstallerProxy ip = proxy("ZC_WRITEPROPERTIES_FILETYPE", "setup", "ZC_WRITEPROPERTIES_FILE", file.toString(),
                                  "Z_APACHE_DIR", "/opt/apache/", "Z_AIMSHOME", "$USER_INSTALL_DIR$/lansalix",
                                  "USER_INSTALL_DIR", "/opt", "Z_COMPONENTS_INSTALLED", "A,B",
                                  "Z_COMPONENTS_TO_INSTALL", "B,,C");
        new WritePropertiesFileAction().install(ip);

        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file.toFile()))
        {
            props.load(in);
        }
        assertEquals("/opt/apache", props.getProperty("Z_APACHE_DIR"));
        assertEquals("/opt/lansalix", props.getProperty("Z_AIMSHOME"));
        assertEquals(System.getProperty("user.name"), props.getProperty("Z_INSTALL_USERNAME"));
        // A variable that was never set is still written, with an empty value.
        assertEquals("", props.getProperty("Z_SUNONEAS9_DIR"));
        // Installed A,B merged with to-install B,,C gives A,B,C: the duplicate B and the empty
        // entry are dropped, and first appearance decides the order; both keys receive the merged
        // list.
        assertEquals("A,B,C", props.getProperty("Z_COMPONENTS_INSTALLED"));
        assertEquals("A,B,C", props.getProperty("Z_COMPONENTS_TO_INSTALL"));

        // Once Z_NEED_POSTINSTALL is true, Z_COMPONENTS_TO_INSTALL is written exactly as given,
        // empty entry included, instead of being merged.
        ip.setVariable("$Z_NEED_POSTINSTALL$", "true");
        new WritePropertiesFileAction().install(ip);
        // props is reused without clearing, so a key the second run left out would keep its
        // earlier value; only the to-install key is checked here.
        try (FileInputStream in = new FileInputStream(file.toFile()))
        {
            props.load(in);
        }
        assertEquals("B,,C", props.getProperty("Z_COMPONENTS_TO_INSTALL"));

        // a file that cannot be read whole is not rewritten with only the keys that were read
        write(file, "Z_OLD=\\uZZZZ", "Z_CUSTOM=keep");
        new WritePropertiesFileAction().install(ip);
        assertEquals(Arrays.asList("Z_OLD=\\uZZZZ", "Z_CUSTOM=keep"), lines(file));
    }

    @Test
    void readSetsAVariableForEachKeyOrReportsTheMissingFile()
    {
        Path file = write(tmp.resolve("SetupLansaLix.properties"), "Z_AIMSHOME=/opt/lx", "Z_WEB_SERVER_PORT=8080");
        // A stale ZC_READPROPERTIES_ERROR must be cleared to empty after a successful read.
        InstallerProxy ip = proxy("ZC_READPROPERTIES_FILE", file.toString(), "ZC_READPROPERTIES_ERROR", "old");
        new ReadLansaLixPropertiesFile().install(ip);
        assertEquals("/opt/lx", ip.substitute("$Z_AIMSHOME$"));
        assertEquals("8080", ip.substitute("$Z_WEB_SERVER_PORT$"));
        assertEquals("", ip.substitute("$ZC_READPROPERTIES_ERROR$"));

        // Only UNIX_USER_HOME is set, and it points at a folder that does not exist, so no file
        // can be found and the not-located message is expected.
        ip = proxy("UNIX_USER_HOME", tmp.resolve("nobody").toString());
        new ReadLansaLixPropertiesFile().install(ip);
        assertTrue(ip.substitute("$ZC_READPROPERTIES_ERROR$").startsWith("The SetupLansaLix.properties file cannot be located."));
    }
}
