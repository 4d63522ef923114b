package com.esri.ia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * <p>
 * FileUtils is a useful utility for copying a source file to a target file, creating directories, deleting directories,
 * and deleting files.
 * </p>
 *
 */
public class FileUtils
{
    /**
     * 64 * 1024 = 65536 bytes, used only by the shared buffer.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Created on the first call to bufStreamCopy(is, os) and then reused by every later call.
     */
    private static byte[] bBuffer = null;

    /**
     * Copy <code>source</code> to <code>destination</code>. If <code>destination</code> does not exist, it will be
     * created as a new File.
     *
     * @param source String representation of the file to be copied.
     * @param destination String representation of where <code>source</code> should be copied to.
     * @throws IOException
     */
    public static void copyFile(final String source, final String destination) throws IOException
    {
        copyFile(new File(source), new File(destination));
    }

    /**
     * Copy <code>source</code> to <code>destination</code>. If <code>destination</code> does not exist, it will be
     * created as a new File.
     *
     * @param source File representation of the file to be copied.
     * @param destination String representation of where <code>source</code> should be copied to.
     * @throws IOException
     */
    public static void copyFile(final File source, final String destination) throws IOException
    {
        copyFile(source, new File(destination));
    }

    /**
     * Copy <code>source</code> to <code>destination</code>. If <code>destination</code> does not exist, it will be
     * created as a new File.
     *
     * @param source String representation of the file to be copied.
     * @param destination File representation of where <code>source</code> should be copied to.
     * @throws IOException
     */
    public static void copyFile(final String source, final File destination) throws IOException
    {
        copyFile(new File(source), destination);
    }

    /**
     * Copy <code>source</code> to <code>destination</code>. If <code>destination</code> does not exist, it will be
     * created as a new File.
     *
     * @param source File representation of the file to be copied.
     * @param destination File representation of where <code>source</code> should be copied to.
     * @throws IOException
     */
    public static void copyFile(final File source, final File destination) throws IOException
    {
        // The destination is created or truncated. On success the streams are closed in the try
        // block and again in finally. FileOutputStream's flush and close do nothing once it is
        // closed. A file copied onto itself is left as it is, as opening it would empty it.
        if (source.getCanonicalFile().equals(destination.getCanonicalFile()))
        {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);

            bufStreamCopy(in, out);
            out.flush();
            out.close();
            in.close();
        }
        finally
        {
            if (out != null)
            {
                out.flush();
                out.close();
            }
            if (in != null)
            {
                in.close();
            }
        }
    }

    /**
     * Copy bytes from the input stream to the output stream through a buffer
     *
     * @param is Stream to read from
     * @param os Stream to write to
     * @param bufferSizeInBytes Size of the buffer
     * @return Number of bytes written to os
     * @throws IOException
     */
    public static long bufStreamCopy(final InputStream is, final OutputStream os, final int bufferSizeInBytes)
            throws IOException
    {
        // bufferSizeInBytes must be positive. A negative size throws NegativeArraySizeException. A
        // zero size makes read return 0 forever, so the copy loop never ends.
        return bufStreamCopy(is, os, new byte[bufferSizeInBytes]);
    }

    /**
     * Copy bytes from the input stream to the output stream through a shared static buffer. Access to the buffer is
     * synchronized to protect it from concurrent use.
     *
     * @param is Stream to read from
     * @param os Stream to write to
     * @return Number of bytes written to os
     * @throws IOException Typical stream exceptions
     */
    public static long bufStreamCopy(final InputStream is, final OutputStream os) throws IOException
    {
        // All callers of this overload share one buffer, made by the first of them, and are
        // serialised on the class, so copies through it run one at a time.
        synchronized (FileUtils.class)
        {
            if (bBuffer == null)
            {
                bBuffer = new byte[BUFFER_SIZE];
            }
            return bufStreamCopy(is, os, bBuffer);
        }
    }

    /**
     * Copy bytes from the input stream to the output stream through a buffer
     *
     * @param is Stream to read from
     * @param os Stream to write to
     * @param b Buffer
     * @return Number of bytes written to os
     * @throws IOException
     */
    public static long bufStreamCopy(final InputStream is, final OutputStream os, final byte[] b) throws IOException
    {
        int read;
        long bytes = 0L;

        // The loop stops only at -1, end of stream. read may return fewer bytes than b.length, so
        // only the bytes read are written.
        for (read = is.read(b, 0, b.length); read != -1; read = is.read(b, 0, b.length))
        {
            os.write(b, 0, read);
            bytes += read;
        }
        // os is flushed, but neither stream is closed. Closing them is up to the caller.
        os.flush();
        return bytes;
    }

    /**
     * Create a directory (with all intermediate directories, if necessary) from the parameters.
     * <p>
     * If the directory already exists, this method will do nothing.
     * </p>
     *
     * @param directoryToCreate Fully-qualified name of the directory to create.
     * @throws IOException if the directory could not be created. Contains an error message.
     */
    public static void createDirectory(final String directoryToCreate) throws IOException
    {
        final File file = new File(directoryToCreate);
        // This is only an existence test. A regular file with this name also counts, and then
        // nothing is created.
        if (file.exists())
        {
            System.out.println("[FileUtils][CreateDirectory] Directory already exists: " + directoryToCreate);
        }
        else
        {
            if (!file.mkdirs())
            {
                throw new IOException("CreateDirectory: Could not create directory..." + directoryToCreate);
            }
        }
    }

    /**
     * Copies all files (and subdirectories) of <code>originalDir</code> into a directory named <code>destDir</code>.
     * If <code>destDir</code> does not exist, it will be created as a new Directory.
     *
     * @param originalDir File representation of the directory to be copied.
     * @param destDir the directory to copy <code>orignalDir</code> to.
     * @throws IOException if the contents of <code>originalDir</code> could not be copied to <code>destDir</code>, or
     *         if <code>destDir</code> could not be created. Contains an error message.
     */
    public static void copyDirectory(final File originalDir, final File destDir) throws IOException
    {
        copyDirectory(originalDir, destDir.getAbsolutePath());
    }

    /**
     * Copies all files (and subdirectories) of <code>originalDir</code> into a directory named <code>destDir</code>.
     * If <code>destDir</code> does not exist, it will be created as a new Directory.
     *
     * @param originalDirPath String representation of the path to the directory to be copied.
     * @param destDir the directory to copy <code>orignalDir</code> to.
     * @throws IOException if the contents of <code>originalDir</code> could not be copied to <code>destDir</code>, or
     *         if <code>destDir</code> could not be created. Contains an error message.
     */
    public static void copyDirectory(final String originalDirPath, final File destDir) throws IOException
    {
        copyDirectory(new File(originalDirPath), destDir.getAbsolutePath());
    }

    /**
     * Copies all files (and subdirectories) of <code>originalDir</code> into a directory named <code>destDir</code>.
     * If <code>destDir</code> does not exist, it will be created as a new Directory.
     *
     * @param originalDirPath String representation of the path to the directory to be copied.
     * @param destDirPath String representation of the path to the directory copy <code>orignalDir</code> to.
     * @throws IOException if the contents of <code>originalDir</code> could not be copied to <code>destDir</code>, or
     *         if <code>destDir</code> could not be created. Contains an error message.
     */
    public static void copyDirectory(final String originalDirPath, final String destDirPath) throws IOException
    {
        copyDirectory(new File(originalDirPath), destDirPath);
    }

    /**
     * Copies all files (and subdirectories) of <code>originalDir</code> into a directory named <code>destDir</code>.
     * If <code>destDir</code> does not exist, it will be created as a new Directory.
     *
     * @param originalDir File representation of the directory to be copied.
     * @param destDirPath String representation of the path to the directory copy <code>orignalDir</code> to.
     * @throws IOException if the contents of <code>originalDir</code> could not be copied to <code>destDir</code>, or
     *         if <code>destDir</code> could not be created. Contains an error message.
     */
    public static void copyDirectory(final File originalDir, final String destDirPath) throws IOException
    {

        final String fileSep = System.getProperty("file.separator");
        if (!originalDir.exists())
        {
            // sourceDirectory not found
            throw new FileNotFoundException("CopyDirectory: sourceDirectory " + originalDir + " not found.");
        }

        if (!originalDir.isDirectory())
        {
            // sourceDirectory is not a directory
            throw new FileNotFoundException("CopyDirectory: sourceDirectory " + originalDir + " is not a directory.");
        }

        // list() returns bare names, so each is joined to the source path with the platform
        // separator.
        String filesAndDirs[] = originalDir.list();
        int numberFiles = filesAndDirs.length;

        File destDir = new File(destDirPath);
        // The destination is created before the write check, so an empty source still leaves an
        // empty destination directory.
        if (!destDir.exists())
        {
            if (destDir.mkdirs() == false) // Try to create the directories
            {
                throw new IOException("CopyDirectory: Could not create directory");
            }
        }
        if (!destDir.canWrite())
        {
            throw new IOException("CopyDirectory: Target is write-protected or in use by another application");
        }

        if (numberFiles == 0)
        {
            return; // nothing to do, go back to caller program
        }

        File currentFile = null;
        File newFile = null;
        for (int i = 0; i < numberFiles; i++)
        {
            // create File object for current file/subdirectory of original directory
            currentFile = new File(originalDir.getPath() + fileSep + filesAndDirs[i]);

            // Subdirectories are copied by recursion. Files already in the destination are
            // overwritten, and files that exist only in the destination are left in place.
            if (currentFile.isDirectory()) // is a subdirectory.
            {
                copyDirectory(currentFile, destDir.getPath() + fileSep + currentFile.getName());
            }
            else
            {
                if (!destDir.exists())
                {
                    if (destDir.mkdirs() == false)
                    {
                        throw new IOException("CopyDirectory: Could not create directory ");
                    }
                }
                // The file is copied into the dest directory
                newFile = new File(destDir.getPath() + fileSep + currentFile.getName());
                copyFile(currentFile, newFile);
            }
        }
    }

    /**
     * Deletes the specified file. It ensures that the File is a regular file (not a directory) and then deletes it.
     * <p>
     * If the <code>fileToDelete</code> cannot be deleted, it throws an IOException.
     * </p>
     *
     * @param fileToDelete String representation of the regular file to be deleted.
     * @throws IOException if the File is a directory, or the File cannot be deleted. Contains an error message.
     */
    public static void deleteFile(final String fileToDelete) throws IOException
    {
        deleteFile(new File(fileToDelete));
    }

    /**
     * Deletes the specified file. It ensures that the File is a regular file (not a directory) and then deletes it.
     * <p>
     * If the <code>fileToDelete</code> cannot be deleted, it throws an IOException.
     * </p>
     *
     * @param fileToDelete File representation of the regular file to be deleted.
     * @throws IOException if the File is a directory, or the File cannot be deleted. Contains an error message.
     */
    public static void deleteFile(final File fileToDelete) throws IOException
    {
        // A missing file is not an error, and the method returns quietly.
        if (fileToDelete.exists())
        {
            if (!fileToDelete.isFile())
            {
                // Can't delete a directory as a file
                throw new IOException("Couldn't delete file because file is a directory: "
                        + fileToDelete.getAbsolutePath());
            }
            if (!fileToDelete.delete())
            {
                // Can't delete the file
                throw new IOException("Couldn't delete file: " + fileToDelete.getAbsolutePath());
            }
        }
    }

    /**
     * <p>
     * Deletes the specified directory. If the directory contains files, they are deleted. If the directory contains
     * subdirectories, they are deleted.
     * </p>
     * <p>
     * If the <code>directoryToDelete</code> cannot be deleted, it throws an IOException.
     * </p>
     *
     * @param directoryToDelete File representation of the directory to be deleted.
     * @return true if the directory was deleted successfully, false otherwise.
     * @throws IOException if the File is a file, or the File cannot be deleted. Contains an error message.
     */
    public static boolean deleteDirectory(final File directoryToDelete) throws IOException
    {
        // A missing directory counts as deleted and returns true. A path that is a regular file
        // throws.
        if (directoryToDelete.exists())
        {
            if (directoryToDelete.isDirectory())
            {
                final String fileSep = System.getProperty("file.separator");
                final String filesAndDirs[] = directoryToDelete.list();
                final int numberFiles = filesAndDirs.length;
                File currentFile = null;
                for (int i = 0; i < numberFiles; i++)
                {
                    // create File object for current file/subdirectory of original directory
                    currentFile = new File(directoryToDelete.getPath() + fileSep + filesAndDirs[i]);
                    // Contents are removed first because File.delete only removes empty
                    // directories. Anything deleted before a failure stays deleted. A link to a
                    // directory is removed as a file, so what it points to is kept.
                    if (currentFile.isDirectory() && !Files.isSymbolicLink(currentFile.toPath()))
                    {
                        // is a sub-directory
                        if (!deleteDirectory(currentFile))
                        {
                            return false;
                        }
                    }
                    else
                    {
                        // is a file
                        if (!currentFile.delete())
                        {
                            System.err.println("DELETING");
                            throw new IOException("Can't delete file or directory: "
                                    + currentFile.getAbsolutePath());
                        }
                    }
                }
                // false here means the now-emptied directory itself could not be removed.
                return directoryToDelete.delete();
            }
            throw new IOException("Couldn't delete directory because directory is a file: "
                    + directoryToDelete.getAbsolutePath());
        }
        return true;
    }

    /**
     * Returns the valid parent directory (including sDirectory if needed).
     *
     * @param sDirectory directory to start from
     * @return path of the nearest existing directory, starting with sDirectory itself
     */
    public static String getValidParentDir(final String sDirectory)
    {
        File fTest = new File(sDirectory).getAbsoluteFile();
        // Walks up until an existing path is found. "/opt/a/b" with only "/opt" present returns
        // "/opt". A relative path is taken from the working directory, so the walk ends at an
        // existing directory.
        while (!fTest.exists())
        {
            fTest = fTest.getParentFile();
        }
        return fTest.getPath();
    }
}
