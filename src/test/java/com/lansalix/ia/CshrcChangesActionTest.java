/*
 * Runs CshrcChangesAction with a product home, a JDK directory, a font directory and one
 * component. It then checks the text put in ZC_CSHRC_MODS, where each variable name carries a
 * replace or prepend note followed by its indented value, and the library path put in
 * ZC_LIBPATH_VALUE.
 */
package com.lansalix.ia;

import static host.TestHost.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.jupiter.api.Test;

class CshrcChangesActionTest
{
    @Test
    void environmentChangesKeepOneDollarPerReference()
    {
        InstallerProxy ip = proxy("Z_AIMSHOME", "/opt/lx", "Z_JDK_DIR", "/usr/jdk", "Z_ESRI_FONT_DIR", "/opt/fonts",
                                  "Z_COMPONENTS_TO_INSTALL", "SpatSrvr");
        new CshrcChangesAction().install(ip);

        // After substitution, the references inside the value must read $AIMSHOME and $JAVA_HOME
        // with a single dollar sign each.
        String sMods = ip.substitute("$ZC_CSHRC_MODS$");
        assertTrue(sMods.startsWith("AIMSHOME (replace existing value)\n     /opt/lx\n\nJAVA_HOME (replace existing value)\n     /opt/lx/jre"), sMods);
        assertTrue(sMods.contains("PATH (prepend to existing value)\n     $AIMSHOME/bin:$JAVA_HOME/bin:/usr/jdk\n"), sMods);
        assertTrue(sMods.contains("LD_LIBRARY_PATH (prepend to existing value)\n     $AIMSHOME/lib:$AIMSHOME/bin:$AIMSHOME/raster/bin/x86linux\n"), sMods);
        assertTrue(sMods.endsWith("ESRI_FONT_DIR (replace existing value)\n     /opt/fonts"), sMods);
        // ZC_LIBPATH_VALUE has an IndexBuilder entry between bin and raster, which the
        // LD_LIBRARY_PATH text above lacks.
        assertEquals("$AIMSHOME/lib:$AIMSHOME/bin:$AIMSHOME/IndexBuilder:$AIMSHOME/raster/bin/x86linux",
                     ip.substitute("$ZC_LIBPATH_VALUE$"));
    }
}
