/*
 * Queues download requests in a shared priority queue and tracks them in a set of current
 * requests. It starts a fixed number of dispatcher threads, each handed that queue along with the
 * HTTP factory, DAO and context. add feeds both collections and links the request's delivery back
 * to this queue. Dispatchers exist only after start is called, and stop quits them. contains,
 * getCurrentDownloadSize and cancelAll each iterate over a copy of the current set.
 */
package com.didichuxing.download.engine.load;

import android.content.Context;

import com.didichuxing.download.engine.db.DownloadDao;
import com.didichuxing.upgrade.util.UpLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 下载请求队列，负责管理下载请求和触发下载进程
 */
public class DownloadRequestQueue {

    private static final String TAG = "UpgradeSDK_RequestQueue";

    private PriorityBlockingQueue<DownloadRequest> downloadQueue;

    private Set<DownloadRequest> currentRequest;

    private DownloadDispatcher[] dispatcher;

    private HttpClient.HttpFactory factory;

    private DownloadDao downloadDao;

    private Context context;

    DownloadRequestQueue(int maxDownloads,
            HttpClient.HttpFactory factory,
            DownloadDao downloadDao,
            Context context) {
        currentRequest = new HashSet<>();
        // The 4 is only the initial capacity; PriorityBlockingQueue grows without bound, so add
        // never blocks or rejects a request.
        downloadQueue = new PriorityBlockingQueue<>(4);

        // Slots stay null until start fills them, which is why stop skips null entries.
        dispatcher = new DownloadDispatcher[maxDownloads];

        this.downloadDao = downloadDao;
        this.factory = factory;
        this.context = context;
    }

    void start() {
        // Create network dispatchers (and corresponding threads) up to the pool size.
        stop();
        for (int i = 0; i < dispatcher.length; i++) {
            DownloadDispatcher
                    networkDispatcher = new DownloadDispatcher(downloadQueue, factory,
                    i, downloadDao, context);
            dispatcher[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    void add(DownloadRequest request) {
        downloadQueue.add(request);
        currentRequest.add(request);
        // Gives the request's delivery a reference to this queue, so it can reach remove and the
        // other queue methods.
        request.getDelivery().setDownloadRequestQueue(this);
    }

    void stop() {
        for (DownloadDispatcher aDispatcher : dispatcher) {
            if (aDispatcher != null) {
                aDispatcher.quit();
            }
        }
    }

    boolean contains(DownloadRequest request) {
        // Copying first lets the loop run while other threads add or remove entries in the set.
        List<DownloadRequest> tempList = new ArrayList<>(currentRequest);
        for (DownloadRequest downloadRequest : tempList) {
            if (downloadRequest != null && request.getUrl().endsWith(downloadRequest.getUrl())) {
                return true;
            }
        }
        return false;
    }

    void remove(DownloadRequest request) {
        synchronized (currentRequest) {
            boolean haveRemoved = currentRequest.remove(request);
            UpLogger.d(TAG, "移除下载任务" + haveRemoved + " " + request);
        }
    }

    long getCurrentDownloadSize() {
        if (currentRequest.size() == 0) {
            return 0;
        }
        long downBytes = 0;
        synchronized (this) {
            List<DownloadRequest> tempList = new ArrayList<>(currentRequest);
            for (DownloadRequest downloadRequest : tempList) {
                if (downloadRequest != null) {
                    // Sums the progress of each tracked request; two requests at 300 and 700 bytes
                    // give 1000.
                    downBytes += downloadRequest.getDownloadInfo().progress;
                }
            }
        }
        return downBytes;
    }

    void cancelAll() {
        UpLogger.d(TAG, "取消" + currentRequest.size() + "个下载任务");
        List<DownloadRequest> tempList = new ArrayList<>(currentRequest);
        for (DownloadRequest request : tempList) {
            request.cancel();
        }
        // The set is cleared after every request is cancelled, so later contains calls find
        // nothing.
        currentRequest.clear();
    }
}
