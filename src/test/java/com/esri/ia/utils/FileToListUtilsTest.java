/*
 * Checks how many lines FileToListUtils keeps from a three-line file under different line limits.
 */
package com.esri.ia.utils;

import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileToListUtilsTest
{
    @TempDir
    Path tmp;

    @Test
    void readsTheWholeFileOrTheFirstNLines()
    {
        Path file = write(tmp.resolve("f.txt"), "one", "two", "three");
        // A limit of 0 keeps all three lines and 2 stops after two. A limit of -1 gives an empty
        // list, not the whole file.
        assertEquals(3, new FileToListUtils(file.toString(), 0).getSize());
        assertEquals(2, new FileToListUtils(file.toString(), 2).getSize());
        assertEquals(0, new FileToListUtils(file.toString(), -1).getSize());
    }
}
