/*
 * Persists per-thread download records (range, progress, sizes, URL) in a greenDAO table in
 * upgrade_download.db, copying fields between DownloadInfo and DownloadDbInfo in both directions.
 * The constructor opens the database and session once. Every public method is synchronized on this
 * object and catches all exceptions. A record without an id is inserted and receives its generated
 * id, and later updates address that id. get returns every record stored for a URL.
 */
package com.didichuxing.download.greendao;

import android.content.Context;

import com.didichuxing.download.engine.db.DownloadDao;
import com.didichuxing.download.engine.db.DownloadInfo;
import com.didichuxing.upgrade.util.UpLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * 下载任务持久化的DB
 */
public class GreenDownloadDao implements DownloadDao {

  private static final String TAG = "UpgradeSDK_GreenDao";

  private DownloadDbInfoDao dao;

  public GreenDownloadDao(Context context) {
    // DevOpenHelper drops all tables on a schema upgrade, so stored progress does not survive a
    // version bump.
    DatabaseOpenHelper helper =
        new DaoMaster.DevOpenHelper(context, "upgrade_download.db", null);
    // Opens the database, creating it if needed, on the calling thread.
    Database db = helper.getWritableDb();
    DaoMaster master = new DaoMaster(db);
    DaoSession session = master.newSession();
    dao = session.getDownloadDbInfoDao();
  }

  /**
   * 更新或存储数据库中的下载信息
   * 
   * @param info
   */
  @Override
  public synchronized void update(DownloadInfo info) {
    try {
      DownloadDbInfo target = new DownloadDbInfo();
      target.end = info.end;
      target.fileSize = info.fileSize;
      target.start = info.start;
      target.threadId = info.threadId;
      target.progress = info.progress;
      target.url = info.url;
      target.size = info.size;

      // New records go through save, which builds its own entity and leaves target unused;
      // existing ones update the row with the matching id.
      if (info.id == null) {
        save(info);
      } else {
        target.id = info.id;
        dao.update(target);
      }
        UpLogger.d(TAG, "更新数据库中的数据" + info.toString());
    } catch (Exception ignored) {
    }
  }

  @Override
  public synchronized void delete(DownloadInfo info) {
    try {
      DownloadDbInfo target = new DownloadDbInfo();
      target.end = info.end;
      target.fileSize = info.fileSize;
      target.start = info.start;
      target.threadId = info.threadId;
      target.progress = info.progress;
      target.url = info.url;
      // greenDAO deletes by key, so id is what selects the row.
      target.id = info.id;

      dao.delete(target);
    } catch (Exception ignored) {
    }

  }

  /**
   * 获取指定url的下载线程信息
   * 
   * @param url
   */
  @Override
  public synchronized List<DownloadInfo> get(String url) {
    try {
      List<DownloadInfo> downloadInfos = new ArrayList<>();
      List<DownloadDbInfo> list =
          dao.queryBuilder().where(DownloadDbInfoDao.Properties.Url.eq(url)).build().list();
      for (DownloadDbInfo info : list) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.progress = info.progress;
        downloadInfo.start = info.start;
        downloadInfo.end = info.end;
        downloadInfo.threadId = info.threadId;
        downloadInfo.fileSize = info.fileSize;
        downloadInfo.size = info.size;
        downloadInfo.url = info.url;
        downloadInfo.id = info.id;
        downloadInfos.add(downloadInfo);
      }
      return downloadInfos;
    } catch (Exception ignored) {
    }
    // null signals that the query failed, as opposed to an empty list when no rows match.
    return null;
  }

  // 仅仅是将新的信息进行存储
  private synchronized void save(DownloadInfo info) {
    try {
      DownloadDbInfo downloadDbInfo = new DownloadDbInfo();
      downloadDbInfo.end = info.end;
      downloadDbInfo.fileSize = info.fileSize;
      downloadDbInfo.start = info.start;
      downloadDbInfo.threadId = info.threadId;
      downloadDbInfo.progress = info.progress;
      downloadDbInfo.url = info.url;
      downloadDbInfo.size = info.size;
      // A null id lets the database assign the key.
      downloadDbInfo.id = null;

      long newId = dao.insert(downloadDbInfo);
      // Writing the new key back makes the next update on this same object update that row instead
      // of inserting a second one.
      info.id = newId;
    } catch (Exception ignored) {
    }
  }
}
