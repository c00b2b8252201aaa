/*
 * Runs a periodic location loop on the shared work thread. start() builds a location strategy,
 * posts a task that reschedules itself every interval, and may start the NLP union confessor;
 * stop() tears all of this down and resets the interval. updateListenerInfo recomputes which NLP
 * strategies the registered listeners ask for. Each loop tick reads those flags to decide whether
 * to query the strategy, replay a stored union fix, or report an error, and it tags every result
 * with a running interval counter. While running, setInterval posts its changes to the work thread
 * so they land between ticks.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.PermissionSwitchUtils;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.spi.LocBizManager;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class LocConfessor {
    private Context context;
    /**
     * Makes start and stop idempotent; it is volatile because setInterval reads it outside the
     * lock.
     */
    private volatile boolean isRunning = false;
    private Runnable regularLocLoop;
    /**
     * The tick checks this both before doing work and before rescheduling, so clearing it in stop
     * ends a tick that has already been dequeued.
     */
    private volatile boolean isLocLoopRunning = false;
    private volatile long mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    private volatile LocationUpdateInternalListener mLocationInternalListener;
    private LocationUpdateInternalListener mDirectLocationListener;
    private ILocationStrategy mLocationStrategy;
    private StringBuilder mListenersInfo = new StringBuilder("");
    /**
     * Accumulated milliseconds passed to callbacks; it grows by mInterval on each reschedule and
     * is reset to 0 by setInterval and stop.
     */
    private long mIntervalCount = 0L;
    private List<Pair<String, Long>> mListenerCostTimeRecord;
    private int mCoordinateType;
    private NlpUnionLocConfessor mNlpUnionLocConfessor;
    private NlpUnionLocListener mNlpUnionLocWithRegularLoopListener;
    /**
     * One flag per NlpStrategy value, indexed by getIndex(); updateListenerInfo rewrites the whole
     * array.
     */
    private volatile boolean[] mNlpStrategys;

    protected LocConfessor(Context context) {
        this.context = context;
        NetUtils.init(context);
        mCoordinateType = Utils.getCoordinateType();
        mNlpStrategys = new boolean[DIDILocationUpdateOption.NlpStrategy.values().length];
        // The union confessor exists only if the config flag is on at construction, so every later
        // use null-checks it.
        if (Config.APOLLO_ALLOW_USE_NLP_UNION_LOC) {
            this.mNlpUnionLocConfessor = new NlpUnionLocConfessor(context);
        }
    }

    /**
     * 多个线程需访问 mListenerInfo
     *
     * @return 返回每个LocationListener的信息
     */
    public String getListenerInfoString() {
        // String.valueOf copies the builder's current contents; updateListenerInfo swaps in a new
        // builder rather than editing this one.
        return String.valueOf(getListenersInfoInternal());
    }

    private StringBuilder getListenersInfoInternal() {
        return mListenersInfo;
    }

    private void setListenersInfoInternal(StringBuilder sb) {
        this.mListenersInfo = sb;
    }

    public void setListenerCostTimeRecord(List<Pair<String, Long>> listenerCostTime) {
        mListenerCostTimeRecord = listenerCostTime;
    }

    /**
     * One tick of the loop; it only acts while the loop flag is set and a strategy exists.
     */
    private class RetriveLocLoopTask implements Runnable {
        public RetriveLocLoopTask() {
        }

        @Override
        public void run() {
            if (isLocLoopRunning && null != mLocationStrategy) {
                // 应用最新配置
                applyCurrentConfig();
                // Once the counter passes the BATTERY_SAVE value, it wraps back to one interval
                // instead of growing without bound.
                if (mIntervalCount > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                    mIntervalCount = mInterval;
                }
                // 业务逻辑1：只要有GPS/SysNlp监听器存在，一定会有一次GPS/SysNlp定位（一定会给一次到GPS监听器和SysNlp定位监听器）
                boolean shouldRetrieveLoc = LocBizManager.getInstance().isForbidNlpUnionLoc()
                        || mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.DEFAULT.getIndex()];
                // The strategy is queried when union location is forbidden or a listener chose the
                // default strategy; the callback snapshots the counter now, because the field is
                // bumped after rescheduling.
                if (shouldRetrieveLoc) {
                    mLocationStrategy.retrieveLocation(new RetrieveLocationCallbackImpl(mIntervalCount));
                }
                // 业务逻辑2：若存在Listener选择了NlpNetUnionLoc及WithRegularLoop且允许使用，会执行以下逻辑
                if (!LocBizManager.getInstance().isForbidNlpUnionLoc()
                        && mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC_WITH_REGULAR_LOOP.getIndex()]
                        && mNlpUnionLocWithRegularLoopListener != null) {
                    // 1、有Nlp网络联合定位，则直接回调
                    DIDILocation lastNlpUnionLoc = LocationStorage.getInstance().getLastLocationNLPUnion();
                    // A stored union fix is preferred; otherwise the tick falls back to the
                    // confessor's GPS or system NLP fix, then to an error.
                    if (lastNlpUnionLoc != null) {
                        mNlpUnionLocWithRegularLoopListener.onLocationUpdate(lastNlpUnionLoc, mIntervalCount);
                    } else {
                        // 2、Nlp网络联合定位没有，就找GPS定位/系统Nlp
                        if (mNlpUnionLocConfessor != null) {
                            DIDILocation gpsOrSysNlp = mNlpUnionLocConfessor.getGpsOrSysNlpLoc();
                            if (gpsOrSysNlp != null) {
                                mNlpUnionLocWithRegularLoopListener.onLocationUpdate(gpsOrSysNlp, mIntervalCount);
                                LogHelper.forceLogBamai("NetUnion: Loop strategy use system location as backup");
                            } else {
                                // 3、没有定位数据，回调定位失败
                                ErrInfo errInfo = new ErrInfo();
                                // Error 1000 is reported on both no-fix paths: when there is no
                                // fallback fix and when there is no confessor.
                                errInfo.setErrNo(1000);
                                errInfo.setErrMessage("其他原因引起的定位失败。");
                                mNlpUnionLocWithRegularLoopListener.onLocationErr(errInfo, mIntervalCount);
                                LogHelper.forceLogBamai("NetUnion: Loop strategy no location received");
                            }
                        } else {
                            ErrInfo errInfo = new ErrInfo();
                            errInfo.setErrNo(1000);
                            errInfo.setErrMessage("其他原因引起的定位失败。");
                            mNlpUnionLocWithRegularLoopListener.onLocationErr(errInfo, mIntervalCount);
                            LogHelper.forceLogBamai("NetUnion: Loop strategy no location received");
                        }
                    }
                }

                // The reschedule is re-checked because stop may have run during this tick. The
                // counter advances after posting, so with a 2000 ms interval, ticks report 0,
                // 2000, 4000, and so on.
                if (isLocLoopRunning && ThreadDispatcher.getWorkThread().isAlive()) {
                    ThreadDispatcher.getWorkThread().postDelayed(regularLocLoop, mInterval);
                    mIntervalCount += mInterval;
                }
            }
        }
    }

    private class RetrieveLocationCallbackImpl implements RetrieveLocationCallback {
        /**
         * Captured at creation so a late asynchronous result still carries the count of the tick
         * that asked for it.
         */
        private long mIntervalCount;

        RetrieveLocationCallbackImpl(long intervalCount) {
            mIntervalCount = intervalCount;
        }

        @Override
        public void onLocationChanged(DIDILocation location) {
            // The volatile listener is read per result; stop nulls it, so results arriving after
            // stop are dropped.
            if (mLocationInternalListener != null) {
                // 填充卫星相关信息
                location.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM",
                        GpsManager.getInstance().getFixLocSatelliteNum());
                // This writes satellite count and signal level from GpsManager into the location's
                // own extra bundle before forwarding it.
                location.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL",
                        GpsManager.getInstance().getGpsSignalLevel());
                mLocationInternalListener.onLocationUpdate(location, mIntervalCount);
            }
        }

        @Override
        public void onLocationError(int errCode, ErrInfo errInfo) {
            if (mLocationInternalListener != null) {
                mLocationInternalListener.onLocationErr(errInfo, mIntervalCount);
            }
        }
    }

    private void applyCurrentConfig() {
        // Called at the start of every tick, so the strategy always sees the latest interval.
        mLocationStrategy.appyCurrentConfig(mInterval);
    }

    interface RetrieveLocationCallback {
        void onLocationChanged(DIDILocation location);

        void onLocationError(int errCode, ErrInfo errInfo);
    }

    public void setInternalLocationListener(LocationUpdateInternalListener listener) {
        mLocationInternalListener = listener;
    }

    public void setDirectLocationListener(LocationUpdateInternalListener listener) {
        mDirectLocationListener = listener;
    }

    public void setNlpUnionLocListener(NlpUnionLocListener listener) {
        if (mNlpUnionLocConfessor != null) {
            mNlpUnionLocConfessor.setNlpUnionLocListener(listener);
        }
    }

    /**
     * 为存在NlpNetUnionLocStrategyWithRegularLoop时使用
     *
     * @param locListener
     */
    public void setNlpUnionLocWithRegularLoopListener(NlpUnionLocListener locListener) {
        mNlpUnionLocWithRegularLoopListener = locListener;
    }

    /**
     * 对外暴露的方法，必须同步
     */
    protected synchronized void start() {
        if (isRunning) {
            return;
        }
        // A fresh strategy is made on each start because stop discards it. The listener and
        // interval are set before init().
        mLocationStrategy = LocationStrategyFactory.getIntance().createLocationStrategy(context, mCoordinateType);
        mLocationStrategy.setDirectLocationListener(mDirectLocationListener);
        mLocationStrategy.updateLocListenInterval(mInterval);
        mLocationStrategy.init();

        regularLocLoop = new RetriveLocLoopTask();
        // The flag is set before the loop is posted, so the first tick on the work thread sees it.
        isLocLoopRunning = true;
        // post rather than postDelayed, so the first tick runs right away.
        ThreadDispatcher.getWorkThread().post(regularLocLoop);
        // The flags come from the last updateListenerInfo; the confessor starts only if some
        // listener wants a union strategy and it isn't forbidden.
        if ((mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC.getIndex()]
                || mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC_WITH_REGULAR_LOOP.getIndex()])
                && !LocBizManager.getInstance().isForbidNlpUnionLoc()
                && null != mNlpUnionLocConfessor) {
            mNlpUnionLocConfessor.start();
        }
        // Set last, so a start that throws partway leaves the instance marked as stopped.
        isRunning = true;
    }

    /**
     * 对外暴露的方法，必须同步
     */
    protected synchronized void stop() {
        if (!isRunning) {
            return;
        }

        if (mLocationStrategy != null) {
            // The strategy is destroyed before its direct listener is detached and the reference
            // dropped.
            mLocationStrategy.destroy();
            mLocationStrategy.setDirectLocationListener(null);
            mLocationStrategy = null;
        }
        if (null != mNlpUnionLocConfessor) {
            mNlpUnionLocConfessor.stop();
        }
        // removeCallbacks drops a pending tick, and clearing the flag below stops one that is
        // already running from rescheduling.
        ThreadDispatcher.getWorkThread().removeCallbacks(regularLocLoop);
        regularLocLoop = null;
        isLocLoopRunning = false;
        // Resets the global minimum interval and the local interval to NORMAL and drops both
        // listeners, so callers must set them again before the next start.
        Config.sLocListenMinInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
        mIntervalCount = 0L;
        mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
        mLocationInternalListener = null;
        mDirectLocationListener = null;
        isRunning = false;
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * 对外暴露的方法，修改定位间隔
     *
     * @param intervalMillis
     */
    public void setInterval(final long intervalMillis) {
        // 每次调用setInterval后，都需要去更新当前sLocListenMinInterval
        if (isRunning) {
            // Posted to the work thread so the change applies between ticks rather than mid-tick.
            if (ThreadDispatcher.getWorkThread().isAlive()) {
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked because stop may have run between posting and running this
                        // task.
                        if (!isRunning) {
                            return;
                        }
                        mIntervalCount = 0L;
                        mInterval = intervalMillis;
                        Config.sLocListenMinInterval = intervalMillis;
                        if (mLocationStrategy != null) {
                            mLocationStrategy.updateLocListenInterval(intervalMillis);
                        }
                        // Removing and reposting restarts the loop at once at the new interval,
                        // with the counter back at 0.
                        ThreadDispatcher.getWorkThread().removeCallbacks(regularLocLoop);
                        ThreadDispatcher.getWorkThread().post(regularLocLoop);
                    }
                });
            }
        } else {
            // When not running, the fields are set directly, and the next start picks up
            // mInterval.
            mIntervalCount = 0L;
            mInterval = intervalMillis;
            Config.sLocListenMinInterval = intervalMillis;
            if (mLocationStrategy != null) {
                mLocationStrategy.updateLocListenInterval(intervalMillis);
            }
        }

        // for omega
        // 只在 com.sdu.didi.gsui 进程中上报
        if ("com.sdu.didi.gsui".equals(WsgSecInfo.packageName(context))) {
            // This runs after either branch; the Omega event is sent only for the NORMAL or
            // BATTERY_SAVE intervals.
            if (intervalMillis == DIDILocationUpdateOption.IntervalMode.NORMAL.getValue() || intervalMillis == DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                PermissionSwitchUtils.PermissionSwitchState permissionSwitchState = PermissionSwitchUtils.getPermissionSwitchState(context);
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("ui_version", Build.ID);
                attributes.put("sdk_version", String.valueOf(3021711));
                attributes.put("location_switch_level", String.valueOf(Utils.getLocationSwitchLevel(context)));
                attributes.put("location_permission", String.valueOf(Utils.getLocationPermissionLevel(context)));
                attributes.put("pemission_switch_state", String.valueOf(permissionSwitchState.ordinal()));
                Omega.trackEvent("pemission_switch_state", attributes);
            }
        }
    }

    private void handleInnerInterval(long intervalMillis) {
    }

    /**
     * 监听器更新后，更新下策略及监听器信息
     *
     * @param listeners
     */
    void updateListenerInfo(Set<LocationListenerWrapper> listeners) {
        // A null set leaves the flags, info string and confessor state unchanged.
        if (listeners == null) {
            return;
        }
        // All flags are cleared first so a removed listener's strategy does not linger.
        Arrays.fill(mNlpStrategys, false);
        StringBuilder listenersInfo = new StringBuilder();
        StringBuilder moduleKeysInfo = new StringBuilder();
        for (LocationListenerWrapper listenerWrapper : listeners) {
            String moduleKey = listenerWrapper.getOption().getModuleKey();
            // The entries join as "moduleKey:listener@interval#"; for example, two listeners give
            // "a:L1@1000#b:L2@3000" once the trailing '#' is trimmed below.
            listenersInfo.append(moduleKey).append(":")
                    .append(listenerWrapper.getListener())
                    .append("@").append(listenerWrapper.getOption().getInterval().getValue())
                    .append("#");
            moduleKeysInfo.append(moduleKey).append(":")
                    .append(listenerWrapper.getOption().getHexModuleKey())
                    .append("#");
            // Because of the else-if chain, each listener sets at most one flag, and the default
            // strategy takes precedence.
            if (listenerWrapper.getOption().getUseDefaultLocStrategy()) {
                mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.DEFAULT.getIndex()] = true;
            } else if (listenerWrapper.getOption().getUseNlpUnionLocStrategy()) {
                mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC.getIndex()] = true;
            } else if (listenerWrapper.getOption().getUseNlpUnionLocStrategyWithRegularLoop()) {
                mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC_WITH_REGULAR_LOOP.getIndex()] = true;
            }
        }
        if (listenersInfo.length() > 0) {
            listenersInfo.deleteCharAt(listenersInfo.length() - 1);
        }
        if (moduleKeysInfo.length() > 0) {
            moduleKeysInfo.deleteCharAt(moduleKeysInfo.length() - 1);
        }
        // The reference is replaced with the new builder, not mutated, so getListenerInfoString
        // never sees a half-built string.
        setListenersInfoInternal(listenersInfo);
        if (mLocationStrategy != null) {
            mLocationStrategy.updateListenersInfo(getListenersInfoInternal());
        }
        LogHelper.forceLogBamai("updateListenerInfo listeners=" + listenersInfo.toString());
        LogHelper.forceLogBamai("updateListenerInfo moduleKeys=" + moduleKeysInfo.toString()
                + ", LocStrategy:" + mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.DEFAULT.getIndex()]
                + "," + mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC.getIndex()]
                + "," + mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC_WITH_REGULAR_LOOP.getIndex()]);
        if (mNlpUnionLocConfessor != null) {
            // The confessor is told the shortest non-default interval and whether any listener
            // wants a union strategy.
            long intervalMillis = findMinIntervalUseNlpUnionLoc(listeners);
            mNlpUnionLocConfessor.onListenerChanged(intervalMillis, mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC.getIndex()]
                    || mNlpStrategys[DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC_WITH_REGULAR_LOOP.getIndex()]);
        }
    }

    void setForbidNlpUnionLoc(boolean forbid) {
        if (mNlpUnionLocConfessor != null) {
            mNlpUnionLocConfessor.setForbidNlpUnionLoc(forbid);
        }
    }

    /**
     * Returns the smallest interval among listeners not using the default strategy, capped at the
     * BATTERY_SAVE value. For example, listeners default@1000, union@3000 and union@5000 give 3000
     * when BATTERY_SAVE is larger; with no non-default listeners, it returns the BATTERY_SAVE
     * value.
     */
    private long findMinIntervalUseNlpUnionLoc(Set<LocationListenerWrapper> listeners) {
        long interval = DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue();
        for (LocationListenerWrapper listener : listeners) {
            if (listener.getOption().getUseDefaultLocStrategy()) {
                continue;
            }
            if (interval <= listener.getOption().getInterval().getValue()) {
                continue;
            }
            interval = listener.getOption().getInterval().getValue();
        }

        return interval;
    }
}
