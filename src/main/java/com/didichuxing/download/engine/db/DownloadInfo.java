package com.didichuxing.download.engine.db;

/**
 * 一个下载区间（一个线程）的续传记录：文件地址、区间 [start, end]、已下载的字节数与文件总长度。
 */
public class DownloadInfo {

    /** 数据库行 id，尚未保存时为 null */
    public Long id;

    public String url;

    public long start;

    public long end;

    public int threadId;

    /** 本区间已下载的字节数 */
    public long progress;

    /** 文件总长度 */
    public long fileSize;

    /** 本区间的长度 */
    public long size;

    /**
     * id stays null and progress 0, so a built record starts fresh and is inserted on its first
     * save.
     */
    public static DownloadInfo builder(String url, long start, long end, int threadId, long fileSize) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.start = start;
        info.end = end;
        info.threadId = threadId;
        info.fileSize = fileSize;
        // The range is inclusive: start 0 and end 99 give a size of 100.
        info.size = end - start + 1;
        return info;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", url=" + url + ", start=" + start + ", end=" + end
                + ", threadId=" + threadId + ", progress=" + progress + ", fileSize=" + fileSize
                + ", size=" + size + '}';
    }
}
