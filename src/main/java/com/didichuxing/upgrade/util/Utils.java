/*
 * Checks free space on the data partition, read through StatFs, against a byte threshold.
 */
package com.didichuxing.upgrade.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Utils {

    public static boolean checkFreeSpace(long threshold){
        long freeSpace = getSDFreeSpace();
        // Compares bytes, so the threshold must be given in bytes.
        if (freeSpace >= threshold){
            return true;
        }
        UpLogger.d("UpgradeSDK_FileUtils","sdcard have not enough space");
        return false;
    }

    public static long getSDFreeSpace() {
        long total = 0;
        long free = 0;
        long blockSize = 0;
        try {
            // 取得数据目录路径
            File path = Environment.getDataDirectory();
            // 获取单个数据块的大小(Byte)
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSizeLong();
            total = stat.getBlockCountLong();
            free = stat.getAvailableBlocksLong();
        } catch (Exception e) {
        }
        // Sizes are block counts times block size: for example, 1,000 available blocks of 4,096
        // bytes give 4,096,000. If StatFs fails, blockSize stays 0 and both results are 0, so any
        // positive threshold fails.
        total = blockSize * total;
        free = blockSize * free;

        UpLogger.d("UpgradeSDK_FileUtils","Total Size：" + total + " Available Size：" + free);

        return free;

    }
}
