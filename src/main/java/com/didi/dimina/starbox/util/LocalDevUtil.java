/*
 * Extracts zip packages for the tool box.
 */
package com.didi.dimina.starbox.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Local packages of the tool box.
 */
public class LocalDevUtil {

    /** Unzips {@code zip} into {@code dir}; returns the files written, or null when it fails. */
    public static List<File> unzipFile(File zip, File dir) {
        List<File> files = new ArrayList<>();
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator keeps a sibling folder such as "/data/pkg2" from matching the
            // root "/data/pkg".
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Entries whose name resolves outside dir, such as "../x", are skipped and left
                // out of the returned list.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file's directory entry may come later
                // or not at all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // Reads from the ZipInputStream stop at the end of the current entry, so copy
                    // writes exactly one file.
                    copy(in, os, buffer);
                }
                files.add(out);
            }
        } catch (IOException e) {
            // On any IO error the partial list is dropped and null is returned, though files
            // already written stay on disk.
            return null;
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read returns -1 at the end of the entry, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
