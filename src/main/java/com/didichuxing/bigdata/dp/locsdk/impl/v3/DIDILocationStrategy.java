/*
 * Coordinates the SDK's location sources: a unified GPS/FLP source, an asynchronous network
 * locator, the OS network provider, Wi-Fi and cell managers, a sensor monitor and Wi-Fi AP
 * tracing. init must run before start, because start uses the unifier and NLP managers that init
 * creates. stop undoes start, and destroy calls stop and then drops the references.
 * retrieveLocation returns a valid GPS/FLP fix when there is one; otherwise it falls back to
 * network location and then to the OS network location. mNotifiedGPSOrFLPLocation is shared by the
 * direct listener, retrieveLocation and the network callbacks, so a network result is not reported
 * once a GPS/FLP location has gone out.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import com.telvevan.common.tracesdk.IBamaiLogInterface;
import com.telvevan.common.tracesdk.TraceManager;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.EvilTransform;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.Omega;

import java.util.Locale;

public class DIDILocationStrategy implements ILocationStrategy {
    private Context mContext;
    private ICellManager mCellManager;
    private WifiManagerWrapper mWifiManager;

    private DIDINLPManager mDidiNlpManager;
    private OSNLPManager mOSNlpManager;
    /**
     * Last GPS/FLP location handed out by retrieveLocation or the direct listener. While it is
     * null, the network callbacks in didiNetworkLocate may report; once it is set, they stay
     * silent.
     */
    private DIDILocation mNotifiedGPSOrFLPLocation;
    /**
     * Written on the work thread in updateLocListenInterval; volatile makes the new value visible
     * to other threads.
     */
    private volatile long mLocListenInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    /**
     * startGPSFLP registers whatever this holds at that moment, so a listener set later takes
     * effect only after the next stop and start.
     */
    private LocationUpdateInternalListener mDirectLocationListener;
    private GPSFLPUnifier mGPSFLPUnifier;
    /**
     * Locate mode last recorded by init or appyCurrentConfig.
     */
    private Config.LocateMode mCurrentLocateMode = Config.getFinalLocateMode();

    /**
     * Keeps the application context rather than the caller's, so this long-lived object does not
     * hold a shorter-lived context.
     */
    DIDILocationStrategy(Context ctx) {
        this.mContext = ctx.getApplicationContext();
    }

    @Override
    public void init() {
        // Creates the unifier and both NLP managers; start dereferences them, so calling start
        // before init fails on null fields.
        mCurrentLocateMode = Config.getFinalLocateMode();
        initGPSFLP();
        initDIDINlpManager();
        initOSNlpManager();
        SensorMonitor.getInstance(mContext).init();
    }

    @Override
    public void start() {
        // The mStarted guard makes repeated start calls, such as each appyCurrentConfig with
        // permission on, do nothing.
        if (!mStarted) {
            startGPSFLP();
            startDIDINlpManager();
            startWifiAndCellManager();
            startOSNlpManager();
            // AP tracing needs this permission check, and startTrace also checks a remote switch.
            if(Utils.isPermissionAllowAPTrace(mContext)) {
                startTrace();
            }
            mStarted = true;
        }
    }

    private void initDIDINlpManager() {
        mDidiNlpManager = new DIDINLPManager(mContext);
    }

    private void startDIDINlpManager() {
        mDidiNlpManager.start();
    }

    private void initOSNlpManager() {
        mOSNlpManager = OSNLPManager.getInstance();
        mOSNlpManager.init(mContext);
    }

    private void startOSNlpManager() {
        mOSNlpManager.start();
    }

    @Override
    public void destroy() {
        // Stops first, while mGPSFLPUnifier is still set, so the listener is removed; after
        // destroyGPSFLP nulls it, stopGPSFLP would skip the removal.
        stop();
        destroyGPSFLP();
        destroyDIDINlpManager();
        destroyOSNlpManager();
        SensorMonitor.getInstance(mContext).destroy();
    }

    @Override
    public void stop() {
        if (mStarted) {
            TraceManager traceManager = TraceManager.getInstance(mContext);
            stopGPSFLP();
            stopDIDINlpManager();
            // The Wi-Fi and cell managers are destroyed and nulled rather than paused, so
            // startWifiAndCellManager builds them again on the next start.
            destroyWifiAndCellManager();
            stopOSNlpManager();
            stopTrace();
            mStarted = false;
        }
    }

    private void stopDIDINlpManager() {
        if (mDidiNlpManager != null)
            mDidiNlpManager.stop();
    }

    private void destroyDIDINlpManager() {
        // Only drops the reference; stopping is left to stop, which destroy calls first.
        mDidiNlpManager = null;
    }

    private void startWifiAndCellManager() {
        // The null checks mean a start after stop fetches the singletons and runs the Wi-Fi init
        // again.
        if (mCellManager == null) {
            mCellManager = CellManager.getInstance(mContext);
        }
        if(mWifiManager == null) {
            mWifiManager = WifiManagerWrapper.getInstance();
            mWifiManager.init(mContext);
        }
    }

    private void destroyWifiAndCellManager() {
        if (mWifiManager != null) {
            mWifiManager.destroy();
            mWifiManager = null;
        }
        if (mCellManager != null) {
            mCellManager.destroy();
            mCellManager = null;
        }
    }

    private void stopOSNlpManager() {
        if (mOSNlpManager != null)
            mOSNlpManager.stop();
    }

    private void destroyOSNlpManager() {
        mOSNlpManager = null;
    }

    /**
     * 优先返回有效的gps/flp位置，否则进行网络定位
     *
     * @param callback
     */
    @Override
    public void retrieveLocation(final LocConfessor.RetrieveLocationCallback callback) {
        // With permission or the location switch off, error 101 is returned at once and no source
        // is queried.
        if (Utils.isLocPermissionOrLocSwitchOff(mContext)) {
            ErrInfo errInfo = new ErrInfo();
            produceErr(mContext, 101, errInfo);
            callback.onLocationError(errInfo.getErrNo(), errInfo);
            return;
        }

        final DIDILocation loc;
        // Yields null when the unifier holds no valid fix, which routes the request to network
        // location.
        GPSFLPLocationWrapper wrapper = mGPSFLPUnifier.getValidGPSFLPLocation();
        if (wrapper != null) {
            loc = wrapper.getLocationGCJ02();
        } else {
            loc = null;
        }
        if (loc != null) {
            // 复制一份再回调
            DIDILocation clonedLocation = DIDILocation.cloneFrom(loc);
            callback.onLocationChanged(clonedLocation);
            // Recording the delivered clone silences any pending network callback; the clone also
            // becomes the network locator's filter reference.
            mNotifiedGPSOrFLPLocation = clonedLocation;
            mDidiNlpManager.setLastLoc4Filter(clonedLocation);
        } else {
            // Cleared so the network callbacks below may report; tryRebootGPS is asked to revive
            // GPS because no valid fix was available.
            mNotifiedGPSOrFLPLocation = null;
            mGPSFLPUnifier.tryRebootGPS();
            didiNetworkLocate(callback);
        }

    }

    private void didiNetworkLocate(final LocConfessor.RetrieveLocationCallback callback) {
        //先用系统nlp位置更新，再进行异步网络定位

        DIDINLPManager.DIDINLPLocationCallback callback1 = new DIDINLPManager.DIDINLPLocationCallback() {
            @Override
            public void onDIDINLPLocationSucc(DIDILocation loc) {
                // Drops the network result if a GPS/FLP location was delivered while the request
                // was pending.
                if (mNotifiedGPSOrFLPLocation == null) {
                    callback.onLocationChanged(loc);
                }
            }

            @Override
            public void onDIDINLPLocationFail(ErrInfo errInfo) {
                if (mNotifiedGPSOrFLPLocation == null) {
                    // Fallback order on failure: the OS network-provider location, then the
                    // original error when there is no OS manager or it has no location.
                    if (mOSNlpManager == null) {
                        callback.onLocationError(errInfo.getErrNo(), errInfo);
                        return;
                    }

                    //回退到osnlp
                    OSLocationWrapper wrapper = mOSNlpManager.getOriginNLPLocation();
                    if (wrapper != null) {
                        DIDILocation loc = DIDILocation.loadFromSystemLoc(wrapper, ETraceSource.nlp, 1);
                        callback.onLocationChanged(loc);
                        Omega.trackEvent("nlp_backup_outer_loop");
                        LogHelper.logBamai("[network locate]: use nlp as backup");
                        // The fallback location becomes the filter reference, the same as a
                        // GPS/FLP result in retrieveLocation.
                        mDidiNlpManager.setLastLoc4Filter(loc);
                    } else {
                        callback.onLocationError(errInfo.getErrNo(), errInfo);
                    }
                }
            }
        };

        // Seeds the network locator with the current OS network-provider location; the
        // asynchronous request then reports through callback1.
        mDidiNlpManager.updateNlpLocation(DIDILocation.loadFromSystemLoc(mOSNlpManager
                .getOriginNLPLocation(), ETraceSource.nlp, 1));
        mDidiNlpManager.didiNetworkLocateAsyn(callback1);
    }

    @Override
    public void updateLocListenInterval(final long interval) {
        // Runs on the work thread; the null checks cover managers not yet created or already
        // released by stop or destroy.
        ThreadDispatcher.getWorkThread().run(new Runnable() {
            @Override
            public void run() {
                mLocListenInterval = interval;

                GpsManager.getInstance().tryUpdateGpsMonitorInterval();

                if(mDidiNlpManager!=null) mDidiNlpManager.setInterval(interval);
                if(mWifiManager != null) mWifiManager.updateWifiScanInterval(interval);
            }
        });


    }

    @Override
    public void setDirectLocationListener(LocationUpdateInternalListener listener) {
        // Wrapped so each direct update is recorded in mNotifiedGPSOrFLPLocation and gets
        // satellite extras before it reaches the caller.
        mDirectLocationListener = new DirectLocationListenerWrapper(listener);
    }

    @Override
    public void appyCurrentConfig(long interval) {
        //1.根据权限和定位开关，停止启动gps等各种监听
        if (Utils.isLocPermissionOrLocSwitchOff(mContext)) {
            stop();
        } else {
            start();
        }

        //2.打开/关闭AP上传
        TraceManager tm = TraceManager.getInstance(mContext);
        // Brings tracing in line with the current permission: it stops when running but no longer
        // allowed, and starts when allowed but not running.
        if (tm.isRunning() && !Utils.isPermissionAllowAPTrace(mContext)) {
            stopTrace();
        } else if (!tm.isRunning() && Utils.isPermissionAllowAPTrace(mContext)) {
            startTrace();
        }

        //3.使用flp还是gps
        mGPSFLPUnifier.applyUseFlp(Config.getUseFlp());

        // 更新GPS卫星信息
        GpsManager.getInstance().judgeAndUpdateGpsExtendInfoMonitor();
        //4.更新开发者所配置的locatemode
        mGPSFLPUnifier.applyLocateMode(Config.getFinalLocateMode(), interval);
        // Both branches leave mCurrentLocateMode equal to the final mode; the unifier has already
        // been given that mode above.
        if (mCurrentLocateMode == Config.getFinalLocateMode()) {
            return;
        }

        mCurrentLocateMode = Config.getFinalLocateMode();
    }

    private boolean mIsTraceAp = false;
    private boolean mStarted = false;

    private void startTrace() {
        // The remote switch is read on every start; when it is off, tracing is not started and
        // mIsTraceAp stays false.
        mIsTraceAp = ApolloProxy.getInstance().isTraceAp();
        if(!mIsTraceAp){
            return;
        }
        if(mContext != null) {
            LogHelper.forceLogBamai("[WIFI AP]startTrace");

            TraceManager tm = TraceManager.getInstance(mContext);
            tm.setBamaiLogInterface(new IBamaiLogInterface() {
                @Override
                public void log(String s) {
                    LogHelper.forceLogBamai(s);
                }
            });
            tm.setLevel(2);
            tm.setGlobal(false);
            tm.startTrace();
        }
    }

    private void stopTrace() {
        // Logs and stops without checking mIsTraceAp or whether tracing is running.
        LogHelper.forceLogBamai("[WIFI AP]stopTrace");
        if(mContext != null) {
            TraceManager traceManager = TraceManager.getInstance(mContext);
            traceManager.stopTrace();
        }
    }

    @Override
    public void updateListenersInfo(final StringBuilder builder) {
    }

    private void initGPSFLP() {
        mGPSFLPUnifier = GPSFLPUnifier.getInstance();
        mGPSFLPUnifier.init(mContext);
    }

    private void startGPSFLP() {
        mGPSFLPUnifier.requestListenLoc(mDirectLocationListener);
    }

    private void stopGPSFLP() {
        if (mGPSFLPUnifier != null) {
            mGPSFLPUnifier.removeListenLoc(mDirectLocationListener);
        }
    }

    private void destroyGPSFLP() {
        mGPSFLPUnifier = null;
        mNotifiedGPSOrFLPLocation = null;
    }

    /**
     * The FLP location takes precedence: when flp is non-null, nlp is ignored even if flp lies
     * inside the boundary. The method returns true only when the one location it checks is outside
     * the mainland boundary, logging its longitude, latitude and time.
     */
    private boolean judgeOutOfMainLand(Location flp, Location nlp) {
        if (flp != null) {
            if (EvilTransform.isOutOfMainLand(flp.getLongitude(), flp.getLatitude())) {
                LogHelper.logBamai(String.format(Locale.ENGLISH, "boundary flp: %.6f, %.6f, %d",
                        flp.getLongitude(), flp.getLatitude(), flp.getTime()));
                return true;
            }
        } else {
            if (nlp != null) {
                if (EvilTransform.isOutOfMainLand(nlp.getLongitude(), nlp.getLatitude())) {
                    LogHelper.logBamai(String.format(Locale.ENGLISH, "boundary nlp: %.6f, %.6f, %d",
                            nlp.getLongitude(), nlp.getLatitude(), nlp.getTime()));
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Picks the most specific code in order: no permission or GPS off gives 101; a request with no
     * Wi-Fi, a zero cell id and no neighbour cells gives 103; no network gives 301. Otherwise it
     * writes 1000, but only when the errNo is still 0, so a code set earlier survives.
     */
    private void produceErr(ErrInfo errInfo, LocationServiceRequest request, Context ctx) {
        if (!Utils.isLocationPermissionGranted(ctx) || !SensorMonitor.getInstance(ctx).isGpsEnabled()) {
            produceErr(ctx, 101, errInfo);
        } else if (request != null && request.wifis.size() == 0 && request.cell.cellid_bsid == 0 && request.cell.neighcells.size() == 0) {
            produceErr(ctx, 103, errInfo);
        } else if (!NetUtils.isNetWorkConnected(ctx)) {
            produceErr(ctx, 301, errInfo);
        } else {
            if (errInfo.getErrNo() == 0) {
                produceErr(ctx, 1000, errInfo);
            }
        }
    }

    /**
     * The number is always written, but only 101, 103, 301 and 1000 set a message; any other code
     * leaves the previous message.
     */
    private void produceErr(Context ctx, int errNo, ErrInfo errInfo) {
        errInfo.setErrNo(errNo);
        switch (errNo) {
            case 101:
                errInfo.setErrMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
                break;
            case 103:
                errInfo.setErrMessage("无法获取用于定位的wifi热点或基站信息。");
                break;
            case 301:
                errInfo.setErrMessage("网络连接错误，请检查网络。");
                break;
            case 1000:
                errInfo.setErrMessage("其他原因引起的定位失败。");
                break;
            default:
                break;
        }
    }

    private class DirectLocationListenerWrapper implements LocationUpdateInternalListener {

        private LocationUpdateInternalListener mAllListener;

        public DirectLocationListenerWrapper(LocationUpdateInternalListener all) {
            mAllListener = all;
        }

        @Override
        public void onLocationUpdate(DIDILocation location, long timeElapsed) {
            // With no wrapped listener, the update is ignored and mNotifiedGPSOrFLPLocation is
            // left unchanged.
            if (mAllListener == null) {
                return;
            }

            // Changes the incoming location's extras in place, so the object stored below and the
            // one forwarded carry the satellite count and signal level.
            location.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM",GpsManager.getInstance().getFixLocSatelliteNum());
            location.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL",GpsManager.getInstance().getGpsSignalLevel());
            // Recorded before forwarding, which makes any pending network callback skip its
            // result.
            mNotifiedGPSOrFLPLocation = location;
            mAllListener.onLocationUpdate(location, timeElapsed);
        }

        @Override
        public void onLocationErr(ErrInfo errInfo, long timeElapsed) {
            if (mAllListener == null) {
                return;
            }
            mAllListener.onLocationErr(errInfo, timeElapsed);
        }

    }
}
