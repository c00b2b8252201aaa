/*
 * Collects the events of the range requests that share one download and reports them to the
 * request's listener on the main thread. Dispatcher threads call notifyProgress, onCancel, onFail
 * and onComplete, and each call queues the listener work through a Handler on the main Looper.
 * setDownloadRequestQueue must run before notifyProgress, because progress is read from that
 * queue. The canceled and failed flags suppress later listener reports, and completion is reported
 * only when the count of finished ranges reaches threadSize.
 */
package com.didichuxing.download.engine.load;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDelivery {

    private Handler handler = new Handler(Looper.getMainLooper());
    private DownloadFileListener listener;
    private volatile boolean canceled;
    private volatile boolean failed;
    private DownloadRequestQueue queue;
    private DownloadRequest request;
    private Executor executor;
    private int threadSize;
    /**
     * Counts finished ranges; it is atomic because several dispatcher threads call onComplete.
     */
    private AtomicInteger count = new AtomicInteger();
    private long totalSize;
    private DownloadFileProvider fileProvider;

    /**
     * @param request    请求
     * @param threadSize 下载线程数
     * @param totalSize  文件总大小
     */
    DownloadDelivery(DownloadRequest request, int threadSize, long totalSize,
                     DownloadFileProvider fileProvider) {
        this.listener = request.getListener();
        this.request = request;
        this.threadSize = threadSize;
        this.totalSize = totalSize;
        this.fileProvider = fileProvider;
        // Every listener callback goes through this executor, so it runs on the main thread.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

    }

    void setDownloadRequestQueue(DownloadRequestQueue queue) {
        this.queue = queue;
    }

    synchronized void notifyProgress() {
        if (canceled || failed) {
            return;
        }
        long currentDownloadSize = queue.getCurrentDownloadSize();
        int progress;
        // A total below 1 is reported as complete, which also avoids dividing by zero.
        if (totalSize < 1) {
            progress = 100;
        } else {
            // For example, 2,500 of 10,000 bytes gives 25; values outside 1..100 are not reported.
            progress = (int) (100.0 * (double) currentDownloadSize / totalSize);
        }
        if (request != null && (progress >= 1 && progress <= 100)) {
            onProgress(progress);
        }
    }

    private void onProgress(final int progress) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }


    void onCancel() {
        if (canceled) {
            return;
        }
        canceled = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    void onFail(DownloadRequest request, final Throwable throwable, final int errorCode) {
        // The range is removed from the queue even when a failure was already reported; the failed
        // flag then stops further listener calls.
        remove(request);
        if (failed) {
            return;
        }
        failed = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFail(throwable, errorCode);
            }
        });
    }

    void remove(DownloadRequest request) {
        if (queue != null) {
            queue.remove(request);
        }
    }

    void onComplete(final DownloadRequest downloadRequest) {
        remove(downloadRequest);
        // With threadSize 3, only the call that raises the count to 3 sees last as true, and that
        // call first posts 100 percent progress.
        final boolean last = count.incrementAndGet() == threadSize;
        if (last) {
            onProgress(100);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the range whose completion brought the count to threadSize renames and
                // reports.
                if (last) {
                    try {
                        File rename = fileProvider.rename(downloadRequest.getMd5());
                        listener.onComplete(rename);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A rename failure is reported as code 4 in place of completion.
                        listener.onFail(e, 4);
                    }
                }
            }
        });
    }

}
