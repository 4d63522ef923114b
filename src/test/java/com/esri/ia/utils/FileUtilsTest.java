/*
 * Exercises two FileUtils helpers in a temporary directory: copying a file onto itself through a
 * path that differs only by a ./ segment, and deleting a directory tree that contains a symbolic
 * link.
 */
package com.esri.ia.utils;

import static host.TestHost.text;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file helpers that the web server deployments use to replace a web app and its properties. */
class FileUtilsTest
{
    @TempDir
    Path tmp;

    @Test
    void copyOntoItselfKeepsTheData() throws Exception
    {
        Path file = write(tmp.resolve("Esrimap_prop"), "appServerMachine=gis");
        // Source and target are one file named two ways, and its text must survive the copy.
        FileUtils.copyFile(file.toString(), new File(tmp + "/./Esrimap_prop"));
        assertEquals("appServerMachine=gis", text(file));
    }

    @Test
    void deletingATreeRemovesALinkButNotWhatItPointsTo() throws Exception
    {
        Path outside = write(tmp.resolve("outside/keep.txt"), "keep");
        // Calling getParent twice turns the web.xml path into the webapps directory, which is the
        // root of the tree to delete.
        Path tree = write(tmp.resolve("webapps/servlet/WEB-INF/web.xml"), "<web-app/>").getParent().getParent();
        Files.createSymbolicLink(tree.resolve("shared"), outside.getParent());

        assertTrue(FileUtils.deleteDirectory(tree.toFile()));
        assertFalse(Files.exists(tree, java.nio.file.LinkOption.NOFOLLOW_LINKS));
        // The linked directory and its file must still exist, so the delete removes the link
        // itself without entering it.
        assertEquals("keep", text(outside));
    }
}
