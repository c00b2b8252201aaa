/*
 * Lazily created singleton that manages download files inside one directory. A "<name>.temp" file
 * receives the data, and rename turns it into "<name>.apk" and sets mode 644. exist reuses an .apk
 * only when the MD5 computed from its content equals the name it was looked up by.
 * intDownloadFileStorage must run first to set the directory; until then exist returns null and
 * isSpaceAvailable returns false.
 */
package com.didichuxing.download.engine.load;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.UpLogger;
import com.didichuxing.upgrade.util.Utils;

import java.io.File;
import java.io.IOException;

public class FileProvider implements DownloadFileProvider {

  private static final String TAG = "UpgradeSDK_FileProvider";

  private File dir;

  private static FileProvider instance;

  private FileProvider() {
  }

  public static FileProvider getInstance() {
    if (instance == null) {
      instance = new FileProvider();
    }
    return instance;
  }

  public void intDownloadFileStorage(Context context) {
    dir = FileUtils.createDir(context);
  }

  @Override
  public File temp(String fileName) throws IOException {
    // Locks on the singleton so concurrent callers asking for the same name create the file once.
    synchronized (this) {
      File tempFile = new File(dir, fileName + ".temp");
      // An existing temp file is returned as is, with its content left in place.
      if (!tempFile.exists()) {
        tempFile.createNewFile();
      }
      return tempFile;
    }
  }

  @Override
  public File source(String fileName) {
    if (TextUtils.isEmpty(fileName)) {
      return null;
    }
    File file = new File(dir, fileName + ".apk");
    if (!file.exists()) {
      return null;
    }
    return file;
  }

  /**
   * 下载完成，重命名临时文件
   */
  @Override
  public File rename(String fileName) throws IOException {
    // Goes through temp, so a missing temp file is first created empty and then renamed.
    File originFile = temp(fileName);
    File downloadFile = new File(dir, fileName + ".apk");
    originFile.renameTo(downloadFile);
    try {
      // Runs chmod 644 as an external process and waits for it to finish; any failure is only
      // logged, and the file is still returned.
      String[] command = {"chmod", "644", downloadFile.getAbsolutePath()};
      Runtime.getRuntime().exec(command).waitFor();
    } catch (Exception e) {
      e.printStackTrace();
      UpLogger.d(TAG, e.getMessage());
    }
    return downloadFile;
  }

  /**
   * 检测已下载的文件是否存在，并且未被篡改
   */
  @Override
  public File exist(String md5) {
    if (TextUtils.isEmpty(md5)) {
      return null;
    }
    if (dir == null) {
      return null;
    }
    File file = new File(dir, md5 + ".apk");
    if (!file.exists()) {
      return null;
    }
    // The file is named after its expected hash, so recomputing the hash checks its content; on a
    // mismatch the file is deleted and null is returned.
    String oldFileMD5 = FileUtils.calculateMD5(file);
    if (md5.equals(oldFileMD5)) {
      UpLogger.d(TAG, "provided md5 = " + md5 + "  old apk md5 = " + oldFileMD5);
      return file;
    }
    file.delete();
    return null;
  }

  public File create(String fileName) {
    File file = new File(dir, fileName + ".apk");
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return file;
  }

  /**
   * 检测剩余空间是否足够下载文件
   */
  @Override
  public boolean spaceEnable(long totalSize) {
    try {
      // Any exception from the free-space check counts as not enough space.
      return Utils.checkFreeSpace(totalSize);
    } catch (Exception e) {
    }
    return false;
  }

  @Override
  public boolean isSpaceAvailable() {
    // Reports only whether the directory was set, not how much space is free.
    if (dir == null) {
      return false;
    }
    return true;
  }
}
