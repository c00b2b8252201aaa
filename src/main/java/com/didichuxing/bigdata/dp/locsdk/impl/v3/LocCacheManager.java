/*
 * Keeps four small in-memory histories of recent location inputs: DiDi network fixes taken from
 * server responses, GPS fixes, system network fixes and cell identities. Each history has its own
 * read/write lock, puts the newest entry at index 0 and drops the oldest once it reaches a size
 * taken from the remote cache parameters. The getReqNlp methods copy the newest entries for a
 * request and stamp each copy with its age in seconds. When local saving is enabled, init loads
 * the histories from the POI store off the main thread and saves them again whenever the app moves
 * to the background. Otherwise init clears the stored keys.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.sdk.poibase.homecompany.PoiStoreWrapper;
import com.sdk.poibase.store.AddressPoiStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide cache shared by every caller through getInstance; init must run before the
 * persistence methods, because they read mContext.
 */
public class LocCacheManager {

    /**
     * Set lazily by getInstance under the class lock; the outer null check skips locking once the
     * instance exists.
     */
    private static LocCacheManager sInstance;
    private static final String TAG = "LocCacheManager: ";

    /**
     * When true, dolog also writes each message to Logcat; it is static, so it affects every
     * instance.
     */
    public static boolean isDebugReqDDNLP = false;

    public static LocCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (LocCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new LocCacheManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Makes init run its body once; later calls return at once and keep the first context.
     */
    private volatile boolean mInited;
    private Context mContext;

    /**
     * The constructor body runs after the field initializers, so mCacheLocParams is already loaded
     * and the defaults of 5 and 20 are replaced. Each size is the larger of the union-request and
     * plain-request counts, so either request type can be served. For example, union 3 and plain 5
     * give a size of 5.
     */
    private LocCacheManager() {
        // 缓存个数取两种请求所需的较大值
        pre_ddnlp_count = Math.max(mCacheLocParams.req_union_nlp_pre_nlp_count, mCacheLocParams.req_nlp_pre_nlp_count);
        pre_gps_count = Math.max(mCacheLocParams.req_union_nlp_pre_gps_count, mCacheLocParams.req_nlp_pre_gps_count);
        pre_sys_nlp_count = Math.max(mCacheLocParams.req_union_nlp_pre_sys_nlp_count, mCacheLocParams.req_nlp_pre_sys_nlp_count);
        pre_cell_count = Math.max(mCacheLocParams.req_union_nlp_cell_precells_count, mCacheLocParams.req_nlp_cell_precells_count);

        // Stored only so getReqNlpLocHistoryCnt can return it; no list here is bounded by it.
        loc_history_count = mCacheLocParams.req_union_nlp_loc_history;
    }

    /**
     * Chooses between two paths from save_to_local: load the saved data and save on each move to
     * the background, or delete whatever an earlier run saved.
     */
    public void init(Context context) {
        if (mInited) return;
        mInited = true;

        // Holds the application context, not the caller's context, because the singleton lives as
        // long as the process.
        this.mContext = context.getApplicationContext();

        // 从本地存储获取数据，如果开启持久化的话
        if (mCacheLocParams.save_to_local) {
            // 加载本地数据，放在工作线程
            postToNoneUIThread(new Runnable() {
                @Override
                public void run() {
                    loadDataFromLocal();
                }
            });

            // 注册App状态监听
            AppStateMonitor.getInstance().addOnAppStateChangedListener(new AppStateMonitor.OnAppStateChangedListener() {
                @Override
                public void onAppStateChanged(AppStateMonitor.AppState appState) {
                    // Saves only on a real change of state, so repeated BACKGROUND callbacks do
                    // not write the store again.
                    if (mAppState != appState) {
                        mAppState = appState;
                        // 切换到后台
                        if (isInBackground()) {
                            // 放在工作线程
                            postToNoneUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveDataToLocal();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // 关闭了持久化，删除本地存储数据，放在工作线程
            postToNoneUIThread(new Runnable() {
                @Override
                public void run() {
                    deleteAllLocalData();
                }
            });
        }

    }

    /**
     * Read once when the instance is built; the sizes derived from it in the constructor do not
     * follow later changes.
     */
    private final ApolloProxy.LocsdkCacheLocParams mCacheLocParams = ApolloProxy.getLocsdkCacheLocParams();

    /**
     * Store keys for the four lists. Load, save and delete must use the same key for the same
     * list.
     */
    private static final String PREFS_PRE_DDNLP_LIST = "locPreDDNLPList";
    private static final String PREFS_PRE_GPS_LIST = "locPreGpsList";
    private static final String PREFS_PRE_SYS_NLP_LIST = "locPreSysNlpList";
    private static final String PREFS_PRE_CELL_LIST = "locPreCellList";


    // 内存缓存大小
    int pre_ddnlp_count = 5;
    /**
     * Each list has its own lock, so a writer on one list never blocks readers of another.
     */
    private ReadWriteLock lock4PreDDNLPList = new ReentrantReadWriteLock();
    /**
     * Newest entry at index 0, oldest at the end; the size stays at or below pre_ddnlp_count.
     */
    private final List<pre_didi_nlp_t> mPreDDNLPList = new LinkedList<>();

    // 清除本地数据
    private synchronized void deleteAllLocalData() {
        // Writes an empty string under each key rather than removing the key; a failure is only
        // logged. It is synchronized, so it cannot interleave with a load or a save.
        dolog("deleteAllLocalData, t::" + Thread.currentThread());

        try {
            AddressPoiStore poiStore = PoiStoreWrapper.getInstance(mContext);
            poiStore.putAndSave(PREFS_PRE_DDNLP_LIST, "");
            poiStore.putAndSave(PREFS_PRE_GPS_LIST, "");
            poiStore.putAndSave(PREFS_PRE_SYS_NLP_LIST, "");
            poiStore.putAndSave(PREFS_PRE_CELL_LIST, "");

            dolog("deleteAllLocalData, ok");
        } catch (Exception ex) {
            ex.printStackTrace();
            dolog("deleteAllLocalData, e:" + ex.getMessage());
        }
    }

    // 从本地存储读数据
    private synchronized void loadDataFromLocal() {
        // Each do/while(false) block uses break to skip a list whose stored value is null and go
        // on to the next list. Stored entries are appended after any entries already added since
        // init, so entries recorded in this session stay in front as the newest.
        dolog("loadDataFromLocal, t::" + Thread.currentThread());

        try {
            AddressPoiStore poiStore = PoiStoreWrapper.getInstance(mContext);

            // didi nlp
            do {
                List<pre_didi_nlp_t> cachePreDDNLPList = poiStore.getList(PREFS_PRE_DDNLP_LIST, pre_didi_nlp_t.class);
                Lock lock = lock4PreDDNLPList.writeLock();
                try {
                    lock.lock();
                    if (cachePreDDNLPList == null) {
                        dolog("loadDataFromLocal, cachePreDDNLPList is null");
                        break;
                    }
                    dolog("loadDataFromLocal, cachePreDDNLPList:" + cachePreDDNLPList.size());
                    mPreDDNLPList.addAll(cachePreDDNLPList);
                    // 保护一下
                    while (mPreDDNLPList.size() > pre_ddnlp_count) {
                        // Trims from the end, the oldest side, so a stored list longer than the
                        // current size keeps only its newest entries. For example, 8 stored
                        // entries with a size of 5 keep entries 0 to 4.
                        mPreDDNLPList.remove(mPreDDNLPList.size() - 1);
                    }
                } finally {
                    lock.unlock();
                }
            } while (false);

            // gps
            do {
                Lock lock = lock4PreGpsList.writeLock();
                try {
                    lock.lock();
                    List<pre_gps_t> cachePreGpsList = poiStore.getList(PREFS_PRE_GPS_LIST, pre_gps_t.class);
                    if (cachePreGpsList == null) {
                        dolog("loadDataFromLocal, cachePreGpsList is null");
                        break;
                    }

                    dolog("loadDataFromLocal, cachePreGpsList:" + cachePreGpsList.size());
                    mPreGpsList.addAll(cachePreGpsList);
                    // 保护一下
                    while (mPreGpsList.size() > pre_gps_count) {
                        mPreGpsList.remove(mPreGpsList.size() - 1);
                    }
                } finally {
                    lock.unlock();
                }
            } while (false);

            // sys nlp
            do {
                Lock lock = lock4PreSysNlpList.writeLock();
                try {
                    lock.lock();
                    List<sys_nlp_t> cachePreSysNlpList = poiStore.getList(PREFS_PRE_SYS_NLP_LIST, sys_nlp_t.class);
                    if (cachePreSysNlpList == null) {
                        dolog("loadDataFromLocal, cachePreSysNlpList is null");
                        break;
                    }

                    dolog("loadDataFromLocal, cachePreSysNlpList:" + cachePreSysNlpList.size());
                    mPreSysNlpList.addAll(cachePreSysNlpList);
                    // 保护一下
                    while (mPreSysNlpList.size() > pre_sys_nlp_count) {
                        mPreSysNlpList.remove(mPreSysNlpList.size() - 1);
                    }
                } finally {
                    lock.unlock();
                }
            } while (false);

            // cell
            do {
                Lock lock = lock4PreCellList.writeLock();
                try {
                    lock.lock();
                    List<Cgi> cachePreCellList = poiStore.getList(PREFS_PRE_CELL_LIST, Cgi.class);
                    if (cachePreCellList == null) {
                        dolog("loadDataFromLocal, cachePreCellList is null");
                        break;
                    }

                    dolog("loadDataFromLocal, cachePreCellList:" + cachePreCellList.size());
                    mPreCellList.addAll(cachePreCellList);
                    // 保护一下
                    while (mPreCellList.size() > pre_cell_count) {
                        mPreCellList.remove(mPreCellList.size() - 1);
                    }
                } finally {
                    lock.unlock();
                }
            } while (false);
        } catch (Exception ex) {
            // Any exception thrown while reading any list clears all four keys. Lists that were
            // already merged stay in memory. The nested call re-enters this object's monitor,
            // which is reentrant.
            ex.printStackTrace();
            dolog("loadDataFromLocal, e:" + ex.getMessage());
            // 读取失败，清除本地数据
            deleteAllLocalData();
        }
    }

    // 数据保存到本地
    private synchronized void saveDataToLocal() {
        // Each list is serialized while its read lock is held, so no writer can change it during
        // the write. Readers can still copy entries at the same time.
        dolog("saveDataToLocal, t::" + Thread.currentThread());

        try {
            AddressPoiStore poiStore = PoiStoreWrapper.getInstance(mContext);

            // didi nlp
            int mPreDDNLPListSize = 0;
            // Sizes are captured under the same lock as the write, so the logged counts match what
            // was stored.
            Lock lock = lock4PreDDNLPList.readLock();
            try {
                lock.lock();
                mPreDDNLPListSize = mPreDDNLPList.size();
                poiStore.putJsonObj(PREFS_PRE_DDNLP_LIST, mPreDDNLPList);
            } finally {
                lock.unlock();
            }

            // gps
            int mPreGpsListSize = 0;
            lock = lock4PreGpsList.readLock();
            try {
                lock.lock();
                mPreGpsListSize = mPreGpsList.size();
                poiStore.putJsonObj(PREFS_PRE_GPS_LIST, mPreGpsList);
            } finally {
                lock.unlock();
            }

            // sys nlp
            int mPreSysNlpListSize = 0;
            lock = lock4PreSysNlpList.readLock();
            try {
                lock.lock();
                mPreSysNlpListSize = mPreSysNlpList.size();
                poiStore.putJsonObj(PREFS_PRE_SYS_NLP_LIST, mPreSysNlpList);
            } finally {
                lock.unlock();
            }

            // cell
            int mPreCellListSize = 0;
            lock = lock4PreCellList.readLock();
            try {
                lock.lock();
                mPreCellListSize = mPreCellList.size();
                poiStore.putJsonObj(PREFS_PRE_CELL_LIST, mPreCellList);
            } finally {
                lock.unlock();
            }

            // Gathers all four counts into one log line at the end; the catch below logs only the
            // first exception, and later lists are not saved.
            String log = "saveDataToLocal, ok, mPreDDNLPList:" + mPreDDNLPListSize + ", mPreGpsList:" + mPreGpsListSize
                    + ", mPreSysNlpList:" + mPreSysNlpListSize + ", mPreCellList:" + mPreCellListSize;
            dolog(log);
        } catch (Exception ex) {
            ex.printStackTrace();
            String log = "saveDataToLocal, fail, e:" + ex.getMessage();
            dolog(log);
        }
    }

    /**
     * Turns a successful server response into one cached entry, stamped with the caller's elapsed
     * time and the current wall-clock time. A size of 0 or less turns this cache off.
     */
    public void updateDDNLPLocation(LocationServiceResponse response, long elapseTime) {
        if (pre_ddnlp_count <= 0) return;

        do {
            // Skips a null response, a non-zero ret_code, and a null or empty location list.
            if (response == null || response.ret_code != 0) break;
            if (response.locations == null || response.locations.size() <= 0) break;

            // 取confidence最大的一个值
            location_info_t location = response.locations.get(0);
            // Strict greater-than keeps the first of several equal maxima. For confidences 0.3,
            // 0.8 and 0.8, the entry at index 1 wins.
            for (location_info_t item : response.locations) {
                if (item.confidence > location.confidence) {
                    location = item;
                }
            }

            // Casting accuracy to int truncates, so 12.9 is stored as 12.
            pre_didi_nlp_t preDDNLP = new pre_didi_nlp_t(location.lon_gcj, location.lat_gcj,
                    (int) location.accuracy, location.confidence, elapseTime,
                    response.getCoordinateType(), location.re_type, System.currentTimeMillis());

            saveToPreDDNLPList(preDDNLP);

        } while (false);
    }

    /**
     * Records only fixes that Utils.isGpsLocation accepts; other fixes are ignored.
     */
    public void updateCurrentLocation(DIDILocation location) {
        if (pre_gps_count <= 0) return;

        do {
            // The do/while(false) lets the check leave the method through break; nothing follows
            // the loop.
            if (!Utils.isGpsLocation(location)) {
                break;
            }

            saveToPreGpsList(location);
        } while (false);
    }

    /**
     * Adds every system network fix with no filtering once the size is positive.
     */
    public void updateOSNLPLocation(Location location) {
        if (pre_sys_nlp_count <= 0) return;

        saveToPreSysNlpList(location);
    }

    /**
     * A cell equal to the newest cached cell is dropped inside saveToPreCellList.
     */
    public void updateOSCgi(Cgi cell) {
        if (pre_cell_count <= 0) return;

        saveToPreCellList(cell);
    }

    /**
     * Returns new objects, so callers can never change the cached entries. The list is empty when
     * the configured count or the cache is empty.
     */
    public List<pre_didi_nlp_t> getReqNlpPreDDNLPList(boolean isReqNlp) {
        List<pre_didi_nlp_t> res = new LinkedList<>();
        Lock lock = lock4PreDDNLPList.readLock();
        try {
            lock.lock();
            // isReqNlp picks the plain-request count, otherwise the union-request count. Either
            // one can be smaller than the cache size, which is the larger of the two.
            int cnt = isReqNlp ? mCacheLocParams.req_nlp_pre_nlp_count : mCacheLocParams.req_union_nlp_pre_nlp_count;
            // 保护
            cnt = Math.min(cnt, mPreDDNLPList.size());
            if (cnt <= 0) {
                return res;
            }

            for (int i = 0; i < cnt; i++) {
                pre_didi_nlp_t item = mPreDDNLPList.get(i);
                pre_didi_nlp_t cache = new pre_didi_nlp_t(item.lon, item.lat, item.acy,
                        item.conf, item.elapse_time, item.type, item.re_type, item.ts);
                // Age in whole seconds, truncated. An entry stored 10,500 ms ago gets dt = 10.
                cache.dt = (System.currentTimeMillis() - item.ts) / 1000;
                res.add(cache);
            }
        } finally {
            lock.unlock();
        }

        return res;
    }

    /**
     * Holding the write lock across the size check, the removal and the insert keeps the size from
     * growing past pre_ddnlp_count under concurrent updates.
     */
    private void saveToPreDDNLPList(pre_didi_nlp_t cache) {
        Lock lock = lock4PreDDNLPList.writeLock();
        try {
            lock.lock();
            int count = mPreDDNLPList.size();
            // With a size of 3 and list [c, b, a], adding d removes a and gives [d, c, b].
            if (count >= pre_ddnlp_count) {
                mPreDDNLPList.remove(count - 1);
            }

            mPreDDNLPList.add(0, cache);
        } finally {
            lock.unlock();
        }
    }

    // 内存缓存大小
    int pre_gps_count = 5;
    /**
     * Guards mPreGpsList. All reads go through the read lock and all changes through the write
     * lock.
     */
    private ReadWriteLock lock4PreGpsList = new ReentrantReadWriteLock();
    private final List<pre_gps_t> mPreGpsList = new LinkedList<>();

    /**
     * Same selection as the DiDi network getter. The copies carry lon, lat, acy, dir, spd, sat_num
     * and dt, but ts is not copied.
     */
    public List<pre_gps_t> getReqNlpPreGpsList(boolean isReqNlp) {
        List<pre_gps_t> res = new LinkedList<>();
        Lock lock = lock4PreGpsList.readLock();
        try {
            lock.lock();
            int cnt = isReqNlp ? mCacheLocParams.req_nlp_pre_gps_count : mCacheLocParams.req_union_nlp_pre_gps_count;
            // 保护
            cnt = Math.min(cnt, mPreGpsList.size());
            if (cnt <= 0) {
                return res;
            }

            for (int i = 0; i < cnt; i++) {
                pre_gps_t item = mPreGpsList.get(i);
                // dt is computed before the fields are copied, from the stored wall-clock ts.
                pre_gps_t cache = new pre_gps_t();
                cache.dt = (System.currentTimeMillis() - item.ts) / 1000;
                cache.lon = item.lon;
                cache.lat = item.lat;
                cache.acy = item.acy;
                cache.dir = item.dir;
                cache.spd = item.spd;
                cache.sat_num = item.sat_num;

                res.add(cache);
            }
        } finally {
            lock.unlock();
        }

        return res;
    }

    /**
     * The entry is built from the fix before the lock is taken, so the write lock is held only for
     * the list change.
     */
    private void saveToPreGpsList(DIDILocation location) {
        pre_gps_t gps = new pre_gps_t();
        gps.ts = System.currentTimeMillis();
        gps.lon = location.getLongitude();
        gps.lat = location.getLatitude();
        gps.acy = location.getAccuracy();
        gps.dir = location.getBearing();
        gps.spd = location.getSpeed();
        // The satellite count comes from the fix's extra bundle under this key.
        gps.sat_num = location.getExtra().getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM");


        // Same newest-first eviction as the DiDi network list.
        Lock lock = lock4PreGpsList.writeLock();
        try {
            lock.lock();
            int count = mPreGpsList.size();
            if (count >= pre_gps_count) {
                mPreGpsList.remove(count - 1);
            }

            mPreGpsList.add(0, gps);
        } finally {
            lock.unlock();
        }
    }

    // 内存缓存大小
    int pre_sys_nlp_count = 5;
    /**
     * Guards mPreSysNlpList under the same lock rules as the other lists.
     */
    private ReadWriteLock lock4PreSysNlpList = new ReentrantReadWriteLock();
    private final List<sys_nlp_t> mPreSysNlpList = new LinkedList<>();

    /**
     * Unlike the GPS copies, these copies keep the original ts as well as the age in seconds.
     */
    public List<sys_nlp_t> getReqNlpPreSysNlpList(boolean isReqNlp) {
        List<sys_nlp_t> res = new LinkedList<>();
        Lock lock = lock4PreSysNlpList.readLock();
        try {
            lock.lock();
            int cnt = isReqNlp ? mCacheLocParams.req_nlp_pre_sys_nlp_count : mCacheLocParams.req_union_nlp_pre_sys_nlp_count;
            // 保护
            cnt = Math.min(cnt, mPreSysNlpList.size());
            if (cnt <= 0) {
                return res;
            }

            for (int i = 0; i < cnt; i++) {
                sys_nlp_t item = mPreSysNlpList.get(i);

                sys_nlp_t cache = new sys_nlp_t();
                // The current time is read once per entry; with the seconds truncated, entries
                // stored in the same millisecond can still differ by one second near a boundary.
                long dt = (System.currentTimeMillis() - item.ts) / 1000;
                cache.lon = item.lon;
                cache.lat = item.lat;
                cache.spd = item.spd;
                cache.dir = item.dir;
                cache.ts = item.ts;
                cache.acy = item.acy;
                cache.dt = dt;

                res.add(cache);
            }
        } finally {
            lock.unlock();
        }

        return res;
    }

    /**
     * Uses the time of caching, not the fix's own time, as ts, so dt measures time since it was
     * cached.
     */
    private void saveToPreSysNlpList(Location location) {
        sys_nlp_t cache = new sys_nlp_t();
        cache.lon = location.getLongitude();
        cache.lat = location.getLatitude();
        cache.spd = location.getSpeed();
        cache.dir = location.getBearing();
        cache.ts = System.currentTimeMillis();
        cache.acy = location.getAccuracy();

        // 保护一下
        Lock lock = lock4PreSysNlpList.writeLock();
        try {
            lock.lock();

            int count = mPreSysNlpList.size();
            if (count >= pre_sys_nlp_count) {
                mPreSysNlpList.remove(count - 1);
            }

            mPreSysNlpList.add(0, cache);
        } finally {
            lock.unlock();
        }
    }

    // 内存缓存大小
    int pre_cell_count = 5;
    private ReadWriteLock lock4PreCellList = new ReentrantReadWriteLock();
    /**
     * Holds the Cgi objects themselves, not copies, so the deduplication in saveToPreCellList
     * compares against the object last passed in.
     */
    private final List<Cgi> mPreCellList = new ArrayList<>();

    /**
     * Converts each cached Cgi into the request type, and splits its string codes into numbers.
     */
    public List<pre_cells_t> getReqNlpPreCellList(boolean isReqNlp) {
        List<pre_cells_t> res = new LinkedList<>();
        Lock lock = lock4PreCellList.readLock();
        try {
            lock.lock();
            int cnt = isReqNlp ? mCacheLocParams.req_nlp_cell_precells_count : mCacheLocParams.req_union_nlp_cell_precells_count;
            // 保护
            cnt = Math.min(cnt, mPreCellList.size());
            if (cnt <= 0) {
                return res;
            }

            for (int i = 0; i < cnt; i++) {
                Cgi cell = mPreCellList.get(i);

                pre_cells_t cache = new pre_cells_t();
                // The current time is in seconds here, and detectedTs is subtracted from it
                // directly. The other lists instead convert a millisecond difference.
                long cur = System.currentTimeMillis() / 1000;
                long dt = cur - cell.detectedTs;
                // A non-numeric mcc or mnc_sid makes parseLong throw NumberFormatException. The
                // finally block still releases the read lock.
                cache.mcc = Long.parseLong(cell.mcc);
                cache.mnc_sid = Long.parseLong(cell.mnc_sid);
                cache.lac_nid = cell.lac_nid;
                cache.cellid_bsid = cell.cid_bid;
                cache.type = cell.type;
                cache.dt = dt;
                cache.rssi = cell.sig;
                cache.earfcn = cell.earfcn;
                cache.rsrp = cell.rsrp;
                cache.rsrq = cell.rsrq;
                cache.pci = cell.pci;
                cache.timeDiff = cell.timeDiff;
                cache.rssnr = cell.rssnr;
                cache.csiRsrp = cell.csiRsrp;
                cache.csiRsrq = cell.csiRsrq;
                cache.csiSinr = cell.csiSinr;
                cache.cid5g = cell.cid_bid_5g;

                res.add(cache);
            }
        } finally {
            lock.unlock();
        }

        return res;
    }

    /**
     * Rejects only consecutive repeats; a cell that returns after another cell is stored again.
     */
    private void saveToPreCellList(Cgi cell) {
        Lock lock = lock4PreCellList.writeLock();
        try {
            lock.lock();
            int count = mPreCellList.size();
            // The isSame check on the newest entry runs under the write lock, so two threads
            // cannot both insert the same cell.
            if (count > 0 && mPreCellList.get(0).isSame(cell)) {
                return;
            }

            // 保护一下
            if (count >= pre_cell_count) {
                // Evicts the oldest cell when the list is full, before the new cell goes in at
                // index 0.
                mPreCellList.remove(count - 1);
            }

            mPreCellList.add(0, cell);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Starts from the monitor's state when the instance is built, so the first callback that
     * reports the same state triggers no save.
     */
    private volatile AppStateMonitor.AppState mAppState = AppStateMonitor.getInstance().getAppState();

    /**
     * True only for BACKGROUND; the listener uses it to decide when to save.
     */
    private boolean isInBackground() {
        return mAppState == AppStateMonitor.AppState.BACKGROUND;
    }

    private boolean isInForeground() {
        return mAppState == AppStateMonitor.AppState.FOREGROUND;
    }

    /**
     * On the main thread the task goes to the dispatcher's work thread, or to a new thread if that
     * one has stopped. On any other thread it runs inline, so init called off the main thread
     * loads or deletes synchronously.
     */
    private void postToNoneUIThread(Runnable task) {
        // 放在工作线程
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (ThreadDispatcher.getWorkThread().isAlive()) {
                ThreadDispatcher.getWorkThread().post(task);
            } else {
                new Thread(task).start();
            }
        } else {
            task.run();
        }
    }

    /**
     * Always sends the message through LogHelper.forceLogBamai; isDebugReqDDNLP only adds a Logcat
     * copy.
     */
    public static void dolog(String msg) {
        LogHelper.forceLogBamai(TAG + msg);

        // 开关
        if (isDebugReqDDNLP) {
            Log.i("lcy" + TAG, msg);
        }
    }

    /**
     * Returns the value set in the constructor, not the field default of 20.
     */
    public int getReqNlpLocHistoryCnt() {
        return loc_history_count;
    }

    int loc_history_count = 20;
}
