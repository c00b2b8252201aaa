package com.didichuxing.download.greendao;

/**
 * greenDAO 实体：表 DOWNLOAD_DB_INFO 的一行续传记录。
 */
public class DownloadDbInfo {

    /**
     * Null until inserted. The DAO writes the row id back after the insert.
     */
    public Long id;

    public String url;

    public long start;

    public long end;

    public int threadId;

    public long progress;

    public long fileSize;

    public long size;

    public DownloadDbInfo() {
    }

    public DownloadDbInfo(Long id, String url, long start, long end, int threadId, long progress,
                          long fileSize, long size) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.threadId = threadId;
        this.progress = progress;
        this.fileSize = fileSize;
        this.size = size;
    }
}
