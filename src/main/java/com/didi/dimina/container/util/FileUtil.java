/*
 * Small helpers on string paths that answer false instead of throwing: existence checks, folder
 * creation, writing bytes to a file and copying one file to another. The two writers create
 * missing parent folders first and overwrite an existing target.
 */
package com.didi.dimina.container.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * exists(type, path): type 1 a file, 2 a folder, anything else either.
     */
    public static boolean exists(int type, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (type == 1) {
            return file.isFile();
        }
        if (type == 2) {
            return file.isDirectory();
        }
        // Any other type, such as 0, accepts either kind.
        return file.exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        // True when the folder already exists or was created; an existing plain file at that path
        // gives false.
        return path != null && (new File(path).isDirectory() || new File(path).mkdirs());
    }

    public static boolean byte2File(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // fails below and false is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        // The source must be a regular file, so a folder or a missing source gives false.
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
