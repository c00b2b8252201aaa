/*
 * Picks the path for a new download under the app's files/downloads directory. generateSaveFile
 * creates the directory, checks free space against the expected length, takes a name from
 * chooseFilename, adds an extension from the MIME type when the name has none, and appends -1, -2
 * and so on until no file of that name exists. isFilenameValid accepts a path only if it resolves
 * inside the app's data directory.
 */
package com.torlaren.downup.downloads;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

/**
 * 下载的文件名与存储空间规则：文件存在应用的 files/downloads 目录下，名称取自
 * Content-Disposition、提示、Content-Location 或地址的最后一段，重名时加序号。
 */
public final class DownloadHelpers {

    public static final Random sRandom = new Random(System.currentTimeMillis());

    private static final String DOWNLOAD_DIR = "downloads";

    private DownloadHelpers() {
    }

    /**
     * 无法生成目标文件。
     */
    public static class GenerateSaveFileError extends Exception {
        /**
         * 492 when the directory cannot be made, 498 when space is short.
         */
        public final int mStatus;
        public final String mMessage;

        public GenerateSaveFileError(int status, String message) {
            super(message);
            mStatus = status;
            mMessage = message;
        }
    }

    static File getDownloadDir(Context context) {
        return new File(context.getFilesDir(), DOWNLOAD_DIR);
    }

    /** @return 文件名在下载目录（或应用数据目录）之内时为 true */
    public static boolean isFilenameValid(Context context, String filename) {
        try {
            String path = new File(filename).getCanonicalPath();
            // The parent of the files directory is the app's data directory; canonical paths
            // resolve .. and symbolic links, so a name like files/../../x fails.
            String dataDir = context.getFilesDir().getParentFile().getCanonicalPath();
            // Adding the separator stops a sibling whose name merely begins with the data
            // directory path from passing, and rejects the data directory itself.
            return path.startsWith(dataDir + File.separator);
        } catch (Exception e) {
            // Any failure, including a null filename or an IO error, counts as invalid.
            return false;
        }
    }

    /**
     * @return 新的目标文件的路径
     * @throws GenerateSaveFileError 目录无法创建（492）或空间不足（498）
     */
    public static String generateSaveFile(Context context, String url, String hint, String contentDisposition,
                                          String contentLocation, String mimeType, int destination,
                                          long contentLength) throws GenerateSaveFileError {
        File dir = getDownloadDir(context);
        // mkdirs runs only when the directory is missing; if it fails, status 492 is thrown.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new GenerateSaveFileError(492, "unable to create downloads directory " + dir);
        }
        // A length of zero or less means unknown, so the space check is skipped.
        if (contentLength > 0 && getAvailableBytes(dir) < contentLength) {
            throw new GenerateSaveFileError(498, "insufficient space on external media");
        }
        String name = chooseFilename(url, hint, contentDisposition, contentLocation);
        String extension = "";
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot as part of the name; example report.tar.gz splits into
        // report.tar and .gz, while .profile has no extension.
        if (dot > 0) {
            extension = name.substring(dot);
            name = name.substring(0, dot);
        } else if (mimeType != null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (ext != null) {
                extension = "." + ext;
            }
        }
        File file = new File(dir, name + extension);
        // Example: if a.pdf and a-1.pdf exist, the result is a-2.pdf; only the path is returned,
        // and no file is created here.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "-" + i + extension);
        }
        return file.getAbsolutePath();
    }

    private static String chooseFilename(String url, String hint, String contentDisposition, String contentLocation) {
        String filename = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            // Lower-casing only for the search lets FILENAME= match while the name keeps its case.
            // Example: attachment; filename="a b.pdf"; size=3 loses its quotes and is cut at the
            // semicolon, giving a b.pdf.
            int i = contentDisposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                filename = contentDisposition.substring(i + "filename=".length()).replace("\"", "").trim();
                int semicolon = filename.indexOf(';');
                if (semicolon >= 0) {
                    filename = filename.substring(0, semicolon).trim();
                }
            }
        }
        // Fallback order is hint, then Content-Location, then URL, each taking the last path
        // segment, which is null when the path has no segments.
        if (TextUtils.isEmpty(filename) && !TextUtils.isEmpty(hint)) {
            filename = Uri.parse(hint).getLastPathSegment();
        }
        if (TextUtils.isEmpty(filename) && !TextUtils.isEmpty(contentLocation)) {
            filename = Uri.parse(contentLocation).getLastPathSegment();
        }
        if (TextUtils.isEmpty(filename) && !TextUtils.isEmpty(url)) {
            filename = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(filename)) {
            // Used when no source gives a name.
            filename = "downloadfile";
        }
        // Replaces / \ : * ? " < > | with _, so the name cannot carry a path separator; example
        // a/b:c.txt becomes a_b_c.txt.
        return filename.replaceAll("[/\\\\:*?\"<>|]", "_");
    }

    /** @return 该目录所在文件系统的可用字节数 */
    public static long getAvailableBytes(File root) {
        try {
            StatFs stat = new StatFs(root.getPath());
            // Both factors are long, so the product does not overflow for large volumes.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            // A path StatFs rejects counts as 0 bytes, so any positive contentLength then fails
            // the check with 498.
            return 0;
        }
    }

    /** @return 该文件所在的存储根目录（应用的 files 目录） */
    public static File getFilesystemRoot(Context context, String path) {
        // Returns the files directory whatever path is passed.
        return context.getFilesDir();
    }
}
