/*
 * Checks that OsVersionUtils.getLinuxArch reports 64bit exactly when uname -m prints x86_64 or
 * amd64, and 32bit for any other machine name.
 */
package com.esri.ia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OsVersionUtilsTest
{
    @Test
    void linuxArchFollowsUnameM() throws Exception
    {
        String sMachine = new String(new ProcessBuilder("uname", "-m").start().getInputStream().readAllBytes()).trim();
        boolean b64 = "x86_64".equals(sMachine) || "amd64".equals(sMachine);
        assertEquals(b64 ? "64bit" : "32bit", OsVersionUtils.getLinuxArch());
    }
}
