/*
 * Stream and zip helpers. copy moves bytes in 8 KB chunks and is reused by readBytes, which
 * collects a whole stream in memory, and by unzip, which writes each selected zip entry to a file
 * under a directory.
 */
package hu.miraria.guideathand_zsambek.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copying streams and unpacking zip files.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies everything from in to out; closes neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream; a read of 0 bytes just loops again.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * @return everything the stream holds; the stream is closed
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails, so the caller must not use it
            // afterwards.
            in.close();
        }
    }

    /**
     * Unpacks a zip file into a directory, making the folders its entries name.
     *
     * @param filter the entries to unpack, by directory and name; null unpacks all
     * @param overwrite whether an entry replaces an existing file; if not, the file is kept
     */
    public static void unzip(File zip, String directory, FilenameFilter filter, boolean overwrite)
            throws IOException {
        File root = new File(directory);
        ZipFile zipFile = new ZipFile(zip);
        try {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                // Entry names are resolved against the target directory, so "img/a.jpg" lands in
                // directory/img/a.jpg.
                File target = new File(root, entry.getName());
                // The filter is given the entry's destination folder and file name, the same pair
                // File.list passes to a FilenameFilter.
                if (filter != null && !filter.accept(target.getParentFile(), target.getName())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else if (overwrite || !target.exists()) {
                    // Parent folders are made first because a zip need not list directory entries
                    // before the files inside them.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out);
                    } finally {
                        // Both streams are closed even when copying fails, and the finally block
                        // below closes the zip file in the same way.
                        out.close();
                        in.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
