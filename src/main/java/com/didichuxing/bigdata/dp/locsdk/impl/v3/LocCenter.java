/*
 * Coordinates location delivery for registered listeners. It keeps a lock-guarded set of
 * LocationListenerWrapper entries, starts and stops a LocConfessor on the work thread, and
 * receives its locations through four internal callbacks. Each callback validates a location,
 * optionally swaps it for a drift clone and records it in LocationStorage. It then posts one of
 * the notify methods to the main thread, which picks listeners by strategy flags and interval
 * rules. Adding or removing a listener recomputes the smallest interval and pushes it and the
 * listener set to the LocConfessor, while stop() and start() are ordered through a static
 * CountDownLatch so a start waits for the posted shutdown to finish.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.didi.vdr.VDRApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.common.cache.DAppContextCache;
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager;
import com.didichuxing.bigdata.dp.locsdk.spi.LocBizManager;
import com.didichuxing.coordinate.transformation.GCJ02Transform;
import com.didichuxing.coordinate.transformation.NTPTimeSyncInterface;
import com.didichuxing.coordinate.transformation.VDRLogInterface;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocCenter {

    public static final String[] coortypestr = {"TYPE_WGS84", "TYPE_GCJ02"};

    /**
     * Guards locListeners: add, remove and clear take the write lock, while notifications either
     * hold the read lock or iterate a copy made under it.
     */
    private ReadWriteLock listenersLock = new ReentrantReadWriteLock();
    private Context mContext = null;
    private LocConfessor locConfessor = null;
    /**
     * Entries are distinct wrappers, but addLocListener also treats two wrappers around the same
     * DIDILocationListener as one entry.
     */
    private HashSet<LocationListenerWrapper> locListeners;
    private volatile boolean isRunning = false;
    private StatusBroadcastManager mStatusBroadcastManager;
    /**
     * Set by start() and cleared by the first loop location in notifyListeners, so firstlocate_suc
     * with its elapsed time is tracked once per start; stop() clears it as well.
     */
    private volatile boolean justStart = false;
    /**
     * One-shot flag from the constructor: the first location reaching any notify path clears it
     * and tracks first-locate success, and start() reads it to track the first start.
     */
    private volatile boolean justStartLocate;
    /**
     * Boot-clock time of the latest start(), used as the base for first_loc_time.
     */
    private long startTime;
    private long mWifi2CellJumpInterval = 0;
    /**
     * Copied from VDRApolloProxy each time the service starts; uploadLocToNavOmega uses it to
     * choose between its two sets of report keys.
     */
    public static boolean isOnlyOpenEskf = false;
    /**
     * Last error handled by the internal listener's delayed error task; start and stop both clear
     * it.
     */
    private ErrInfo mLastErrInfo = null;
    /**
     * Static, so it orders start and stop across every LocCenter instance: stop() creates a fresh
     * latch, onServiceStop counts it down and start() waits on it. A latch that is already counted
     * down lets await return at once, so a start blocks only while a stop is pending.
     */
    private static CountDownLatch mStartStopLatch = null;

    /**
     * Creates this instance's LocConfessor and initialises the shared status broadcast manager,
     * location storage and application context cache with the given context; no location work
     * begins here.
     */
    public LocCenter(Context context, boolean isjuststartlocate) {
        LogHelper.write("-LocCenter- LocCenter#onCreate");
        mContext = context;
        justStartLocate = isjuststartlocate;
        locListeners = new HashSet<>();
        locConfessor = new LocConfessor(mContext);
        mStatusBroadcastManager = StatusBroadcastManager.getInstance();
        mStatusBroadcastManager.init(mContext);
        LocationStorage.getInstance().init(mContext);
        DAppContextCache.INSTANCE.setApplicationContext(mContext);
    }

    /**
     * Zeroing each notify time makes the next direct location's time difference equal to its whole
     * elapsed realtime, so that location normally passes the direct interval check at once. It
     * takes no lock itself; both callers already hold the write lock.
     */
    private void resetDirectListenerNotifyTime() {
        for (LocationListenerWrapper locWrapper : locListeners) {
            locWrapper.setNotifyLocTime(0);
        }
    }


    /**
     * Copying under the read lock lets listener callbacks add or remove listeners during a
     * notification without disturbing the loop; the copy can still contain a listener removed
     * moments later.
     */
    private HashSet<LocationListenerWrapper> snapshotListeners() {
        Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            return new HashSet<>(locListeners);
        } finally {
            lock.unlock();
        }
    }

    /**
     * This method iterates a copy of locListeners taken under listenersLock, unlike
     * notifyListenerLocForInterval, which holds the lock while iterating.
     */
    private void notifyDirectListeners(final DIDILocation didiLoc) {
        trackFirstLocateSuccess(didiLoc);
        //1.判断是否回调
        if (didiLoc == null || locListeners == null || locListeners.size() <= 0) {
            return;
        }

        // The BeiDou flag from GpsManager is stamped once before the loop, so every direct
        // listener sees the same value for this location.
        didiLoc.setIsBeiDouGps(GpsManager.getInstance().isBeiDouGps());
        boolean isAnyListennerNotified = false;
        StringBuilder logContent = new StringBuilder();
        logContent.append("didiLoc:").append(didiLoc).append("@direct");
        for (LocationListenerWrapper locWrapper : snapshotListeners()) {
            // While NLP union locations are not forbidden, only listeners using the default
            // strategy are served here; once they are forbidden every listener is eligible.
            if (!LocBizManager.getInstance().isForbidNlpUnionLoc() && !locWrapper.getOption().getUseDefaultLocStrategy()) {
                continue;
            }

            if (!locWrapper.getOption().isDirectNotify()) {
                continue;
            }
            //1.2时间间隔判断
            long directNotifyTimeDiff = didiLoc.getElapsedRealtime() - locWrapper.getNotifyLocTime();
            long directNotifyValue = locWrapper.getOption().getInterval().getDirectNotifyValue();
            logContent.append("[").append(locWrapper.getOption().getModuleKey()).append(":").append(directNotifyValue).append(":").append(directNotifyTimeDiff);
            // 判断source有没有发生变化
            DIDILocation lastNotifyLocation = locWrapper.getNotifyLastLocation();
            boolean isSourceChange = false;
            // A source change means the previous callback came from a non-GPS source and this
            // location is GPS, FLP GPS or FLP FLP; such a switch is delivered at once, ignoring
            // the interval.
            if ( lastNotifyLocation != null &&
                    !DIDILocation.SOURCE_GPS.equals(lastNotifyLocation.getSource()) &&
                    !DIDILocation.SOURCE_FLP_GPS.equals(lastNotifyLocation.getSource()) &&
                    !DIDILocation.SOURCE_FLP_FLP.equals(lastNotifyLocation.getSource()) &&
                    (   DIDILocation.SOURCE_GPS.equals(didiLoc.getSource()) ||
                            DIDILocation.SOURCE_FLP_GPS.equals(didiLoc.getSource()) ||
                            DIDILocation.SOURCE_FLP_FLP.equals(didiLoc.getSource()))){
              isSourceChange = true;
            }
            // The navigation listener from Config gets every direct location with no interval
            // check. For GPS and FLP-derived sources it also feeds the output-delay statistics
            // when VDRApolloProxy enables that upload.
            if (locWrapper.getListener() == Config.mNaviLocListener) {
                locWrapper.setNotifyLocTime(didiLoc.getElapsedRealtime());
                locWrapper.setNotifyLastLocation(didiLoc);
                locWrapper.getListener().onLocationChanged(didiLoc);
                logContent.append(":").append(didiLoc.getTime()).append(":notify");
                if ((DIDILocation.SOURCE_FLP_GPS.equals(didiLoc.getSource())
                    || DIDILocation.SOURCE_FLP_FLP.equals(didiLoc.getSource())
                    || DIDILocation.SOURCE_FLP_VDR.equals(didiLoc.getSource())
                    || DIDILocation.SOURCE_FLP_INERTIAL.equals(didiLoc.getSource())
                    || DIDILocation.SOURCE_GPS.equals(didiLoc.getSource()))
                        && VDRApolloProxy.isEskfOmegaUpload()){
                    uploadLocToNavOmega(didiLoc.getTime());
                }
            } else if (directNotifyTimeDiff >= directNotifyValue || isSourceChange) {
                locWrapper.setNotifyLocTime(didiLoc.getElapsedRealtime());
                locWrapper.setNotifyLastLocation(didiLoc);
                locWrapper.getListener().onLocationChanged(didiLoc);
                logContent.append(":").append(didiLoc.getTime()).append(":notify");
            }
            logContent.append("]");

            // Set for each listener that passed both filters, whether or not the interval let the
            // callback through, so the log line is written with the per-listener interval details.
            isAnyListennerNotified = true;
        }
        if (isAnyListennerNotified) {
            LogHelper.forceLogBamai(logContent.toString());
        }
    }

    /**
     * Serves only listeners that opted into the NLP union strategy; the default-strategy filter of
     * the other paths does not apply. A listener is called when intervalCount is a multiple of its
     * interval value: with value 3, counts 3, 6 and 9 notify while 4 and 5 do not.
     */
    private void notifyNlpUnionListeners(final DIDILocation didiLoc, final long intervalCount) {
        trackFirstLocateSuccess(didiLoc);
        //1.判断是否回调
        if (didiLoc == null || locListeners == null || locListeners.size() <= 0) {
            return;
        }

        boolean isAnyListennerNotified = false;
        StringBuilder logContent = new StringBuilder();
        logContent.append("NetUnion: didiLoc:").append(didiLoc).append("@nlpunion" + intervalCount);
        for (LocationListenerWrapper locWrapper : snapshotListeners()) {
            if (!locWrapper.getOption().getUseNlpUnionLocStrategy()) {
                continue;
            }

            //1.2时间间隔判断
            if ((intervalCount % locWrapper.getOption().getInterval().getValue()) == 0) {
                logContent.append("[").append(locWrapper.getOption().getModuleKey()).append(":").append(locWrapper.getOption().getInterval().getValue()).append("]");
                locWrapper.setNotifyLocTime(didiLoc.getElapsedRealtime());
                locWrapper.setNotifyLastLocation(didiLoc);
                locWrapper.getListener().onLocationChanged(didiLoc);
                isAnyListennerNotified = true;
            }
        }
        if (isAnyListennerNotified) {
            LogHelper.forceLogBamai(logContent.toString());
        }
    }

    /**
     * Same modulo rule as notifyNlpUnionListeners, but for listeners using the regular-loop
     * variant of the NLP union strategy. Here a closing bracket is logged for each listener that
     * passes the strategy filter.
     */
    private void notifyNlpUnionWithRegularLoopListeners(final DIDILocation didiLoc, final long intervalCount) {
        trackFirstLocateSuccess(didiLoc);
        //1.判断是否回调
        if (didiLoc == null || locListeners == null || locListeners.size() <= 0) {
            return;
        }

        boolean isAnyListennerNotified = false;
        StringBuilder logContent = new StringBuilder();
        logContent.append("NetUnion:didiLoc:").append(didiLoc).append("@nlpunionRegularLoop" + intervalCount);
        for (LocationListenerWrapper locWrapper : snapshotListeners()) {
            if (!locWrapper.getOption().getUseNlpUnionLocStrategyWithRegularLoop()) {
                continue;
            }

            //1.2时间间隔判断
            if ((intervalCount % locWrapper.getOption().getInterval().getValue()) == 0) {
                logContent.append("[").append(locWrapper.getOption().getModuleKey()).append(":").append(locWrapper.getOption().getInterval().getValue()).append("]");
                locWrapper.setNotifyLocTime(didiLoc.getElapsedRealtime());
                locWrapper.setNotifyLastLocation(didiLoc);
                locWrapper.getListener().onLocationChanged(didiLoc);
                isAnyListennerNotified = true;
            }
            logContent.append("]");
        }
        if (isAnyListennerNotified) {
            LogHelper.forceLogBamai(logContent.toString());
        }
    }

    /**
     * The flag is cleared before tracking, so only the first location reaching any notify path
     * produces the event.
     */
    private void trackFirstLocateSuccess(DIDILocation didiLoc) {
        if (justStartLocate) {
            justStartLocate = false;
            OmegaUtils.trackLocSDKFirstLocateSuccess(didiLoc.getProvider());
        }
    }

    public ErrInfo getLastErrInfo() {
        return mLastErrInfo;
    }

    /**
     * Flags are cleared on the caller's thread first, so main-thread tasks already posted by the
     * internal listeners see isRunning false and drop their locations and errors. The shutdown is
     * posted to the work thread and runs only if no start has set isRunning again by then; it
     * counts the new latch down at the end.
     */
    protected void stop() {
        mStartStopLatch = new CountDownLatch(1);
        isRunning = false;
        justStart = false;
        mLastErrInfo = null;
        ThreadDispatcher.getWorkThread().post(new Runnable() {
            @Override
            public void run() {
                LogHelper.forceLogBamai("[stop]justify start at stop: runing = " + isRunning);
                if (!isRunning) {
                    onServiceStop();
                }
            }
        });

        // Unregistered immediately, so status broadcasts stop reaching listeners before the work
        // thread has finished shutting down.
        mStatusBroadcastManager.unRegisterStatusReceiver(mStatusBroadcastReceiver);
    }

    /**
     * Blocks the caller until the shutdown posted by the latest stop() has counted the latch down;
     * an interrupt is printed and start carries on without waiting further.
     */
    protected void start(LocationListenerWrapper locListener) {
        // 需要顺序执行stop和start，start需要阻塞到stop完成之后
        if (mStartStopLatch != null) {
            try {
                mStartStopLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Set before the start task is posted, so that task, which checks isRunning on the work
        // thread, goes ahead with onServiceStart.
        isRunning = true;
        startTime = Utils.getTimeBoot();

        mLastErrInfo = null;
        // The first listener is added before the service starts, so the LocConfessor already has
        // its interval and listener info when start() is called on it.
        addLocListener(locListener);
        Omega.trackEvent("firstlocate_start");
        if (justStartLocate) {
            OmegaUtils.trackLocSDKFirstStartLocate(Utils.isLocationPermissionGranted(mContext));
        }
        justStart = true;
        LogHelper.write("firstlocate_start");
        // Routes log output of the coordinate transformation library into this SDK's logger; the
        // interface is replaced on every start.
        com.didichuxing.coordinate.transformation.LogHelper.getInstance().setLogInterface(new VDRLogInterface() {
            @Override
            public void log(String logMsg) {
                LogHelper.logBamai(logMsg);
            }

            @Override
            public void forceLog(String logMsg) {
                LogHelper.forceLogBamai(logMsg);
            }
        });
        // Both threads are started before the start task is posted to the work thread.
        ThreadDispatcher.getWorkThread().start();
        ThreadDispatcher.getNetThread().start();
        ThreadDispatcher.getWorkThread().post(new Runnable() {
            @Override
            public void run() {
                LogHelper.forceLogBamai("[start]justify start at stop: runing = " + isRunning);
                if (isRunning) {
                    onServiceStart();
                }
            }
        });
        mStatusBroadcastManager.registerStatusReceiver(mStatusBroadcastReceiver);
    }

    /**
     * Runs on the work thread. It starts the time service and gives GCJ02Transform the NTP clock
     * before the LocConfessor starts. The four callbacks are attached before locConfessor.start(),
     * and any throwable from that block is logged and swallowed, leaving isRunning true.
     */
    private void onServiceStart() {
        LogHelper.logBamai("-LocCenter- start cmd");
        TimeServiceManager.getInstance().start(mContext, Utils.isGlobal());
        GCJ02Transform.init(mNTPTimeSyncInterface);
        isOnlyOpenEskf = VDRApolloProxy.isOnlyOpenESKFToFlp();
        // The toast only reports which algorithm flag is on and has no effect on delivery.
        if (ApolloProxy.getInstance().isAllowLocSdkToastShow()) {
            if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
                showToast("定位算法版本\nESKF");
            } else {
                showToast("定位算法版本\n老VDR");
            }
        }
        try {
            locConfessor.setInternalLocationListener(mInternalLocationListener);
            locConfessor.setDirectLocationListener(mDirectLocationListener);
            locConfessor.setNlpUnionLocListener(mNlpUnionLocListener);
            locConfessor.setNlpUnionLocWithRegularLoopListener(mNlpUnionLocWithRegularLoopListener);
            locConfessor.start();
        } catch (Throwable e) {
            LogHelper.logBamai("LocCenter # start request didi location exception, " + e.getMessage());
        }
    }

    /**
     * Runs on the work thread. It stops the LocConfessor, time service and NTP hook, then the work
     * and net threads. The latch is counted down last, even if the LocConfessor threw, so a
     * waiting start() is released only after this teardown.
     */
    private void onServiceStop() {
        LogHelper.logBamai("-LocCenter- stop cmd");
        try {
            if (locConfessor != null) {
                locConfessor.stop();
            }
        } catch (Throwable e) {
            LogHelper.logBamai("LocCenter # stop remove didi location exception, " + e.getMessage());
        }
        TimeServiceManager.getInstance().stop(mContext);
        GCJ02Transform.init(null);
        ThreadDispatcher.getWorkThread().stop();
        ThreadDispatcher.getNetThread().stop();

        if (mStartStopLatch != null) {
            mStartStopLatch.countDown();
        }
    }


    boolean isRunning() {
        return isRunning;
    }

    /**
     * Called on the main thread by the delayed error task. It applies the same default-strategy
     * filter as notifyDirectListeners, so NLP union listeners receive errors only from their own
     * callbacks.
     */
    private void notifyError(final ErrInfo errInfo) {
        Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            if (locListeners != null && locListeners.size() > 0) {
                for (LocationListenerWrapper listenerWrapper : locListeners) {
                    if (!LocBizManager.getInstance().isForbidNlpUnionLoc() && !listenerWrapper.getOption().getUseDefaultLocStrategy()) {
                        continue;
                    }
                    listenerWrapper.getListener().onLocationError(errInfo.getErrNo(), errInfo);
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the LocConfessor's current interval, which add and remove keep at the smallest
     * listener interval; it returns 0 only when there is no LocConfessor.
     */
    public long getMinInterval() {
        if (locConfessor != null) {
            return locConfessor.getInterval();
        }
        return 0L;
    }

    public String getListenersInfo() {
        if (locConfessor != null) {
            return locConfessor.getListenerInfoString();
        } else {
            return "";
        }
    }

    /**
     * Handed to GCJ02Transform on start and cleared on stop; it reads NTP-corrected time from
     * TimeServiceManager.
     */
    private NTPTimeSyncInterface mNTPTimeSyncInterface = new NTPTimeSyncInterface() {
        @Override
        public long getNTPCurrentTimeMillis() {
            return TimeServiceManager.getInstance().getNTPCurrenTimeMillis();
        }
    };

    /**
     * Reads the status type and value extras (value -1 when absent) and forwards them on the main
     * thread to every listener with an empty extra string. The receiver is registered in start and
     * unregistered in stop.
     */
    private BroadcastReceiver mStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, final Intent intent) {
            ThreadDispatcher.getMainThread().run(new Runnable() {
                @Override
                public void run() {
                    notifyAllListenerStatus(intent.getStringExtra("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_TYPE"),
                            intent.getIntExtra("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_VALUE", -1),
                            "");
                }
            });
        }
    };

    /**
     * Delivers a loop location through the interval rule. On the first location after start() it
     * also tracks firstlocate_suc with the boot-clock time since start: started at 5000 with a
     * first location at 7200 gives first_loc_time 2200.
     */
    private void notifyListeners(DIDILocation mDIDILocation, int tryTimes) {
        if (locListeners != null) {
            notifyListenerLocForInterval(mDIDILocation, tryTimes);
        }

        if (justStart) {
            justStart = false;
            long firstLocTime = Utils.getTimeBoot() - startTime;
            Map<String, Object> firstSucInfo = new HashMap<>();
            firstSucInfo.put("first_loc_time", firstLocTime);
            Omega.trackEvent("firstlocate_suc", firstSucInfo);
            LogHelper.write("firstlocate_suc");
        }
        trackFirstLocateSuccess(mDIDILocation);
    }

    /**
     * Status updates skip every strategy filter and reach all listeners.
     */
    private void notifyAllListenerStatus(String statusType, int statusValue, String extra) {
        Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            if (locListeners != null && locListeners.size() > 0) {
                for (LocationListenerWrapper listenerWrapper : locListeners) {
                    listenerWrapper.getListener().onStatusUpdate(statusType, statusValue, extra);
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Holds the read lock across the whole loop, including the callbacks. Listeners pass the
     * default-strategy filter and then the modulo check on intervalCount: count 10 with interval
     * value 5 notifies, count 12 does not. Unlike the direct path, notify time is not updated
     * here.
     */
    private void notifyListenerLocForInterval(final DIDILocation didiLoc, final long intervalCount) {
        Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            if (didiLoc == null || locListeners == null || locListeners.size() <= 0) {
                return;
            }

            boolean isAnyListennerNotified = false;
            StringBuilder logContent = new StringBuilder();
            logContent.append("didiLoc:").append(didiLoc).append("@").append(intervalCount);
            for (LocationListenerWrapper locWrapper : locListeners) {

                // 检查是否匹配Nlp策略
                if (!LocBizManager.getInstance().isForbidNlpUnionLoc() && !locWrapper.getOption().getUseDefaultLocStrategy()) {
                    continue;
                }

                if ((intervalCount % locWrapper.getOption().getInterval().getValue()) == 0) {

                    // SOURCE_GOOGLE_FLP and gps-provider locations go to every eligible listener
                    // except the navigation listener; locations from other sources reach the
                    // navigation listener too.
                    if (DIDILocation.SOURCE_GOOGLE_FLP.toString().equals(didiLoc.getSource()) ||
                            "gps".equals(didiLoc.getProvider())) {
                        if (locWrapper.getListener() != Config.mNaviLocListener) {
                            logContent.append("[").append(locWrapper.getOption().getModuleKey()).append(":").append(locWrapper.getOption().getInterval().getValue()).append("]");
                            locWrapper.setNotifyLastLocation(didiLoc);
                            locWrapper.getListener().onLocationChanged(didiLoc);
                            isAnyListennerNotified = true;
                        }
                        continue;
                    }
                    logContent.append("[").append(locWrapper.getOption().getModuleKey()).append(":").append(locWrapper.getOption().getInterval().getValue()).append("]");
                    locWrapper.setNotifyLastLocation(didiLoc);
                    locWrapper.getListener().onLocationChanged(didiLoc);
                    isAnyListennerNotified = true;
                }
            }

            if (isAnyListennerNotified) {
                LogHelper.forceLogBamai(logContent.toString());
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Null is ignored. Two wrappers around the same DIDILocationListener count as one: the
     * existing entry keeps its place and takes the new option, so re-adding a listener updates its
     * interval instead of duplicating it.
     */
    protected void addLocListener(LocationListenerWrapper listener) {

        if (listener == null) {
            return;
        }
        Lock lock = listenersLock.writeLock();
        lock.lock();
        try {
            if (locListeners.contains(listener))
                return;

            boolean isExistListenerIfPkg = false;
            for (LocationListenerWrapper targetListener : locListeners) {
                if (targetListener.getListener() == listener.getListener()) {
                    isExistListenerIfPkg = true;
                    targetListener.setOption(listener.getOption());
                    break;
                }
            }

            if (!isExistListenerIfPkg) {
                locListeners.add(listener);
            }


            // After any change the smallest interval is recomputed. Only a real change updates the
            // LocConfessor and resets direct notify times, so each direct listener restarts its
            // interval at the new rate; listener info is refreshed every time.
            long interval = findMinInterval(locListeners);

            if (locConfessor != null) {
                if (interval != locConfessor.getInterval()) {
                    locConfessor.setInterval(interval);
                    resetDirectListenerNotifyTime();
                }
                locConfessor.updateListenerInfo(locListeners);
            }

        } finally {
            lock.unlock();
        }
        String moduleKey = "";
        if (listener.getOption() != null) {
            moduleKey = listener.getOption().getModuleKey();
        }
        // Logged after the lock is released, so the size shown may already reflect later changes.
        LogHelper.write("-LocCenter- loclisteners:" + listener.getListener() + " key:" + moduleKey + " added, now size is " + locListeners.size());
    }

    /**
     * Matches by listener identity and removes at most the first match; returning inside the loop
     * means the changed set is not iterated further. When the set becomes empty the interval is
     * left as it was, but the empty listener info is still passed on.
     */
    protected void removeLocListener(DIDILocationListener listener) {
        Lock lock = listenersLock.writeLock();
        lock.lock();
        try {

            for (LocationListenerWrapper targetListener : locListeners) {
                if (targetListener.getListener() == listener) {
                    String moduleKey = "";
                    if (targetListener.getOption() != null) {
                        moduleKey = targetListener.getOption().getModuleKey();
                    }
                    LogHelper.write("-LocCenter- loclisteners:" + listener + ", key:" + moduleKey + " removed, now size is " + locListeners.size());
                    locListeners.remove(targetListener);
                    if (locListeners.size() > 0) {
                        long interval = findMinInterval(locListeners);
                        if (locConfessor != null && interval != locConfessor.getInterval()) {
                            locConfessor.setInterval(interval);
                            resetDirectListenerNotifyTime();
                        }
                    }
                    locConfessor.updateListenerInfo(locListeners);
                    return;
                }
            }

        } finally {
            lock.unlock();
        }
        // Reached only when no entry matched, since a match returns while inside the lock.
        LogHelper.write("-LocCenter- loclisteners removed, now size is " + locListeners.size());
    }

    /**
     * Clears every listener without changing the LocConfessor's interval.
     */
    void removeAllLocListeners() {
        Lock lock = listenersLock.writeLock();
        lock.lock();
        try {
            locListeners.clear();
            if (locConfessor != null) {
                locConfessor.updateListenerInfo(locListeners);
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Starts from the BATTERY_SAVE value, so an empty set returns that value and no listener can
     * raise the result above it. Example: interval values 3 and 1 with a larger BATTERY_SAVE value
     * give 1.
     */
    private long findMinInterval(HashSet<LocationListenerWrapper> locListeners) {

        long interval = DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue();
        for (LocationListenerWrapper item : locListeners) {
            if (interval > item.getOption().getInterval().getValue()) {
                interval = item.getOption().getInterval().getValue();
            }
        }

        return interval;
    }

    protected int getLocListenersLength() {
        return locListeners.size();
    }

    // 是否有直接回调的listener
    private boolean isExistenceDirectListener() {
        // Returns true at the first listener with direct notify set, and false for an empty set.
        Lock lock = listenersLock.readLock();
        lock.lock();
        try {
            if (locListeners != null && locListeners.size() > 0) {
                for (LocationListenerWrapper listenerWrapper : locListeners) {
                    if (listenerWrapper.getOption().isDirectNotify()) {
                        return true;
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        return false;
    }

    /**
     * Main loop callback. Invalid locations are logged with their provider and dropped. Valid ones
     * may be duplicate-checked, are drift-copied when enabled and stored as the current location,
     * and are then handed to notifyListeners on the main thread.
     */
    private final LocationUpdateInternalListener mInternalLocationListener = new LocationUpdateInternalListener() {
        @Override
        public void onLocationUpdate(DIDILocation didiLocation, final long intervalCount) {

            if (!Utils.isDIDILocationCorrect(didiLocation)) {
                String provider = null;
                if (didiLocation != null) {
                    provider = didiLocation.getProvider();
                }
                LogHelper.logBamai("internal listener # on location update but zero loc, " + "provider:" + provider);
                return;
            }

            if ((DIDILocation.SOURCE_GOOGLE_FLP.toString().equals(didiLocation.getSource())
                    || "gps".equals(didiLocation.getProvider()))) {
                DIDILocation lastLocation = LocationStorage.getInstance().getLastKnownLocation();
                // 与上一个点时间相同且仍在监控周期内，视为重复点，丢弃
                if (lastLocation != null && didiLocation.getTime() == lastLocation.getTime()
                        && System.currentTimeMillis() - didiLocation.getLocalTime() < GpsManager.getInstance().getGpsMonitorInterval() + 800L) {
                    return;
                }
            }

            final DIDILocation driftLocation = checkEnableLocDrift(didiLocation);
            LocationStorage.getInstance().updateCurrentLocation(driftLocation, "loop");

            // 收到有效定位，取消尚未发出的延迟错误通知
            ThreadDispatcher.getMainThread().removeCallbacks(-587202543);
            ThreadDispatcher.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs rather than when it is posted, so locations
                    // queued before stop() are discarded.
                    if (!isRunning || locListeners == null) {
                        return;
                    }

                    notifyListeners(driftLocation, (int) intervalCount);
                }
            });
        }

        @Override
        public void onLocationErr(final ErrInfo errInfo, long intervalCount) {
            // 延迟通知错误，期间收到有效定位则被取消
            ThreadDispatcher.getMainThread().postDelayed(-587202543, new Runnable() {
                @Override
                public void run() {
                    if (!isRunning || locListeners == null) {
                        return;
                    }
                    mLastErrInfo = errInfo;
                    mLastErrInfo.setLocalTime(System.currentTimeMillis());
                    // Error 101 reaches listeners only when location permission or the location
                    // switch is off; otherwise it is kept as the last error but not delivered.
                    if (mLastErrInfo.getErrNo() == 101) {
                        if (Utils.isLocPermissionOrLocSwitchOff(mContext)) {
                            notifyError(errInfo);
                        }
                    } else {
                        notifyError(errInfo);
                    }
                    String tip = String.valueOf(errInfo);
                    LogHelper.forceLogBamai(tip);
                }
            }, 1500);
        }
    };


    /**
     * Direct callback: the same validity check, drift copy and storage as the loop path, but with
     * no duplicate check; it also cancels a pending delayed error. Errors on this path are
     * ignored.
     */
    private LocationUpdateInternalListener mDirectLocationListener = new LocationUpdateInternalListener() {
        @Override
        public void onLocationUpdate(DIDILocation didiLocation, final long intervalCount) {

            if (!Utils.isDIDILocationCorrect(didiLocation)) {
                return;
            }

            final DIDILocation driftLocation = checkEnableLocDrift(didiLocation);
            LocationStorage.getInstance().updateCurrentLocation(driftLocation, "direct");

            ThreadDispatcher.getMainThread().removeCallbacks(-587202543);
            ThreadDispatcher.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    if (!isRunning || locListeners == null) {
                        return;
                    }
                    notifyDirectListeners(driftLocation);
                }
            });
        }

        @Override
        public void onLocationErr(final ErrInfo errInfo, long intervalCount) {
        }
    };

    /**
     * Stores the original location as the current location before drift is applied, while the NLP
     * union slot in LocationStorage gets the drift copy. Pending delayed errors are not cancelled
     * on this path.
     */
    private final NlpUnionLocListener mNlpUnionLocListener = new NlpUnionLocListener() {
        @Override
        public void onLocationUpdate(DIDILocation location, final long intervalCount) {

            if (!Utils.isDIDILocationCorrect(location)) {
                return;
            }

            LocationStorage.getInstance().updateCurrentLocation(location, "nlpunion");

            final DIDILocation didiLocation = checkEnableLocDrift(location);
            LocationStorage.getInstance().setLastLocationNLPUnion(didiLocation);

            ThreadDispatcher.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    if (!isRunning || locListeners == null) {
                        return;
                    }
                    notifyNlpUnionListeners(didiLocation, intervalCount);
                }
            });
        }

        @Override
        public void onLocationErr(final ErrInfo errInfo, final long intervalCount) {
            // NLP union errors are delivered at once with no delay, only to NLP union listeners,
            // and only while NLP union locations are not forbidden, which is the reverse of the
            // filter in notifyError.
            ThreadDispatcher.getMainThread().run(new Runnable() {
                @Override
                public void run() {
                    if (!isRunning) {
                        return;
                    }

                    Lock lock = listenersLock.readLock();
                    lock.lock();
                    try {
                        if (locListeners != null && locListeners.size() > 0) {
                            for (LocationListenerWrapper locWrapper : locListeners) {

                                // 检查是否匹配Nlp策略
                                if (LocBizManager.getInstance().isForbidNlpUnionLoc() || !locWrapper.getOption().getUseNlpUnionLocStrategy()) {
                                    continue;
                                }
                                locWrapper.getListener().onLocationError(errInfo.getErrNo(), errInfo);
                            }
                        }

                    } finally {
                        lock.unlock();
                    }

                }
            });
        }
    };

    /**
     * Regular-loop NLP union locations are validated and drift-copied but are not stored in
     * LocationStorage before being posted to the main thread.
     */
    private final NlpUnionLocListener mNlpUnionLocWithRegularLoopListener = new NlpUnionLocListener() {
        @Override
        public void onLocationUpdate(DIDILocation location, final long intervalCount) {

            if (!Utils.isDIDILocationCorrect(location)) {
                return;
            }

            final DIDILocation didiLocation = checkEnableLocDrift(location);

            ThreadDispatcher.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    if (!isRunning || locListeners == null) {
                        return;
                    }
                    notifyNlpUnionWithRegularLoopListeners(didiLocation, intervalCount);
                }
            });
        }

        @Override
        public void onLocationErr(final ErrInfo errInfo, final long intervalCount) {
            // Same immediate delivery as the NLP union error path, filtered on the regular-loop
            // strategy flag instead.
            ThreadDispatcher.getMainThread().run(new Runnable() {
                @Override
                public void run() {
                    if (!isRunning) {
                        return;
                    }

                    Lock lock = listenersLock.readLock();
                    lock.lock();
                    try {
                        if (locListeners != null && locListeners.size() > 0) {
                            for (LocationListenerWrapper locWrapper : locListeners) {

                                // 检查是否匹配Nlp策略
                                if (LocBizManager.getInstance().isForbidNlpUnionLoc() || !locWrapper.getOption().getUseNlpUnionLocStrategyWithRegularLoop()) {
                                    continue;
                                }
                                locWrapper.getListener().onLocationError(errInfo.getErrNo(), errInfo);
                            }
                        }

                    } finally {
                        lock.unlock();
                    }

                }
            });
        }
    };

    // 设置屏蔽nlpunion点的标志位
    void setForbidNlpUnionLoc(boolean isForbidNlpUnionLoc) {

        // Only forwards the flag; the notify paths in this class read the forbid state from
        // LocBizManager.getInstance().
        if (locConfessor != null) {
            locConfessor.setForbidNlpUnionLoc(isForbidNlpUnionLoc);
        }
    }

    /**
     * When the static drift flag is on, listeners and storage receive a drift clone instead of the
     * location the source produced.
     */
    private  DIDILocation checkEnableLocDrift(DIDILocation originalLoc) {
        return DIDILocationManagerImpl.enableLocDrift ? DIDILocation.cloneDriftFrom(originalLoc):originalLoc;
    }

    /**
     * Counts every navigation output and records gaps of at least 1500 ms keyed by the previous
     * output time; for example, outputs at 10000 and 12000 store 10000 -> 2000. The first call
     * only sets the upload base time. Afterwards, once 900000 ms have passed since the last
     * upload, the totals are sent with ESKF or VDR keys and the shared counters are reset.
     */
    private void uploadLocToNavOmega(long locOutputTime) {
        LocOutToNavOmegaUtils.locOutputTotalCount ++;
        long delayTime = locOutputTime - LocOutToNavOmegaUtils.lastLocOutputTime;
        if (LocOutToNavOmegaUtils.lastLocOutputTime != 0 && delayTime >= 1500L) {
            LocOutToNavOmegaUtils.delayInfoMap.put(LocOutToNavOmegaUtils.lastLocOutputTime,delayTime);
        }
        LocOutToNavOmegaUtils.lastLocOutputTime = locOutputTime;
        //第一个点进来只更新最新时间戳
        if (LocOutToNavOmegaUtils.lastOmegaUploadTime == 0){
            LocOutToNavOmegaUtils.lastOmegaUploadTime = locOutputTime;
        } else {
           long omegaSendTimeDiff = locOutputTime - LocOutToNavOmegaUtils.lastOmegaUploadTime;
           if (omegaSendTimeDiff >= 900000L){
               Map<String, Object> uploadInfo = new HashMap<>();
               if (isOnlyOpenEskf) {
                   uploadInfo.put("loc_total_count", LocOutToNavOmegaUtils.locOutputTotalCount);
                   if (!LocOutToNavOmegaUtils.delayInfoMap.isEmpty()) {
                       uploadInfo.put("delay_info_array", LocOutToNavOmegaUtils.delayInfoMap.toString());
                   }
               } else {
                   uploadInfo.put("loc_total_count_vdr", LocOutToNavOmegaUtils.locOutputTotalCount);
                   if (!LocOutToNavOmegaUtils.delayInfoMap.isEmpty()) {
                       uploadInfo.put("delay_info_array_vdr", LocOutToNavOmegaUtils.delayInfoMap.toString());
                   }
               }
               uploadInfo.put("device_model", WsgSecInfo.model());
               uploadInfo.put("order_id", FLPManager.mOrderId);
               uploadInfo.put("driver_state", FLPManager.mDriverState);
               uploadInfo.put("is_back_ground", WsgSecInfo.isBackground());
               Omega.trackEvent("pub_loc_output_to_nav_bt", uploadInfo);
               LocOutToNavOmegaUtils.lastOmegaUploadTime = locOutputTime;
               LocOutToNavOmegaUtils.resetLocOutInfo();
           }
        }
    }

    /**
     * Posts to the main thread because Toast needs a looper thread; a null context skips the
     * toast.
     */
    private void showToast(final String msg) {
        ThreadDispatcher.getMainThread().run(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
