package com.didichuxing.download.engine.db;

import java.util.List;

/**
 * 续传记录的存储。
 */
public interface DownloadDao {

    /** 保存记录：没有 id 时插入并回填 id，有 id 时更新。 */
    void update(DownloadInfo info);

    void delete(DownloadInfo info);

    /** @return 该地址的全部记录；出错时为 null */
    List<DownloadInfo> get(String url);
}
