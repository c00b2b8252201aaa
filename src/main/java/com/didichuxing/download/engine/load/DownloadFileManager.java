/*
 * Coordinates a multi-range download. downloadFile checks the network, duplicate requests, an
 * already finished file and storage, then moves the work to a background thread. There,
 * startDownload either resumes from range records stored in the DAO for the URL, or asks the
 * server for the length and splits the file into threadSize ranges, the last taking the remainder.
 * Each range becomes a copy of the request sharing one DownloadDelivery and one temporary file,
 * and is added to the request queue, whose dispatcher threads do the transfer. release cancels the
 * queued work and stops the queue.
 */
package com.didichuxing.download.engine.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.download.engine.DownloadEngine;
import com.didichuxing.download.engine.Utils;
import com.didichuxing.download.engine.db.DownloadDao;
import com.didichuxing.download.engine.db.DownloadInfo;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadFileManager implements DownloadEngine {


    private Context context;
    private HttpClient.HttpFactory factory;
    private DownloadRequestQueue requestQueue;
    private DownloadDao downloadDao;
    private int threadSize;
    private Handler handler = new Handler(Looper.getMainLooper());
    private DownloadRequest request;
    /**
     * A single thread, so setup for successive downloads runs one after another, off the caller's
     * thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private DownloadFileProvider fileProvider;

    public DownloadFileManager(Builder builder) {
        factory = builder.httpFactory;
        context = builder.context;
        threadSize = builder.threadSize;
        downloadDao = builder.downloadDao;
        fileProvider = builder.fileProvider;
        // The queue is started as soon as the manager is built.
        requestQueue = new DownloadRequestQueue(threadSize, factory, downloadDao, context);
        requestQueue.start();
    }

    /**
     * 开始下载工作
     *
     */
    @Override
    public void downloadFile(final DownloadRequest downloadRequest) {
        if (!Utils.isNetworkAvailable(context)) {
            // Checks before the executor hand-off report on the caller's thread; code 1 means no
            // network.
            downloadRequest.getListener().onFail(new IOException("net work not available"), 1);
            UpLogger.d("UpgradeSDK_FileManager", "当前网络不可用");
            return;
        }

        if (requestQueue.contains(downloadRequest)) {
            UpLogger.d("UpgradeSDK_FileManager", "下载任务已经存在了");
            return;
        }

        // Kept for complete(), which reports the finished source file for the last request passed
        // here.
        this.request = downloadRequest;
        final File downloadFile;
        File fileCache = fileProvider.exist(downloadRequest.getMd5());
        // A finished file for this md5 is reported at once, without any network request.
        if (fileCache != null && fileCache.exists()) {
            UpLogger.d("UpgradeSDK_FileManager", "已经下载完成了");
            complete();
            return;
        }

        try {
            // When isSpaceAvailable is false, intDownloadFileStorage is called on the FileProvider
            // instance before temp is asked for the file.
            if (!fileProvider.isSpaceAvailable()) {
                FileProvider.getInstance().intDownloadFileStorage(context);
            }
            downloadFile = fileProvider.temp(downloadRequest.getMd5());
        } catch (IOException e) {
            e.printStackTrace();
            // Code 4 means the temporary file could not be prepared.
            downloadRequest.getListener().onFail(e, 4);
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                startDownload(downloadRequest, downloadFile);
            }

        });

    }

    @Override
    public void release() {
        requestQueue.cancelAll();
        requestQueue.stop();
    }

    /**
     * 开始下载
     * @param downloadFile 下载的文件
     */
    private void startDownload(DownloadRequest downloadRequest, File downloadFile) {
        List<DownloadInfo> downloadInfoList = downloadDao.get(downloadRequest.getUrl());
        // Any stored range record for the URL means a partial download exists, so it is resumed
        // instead of fetching the length again.
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            startDownloadFileFromCache(downloadRequest, downloadFile);
        } else {
            // 检查磁盘空间大小
            long contentLength;
            try {
                contentLength = getContentLength(downloadRequest);
                // Failures here are posted to the main thread: code 5 for not enough space, code 1
                // for a failed length request or an unknown length.
                boolean b = fileProvider.spaceEnable(contentLength);
                if (!b) {
                    fail(downloadRequest, new IOException("not enough space."), 5);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                fail(downloadRequest, e, 1);
                return;
            }

            // A length of -1 is treated as unknown, and an unknown length cannot be split into
            // ranges.
            if (contentLength == -1) {
                fail(downloadRequest, new IllegalArgumentException("content length 返回-1"), 1);
                UpLogger.d("UpgradeSDK_FileManager", "content length 返回-1");
                return;
            } else {
                UpLogger.d("UpgradeSDK_FileManager", "总长度:" + Utils.getPrintSize(contentLength));
            }

            startDownloadFile(downloadRequest, contentLength, downloadFile);
        }
    }

    private void complete() {
        // Runs on the caller's thread from downloadFile and uses the request field set just
        // before.
        request.getListener().onComplete(fileProvider.source(request.getMd5()));
    }

    /**
     * Failures are posted to the main thread and use the given request.
     */
    private void fail(final DownloadRequest downloadRequest, final Throwable throwable, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadRequest.getListener().onFail(throwable, code);
            }
        });

    }

    /**
     * 数据库里面有下载的缓存，那么在缓存的基础上进行下载操作。
     *
     * @param downloadRequest 下载的任务
     * @param downloadFile 下载的文件
     */
    private void startDownloadFileFromCache(DownloadRequest downloadRequest, final File downloadFile) {
        // Reads the records again; a null list fails with code 10, called directly on this
        // background thread rather than posted.
        List<DownloadInfo> infoList = downloadDao.get(downloadRequest.getUrl());
        DownloadDelivery delivery = null;
        if (infoList == null) {
            downloadRequest.getListener().onFail(new IOException("read cache file failed"), 10);
            return;
        } else {
            for (DownloadInfo info : infoList) {
                DownloadRequest request = downloadRequest.copy();
                request.setDownloadInfo(info);
                // Each range resumes one byte before its saved progress, and progress is lowered
                // to match, so the last stored byte is fetched again; for start 1000 and progress
                // 500, reading restarts at 1499 with progress 499.
                request.setStartPosition(info.start + (info.progress > 0 ? (info.progress - 1) : 0));
                info.progress = (info.progress > 0 ? (info.progress - 1) : 0);
                request.setEndPosition(info.end);
                request.setFile(downloadFile);
                UpLogger.d("UpgradeSDK_FileManager", "线程 " + info.threadId + " 已经下载了 " + Utils.getPrintSize(info.progress));

                if (delivery == null) {
                    // One delivery serves all ranges; its thread count is the number of stored
                    // records and its total is the file size in the first record.
                    delivery = new DownloadDelivery(request, infoList.size(), info.fileSize, fileProvider);
                }
                request.setDelivery(delivery);
                requestQueue.add(request);
            }

        }
    }

    /**
     *
     * 开始新下载文件
     * @param downloadRequest 下载的任务
     * @param contentLength 文件总长度
     * @param downloadFile 下载的文件
     */
    private void startDownloadFile(DownloadRequest downloadRequest, long contentLength, final File downloadFile) {
        // For 1000 bytes and 3 threads the average is 333, giving ranges 0-332, 333-665 and
        // 666-999; the last range takes the remainder.
        long average = contentLength / threadSize;
        DownloadDelivery delivery = null;
        UpLogger.d("UpgradeSDK_FileManager", "平均长度:" + Utils.getPrintSize(average));

        for (int i = 0; i < threadSize; i++) {
            DownloadRequest request = downloadRequest.copy();

            long start = i * average;
            long end;
            if (i != (threadSize - 1)) {
                end = (i + 1) * average - 1;
            } else {
                end = contentLength - 1;
            }

            // Each range gets a new record with its thread index and the total length, which the
            // dispatcher saves for resume.
            request.setDownloadInfo(DownloadInfo.builder(downloadRequest.getUrl(), start, end, i, contentLength));
            request.setFile(downloadFile);

            if (delivery == null) {
                delivery = new DownloadDelivery(request, threadSize, contentLength, fileProvider);
            }

            request.setStartPosition(start);
            request.setEndPosition(end);
            request.setDelivery(delivery);
            requestQueue.add(request);
        }
    }

    /**
     * 获取下载的总长度
     */
    private long getContentLength(DownloadRequest downloadRequest) throws IOException {
        // Opens a separate connection with positions 0 and 0 and execute(true), and returns the
        // length the client reports.
        HttpClient httpClient = factory.create(downloadRequest.getUrl(), 0, 0);
        httpClient.execute(true);
        return httpClient.getContentLength();
    }

    public static class Builder {

        private Context context;
        private DownloadDao downloadDao;
        private HttpClient.HttpFactory httpFactory;
        private int threadSize;
        private DownloadFileProvider fileProvider;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloadDao(DownloadDao downloadDao) {
            this.downloadDao = downloadDao;
            return this;
        }

        /**
         * Context and downloadDao are required; the HTTP factory defaults to HttpUrlFactory, a
         * threadSize of 0 becomes 1, and the provider defaults to the shared FileProvider
         * instance.
         */
        public DownloadFileManager builder() {
            if (context == null) {
                throw new NullPointerException("context must be not null");
            }

            if (downloadDao == null) {
                throw new NullPointerException("downloadDao must be not null");
            }

            if (httpFactory == null) {
                httpFactory = new HttpUrlConnectionClient.HttpUrlFactory();
            }

            if (threadSize == 0) {
                threadSize = 1;
            }

            if (fileProvider == null) {
                fileProvider = FileProvider.getInstance();
            }

            return new DownloadFileManager(this);

        }
    }

}
