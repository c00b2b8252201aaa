/*
 * Chooses what to download from an upgrade reply and copies the MD5 and size of both the full
 * package and the patch.
 */
package com.didichuxing.upgrade.bean;

import android.text.TextUtils;

/**
 * 一次下载：下载整包（isApk）时取 apk 地址，只有补丁时取补丁地址。
 */
public class DownloadEntity {

    public String downloadUrl;

    public boolean isApk;

    public String apkMD5;

    public String patchMD5;

    public long apkSize;

    public long patchSize;

    public static DownloadEntity parseResponseToEntity(UpdateResponse response) {
        DownloadEntity entity = new DownloadEntity();
        // The full package is chosen unless only a patch URL is given. With an apk URL, the apk is
        // used; with both URLs empty, isApk is still true and downloadUrl is empty or null; with
        // only a patch URL, the patch is used.
        entity.isApk = !TextUtils.isEmpty(response.apkUrl) || TextUtils.isEmpty(response.patchUrl);
        entity.downloadUrl = entity.isApk ? response.apkUrl : response.patchUrl;
        entity.apkMD5 = response.apkMD5;
        entity.patchMD5 = response.patchMd5;
        entity.apkSize = response.apkSize;
        entity.patchSize = response.patchSize;
        return entity;
    }
}
