/*
 * Runs one worker thread that takes range requests from the shared queue and downloads each one
 * into its slice of the target file. For each request it opens an HTTP connection for the start
 * and end positions and seeks the RandomAccessFile to the start. It then copies the body, adds
 * each chunk to the DownloadInfo progress and reports to the request's DownloadDelivery. Progress
 * is saved through the DAO when a range stops unfinished, and the stored record is deleted once
 * the range is fully written. quit stops the loop.
 */
package com.didichuxing.download.engine.load;

import android.content.Context;

import com.didichuxing.download.engine.Utils;
import com.didichuxing.download.engine.db.DownloadDao;
import com.didichuxing.download.engine.db.DownloadInfo;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;

/**
 * 下载的线程
 */
public class DownloadDispatcher extends Thread {

    private BlockingQueue<DownloadRequest> blockingDeque;
    private HttpClient.HttpFactory factory;
    private int threadId;
    private DownloadRequest request;
    private DownloadDao downloadDao;
    private DownloadInfo downloadInfo;
    private DownloadDelivery delivery;
    private Context context;
    /**
     * Set only when the body was read to its end; while it is false, the finally block and the
     * interrupt handler save progress.
     */
    private volatile boolean completed;
    private volatile boolean isRunning = true;

    /**
     * 下载的线程
     *
     * @param blockingDeque 下载队列
     * @param factory       连接
     * @param threadId      线程ID
     */
    DownloadDispatcher(BlockingQueue<DownloadRequest> blockingDeque, HttpClient.HttpFactory factory,
                       int threadId, DownloadDao downloadDao, Context context) {
        this.blockingDeque = blockingDeque;
        this.factory = factory;
        this.threadId = threadId;
        this.downloadDao = downloadDao;
        this.context = context;
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                setName("DownloadDispatcher-Idle");
                request = blockingDeque.take();
                setName("DownloadDispatcher-downloading");
                downloadInfo = request.getDownloadInfo();
                completed = false;
                UpLogger.d("UpgradeSDK_Download", "thread id is " + downloadInfo.threadId + " 开始工作");
                delivery = request.getDelivery();
                execute();
            } catch (InterruptedException e) {
                e.printStackTrace();
                UpLogger.d("UpgradeSDK_Download", "线程被 " + threadId + "打断了 completed" + completed);
                // On interrupt, an unfinished range has its progress saved and is dropped from the
                // queue, so its record can be used to resume.
                if (downloadDao != null && !completed && downloadInfo != null) {
                    downloadDao.update(downloadInfo);
                }
                if (delivery != null) {
                    delivery.remove(request);
                }
            }
        }

    }

    private void execute() {
        HttpClient httpClient = factory.create(request.getUrl(), request.getStartPosition(), request.getEndPosition());
        RandomAccessFile randomAccessFile = null;
        try {
            httpClient.execute(false);

            UpLogger.d("UpgradeSDK_Download", "剩余下载的大小:" + Utils.getPrintSize(httpClient.getContentLength()));
            // Error codes: 1 for an unsuccessful response, 2 for an unknown length, 3 for an I/O
            // error.
            if (!httpClient.isSuccess()) {
                delivery.onFail(request, null, 1);
                return;
            }

            if (httpClient.getContentLength() == -1) {
                delivery.onFail(request, null, 2);
                return;
            }

            InputStream is = httpClient.getBody();
            // The "rwd" mode writes file content synchronously; all ranges share one file, and
            // each writes from its own start offset.
            randomAccessFile = new RandomAccessFile(request.getFile(), "rwd");
            randomAccessFile.seek(request.getStartPosition());
            transferData(randomAccessFile, is);

        } catch (IOException e) {
            e.printStackTrace();
            delivery.onFail(request, e, 3);
            UpLogger.e("UpgradeSDK_Download", "download --- " + e.getMessage());

        } finally {
            // This runs on every exit path, including failure and cancel, so partial progress is
            // stored for a later resume.
            if (downloadDao != null && !completed) {
                downloadDao.update(downloadInfo);
            }
            Utils.close(randomAccessFile);
            httpClient.close();
        }
    }

    private void transferData(RandomAccessFile randomAccessFile, InputStream is) throws IOException {
        byte[] buffer = new byte[100 * 1024];
        int length = 0;
        while (isRunning) {
            // Checked before each chunk; a lost network surfaces as an IOException and is reported
            // as failure code 3.
            if (!Utils.isNetworkAvailable(context)) {
                throw new SocketTimeoutException("网络连接失败");
            }
            if (request.isCanceled()) {
                delivery.onCancel();
                UpLogger.d("UpgradeSDK_Download", "线程 " + downloadInfo.threadId + " 取消任务");
                return;
            }

            length = is.read(buffer);
            if (length < 0) {
                break;
            }
            randomAccessFile.write(buffer, 0, length);
            downloadInfo.progress += length;
            delivery.notifyProgress();
        }


        // A negative length means the stream ended; otherwise the loop stopped because quit
        // cleared isRunning.
        if (length < 0) {
            completed = true;
            UpLogger.d("UpgradeSDK_Download", "线程 " + downloadInfo.threadId + " 下载完成" + downloadInfo);
            // The record is deleted only if it has a database id and the bytes written equal the
            // range size; for start 0 and end 999, that needs progress 1000.
            if (downloadInfo.id != null
                    && downloadInfo.end - downloadInfo.start + 1 == downloadInfo.progress) {
                downloadDao.delete(downloadInfo);
            }
            delivery.onComplete(request);
        } else {
            UpLogger.d("UpgradeSDK_Download", "线程被主动停止了 结束文件读取任务");
        }
    }

    void quit() {
        isRunning = false;
        // interrupt wakes a thread blocked in take, and a running transfer stops at the next loop
        // check.
        interrupt();
        UpLogger.d("UpgradeSDK_Download", "主动停止线程");
    }
}
