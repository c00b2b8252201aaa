/*
 * Static helpers for local files: recursive copy, recursive delete that reports freed bytes, size
 * estimation, path joining, and whole-file text read and write. Copy, delete and size each walk a
 * directory by recursing into every child entry. The read and write helpers catch I/O failures and
 * print them, reporting failure only as a null result or as no effect.
 */
package com.didi.hawaii.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {

    /** 向文件夹中写入文件 */
    public static void copyFolder(File oldFile, File newFile) throws IOException {
        // A regular file is copied byte for byte through a 1024-byte buffer, overwriting newFile;
        // a directory is recreated and each child is copied recursively into the same-named child
        // of newFile.
        if (!oldFile.isDirectory()) {
            InputStream inStream = new FileInputStream(oldFile); //读入原文件
            OutputStream outStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            inStream.close();
            outStream.close();
            return;
        }

        // mkdir creates only the last path element, and an existing target directory is reused
        // with its other contents kept.
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        String[] filePath = oldFile.list();

        for (String file : filePath) {
            copyFolder(new File(oldFile, file), new File(newFile, file));
        }
        return;
    }

    /**
     * Deletes depth-first, children before their directory, and returns the summed length of the
     * regular files it met; a null or missing file yields 0.
     */
    public static long deleteFiles(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += deleteFiles(f);
                }
            }
        } else {
            size += file.length();
        }
        // Each entry is renamed to its absolute path with HWSystem.currentTime() appended, and
        // delete is then called on that new name.
        File to = new File(file.getAbsolutePath() + HWSystem.currentTime());
        file.renameTo(to);
        to.delete();
        return size;
    }

    /**
     * Joins with the platform separator without normalising or checking existence, e.g. "/data"
     * and "u1" give "/data/u1" on Android.
     */
    public static String getAbsolutePath(String rootPath, String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(rootPath).append(File.separator).append(userName);
        return sb.toString();
    }

    /**
     * Sums file lengths recursively, except that a directory named sat in any letter case counts
     * 25600 bytes per direct entry without descending, e.g. 4 entries give 102400; null or missing
     * input gives 0.
     */
    public static long getFileLen(final File file) {
        long len = 0;
        if (file == null || !file.exists()) {
            return len;
        }
        if (file.isDirectory()) {
            boolean isSatFolder = file.getName().equalsIgnoreCase("sat");
            final File[] files = file.listFiles();
            if (isSatFolder) {
                if (files != null) {
                    len = files.length * 25600L;
                    return len;
                }
            }
            if (files != null && files.length > 0) {
                for (File f : files) {
                    len += getFileLen(f);
                }
            }
        } else {
            len += file.length();
        }
        return len;
    }

    /** 读取文件 */
    public static String readFromFile(File file) {
        if (file == null) {
            return null;
        }
        // Decodes with the platform default charset; a null file, a missing file or a read error
        // all yield null instead of an exception.
        InputStreamReader isr = null;
        try {
            try {
                isr = new InputStreamReader(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            char[] buf = new char[1024]; // 缓冲区
            int bufRead;
            while ((bufRead = isr.read(buf)) != -1) {
                builder.append(buf, 0, bufRead);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the outer try, including the early return for a missing
            // file, when isr is still null.
            IO.safeClose(isr);
        }
        return null;
    }

    /** 写文件 */
    public static void writeJsonToFile(String path, String mapName, String json) {
        // Writes json to path joined with mapName by a forward slash, replacing any existing file;
        // the text is encoded with the platform default charset.
        OutputStream out = null;
        try {
            File file = new File(path + "/" + mapName);
            out = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(json.getBytes());
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (Exception e) {
            // Any failure, such as a missing directory, is only printed, so callers cannot tell
            // whether the file was written.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
