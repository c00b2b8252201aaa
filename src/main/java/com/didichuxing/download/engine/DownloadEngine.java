/*
 * Contract for a download engine: start a file download from a request, and release the resources
 * it holds afterwards.
 */
package com.didichuxing.download.engine;

import com.didichuxing.download.engine.load.DownloadRequest;

public interface DownloadEngine {

    /**
     * 下载文件
     *
     * @param downloadRequest 下载请求
     */
    void downloadFile(DownloadRequest downloadRequest);

    /**
     * 释放资源
     */
    void release();

}
