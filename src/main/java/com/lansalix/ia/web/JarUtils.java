/*
 * Rewrites, unpacks and builds zip and jar archives on disk. replaceFileinJar copies every entry
 * of a jar into a temporary archive beside it, leaving out the named entries, and appends their
 * replacements; it shares the static fields ze and jos with readWrite, which writes whatever entry
 * ze holds into jos. unzip and extractFile write entries below a target directory and check each
 * path with isWithinDirectory first. makeZip stores the root path in sRoot and the output stream
 * in zos, and recurseFiles reads both while it walks the directory tree.
 */
package com.lansalix.ia.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class JarUtils {
    private final static String PS = File.separator;

    private static final int BUFFER = 2048;
    
    /**
     * Entry that readWrite writes next; replaceFileinJar must set it before each call.
     */
    private static ZipEntry ze;
    private static JarOutputStream jos;
    private static ZipOutputStream zos;
    
    private static String sRoot;



    /**
     * 
     * This method takes the path to a Jar file and replaces one or more
     * files in the jar with files that are passed as arguments.
     */
    public final boolean replaceFileinJar(String sJarFile, String sFileName[], String sReplacementFile[]) {
        try {
            File fJarFile = new File(sJarFile);
            JarFile jf = new JarFile(fJarFile);
            // The temporary archive sits in the jar's own directory, so the rename at the end
            // stays on the same file system.
            File tempFile = new File(fJarFile.getParent()+"/temp.zip");
            jos = new JarOutputStream(new FileOutputStream(tempFile));

            for (Enumeration<?> e = jf.entries(); e.hasMoreElements();) {
                // A fresh copy of each source entry is written, so changing its compressed size
                // leaves the entry of the open JarFile untouched.
                ze = new ZipEntry((ZipEntry) e.nextElement());
                // The entry is compressed again, so its old compressed size no longer holds.
                ze.setCompressedSize(-1);
                boolean bWriteEntry = true;
                // Every name is checked, so a name given twice still drops the entry only once,
                // but it is appended twice below.
                for (int i = 0; i < sFileName.length; i++) {
                    if (ze.getName().equals(sFileName[i])) {
                        //don't write this input stream
                        bWriteEntry = false;
                    }
                }
                if (bWriteEntry) {
                    readWrite(jf.getInputStream(ze));
                }
            }
            // The names and the replacement paths are paired by index, and the replacements are
            // appended after all kept entries.
            for (int i = 0; i < sFileName.length; i++) {
                ze = new ZipEntry(sFileName[i]);
                readWrite(new FileInputStream(sReplacementFile[i]));
            }

            // Both archives are closed before the delete, so the output is complete and the
            // original is released when it is removed.
            jos.close();
            jf.close();
            // Any exception thrown while copying is caught below before this point, so in that
            // case the original jar stays in place and false is returned.
            fJarFile.delete();
            tempFile.renameTo(fJarFile);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
     * This appends the given InputStream as the current entry of the new jar
     */
    final void readWrite(InputStream in) throws IOException {
        try {
            // Opens the entry set by the caller and copies the stream one byte at a time, flushing
            // after each byte.
            jos.putNextEntry(ze);
            int i = in.read();
            while (i != -1) {
                jos.write(i);
                jos.flush();
                i = in.read();
            }
            in.close();
        } catch (IOException ie) {
            // passed on, so that replaceFileinJar keeps the original jar and returns false
            ie.printStackTrace();
            throw ie;
        }
    }    
    
    /**
     *
     * Unzip the file 'sZipFile' to the directory 'sTargetDirectory'
     */
    public static void unzip(String sZipFile, String sTargetDirectory) {
        try {
            BufferedOutputStream dest = null;
            BufferedInputStream is = null;

            ZipFile zipfile = new ZipFile(sZipFile);
            Enumeration<?> e = zipfile.entries();
            long lFileTime = 0;
            File fDir = null;
            File fParent = null;
            String sTemp = "";

            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                
                // Converting through Date gives back the same millisecond value as
                // entry.getTime().
                lFileTime = new Date(entry.getTime()).getTime();
                sTemp = sTargetDirectory + PS + entry.getName();

                fDir = new File(sTemp);
                // Entry names such as "../x" resolve outside the target directory and are skipped,
                // while the remaining entries are still extracted.
                if (!isWithinDirectory(sTargetDirectory, fDir)) {
                    System.err.println("[JarUtils][unzip] Skipping entry outside target directory: "+entry.getName());
                    continue;
                }
                if (!entry.isDirectory()) {
                    fParent = new File(fDir.getParent());
                    
                    // A file entry can come before any entry for its directory, so its parent
                    // directories are created here.
                    if (!fParent.exists()) {
                        fParent.mkdirs();
                    }

                    is = new BufferedInputStream(zipfile.getInputStream(entry));

                    int count;

                    byte data[] = new byte[BUFFER];
                    // write the files to the disk
                    FileOutputStream fos = new FileOutputStream(sTemp);
                    dest = new BufferedOutputStream(fos, BUFFER);

                    while ( (count = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }

                    dest.flush();
                    dest.close();
                    is.close();
                } else {
                    // make the directories
                    fDir.mkdirs();
                }
                // Sets the file's original timestamp
                fDir.setLastModified(lFileTime);
            }
            // Any exception ends the loop and goes to the catch below, which only prints it.
            zipfile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * This method will extract files from a zip file and
     * place them accordingly to the filename specified.
     * This is for files in a zipped directory structure.
     *
     */
    public static void extractFile(String sZipFile, String sTargetDirectory, String sFilename) {
        try {
            BufferedOutputStream dest = null;
            BufferedInputStream is = null;

            ZipFile zipfile = new ZipFile(sZipFile);
            Enumeration<?> e = zipfile.entries();
            long lFileTime = 0;
            File fParent = null;
            File fDir = null;

            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                lFileTime = new Date(entry.getTime()).getTime();

                String sEntryName = entry.getName();
                
                // Entry names in a zip use '/', so on Windows they are converted to match a
                // sFilename written with backslashes.
                if (System.getProperty("os.name").startsWith("Windows")){
                    sEntryName = sEntryName.replace('/', '\\');
                }
                
                // Only entries whose whole name equals sFilename are extracted; every such entry
                // is extracted, not just the first.
                if (sEntryName.equals(sFilename)) {
                    System.out.println("[JarUtils][extractFile] Extracting: "+sEntryName);
                    
                    fDir = new File(sTargetDirectory + PS + sEntryName);
                    
                    // Uses the same check as unzip, so a matching name that resolves outside the
                    // target directory is skipped.
                    if (!isWithinDirectory(sTargetDirectory, fDir)) {
                        System.err.println("[JarUtils][extractFile] Skipping entry outside target directory: "+sEntryName);
                        continue;
                    }
                    
                    if (!entry.isDirectory()) {
                        fParent = new File(fDir.getParent());
                        
                        if (!fParent.exists()) {
                            fParent.mkdirs();
                        }

                        is = new BufferedInputStream(zipfile.getInputStream(entry));
                        int count;
                        byte data[] = new byte[BUFFER];
                        // write the files to the disk
                        FileOutputStream fos = new FileOutputStream(sTargetDirectory + PS + sEntryName);
                        dest = new BufferedOutputStream(fos, BUFFER);
                        
                        while ( (count = is.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    } else {
                        // make the directories
                        fDir.mkdirs();
                    }
                    // Sets the file's original timestamp
                    fDir.setLastModified(lFileTime);
                }
            }
            zipfile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Returns true if the given file resolves to a location inside
     * the directory 'sBaseDirectory'.
     */
    private static boolean isWithinDirectory(String sBaseDirectory, File file) throws IOException {
        // Canonical paths remove "..", "." and symbolic links before the two paths are compared.
        String sBase = new File(sBaseDirectory + PS).getCanonicalPath();
        // The trailing separator prevents a prefix match on a sibling: with base "/t", the path
        // "/t2/x" does not start with "/t/".
        if (!sBase.endsWith(File.separator)) {
            sBase = sBase + File.separator;
        }
        String sPath = file.getCanonicalPath();
        // The second test accepts the base directory itself, for example an entry whose name
        // resolves to "/t".
        return sPath.startsWith(sBase) || (sPath + File.separator).equals(sBase);
    }

    /**
     *
     * This method will create a zip from
     * a specified directory.
     * */
    public static void makeZip(String fileName){
        try{
            // recurseFiles takes sRoot off the front of each file path to build the entry name.
            sRoot = fileName;
            File file = new File(fileName);

            // The archive is written next to the directory as fileName + ".zip", so it is not
            // under the tree that is walked.
            zos = new ZipOutputStream(new FileOutputStream(fileName+".zip"));
    
            recurseFiles(file);
            zos.close();
        }catch (Exception e){
            System.err.println(e);
        }
    }
    
    /**
     *
     * This method provides the recursion for
     * 'makeZip'.
     * */
    private static void recurseFiles(File file) throws IOException{
        if(file.isDirectory()){
            // list() returns null if the directory cannot be read, and such a directory then adds
            // nothing.
            String[] fileNames = file.list();
            
            if(fileNames != null){
                for (int i=0; i<fileNames.length; i++){
                    recurseFiles(new File(file, fileNames[i]));
                }
            }
            // Directories get no entry of their own, so an empty directory is not stored in the
            // archive.
            return;
        }
        
        // Files ending in ".war" are left out of the archive.
        if (!file.getName().endsWith(".war")) {
            //ZIP  it up
            byte buf[] = new byte[1024];

            // With sRoot "/a/classes", "/a/classes/com/X.class" becomes
            // "WEB-INF/classes/com/X.class"; a Windows separator is written as '/'.
            ZipEntry zipEntry = new ZipEntry("WEB-INF/classes"+file.toString().substring(sRoot.length()).replace(File.separatorChar, '/'));

            FileInputStream fin = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fin);

            zos.putNextEntry(zipEntry);
            int len;
            while ((len = in.read(buf)) != -1){
                zos.write(buf, 0, len);
            }
            
            in.close();
            zos.closeEntry();
        }
    }

}
