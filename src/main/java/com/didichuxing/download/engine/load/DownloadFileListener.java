package com.didichuxing.download.engine.load;

import java.io.File;

/**
 * Callbacks are posted to the main thread by DownloadDelivery; DownloadFileManager makes some
 * calls directly from the caller's or its background thread.
 */
public interface DownloadFileListener {

    /**
     * 下载成功
     * @param localFile 本地的文件
     */
    void onComplete(File localFile);

    /**
     * 下载异常
     * @param e 异常
     */
    void onFail(Throwable e, int errorCode);

    /**
     * 下载进度
     *
     * @param progress 下载的进度
     */
    void onProgress(int progress);

    /**
     * 下载取消
     */
    void onCancel();

}
