/*
 * Downloads an update file and turns it into an installable APK, reporting each stage to an
 * IUpgradeCallback on the main thread. downloadFile stores the context and callback, builds a
 * request whose listener posts numbered messages, and starts a fresh engine. On completion, patch
 * verifies the file and reports either the APK or a failure code. mHandler maps 1 to start, 2 to
 * progress, 3 to download success, 4 to download failure, 5 to patch start, 6 to patch failure
 * with its code in arg1, and 7 to patch success with the file in obj.
 */
package com.didichuxing.upgrade.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didichuxing.download.engine.DownloadEngine;
import com.didichuxing.download.engine.DownloadFactory;
import com.didichuxing.download.engine.load.DownloadFileListener;
import com.didichuxing.download.engine.load.DownloadRequest;
import com.didichuxing.download.engine.load.FileProvider;
import com.didichuxing.upgrade.bean.DownloadEntity;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.UpLogger;
import com.didichuxing.upgrade.util.Utils;

import java.io.File;

public class UpgradeDownloadManager {

    private Context mContext;

    private IUpgradeCallback mCallback;

    private static UpgradeDownloadManager instance;

    private DownloadEngine downloadEngine;

    /**
     * 是否正在下载
     */
    private boolean isDownloading = false;

    private UpgradeDownloadManager() {
    }

    /**
     * Creates the instance lazily on the first call; the second null check under the class lock
     * keeps two racing threads from each building one.
     */
    public static UpgradeDownloadManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeDownloadManager.class) {
                if (instance == null) {
                    instance = new UpgradeDownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadFile(Context context, final DownloadEntity entity, IUpgradeCallback callback) {

        // Both fields are overwritten on each call, and mHandler reads them only when a message is
        // handled, so a later call redirects messages still queued from an earlier download.
        this.mContext = context;
        this.mCallback = callback;

        // A new engine is built per call; onComplete releases it before patching.
        downloadEngine = new DownloadFactory(context).create();

        // A one-element array lets the anonymous listener update the last forwarded value;
        // starting at 0, progress 0, 10, 10, 8, 15 forwards only 10 and 15.
        final int[] lastPro = {0};
        DownloadRequest request = new DownloadRequest.Builder()
                .listener(new DownloadFileListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (progress <= lastPro[0]) return;// 当新的回调值小于等于上一个值得时候丢弃，保证界面上的回调不会出现比上一个小或相等的值
                        lastPro[0] = progress;
                        sendMessage(2, progress, null);
                    }

                    @Override
                    public void onFail(Throwable e, int errorCode) {
                        // With no throwable the message is an empty string; errorCode is forwarded
                        // as arg1 either way.
                        String msg = "";
                        if (e != null) {
                            msg = e.getMessage();
                        }
                        sendMessage(4, errorCode, msg);
                    }

                    @Override
                    public void onComplete(File file) {
                        // Success is posted before patching, and patch runs directly on the thread
                        // that delivers onComplete, not on the main thread.
                        sendMessageWhat(3);
                        downloadEngine.release();
                        patch(entity, file);
                    }
                })
                .progressInterval(100)
                .url(entity.downloadUrl)
                .md5(entity.apkMD5)
                .builder();

        // Posted before the download starts, so the start message is queued ahead of any progress
        // the listener posts.
        sendMessageWhat(1);

        downloadEngine.downloadFile(request);
    }

    private void patch(DownloadEntity entity, File file) {
        sendMessageWhat(5);
        // A full APK needs only its MD5 check; a mismatch reports code 7, the same code the patch
        // path uses for a bad APK.
        if (entity.isApk) {
            if (FileUtils.checkMD5(entity.apkMD5, file)) {
                sendMessage(7, 0, file);
            } else {
                sendMessage(6, 7, null);
            }
            return;
        }
        if (!FileUtils.checkMD5(entity.patchMD5, file)) {
            UpLogger.e("UpgradeSDK_DownLoad", "patch md5 = ");
            sendMessage(6, 6, null);
            return;
        }

        // Space is checked against the final APK size; on shortage the downloaded patch is deleted
        // and code 5 is reported.
        if (!Utils.checkFreeSpace(entity.apkSize)) {
            sendMessage(6, 5, null);
            FileUtils.deleteFile(file);
            UpLogger.e("UpgradeSDK_DownLoad", "文件空间不足");
            return;
        }

        FileProvider fileProvider = FileProvider.getInstance();
        File apkFile = FileUtils.createFile(mContext, "upgrade.apk");
        if (apkFile == null) {
            UpLogger.e("UpgradeSDK_DownLoad", "文件创建失败");
            sendMessage(6, 9, null);
            return;
        }
        FileUtils.deleteFile(apkFile);

        if (!FileUtils.checkMD5(entity.apkMD5, apkFile)) {
            UpLogger.e("UpgradeSDK_DownLoad", "apk 文件md5 校验失败");
            sendMessage(6, 7, null);
            FileUtils.deleteFile(file);
            return;
        }

        // If the provider returns null, the rename target falls back to apkFile itself.
        File other = fileProvider.create("");
        if (other == null) {
            other = apkFile;
        }
        if (!apkFile.renameTo(other)) {
            UpLogger.e("UpgradeSDK_DownLoad", "apk 重新命名失败");
            sendMessage(6, 4, null);
            return;
        }
        sendMessage(7, 0, other);
    }

    private void sendMessageWhat(int what) {
        mHandler.sendEmptyMessage(what);
    }

    private void sendMessage(int what, int arg1, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so every callback runs on the main thread whichever thread posted
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isDownloading = true;
                    if (mCallback != null) {
                        mCallback.onDownloadStart();
                    }
                    break;
                case 2:
                    isDownloading = true;
                    if (mCallback != null) {
                        mCallback.onDownloadProgress(msg.arg1);
                    }
                    break;
                case 3:
                    isDownloading = false;
                    if (mCallback != null) {
                        mCallback.onDownloadSuccess();
                    }
                    break;
                case 4:
                    isDownloading = false;
                    if (mCallback != null) {
                        mCallback.onDownloadFailed(msg.arg1, (String) msg.obj);
                    }
                    break;
                case 5:
                    if (mCallback != null) {
                        mCallback.onPatchStart();
                    }
                    break;
                case 6:
                    if (mCallback != null) {
                        mCallback.onPatchFailed(msg.arg1);
                    }
                    break;
                // Installation starts only when a callback is registered, right after
                // onPatchSuccess receives the file.
                case 7:
                    if (mCallback != null) {
                        File autoPatchFile = (File) msg.obj;
                        mCallback.onPatchSuccess(autoPatchFile);
                        FileUtils.installApk(mContext, autoPatchFile.getAbsolutePath());
                    }
                    break;
            }
        }
    };
}
