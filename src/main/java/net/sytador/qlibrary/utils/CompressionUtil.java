/*
 * Recursive zip of a directory tree and streaming unzip into a target directory; both share one
 * buffered copy loop, and each closes its zip stream in a finally block even when a file fails.
 */
package net.sytador.qlibrary.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip of whole directories, used for log reports and for contents packages.
 */
public class CompressionUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Zips the directory into "<name>.zip" beside it (in its parent directory). Entry names are
     * relative to the directory, for example "2024_01_31.txt" or "sub/a.txt".
     *
     * @return the zip file
     */
    public File zip(File sourceDir) throws IOException {
        // For "/files/log" the zip is "/files/log.zip"; an existing file there is overwritten.
        File zipFile = new File(sourceDir.getParentFile(), sourceDir.getName() + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            // An empty prefix makes every entry name relative to sourceDir rather than including
            // the directory's own name.
            addToZip(zos, sourceDir, "");
        } finally {
            zos.close();
        }
        return zipFile;
    }

    private void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        // listFiles is null for a path that is not a readable directory; that adds nothing and, at
        // the top level, leaves an empty zip.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String entryName = prefix + child.getName();
            if (child.isDirectory()) {
                // Directories get their own entry ending in "/", so empty folders survive a round
                // trip through unzip.
                zos.putNextEntry(new ZipEntry(entryName + "/"));
                zos.closeEntry();
                addToZip(zos, child, entryName + "/");
            } else {
                zos.putNextEntry(new ZipEntry(entryName));
                InputStream is = new BufferedInputStream(new FileInputStream(child));
                try {
                    copy(is, zos);
                } finally {
                    is.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Extracts every entry of the zip under targetDir, keeping the entries' folders. Existing
     * files of the same name are replaced.
     */
    public void unzip(File zipFile, File targetDir) throws IOException {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                // Both paths are canonical, so ".." parts and links are resolved before comparing:
                // with root "/c", entry "../x" becomes "/x" and stops the unzip with an
                // IOException, while files extracted before it stay in place.
                String rootPath = targetDir.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // The separator suffix keeps a sibling such as "/c2" from passing as inside "/c".
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made here because an archive may list a file before its
                    // directory entry, or without one.
                    target.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        copy(zis, os);
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    private void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // read returns -1 only at the end of the stream, so a zero-length read just loops again.
        while ((count = is.read(buffer)) >= 0) {
            os.write(buffer, 0, count);
        }
    }
}
