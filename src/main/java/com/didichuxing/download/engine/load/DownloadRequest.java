/*
 * Holds one download request: the URL, md5, listener and progress interval set by the builder,
 * plus per-range fields filled in by the manager (start and end positions, target file, range
 * record and shared delivery). The manager copies the request once per range. A copy keeps the
 * URL, listener, delivery, interval and md5, but not the positions, file, record or cancel flag,
 * which the manager sets on each copy.
 */
package com.didichuxing.download.engine.load;

import com.didichuxing.download.engine.db.DownloadInfo;

import java.io.File;

public class DownloadRequest implements Comparable<DownloadRequest> {

    private String url;
    private DownloadFileListener listener;
    /**
     * Volatile because dispatcher threads poll it between chunks while another thread may call
     * cancel.
     */
    private volatile boolean canceled = false;
    private DownloadDelivery callback;
    private int progressInterval;
    private long startPosition;
    private long endPosition;
    private File file;
    private DownloadInfo downloadInfo;
    private String md5;


    public DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.listener = builder.listener;
        this.progressInterval = builder.progressInterval;
        this.md5 = builder.md5;

    }

    public DownloadRequest(DownloadRequest request) {
        this.url = request.url;
        this.listener = request.listener;
        this.callback = request.callback;
        this.progressInterval = request.progressInterval;
        this.md5 = request.md5;
    }

    public String getMd5() {
        return md5;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadDelivery getDelivery() {
        return callback;
    }

    public void setDelivery(DownloadDelivery delivery) {
        this.callback = delivery;
    }

    public String getUrl() {
        return url;
    }

    public DownloadFileListener getListener() {
        return listener;
    }

    /**
     * Sets the flag on this object only; range copies carry their own flags.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }


    public DownloadRequest copy() {
        return new DownloadRequest(this);
    }

    @Override
    public int compareTo(DownloadRequest o) {
        // Returns 1 for any argument, so every request compares as greater than the other one.
        return 1;
    }


    public static class Builder {

        private String url;
        private DownloadFileListener listener;
        private String md5;
        private int progressInterval;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder progressInterval(int progressInterval) {
            this.progressInterval = progressInterval;
            return this;
        }

        public Builder listener(DownloadFileListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }


        public DownloadRequest builder() {

            // An unset interval of 0 defaults to 100.
            if (progressInterval == 0) {
                progressInterval = 100;
            }

            return new DownloadRequest(this);
        }
    }
}
