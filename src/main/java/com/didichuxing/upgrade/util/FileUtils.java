/*
 * Helpers for the downloaded update package: calculateMD5 streams a file through an MD5 digest and
 * checkMD5 compares the hex result with an expected value. createFile makes an empty file in the
 * app's internal files directory, deleteFile removes a file, and installApk hands an APK to the
 * system installer through a FileProvider content URI. The methods share no state, and they report
 * failure through null, empty or false results and log lines instead of exceptions.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Returns 32 lowercase hex characters. Returns null when MD5 is unavailable or the file cannot
     * be opened, and an empty string when reading fails partway.
     */
    public static String calculateMD5(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            UpLogger.e("UpgradeSDK_FileUtils", "Exception while getting digest");
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            UpLogger.e("UpgradeSDK_FileUtils", "Exception while getting FileInputStream");
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints
            // only 31; %32s left-pads with spaces, and the replace turns them into zeros.
            return String.format("%32s", new BigInteger(1, md5sum).toString(16)).replace(' ', '0');
        } catch (Exception e) {
            return "";
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                UpLogger.e("UpgradeSDK_FileUtils", "Exception on closing MD5Utils input stream");
            }
        }
    }

    /**
     * The match ignores case, so an uppercase expected digest still matches; an empty string from
     * a failed read never equals a non-empty digest, so it yields false.
     */
    public static boolean checkMD5(String updateDigest, File updateFile) {
        if (TextUtils.isEmpty(updateDigest) || updateFile == null) {
            UpLogger.e("UpgradeSDK_FileUtils", "MD5Utils string empty or updateFile null");
            return false;
        }

        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            UpLogger.e("UpgradeSDK_FileUtils", "calculatedDigest null");
            return false;
        }
        UpLogger.d("UpgradeSDK_FileUtils", "Calculated digest: " + calculatedDigest);
        UpLogger.d("UpgradeSDK_FileUtils", "Provided digest: " + updateDigest);
        return calculatedDigest.equalsIgnoreCase(updateDigest);
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file, or when the delete itself fails.
        return file != null && file.exists() && file.delete();
    }

    public static File createDir(Context context) {
        // Only returns the internal files directory; nothing is created here.
        File dir = context.getFilesDir();
        return dir;
    }

    public static File createFile(Context context, String filename) {
        if (context == null || TextUtils.isEmpty(filename)){
            return null;
        }
        File parent = createDir(context);
        File file = new File(parent, filename);
        try {
            // An existing file is reused with its old contents kept; an IOException makes the
            // method return null.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public static void installApk(Context context, String apkFilePath){
        if (context == null || TextUtils.isEmpty(apkFilePath)){
            UpLogger.d("UpgradeSDK_FileUtils", " file path is invalid.");
            return ;
        }
        Uri uri = null;
        File apkFile = new File(apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any earlier flags, and the addFlags calls then add new-task, since the
        // context may not be an Activity, plus read and write grants on the URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // The authority must match a FileProvider declared under this suffix; if the file is
            // outside its paths, the exception leaves uri null and nothing is launched.
            uri = FileProvider.getUriForFile(context, SystemUtil.getPackageName() + ".mas.upgrade.fileProvider", apkFile);
        } catch (Exception e){
            e.printStackTrace();
        }

        if (uri == null){
            return ;
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            UpLogger.d("UpgradeSDK_FileUtils","start to install.");
        } catch (Exception e){
            UpLogger.d("UpgradeSDK_FileUtils","start installed aty failed. e : " + e.getMessage());
        }

    }
}
