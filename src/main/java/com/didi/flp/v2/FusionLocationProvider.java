/*
 * Fuses raw GNSS fixes, bluetooth-relayed positions, network locations, map-matching links and
 * tunnel and slope hints into one stream of FLPLocation results for an FLPLocationListener. Most
 * public entry points post their work onto a single HandlerThread, so most mutable state (last
 * outputs, tunnel flags, the bluetooth buffer and watchdog timers) changes on that thread; fields
 * read from caller threads are volatile. An accepted GPS fix passes a chain of filters, is fed to
 * the VDR manager and the native JniUtils fusion, and the fused result goes through
 * locationOutPutStrategy to the listener. When the ESKF-only switch is on, output comes from
 * EskfManager callbacks instead. start must succeed before any fusion happens; until then fixes
 * are passed through unfused.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.didi.flp.Const;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.NmeaInfoManager;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GnssStatusWrapper;
import com.didi.flp.data_structure.GpsStatusWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.events.HawiisdkEventSetSlopeStatus;
import com.didi.flp.events.HawiisdkEventSetTunnelFlag;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FileUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;
import com.didi.flp.v2.omega.LocRecAlgoOmegaUtils;
import com.didi.flp.v2.omega.VdrErrorCodeOmegaUtils;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationError;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.weltetor.loc.transfer.adapter.BTLocTransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one work thread plus switches read once at construction. start and stop only queue
 * startInternal and stopInternal, so they take effect in call order relative to the other queued
 * updates. A null Context makes the constructor return before the handler exists, and every
 * handler-guarded method then does nothing.
 */
public class FusionLocationProvider extends com.didi.flp.FusionLocationProvider {
    private Context mContext;
    /**
     * Latest map-matching link, written by setMMInfoInternal on the work thread and read by
     * filterGpsOutInTunnel; stored even while not running.
     */
    private volatile VDRLinkInfo mLastVDRLinkInfo;
    /**
     * Last location actually delivered to the listener. It feeds addLineDirection, the bluetooth
     * GPS estimator, relative bluetooth positioning and the BTLocTransferManager data, and is
     * cleared on stop.
     */
    private FLPLocation mLastFlpLocation;
    /**
     * VDR result of the latest GPS or lost-GPS cycle, handed to BadGPSFusion and to the
     * FLPLocation conversion when not in ESKF-only mode.
     */
    private DidiVDRLocation mLastVdrLocation;

    /**
     *  直接计算的结果，没有经过位置输出策略修改
     */
    private DidiVDRLocation mLastEskfLocation;
    /**
     * Managers obtained in startInternal and set to null in stopInternal, so they are only usable
     * while mIsRunning is true.
     */
    private VDRManager2 mVDRManager;
    private EskfManager mEskfManager;
    private NLPManager mDiDiNLPManager;

    /**
     * Receiver of every output. While it is null, running GPS processing stops early and records a
     * flp_update_gps_error event instead.
     */
    private FLPLocationListener mListener;

    /**
     * 蓝牙位置切换有效时间（相对定位时间）
     */
    private long mBTLocSwitchValidGapTimeMs = 300;

    /**
     * Driver state and order id are attached only to ESKF telemetry events; onDriverStateChanged
     * updates them while running.
     */
    private int mDriverState = -1;
    private String mOrderId = "";

    /**
     * Holds at most two bluetooth fixes, oldest at index 0. updateBluetoothLocInternal drops index
     * 0 before adding when two are present, so index 1 is always the newest and its
     * elapsed-realtime extra decides freshness.
     */
    private ArrayList<Location> mBluetoothLocList = new ArrayList<Location>();

    /**
     * 是否使用蓝牙位置
     */
    private boolean mUsedBluetoothLoc = true;

    /**
     * 隧道内是否使用蓝牙位置
     */
    private boolean mUsedBluetoothLocInTunnel = true;

    /**
     * 出隧道时是否使用蓝牙位置
     */
    private boolean mUsedBluetoothLocExitingTunnel = true;

    /**
     * 当前是否收到的是相对定位结果
     */
    private boolean mIsRelativeBluetoothLoc = false;

    /**
     * 是否允许使用蓝牙绝对位置
     */
    private boolean mUsedBluetoothAbsLoc = false;

    /**
     * 是否接收蓝牙位置
     */
    private boolean mIsReceiveBtLoc = true;

    /**
     * Only route for network locations into this provider; updateNetLocation ignores them unless
     * the provider is running.
     */
    @Deprecated
    // 请求NLP
    private NLPManager.NetLocationListener mNetLocationListener = new NLPManager.NetLocationListener() {
        @Override
        public void onNetLocation(NetLocation location) {
            updateNetLocation(location);
        }
    };

    // UpdateGPS后是否需要计算算法
    private volatile boolean mIsRunning = false;

    /**
     * Stored on the caller thread and applied to sensor tracing only inside startInternal, so it
     * must be set before start to reach the trace.
     */
    private String mUid;

    private long mMinUpdateTime = 1000;

    // 隧道标记
    private volatile int mTunnelFlag = 0;
    /**
     * Tunnel flag as it was before the latest setTunnelFlagInternal call. The pair previous 2 and
     * current 0 marks a tunnel exit for the out-tunnel GPS filter and the bluetooth exiting-tunnel
     * rule.
     */
    private volatile int mPreviousTunnelFlag = 0;

    /**
     * One-shot flags so the filter parameter sets are logged once per instance; stopInternal does
     * not reset them.
     */
    private boolean mLoggedFilterParams = false;
    private boolean mLoggedfilterTunnelGpsParams = false;


    /**
     * 是否统计蓝牙位置的一些信息
     */
    private boolean mUploadBluetoothLocation4Statistics = false;

    /**
     * 隧道标记是否可以改变
     */
    private boolean mUpdateTunnelFlag = false;

    /**
     * 是否允许网络请求
     * 根据apollo被设置
     */
    private volatile boolean mAllowPostQuery = false;

    /**
     * 手机型号
     * 根据apollo被请求回来的结果被设置
     */
    private String mPhoneType = "";

    /**
     * 根据{@link WsgSecInfo#model} 和 {@link Build#FINGERPRINT FINGERPRINT} 被设置
     */
    private String mPhoneDescription = WsgSecInfo.model(mContext) + " " + Build.FINGERPRINT;

    /**
     * Directory (with trailing separator) the quality models were copied into; an empty value
     * makes startInternal log and return without running.
     */
    private String modelBaseDirPath = "";

    // 坡道状态
    private volatile int mSlopeStatus = 0;

    /**
     * Recent output history kept by locationOutPutStrategy at no more than eleven entries and
     * passed to FilterGpsInUsingBtLocEstimator.
     */
    private ArrayList<FLPLocation> mLocationList = new ArrayList<>();

    /**
     * Newest GPS fix, recorded only in ESKF-only mode, and copied into ESKF outputs while it is
     * fresh.
     */
    private Location mNewestGnss = null;

    /**
     * Local wall-clock time in ms when mNewestGnss was recorded, compared against
     * System.currentTimeMillis.
     */
    private long mNewestGnssLocalTime = -1;

    /**
     * Maximum age of mNewestGnss in ms. A fix recorded at 50,000 and checked at 51,500 is 1,500 ms
     * old, which is not below 1,400, so the GPS fields stay zero.
     */
    private long mNewestGnssEffectiveTimeThreshold = 1400;

    private GpsStatusWrapper mGpsStatusWrapper = new GpsStatusWrapper();
    /**
     * Snapshot of the latest GnssStatus giving fix count and signal level to the GPS extras, the
     * tunnel filters and the output; stopInternal swaps in a fresh wrapper.
     */
    private GnssStatusWrapper mGnssStatusWrapper = new GnssStatusWrapper();

    /**
     * Parses NMEA sentences to provide the newest HDOP and GGA message; created in the constructor
     * and used without a null check in several places.
     */
    private NmeaInfoManager mNmeaInfoManager = null;


    /**
     * Single worker whose looper runs all queued internal work and the watchdog runnables.
     */
    private HandlerThread mWorkThread;

    /**
     * Volatile because public methods read it on caller threads while the constructor assigns it.
     */
    private volatile Handler mWorkHandler;

    /**
     * Out-tunnel filter state: a countdown of fixes still eligible for checking and the
     * elapsedRealtime of the tunnel exit, both armed in setTunnelFlagInternal and cleared on stop.
     */
    private int mGpsCanFilterCount = 0;
    private long mOutTunnelTime = 0;

    /**
     * 出隧道反向GPS过滤开关
     */
    private boolean mIsAllowGpsOutTunnelFilter = false;

    /**
     * Read once in the constructor. True makes output come from EskfManager callbacks; false makes
     * it come from the native getFuseLocation after each GPS or lost-GPS tick.
     */
    private boolean isOnlyOpenESKFToFlp = false;

    /**
     * Registered with BadGPSFusion in startInternal. When called it tells the native side not to
     * fuse on bad GPS and makes GPSQualityEstimator change its quality; a native failure is only
     * logged and the estimator call still runs.
     */
    private NoFusionListener mNoFusionListener = new NoFusionListener() {
        @Override
        public void onCanNotFusion() {
            try {
                JniUtils.forceNotFusionOnBadGps();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.forceNotFusionOnBadGps:" + e.getMessage());
            }
            GPSQualityEstimator.getInstance().forceChangeQuality();

        }
    };

    /**
     * ESKF output receiver, attached in startInternal. It acts only in ESKF-only mode, first
     * feeding the raw location to sensor tracing, then converting it and handing it to
     * updateESKFLocation, which moves the work onto the work thread.
     */
    private final DLocationListener mDLocationListener = new DLocationListener() {
        @Override
        public void onLocationChanged(DLocation location) {
            if (isOnlyOpenESKFToFlp) {
                VDRSensorTraceManager.getInstance().updateGPS(EskfManager.transDLocationToLocation(location));
                updateESKFLocation(EskfManager.loadFromDLocation(location));
            }

        }

        @Override
        public void onLocationError(DLocationError error) {
        }
    };

    /**
     * Remote switches from ApolloProxy and VDRApolloProxy are read once here; the bluetooth and
     * tunnel switches are not written anywhere else, so they stay fixed for this instance.
     */
    public FusionLocationProvider(Context context) {
        if (context == null) {
            return;
        }

        this.mContext = context;

        // All internal work runs on this looper; queued calls execute one at a time in post order.
        mWorkThread = new HandlerThread("FLP_INTERNAL_THREAD");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        // apollo
        requestNLPApolloConfig();

        // apollo
        requestFLPApollo();

        // apollo
        mUsedBluetoothAbsLoc = ApolloProxy.getInstance().requestAllowBluetoothAbsoluteLoc();

        //apollo
        mUsedBluetoothLocInTunnel = ApolloProxy.getInstance().requestUseBluetoothLocInTunnel();

        //apollo
        mUsedBluetoothLocExitingTunnel = ApolloProxy.getInstance().requestUseBluetoothLocExitingTunnel();

        //apollo
        mUploadBluetoothLocation4Statistics = ApolloProxy.getInstance().requestUploadBtLoc4Statistics();

        //apollo
        mBTLocSwitchValidGapTimeMs = ApolloProxy.getInstance().requestBluetoothRelativeLocTime();


        //apollo
        mUpdateTunnelFlag = ApolloProxy.getInstance().requestAllowUpdateTunnelFlag();

        //apollo
        isOnlyOpenESKFToFlp = VDRApolloProxy.isOnlyOpenESKFToFlp();

        // Created before copyModel so the NMEA parser exists even when model copying yields an
        // empty path.
        mNmeaInfoManager = new NmeaInfoManager(mContext);

        // An empty result means the files directory was unavailable, and startInternal will refuse
        // to enter the running state.
        modelBaseDirPath = copyModel();

        StringUtils.toBamai("[FLP] --> V2 Init and Create Thread");

        mIsAllowGpsOutTunnelFilter = ApolloProxy.getInstance().requestGpsOutInTunnel();
    }

    @Override
    public void start() {
        // The handler is null only when the constructor received a null Context, in which case
        // start does nothing.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    startInternal();
                }
            });
        }
    }

    /**
     * Runs on the work thread. Config is logged on every call, but the setup below runs only when
     * not already running, so a second start while running has no other effect.
     */
    private void startInternal() {
        // 打印apollo配置状态
        primaryApollo2Bamai();

        if (!mIsRunning) {
            StringUtils.force2Bamai("[FLP] --> FLP V2 start");
            BadGPSFusion fuse = BadGPSFusion.getInstance();
            // BadGPSFusion gets the no-fusion callback and the shared handler so its work also
            // runs on the work thread.
            fuse.setNoFusionListener(mNoFusionListener);
            fuse.setWorkHandler(mWorkHandler);
            if (isOnlyOpenESKFToFlp) {
                mEskfManager = EskfManager.getInstance();
            }

            // The VDR manager receives the same handler, so its callbacks are ordered with the
            // rest of the provider's work.
            mVDRManager = VDRManager2.getInstance();
            mVDRManager.init(mContext, mWorkHandler);

            // 设置手机型号
            // Apollo => Bamai => Sensor模块
            mVDRManager.setPhoneType(mPhoneType);

            // The log interface is static and set by setFLPLogInterface; it reaches the VDR
            // manager only if set before start.
            IBamaiLogInterface logInterface = StringUtils.mLogInterface;
            if (logInterface != null) {
                mVDRManager.setBaMaiLogInterface(logInterface);
            }

            mDiDiNLPManager = NLPManager.getInstance();
            // Const.mNormalMinInterval may already have been overwritten by requestNLPApolloConfig
            // in the constructor.
            mDiDiNLPManager.setPostInterval(Const.mNormalMinInterval);
            mDiDiNLPManager.setWorkHandler(mWorkHandler);

            mDiDiNLPManager.setNetLocationListener(mNetLocationListener);
            // A missing model directory returns after VDR and NLP managers were obtained but
            // before mIsRunning is set, so later fixes are passed through unfused. Model load
            // results, false or thrown, are only logged and start continues.
            if (!modelBaseDirPath.equals("")) {
                try {
                    boolean qualityModelRet = JniUtils.initModel(modelBaseDirPath + "gps_quality_flp4.model");
                    boolean obsModelRet = JniUtils.initObsModel(modelBaseDirPath + "obs_flp4.model");
                    StringUtils.toBamai("quality model" + modelBaseDirPath + " , " + qualityModelRet + " , " + obsModelRet);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("quality model" + modelBaseDirPath + " , " + e.toString());
                }
            } else {
                StringUtils.force2Bamai("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                return;
            }

            // The ESKF listener is attached before the VDR starts, so the first ESKF outputs are
            // not missed by this provider.
            if (isOnlyOpenESKFToFlp) {
                if (mEskfManager != null) {
                    mEskfManager.setLocationListener(mDLocationListener);
                    mEskfManager.start();
                }
            }

            mVDRManager.startVDR();
            // mIsRunning is set before JniUtils.startFlp, so a native start failure is logged
            // while the provider still counts as running.
            mIsRunning = true;
            try {
                JniUtils.startFlp();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.startFlp:" + e.getMessage());
            }

            // 启动传感器数据跟踪
            mVDRManager.startSensorTrace();

            // Applies a uid only if setUid was called before start.
            if (!TextUtils.isEmpty(mUid)) {
                mVDRManager.setTraceUID(mUid);

            }
        }
    }

    // 打印apollo配置的状态
    private void primaryApollo2Bamai() {
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_upload_bluetooth_location_4_statistics - " + mUploadBluetoothLocation4Statistics);
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_use_bluetooth_absolute_loc - " + mUsedBluetoothAbsLoc);
        StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_in_tunnel - " + mUsedBluetoothLocInTunnel);
        StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_exiting_tunnel - " + mUsedBluetoothLocExitingTunnel);
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_use_bt_loc_relative_time#time_ms - " + mBTLocSwitchValidGapTimeMs);
        StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_update_tunnel#enable - " + mUpdateTunnelFlag);
        StringUtils.force2Bamai("[FLP] --> apollo :flp_sdk_gps_out_tunnel - " + mIsAllowGpsOutTunnelFilter);
    }

    @Override
    public void updateGPS(Location location) {
        if (mWorkHandler != null) {
            final Location postLocation = location;
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSystemGpsInternal(postLocation);
                }
            });
        }
    }

    /**
     * Adds satellite, signal and HDOP extras to a system GPS fix, after an estimator decides
     * whether bluetooth positions make this fix unusable.
     */
    private void updateSystemGpsInternal(Location location) {
        if (mNmeaInfoManager != null) {
            mNmeaInfoManager.updateGps(location);
        }

        //根据蓝牙位置判断是否过滤gps
        if (FilterGpsInUsingBtLocEstimator.getInstance().estimate(mLocationList, mLastFlpLocation,
                location, (mNmeaInfoManager == null ? -1 : mNmeaInfoManager.getNewestHdop()))) {
            // A true estimate drops the fix before extras are added and before any watchdog is
            // rescheduled, so lost-GPS handling keeps counting.
            return;
        } else {
            // An accepted fix resets the estimator and re-enables bluetooth reception if it had
            // been paused at a tunnel exit.
            FilterGpsInUsingBtLocEstimator.getInstance().reset();
            if (!mIsReceiveBtLoc) {
                mIsReceiveBtLoc = true;
            }
        }

        // Guarantees a bundle so the extras below can be written.
        if (location.getExtras() == null) {
            location.setExtras(new Bundle());
        }
        Bundle extras = location.getExtras();

        // Values come from the latest GnssStatus snapshot and NMEA parse, not from the fix itself.
        int fixNum = mGnssStatusWrapper.getFixSatelliteNum();
        float signalLevel = mGnssStatusWrapper.getGpsSignalLevel();
        float hdop = mNmeaInfoManager.getNewestHdop();

        // The three keys are replaced with current values; the satellite count is read back by
        // filterTunnelGpsWithoutSatellites for its logs.
        if (extras.containsKey("didi_fix_satellite_num")) {
            extras.remove("didi_fix_satellite_num");
        }
        if (extras.containsKey("didi_signal_level")) {
            extras.remove("didi_signal_level");
        }
        if (extras.containsKey("didi_nmea_gga_hdop")) {
            extras.remove("didi_nmea_gga_hdop");
        }
        extras.putInt("didi_fix_satellite_num", fixNum);
        extras.putFloat("didi_signal_level", signalLevel);
        extras.putFloat("didi_nmea_gga_hdop", hdop);

        updateGPSInternal(location);
    }

    /**
     * Common sink for system GPS, absolute bluetooth fixes and relative bluetooth fixes; all
     * filtering, watchdog rescheduling and fusion output start here.
     */
    private void updateGPSInternal(Location location) {
        if (location == null) {
            return;
        }

        // Classification comes from LocUtils; it decides both the pass-through conversion and
        // whether the bluetooth fallback timer is rearmed.
        boolean isBluetoothLoc = LocUtils.isBluetoothLocation(location);

        // 当前收到的是普通的GPS
        if (!isBluetoothLoc) {
            // A plain GPS fix ends bluetooth mode: later bluetooth fixes are only buffered until
            // the 1200 ms fallback fires again.
            mUsedBluetoothLoc = false;
            mIsRelativeBluetoothLoc = false;
        }


        // 1. 未运行时直接输出GPS
        if (!mIsRunning && mListener != null) {
            // Not running: plain GPS is converted directly; a bluetooth fix is emitted only if
            // absolute bluetooth positions are allowed, otherwise it is dropped.
            if (!isBluetoothLoc) {
                mListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(location));
            } else { // 是蓝牙位置定位输出，判断是否是采用的绝对定位结果
                if (mUsedBluetoothAbsLoc) {
                    mListener.onLocationChanged(FLPLocation.transBTGPS2FLP(location));
                }
            }
            return;
        }
        // Running path. The three filters run before any timer is touched, so a dropped fix does
        // not count as GPS being alive.
        if (mIsRunning && mListener != null) {
            // 2. 过滤跳点
            if (filterJumpGps(location)) {
                return;
            }
            // 3. 过滤坏点
            if (filterBadGpsInTunnel(location)) {
                return;
            }

            // 4.过滤出隧道后的反向GPS
            if (filterGpsOutInTunnel(location)) {
                return;
            }
            // 5.如果 1500ms内没有数据，按GPS丢失处理，保证GPS断掉也能输出位置
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacks(mHandleLostGps);
                mWorkHandler.postDelayed(mHandleLostGps, 1500);
            }
            // 6.如果1200ms没有收到GPS,则尝试使用蓝牙相对定位位置
            if (mWorkHandler != null && !isBluetoothLoc) {
                mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
                mWorkHandler.postDelayed(mHandlerOutputBTLoc, 1200);
            }


            // In ESKF-only mode the fix also feeds the ESKF filter, whose output comes back
            // through mDLocationListener.
            if (isOnlyOpenESKFToFlp) {
                if (mEskfManager != null) {
                    // 将GPS结果输入ESKF
                    mEskfManager.updateGPS(location);
                }
            }

            // The VDR sees the fix first; outside ESKF-only mode its result is sent to native
            // before the GPS fix itself, and a null VDR result still replaces mLastVdrLocation.
            mVDRManager.updateGPS(location);
            if (!isOnlyOpenESKFToFlp) {
                // 获取VDR算法输出
                DidiVDRLocation vdrLocation = mVDRManager.getVDRLocation();
                // 将VDR结果输入Native模块

                if (vdrLocation != null) {
                    try {
                        JniUtils.updateVDRLocation(vdrLocation);
                    } catch (Throwable e) {
                        StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                    }
                }
                mLastVdrLocation = vdrLocation;
            }
            // 将GPS结果输入Native模块
            updateGps2Jni(location);
            // The fix and its local receipt time are kept only for ESKF-only outputs, which attach
            // them while fresh.
            if (isOnlyOpenESKFToFlp) {
                mNewestGnss = location;
                mNewestGnssLocalTime = System.currentTimeMillis();
            }
            // 必要时执行NLP请求
            mDiDiNLPManager.setNewestLocation(location);
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacks(mCheckStopNlpTask);
                mWorkHandler.postDelayed(mCheckStopNlpTask, 8000);
            }
            // apollo => mAllowPostQuery
            if (mAllowPostQuery && !mDiDiNLPManager.isRunning()) {
                mDiDiNLPManager.start();
                StringUtils.toBamai("[FLP] --> get GPS and start NL " + location.getTime() + " , " +
                        location.getLongitude() + " , " + location.getLatitude());
            }

            // 输出算法结果
            if (!isOnlyOpenESKFToFlp) {
                // 将GPS算法结果按策略进行输出
                BadGPSFusion.getInstance().updateGps(location, mLastVdrLocation, System.currentTimeMillis());
                InternalLocation fuseRet;
                try {
                    fuseRet = JniUtils.getFuseLocation();
                    locationOutPutStrategy(fuseRet);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + e.getMessage());
                }

            }
        } else {
            // 记录位置没有被输出的原因
            HashMap<String, Object> params = new HashMap<>();
            params.put("running", String.valueOf(mIsRunning));
            params.put("loc_null", String.valueOf(location == null));
            params.put("listener", String.valueOf(mListener == null));
            Omega.trackEvent("flp_update_gps_error", params);
        }
    }

    /**
     * 根据道路方向和航向角是否大于90°过滤gps
     */
    private boolean filterGpsOutInTunnel(Location location) {
        if (mLastVDRLinkInfo == null) {
            return false;
        }
        if (location == null) {
            return true;
        }

        // Inside a tunnel or with the switch off no fix is dropped here.
        if (mTunnelFlag != 0 || !mIsAllowGpsOutTunnelFilter) {
            return false;
        }

        // The countdown is decremented before it is checked. Armed at 8, the first fix leaves 7
        // and is checked; the eighth fix reaches 0 and is kept, so at most seven fixes are
        // examined.
        if (mGpsCanFilterCount > 0) {
            mGpsCanFilterCount--;
        }
        // 过滤反向的GPS足够长时间，重置标记
        if (SystemClock.elapsedRealtime() - mOutTunnelTime >= 5000) {
            mGpsCanFilterCount = 0;
        }

        // Continues only with a planned link id, a remaining countdown and an exit within the last
        // 5 seconds; in every other case the fix is kept.
        if (mLastVDRLinkInfo.mPlanLinkID > 0 && mGpsCanFilterCount > 0
                && mOutTunnelTime > 0
                && SystemClock.elapsedRealtime() - mOutTunnelTime < 5000) {
        } else {
            return false;
        }

        // The link's projected point is Mercator; it is converted to lon/lat so the bearing from
        // the projection to the fix can be compared with the planned direction.
        double[] latlng = CoordinateUtils.transMercator2LonLat(mLastVDRLinkInfo.mPlanProjLon, mLastVDRLinkInfo.mPLanProjLat);

        double direction = CoordinateUtils.computeLocAngle(latlng[0], latlng[1],
                location.getLongitude(), location.getLatitude());

        double diffDirection = CoordinateUtils.getAbsDiffAngle(direction, mLastVDRLinkInfo.mPlanDirection);

        StringUtils.force2Bamai("[FLP] --> filterGpsOutInTunnel:" + diffDirection + "," +
                mLastVDRLinkInfo.mPlanProjLon + "," + mLastVDRLinkInfo.mPLanProjLat + "," +
                location.getLongitude() + "," + location.getLatitude());

        // For example, a planned direction of 10 degrees and a bearing of 120 degrees to the fix
        // differ by 110, so the fix is dropped; a bearing of 40 differs by 30 and is kept.
        return diffDirection >= 90;
    }

    /**
     * A null fix counts as a jump and is dropped; if the native check throws, the fix is kept.
     */
    private boolean filterJumpGps(Location location) {
        if (location == null) {
            return true;
        }
        try {
            return JniUtils.isJump4Gps(location, getLocationElapsedRealtime(location));
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.isJump4Gps:" + e.getMessage());
        }
        return false;
    }

    /**
     * Nanoseconds since boot; callers that need ms divide by 1,000,000.
     */
    private long getLocationElapsedRealtime(Location location) {
        // 基线时间
        return location.getElapsedRealtimeNanos();
    }

    /**
     * Any native failure is treated as not being in a continuous tunnel.
     */
    private boolean inContinuousTunnel() {
        boolean inContinuousTunnel = false;
        try {
            inContinuousTunnel = JniUtils.inContinuousTunnel();
        } catch (Throwable e) {
        }
        return inContinuousTunnel;
    }

    /**
     * Acts only when mTunnelFlag is 2. It drops a fix far from the tunnel with poor accuracy, or a
     * fix near the tunnel with too few or too weak satellites, depending on remote parameters.
     */
    private boolean filterBadGpsInTunnel(Location location) {
        boolean filtered = false;
        if (mTunnelFlag == 2) {
            // 准备过滤隧道内的GPS信号
            if (mNmeaInfoManager != null) {
                NmeaInfoManager.NmeaMessage nmeaMessage = mNmeaInfoManager.getNewestGGAMessage();
                if (nmeaMessage != null) {
                    StringUtils.toBamai(nmeaMessage.toString());
                }
            }

            // This default survives a native exception: not out of tunnel with distance -1, which
            // passes neither the distance threshold in the usual case nor the 0 to 200 range, so
            // the fix is kept.
            Pos2TunnelDistResult ret = new Pos2TunnelDistResult(-1, false);
            // 计算GPS到隧道的距离
            try {
                ret = JniUtils.mapPos2TunnelDist(location);
            } catch (Throwable e) {
                StringUtils.toBamai("exception when compute dist:\n" + Log.getStackTraceString(e));
                e.printStackTrace();
            }

            // A null native result keeps the fix.
            if (ret == null) {
                return false;
            }

            // 不做处理
            if (ret.isOutTunnel()) {
                return false;
            }
            // Outside continuous tunnels, params[0] enables the check, params[2] is a distance
            // threshold and params[1] an accuracy threshold.
            boolean inContinuousTunnel = inContinuousTunnel();
            if (!inContinuousTunnel) {
                long[] params = ApolloProxy.getFilterBadGpsParams();
                if (!mLoggedFilterParams) {
                    StringUtils.force2Bamai("FLP:v2 filter gps params:" + params[0] + "," + params[1] + "," + params[2]);
                    mLoggedFilterParams = true;
                }
                // Far fixes are always reported; dropping also needs poor accuracy. With params 1,
                // 50, 100, a fix 150 m away with accuracy 60 is dropped, while one with accuracy
                // 30 is reported but kept.
                if (params[0] == 1 && ret.getDist() > params[2]) {
                    // 记录隧道内距离过远的GPS
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("acc", location.getAccuracy());
                    map.put("lon", location.getLongitude());
                    map.put("lat", location.getLatitude());
                    map.put("dist", ret.getDist());
                    map.put("out_tunnel", ret.isOutTunnel() ? 1 : 0);
                    Omega.trackEvent("long_mm_dist_gps_in_tunnel", map);

                    if (location.getAccuracy() > params[1]) {
                        StringUtils.toBamai(String.format("filter gps:%.6f,%.6f,%.6f,%.6f",
                                location.getLongitude(), location.getLatitude(), location.getAccuracy(), ret.getDist()));
                        return true;
                    }
                }
            }

            // Only non-bluetooth fixes within 200 m are checked for satellites; the
            // continuous-tunnel state is queried again for this call.
            if (ret.getDist() < 200.0 && ret.getDist() >= 0 && !LocUtils.isBluetoothLocation(location)) {
                filtered = filterTunnelGpsWithoutSatellites(location, inContinuousTunnel());
            }
        }

        return filtered;
    }

    /**
     * Drops a tunnel fix whose GnssStatus shows too few fixed satellites or too weak average
     * signal. configs[3] is both the switch and the minimum count in continuous tunnels; elsewhere
     * configs[0] is the switch, configs[1] the minimum count and configs[2] the minimum average
     * signal.
     */
    private boolean filterTunnelGpsWithoutSatellites(Location location, boolean isInContinuousTunnel) {
        if (location == null) {
            return false;
        }

        long[] configs = ApolloProxy.getFilterTunnelGpsNoSatellites();
        if (!mLoggedfilterTunnelGpsParams) {
            StringUtils.force2Bamai("[FLP] --> filter no satellites params:" + configs[0] + "," + configs[1] +
                    "," + configs[2] + "," + configs[3]);
            mLoggedfilterTunnelGpsParams = true;
        }
        int fixLevel = mGnssStatusWrapper.getFixSatelliteNum();
        float fixSignalLevel = mGnssStatusWrapper.getFixGpsSignalLevel();
        // Both values unset means GnssStatus is not being parsed, and the fix is never dropped on
        // these grounds.
        if (fixLevel == -1 && fixSignalLevel < 0) {
            // 不开启解析GnssStatus的情况下，永远不过滤
            return false;
        }

        try {
            // A zero configs[3] disables the continuous-tunnel check entirely.
            if (isInContinuousTunnel) {
                if (configs[3] == 0) {
                    // 连续隧道过滤开关关闭，不过滤
                    return false;
                }

                // A stale or invalid GnssStatus snapshot drops the fix as well, in both branches.
                if (mGnssStatusWrapper.valid()) {
                    if (fixLevel < configs[3]) {
                        StringUtils.force2Bamai("[FLP] --> filter no satellites gps use satellite num in continuous tunnel" + "," +
                                Long.toString(location.getTime()) + "," + Double.toString(location.getLongitude()) + "," +
                                Double.toString(location.getLatitude()) + "," + Integer.toString(location.getExtras().getInt("didi_fix_satellite_num")));
                        return true;
                    }
                } else {
                    // 无效GnssStatus也过滤
                    StringUtils.force2Bamai("[FLP] --> GnssStatus has not been callback for a long time in continuous tunnel" + location.getTime());
                    return true;
                }
            } else {
                if (configs[0] == 0) {
                    return false;
                }

                if (mGnssStatusWrapper.valid()) {
                    if (fixLevel < configs[1]) {
                        StringUtils.force2Bamai("[FLP] --> filter no satellites gps use satellite num," +
                                Long.toString(location.getTime()) + "," + Double.toString(location.getLongitude()) + "," +
                                Double.toString(location.getLatitude()) + "," + Integer.toString(location.getExtras().getInt("didi_fix_satellite_num")));
                        return true;
                    }

                    if (fixLevel > 0 && fixSignalLevel >= 0) {
                        // The signal level is divided by the fix count; 120 over 6 satellites
                        // gives an average of 20, which is dropped when configs[2] is 25. A zero
                        // count or negative level skips this check.
                        float avgSnr = fixSignalLevel / fixLevel;
                        if (avgSnr < configs[2]) {
                            StringUtils.force2Bamai("[FLP] --> filter no satellites gps use snr avg," +
                                    Long.toString(location.getTime()) + "," + Double.toString(location.getLongitude()) + "," +
                                    Double.toString(location.getLatitude()) + "," + avgSnr);

                            return true;
                        }
                    }
                } else {
                    // 无效GnssStatus也过滤
                    StringUtils.force2Bamai("[FLP] --> GnssStatus has not been callback for a long time" + location.getTime());
                    return true;
                }
            }
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> filterTunnelGpsWithoutSatellites:" + e.getMessage());
        }
        return false;
    }


    // 1500ms内没有GPS信号时按GPS丢失处理，之后每1000ms输出一次推算位置
    private Runnable mHandleLostGps = new Runnable() {
        @Override
        public void run() {
            StringUtils.toBamai("[FLP] --> lost gps !");
            mIsRelativeBluetoothLoc = false;
            try {
                JniUtils.lostGps();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.lostGps:" + e.getMessage());
            }
            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(mHandleLostGps, 1000);
            }
            outputLocLostGps();
        }
    };

    /**
     * Fires 1200 ms after the last accepted non-bluetooth fix and switches to relative bluetooth
     * mode. It emits immediately only with two buffered fixes whose newest is no older than
     * mBTLocSwitchValidGapTimeMs; for example, received at 9,800 and checked at 10,000 is 200 ms
     * old and passes the 300 ms default.
     */
    private Runnable mHandlerOutputBTLoc = new Runnable() {

        @Override
        public void run() {
            //至少有两个蓝牙位置且最新的足够新时，输出蓝牙相对定位位置
            StringUtils.toBamai("[FLP] try output bluetooth location ");
            mUsedBluetoothLoc = true;
            mIsRelativeBluetoothLoc = true;

            if (mBluetoothLocList.size() >= 2) {
                long relativeBtElapsedRealTime = mBluetoothLocList.get(1).getExtras()
                        .getLong("didi_bt_loc_elapsed_realtime");
                if (SystemClock.elapsedRealtime() - relativeBtElapsedRealTime
                        <= mBTLocSwitchValidGapTimeMs) {
                    outputBluetoothRelativeLoc();
                } else {
                    StringUtils.toBamai("[FLP] last bluetooth location time > 800");
                }
            }

        }
    };

    /**
     * Lost-GPS output: the native fusion runs on the VDR result alone. In ESKF-only mode it emits
     * nothing, since ESKF callbacks drive output.
     */
    private void outputLocLostGps() {
        if (!isOnlyOpenESKFToFlp) {
            // 获取VDR算法输出
            DidiVDRLocation vdrLocation = mVDRManager.getVDRLocation();
            // 将VDR结果输入Native模块
            if (vdrLocation != null) {
                try {
                    JniUtils.updateVDRLocation(vdrLocation);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                }
            }

            mLastVdrLocation = vdrLocation;

            // 输出算法结果

            InternalLocation ret;
            try {
                ret = JniUtils.getFuseLocation();
                locationOutPutStrategy(ret);
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + e.getMessage());
            }
        }
    }

    // 8000ms内没有收到GPS，停止NLP请求
    private Runnable mCheckStopNlpTask = new Runnable() {
        @Override
        public void run() {
            mDiDiNLPManager.stop();
            // 清空质量评估的模型
            GPSQualityEstimator.getInstance().clear();
        }
    };

    @Override
    public void stop() {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopInternal();
                }
            });
        }
    }

    @Override
    public void setFLPLogInterface(IBamaiLogInterface logInterface) {
        // Static and shared by every instance; it must be set before start to reach the VDR
        // manager.
        StringUtils.mLogInterface = logInterface;
    }

    @Override
    public void setMMInfo(final VDRLinkInfo linkInfo) {

        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMMInfoInternal(linkInfo);
                }
            });
        }
    }

    /**
     * Pushes the map-matching link to GnssAssistManager and native while running, writes native
     * tunnel distances into the link, then hands it to the VDR manager.
     */
    private void setMMInfoInternal(VDRLinkInfo linkInfo) {
        if (mIsRunning) {
            // 设置地图匹配信息
            // 通知Native模块，更新地图匹配信息
            GnssAssistManager.getInstance().updateMM(linkInfo);
            try {
                JniUtils.updateMM(linkInfo);
                //同步隧道信息回sdk
                TunnelInfo tunnelInfo = JniUtils.getTunnelInfo();
                // Mutates the caller's VDRLinkInfo, so the VDR manager and the stored copy see the
                // native tunnel distances; a native failure leaves them untouched.
                linkInfo.mTunnelDistance = tunnelInfo.getCurrentTunnelDistance();
                linkInfo.mTraveledTunnelDistance = tunnelInfo.getCurrentTraveledTunnelDistance();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateMM:" + e.getMessage());
            }
        }

        if (mIsRunning && mVDRManager != null) {
            mVDRManager.setMMInfo(linkInfo);
        }
        if (mTunnelFlag == 1 || mTunnelFlag == 2) {
            // 只在隧道标记不为0时记录
            StringUtils.toBamai("[FLP] --> set MM info " + mIsRunning + " , " + linkInfo.mPlanLinkID);
        }
        // Shares the last output time and link projection with BTLocTransferManager on each link
        // update while running.
        if (mIsRunning && mLastFlpLocation != null) {
            HashMap<String,String> info = new HashMap<>();
            info.put("timestamp_loc", String.valueOf(mLastFlpLocation.getTimestamp()));
            info.put("linkId", String.valueOf(linkInfo.mPlanLinkID));
            info.put("projLng", String.valueOf(linkInfo.mPlanProjLon));
            info.put("projLat", String.valueOf(linkInfo.mPLanProjLat));
            BTLocTransferManager.getInstance().setLocData(2, info);
        }
        // Stored even when not running, so the out-tunnel filter has a link as soon as fixes
        // arrive.
        mLastVDRLinkInfo = linkInfo;
    }

    @Override
    public void setTunnelFlag(final int flag) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTunnelFlagInternal(flag);
                }
            });
        }

        EventBus.getDefault().post(new HawiisdkEventSetTunnelFlag(flag));
    }

    /**
     * Applies a tunnel flag, possibly overridden: a 0 can become 2 when the native estimate says
     * the car is in a tunnel, and a 2 is held while in a continuous tunnel. A 2 to 0 transition
     * arms the out-tunnel GPS filter.
     */
    private void setTunnelFlagInternal(int flag) {
        int fromFlag = 0;
        // apollo
        if (flag == 0 && mUpdateTunnelFlag) {
            try {
                if (JniUtils.inTunnelByFlpEstimate()) {
                    fromFlag = 1;
                    flag = 2;
                    try {
                        Omega.trackEvent("tech_locsdk_flp_update_tunnel_flag", new HashMap<String, Object>());
                        StringUtils.force2Bamai("[FLP] --> estimate in tunnel , modify tunnel flag  to " + flag);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Holding 2 applies only if the current flag is already 2, so entering a tunnel still
        // needs an explicit 2 or the estimate above.
        if (mTunnelFlag == 2) {
            // 连续隧道中保持隧道标记
            if (inContinuousTunnel()) {
                if (flag != 2) {
                    StringUtils.force2Bamai("[FLP] --> in continuous tunnel , modify tunnel flag: " +
                            flag + " to 2" );
                }
                flag = 2;
            }
        }
        // The previous flag is saved before overwriting so the exit transition can be detected
        // here and in updateBluetoothLocInternal.
        mPreviousTunnelFlag = mTunnelFlag;
        mTunnelFlag = flag;

        // Arms eight countdown steps from the exit time; filterGpsOutInTunnel checks the fixes
        // that follow within 5 seconds.
        if (mIsAllowGpsOutTunnelFilter) {
            if (mPreviousTunnelFlag == 2 && mTunnelFlag == 0) {
                // 出隧道后，检查后续8个GPS是否反向
                mOutTunnelTime = SystemClock.elapsedRealtime();
                mGpsCanFilterCount = 8;
            }
        }

        // 更新VDR模块的隧道标记
        if (mVDRManager != null) {
            mVDRManager.setTunnelFlag(flag);
        }

        if (mTunnelFlag == 1 || mTunnelFlag == 2) {
            // 只在隧道标记不为0时记录
            StringUtils.toBamai("[FLP] --> set tunnel flag " + mIsRunning + " , " + flag + " , " + mTunnelFlag);
        }

        // 通知Native模块，更新隧道标记
        try {
            // The native side receives the final flag and whether it came from the in-tunnel
            // estimate.
            JniUtils.updateTunnelStatusAndSource(flag, fromFlag);
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateTunnelStatus:" + e.getMessage());
        }
    }

    @Override
    public void setSlopeStatus(final int status) {
        // 设置VDR算法的坡道信息
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSlopeStatusInternal(status);
                }
            });
        }

        EventBus.getDefault().post(new HawiisdkEventSetSlopeStatus(status));
    }

    /**
     * Ignored while not running. The VDR switch is re-read on each call; when it is off the status
     * is recorded as 0, so outputs carry no slope.
     */
    private void setSlopeStatusInternal(int status) {
        if (!mIsRunning) {
            return;
        }
        // 坡道通知GnssAssistManager
        GnssAssistManager.getInstance().updateSlopeStatus(status);

        // 通知VDR模块的坡道信息
        if (mVDRManager != null) {
            if (ApolloProxy.getInstance().requestAllowVDRElevatedRoadDetaction()) {
                StringUtils.force2Bamai("[FLP] --> apollo : vdrsdk_elevated_road_detaction - true");
                mSlopeStatus = status;
                mVDRManager.setSlopeStatus(status);
            } else {
                mSlopeStatus = 0;
            }
        }
    }

    @Override
    public void setTunnelGeoPoints(final GeoPoint[] geoPoints) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTunnelGeoPointsInternal(geoPoints);
                }
            });
        }
    }

    /**
     * Native failures are logged and otherwise ignored.
     */
    private void setTunnelGeoPointsInternal(GeoPoint[] geoPoints) {
        try {
            JniUtils.setTunnelGeoPoints(geoPoints);
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.setTunnelGeoPoints:" + e.getMessage());
        }
    }

    @Override
    public void setVDRInertialConfig(final boolean saveRawSensor, final Map<String, String> baseVDRConfig) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVDRInertialConfigInternal(saveRawSensor, baseVDRConfig);
                }
            });
        }
    }

    /**
     * Errors are printed only; the config is not retried.
     */
    private void setVDRInertialConfigInternal(boolean saveRawSensor, Map<String, String> baseVDRConfig) {
        try {
            JniUtils.setInertialConfig(saveRawSensor, baseVDRConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新Nmea资料数据。
     * @param timestamp GPS时间
     * @param nmea Nmea消息
     */
    @Override
    public void updateNmeaInfo(final long timestamp, final String nmea) {
        // NMEA sentences are processed on the work thread in order with fixes, so HDOP is current
        // when the next fix is tagged.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateNmeaInfoInternal(timestamp, nmea);
                }
            });

        }
    }

    @Override
    public void updateGnssStatus(final GnssStatus gnssStatus, final long ts) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateGnssStatusInternal(gnssStatus, ts);
                }
            });
        }
    }

    /**
     * GnssAssistManager gets every status, but the wrapper and VDR manager only get statuses with
     * a new timestamp; a repeated timestamp stops here.
     */
    private void updateGnssStatusInternal(GnssStatus gnssStatus, long ts) {
        if (gnssStatus == null) {
            return;
        }
        GnssAssistManager.getInstance().updateGnssStatus(gnssStatus, ts);
        if (mGnssStatusWrapper.sameGnssStatus(ts)) {
            return;
        }
        // 更新GnssStatusWrapper
        mGnssStatusWrapper.setGnssStatus(gnssStatus, ts);

        if (mVDRManager != null) {
            mVDRManager.updateGnssStatus(gnssStatus);
        }
    }

    /**
     * 更新Nmea资料数据。
     * @param timestamp GPS时间
     * @param message Nmea消息
     */
    private void updateNmeaInfoInternal(long timestamp, String message) {
        // Each sentence goes to the parser first, then to the VDR manager.
        mNmeaInfoManager.updateNmeaInfo(message, timestamp);
        if (mVDRManager != null) {
            mVDRManager.updateNmeaInfo(timestamp, message);
        }
    }


    /**
     * Sends the fix with its boot-time nanoseconds; native failures are only logged.
     */
    private void updateGps2Jni(Location location) {
        if (location == null) {
            return;
        }
        try {
            JniUtils.updateGps(location, getLocationElapsedRealtime(location));
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateGps:" + e.getMessage());
        }
    }

    /**
     * Tears down in order: ESKF telemetry and listener, VDR, network queries, assist and estimator
     * state, buffers, pending runnables, managers, models and native fusion. Does nothing when not
     * running.
     */
    private void stopInternal() {
        if (mIsRunning) {
            if (mNmeaInfoManager != null) {
                mNmeaInfoManager.clear();
            }

            if (isOnlyOpenESKFToFlp) {
                // Pending ESKF error counts are uploaded before the listener is removed.
                if (VDRApolloProxy.isEskfOmegaUpload()) {
                    uploadEskfErrorCodeOmegaInStop();
                }
                EskfManager.getInstance().removeLocationListener(mDLocationListener);
                EskfManager.getInstance().stop();
            }

            // 停止VDR
            mVDRManager.stopVDR();
            // 停止NLP请求
            mDiDiNLPManager.stop();

            // Clears GnssAssistManager's state so a later start begins fresh.
            GnssAssistManager.getInstance().clear();

            // 停止传感器监听数据记录功能
            mVDRManager.stopSensorTrace();

            // 清空修复状态
            BadGPSFusion.getInstance().clearHistory();

            // 清空质量评估的模型
            GPSQualityEstimator.getInstance().clear();

            // 重置蓝牙位置状态并清空轨迹
            mUsedBluetoothLoc = true;
            // Bluetooth flags return to their initial values, so bluetooth reception is re-enabled
            // on the next run.
            mIsRelativeBluetoothLoc = false;
            mIsReceiveBtLoc = true;


            // History and last outputs are dropped so the next run does not compute line
            // directions or estimates from stale fixes.
            mLocationList.clear();
            mLastFlpLocation = null;
            mLastVdrLocation = null;
            mLastEskfLocation = null;

            // Removes every pending runnable and message, including the self-reposting lost-GPS
            // loop, the bluetooth fallback, the NLP stop task, the ESKF watchdog and queued
            // updates posted before stop.
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacksAndMessages(null);
            }

            // Managers are nulled only after their last use above; startInternal fetches them
            // again.
            mVDRManager = null;
            mEskfManager = null;
            mDiDiNLPManager = null;

            try {
                JniUtils.freeModel();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> model free exception : " + e.toString());
            }

            // Tunnel, slope and out-tunnel filter state reset so a later run starts outside any
            // tunnel.
            mTunnelFlag = 0;
            mSlopeStatus = 0;
            // 出隧道反向GPS过滤的标记
            mOutTunnelTime = 0;
            mGpsCanFilterCount = 0;

            try {
                JniUtils.stopFlp();
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.stopFlp:" + e.getMessage());
            }
            // Fresh wrappers discard old GnssStatus data.
            mGpsStatusWrapper = new GpsStatusWrapper();
            mGnssStatusWrapper = new GnssStatusWrapper();
            // Cleared last, so fixes queued later go through the not-running pass-through.
            mIsRunning = false;
            StringUtils.force2Bamai("[FLP] --> Stop status : run" + mIsRunning);
        }
    }


    /**
     * Converts a fused or ESKF result into an FLPLocation, adds line direction, emits it to the
     * listener and sensor trace, and records it in the history. Results with a missing value or
     * non-positive latitude or longitude are dropped at input and again after conversion.
     */
    private void locationOutPutStrategy(InternalLocation locationInternal) {
        if (locationInternal != null && !(locationInternal.getLatitude() <= 0.0)
                && !(locationInternal.getLongitude() <= 0.0)) {
            Location btGps = null;
            // When statistics are enabled, the newest buffered bluetooth fix is attached only if
            // younger than 20 s.
            if (mUploadBluetoothLocation4Statistics && mBluetoothLocList.size() > 0) {
                // 获取最近的蓝牙位置用于统计

                btGps = mBluetoothLocList.get(mBluetoothLocList.size() - 1);
                // Boot-time nanoseconds to ms; for example 125,000,000,000 ns becomes 125,000 ms,
                // compared with SystemClock.elapsedRealtime.
                long btElapsedRealTime = getLocationElapsedRealtime(btGps) / 1000000;
                if (SystemClock.elapsedRealtime() - btElapsedRealTime > 20 * 1000) {//20s
                    btGps = null;
                }
            }
            // The attached dead-reckoning data comes from the ESKF or the VDR path, matching the
            // mode.
            DidiVDRLocation locationForFlp = isOnlyOpenESKFToFlp ? mLastEskfLocation : mLastVdrLocation;

            // 将SDK返回的定位信息转换为FLP返回的定位信息
            FLPLocation flpLocation = FLPLocation.transInternalLocation2FLP(locationInternal, mSlopeStatus,
                    mTunnelFlag, btGps, mNmeaInfoManager.getNewestHdop(), locationForFlp, mGnssStatusWrapper.getFixSatelliteNum());

            // The listener is checked after conversion, so a missing listener still costs the
            // conversion but emits nothing.
            if (mListener == null) {
                return;
            }
            if (flpLocation == null) {
                return;
            }

            if (flpLocation.getLatitude() <= 0.0 || flpLocation.getLongitude() <= 0.0) {
                return;
            }

            // A missing elapsed time is filled with now so addLineDirection and later comparisons
            // have a value.
            if (flpLocation.getElapsedRealtime() <= 0) {
                flpLocation.setElapsedRealtime(SystemClock.elapsedRealtime());
            }

            // Direction is computed against the previous output before mLastFlpLocation is
            // replaced.
            if (mLastFlpLocation != null) {
                addLineDirection(mLastFlpLocation, flpLocation);
            }

            // 通知监听者FLP定位信息
            mListener.onLocationChanged(flpLocation);

            // 更新传感器监听数据记录功能
            mVDRManager.updateFLPLoc(flpLocation);

            // Removing before adding keeps at most eleven entries: at 11 one is removed and one
            // added, leaving 11.
            if (mLocationList.size() > 10) {
                mLocationList.remove(0);
            }

            mLocationList.add(flpLocation);

            mLastFlpLocation = flpLocation;
        }
    }

    /**
     * Sets a bearing from the previous to the current output. It is skipped when the two are more
     * than 3000 ms apart or either is not coordinate type 1.
     */
    private void addLineDirection(FLPLocation prevLocation, FLPLocation currentLoc) {
        // 两点间隔超过3秒不计算
        if (currentLoc.getElapsedRealtime() - prevLocation.getElapsedRealtime() > 3000) {
            return;
        }

        // 起点坐标
        double startLng = prevLocation.getLongitude();
        double startLat = prevLocation.getLatitude();

        int startCoordinateType = prevLocation.getCoordinateType();

        if (startCoordinateType != 1) {
            return;
        }

        // 终点坐标
        double endLng = currentLoc.getLongitude();
        double endLat = currentLoc.getLatitude();
        int endCoordinateType = currentLoc.getCoordinateType();

        if (endCoordinateType != 1) {
            return;
        }


        double lineDirection = CoordinateUtils.computeLocAngle(startLng, startLat, endLng, endLat);

        currentLoc.setLineDirection(lineDirection);
    }


    @Deprecated
    private void updateNetLocation(NetLocation location) {
        if (mIsRunning) {
            GPSQualityEstimator.getInstance().updateNetworkLocation(location);

            BadGPSFusion.getInstance().updateNetLocation(location);

            // Native模块更新网络位置
            try {
                JniUtils.updateNetLocation(location);
            } catch (Throwable e) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateNetLocation:" + e.getMessage());
            }
        }
    }

    @Override
    public void setFLPLocationListener(FLPLocationListener locationListener) {
        this.mListener = locationListener;
    }

    @Override
    public void setNLPModel(FLPNlpManager.INLPModel inlpModel) {
        // Goes straight to the NLPManager singleton, not through the work thread.
        NLPManager.getInstance().setNLPModel(inlpModel);
    }

    @Override
    public void updateBluetoothLoc(final Location location) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBluetoothLocInternal(location);
                }
            });
        }
    }

    @Override
    public void setUid(final String uid) {
        // Stored without posting; see the field note on when it takes effect.
        this.mUid = uid;
    }

    /**
     * Builds an InternalLocation from an ESKF result plus the newest fresh GPS fix. Only a valid
     * and effective result supplies position and status; otherwise an empty DidiVDRLocation is
     * used and the status stays 0.
     */
    public InternalLocation transEskfLocation2InternalLocation(DidiVDRLocation eskfResult) {
        DidiVDRLocation vdrLoc = new DidiVDRLocation();
        int locStatus = 0;

        if (eskfResult.isPosValid() && eskfResult.isEffective()) {
            vdrLoc = eskfResult;
            // eskfSrc 映射为定位状态
            switch (eskfResult.eskfSrc) {
                case 1:
                    locStatus = 1;
                    break;
                case 2:
                    locStatus = 2;
                    break;
                case 3:
                    locStatus = 4;
                    break;
                case 4:
                    locStatus = 6;
                    break;
                default:
                    break;
            }
        }

        float vdr_bearing = -1;
        float vdr_bearing_confidence = -1;
        int staticStatus = -1;
        float vdr_angle_diff = -1;
        int vdr_recall_state = -1;
        int as = 0;
        int slopeStatus = -1;
        float slopeStatusConfidence = -1;
        int poss = 0;
        float relativeAltitude = -1;

        // Detail fields keep their -1 or 0 defaults unless the chosen location is effective.
        if (vdrLoc.isEffective()) {
            vdr_bearing = vdrLoc.vdr_bearing;
            vdr_bearing_confidence = vdrLoc.vdr_bearing_confidence;
            staticStatus = vdrLoc.staticStatus;
            vdr_angle_diff = vdrLoc.vdr_angle_diff;
            vdr_recall_state = vdrLoc.vdr_recall_state;
            as = vdrLoc.as[0];
            slopeStatus = vdrLoc.slopeStatus;
            slopeStatusConfidence = vdrLoc.slopeStatusConfidence;
            poss = vdrLoc.poss[0];
            relativeAltitude = vdrLoc.relativeAltitude;
        }


        long gps_timestamp = 0;
        double gps_latitude = 0;
        double gps_longitude = 0;
        double gps_altitude = 0;
        float gps_speed = 0;
        float gps_bearing = 0;
        float gps_accuracy = 0;
        // GPS fields are filled only from a fix with a positive time received less than
        // mNewestGnssEffectiveTimeThreshold ago; otherwise they stay zero.
        if (mNewestGnss != null && mNewestGnss.getTime() > 0 &&
                System.currentTimeMillis() - mNewestGnssLocalTime < mNewestGnssEffectiveTimeThreshold) {
            gps_timestamp = mNewestGnss.getTime();
            gps_latitude = mNewestGnss.getLatitude();
            gps_longitude = mNewestGnss.getLongitude();
            gps_altitude = mNewestGnss.getAltitude();
            gps_speed = mNewestGnss.getSpeed();
            gps_bearing = mNewestGnss.getBearing();
            gps_accuracy = mNewestGnss.getAccuracy();
        }


        // Arguments are positional and must match InternalLocation's constructor order exactly.
        return new InternalLocation(
                vdrLoc.pos[0],
                vdrLoc.pos[1],
                vdrLoc.pos[2],
                vdrLoc.ts,
                vdrLoc.ts_elapsed_realtime,
                vdrLoc.posa[0],
                vdrLoc.vdr_bearing,
                vdrLoc.s,
                1,
                locStatus,
                vdr_bearing,
                vdr_bearing_confidence,
                staticStatus,
                vdr_angle_diff,
                vdr_recall_state,
                as,
                slopeStatus,
                slopeStatusConfidence,
                relativeAltitude,
                361.0F,
                1,
                poss,
                0,
                gps_timestamp,
                gps_longitude,
                gps_latitude,
                gps_altitude,
                gps_speed,
                gps_bearing,
                gps_accuracy,
                -1
        );
    }


    /**
     * Entry for ESKF output; ignored unless in ESKF-only mode or for a null result. Processing is
     * posted to the work thread.
     */
    public void updateESKFLocation(final DidiVDRLocation eskfLoc) {
        if (!isOnlyOpenESKFToFlp) {
            return;
        }

        if (eskfLoc == null) {
            return;
        }

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each ESKF result pushes the lost-ESKF watchdog 1500 ms out.
                if (mWorkHandler != null) {
                    mWorkHandler.removeCallbacks(mHandleLostEskf);
                    mWorkHandler.postDelayed(mHandleLostEskf, 1500);
                }
                // Conversion or output failures are logged and the bookkeeping below still runs.
                try {
                    InternalLocation loc = transEskfLocation2InternalLocation(eskfLoc);
                    locationOutPutStrategy(loc);
                } catch (Throwable e) {
                    StringUtils.force2Bamai("[FLP] --> transEskfLocation2InternalLocation:" + e.getMessage());
                }
                mLastEskfLocation = eskfLoc;
                // Clearing the flag lets the next ESKF loss trigger its one-time report again.
                if (VdrErrorCodeOmegaUtils.justLostEskf) {
                    VdrErrorCodeOmegaUtils.justLostEskf = false;
                }
                int vdrErrorCode = eskfLoc.vdrErrorCode;
                // Codes 0 to 3 are counted for the periodic summary; any other code is reported on
                // its own when ESKF telemetry is enabled.
                switch (vdrErrorCode) {
                    case 0:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    case 1:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    case 2:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    case 3:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    default:
                        if (VDRApolloProxy.isEskfOmegaUpload()) {
                            StringUtils.force2Bamai("vdrErrorCode is invalid:" + eskfLoc.vdrErrorCode);
                            Map<String, Object> params = new HashMap<>();
                            params.put("vdr_error_code_invalid", eskfLoc.vdrErrorCode);
                            params.put("device_model", WsgSecInfo.model());
                            params.put("order_id", mOrderId);
                            params.put("driver_state", mDriverState);
                            params.put("is_back_ground", WsgSecInfo.isBackground());
                            Omega.trackEvent("pub_eskf_error_code_bt", params);
                        }

                }

                // 上传数据
                if (VDRApolloProxy.isEskfOmegaUpload()) {
                    uploadEskfErrorCodeOmega(eskfLoc);
                    uploadLocRecAlgoOmega(eskfLoc);
                }
            }
        });
    }

    /**
     * Fires 1500 ms after the last ESKF result and does not repost itself; the flag limits the
     * upload to once per loss until a new result clears it.
     */
    private Runnable mHandleLostEskf = new Runnable() {
        @Override
        public void run() {
            StringUtils.force2Bamai("[FLP] --> lost eskf !");
            if (!VdrErrorCodeOmegaUtils.justLostEskf) {
                VdrErrorCodeOmegaUtils.justLostEskf = true;
                StringUtils.force2Bamai("VdrErrorCodeOmegaUtils update justLostEskf");
                if (VDRApolloProxy.isEskfOmegaUpload()) {
                    uploadEskfErrorCodeOmegaJustLostEskf();
                }
            }
        }
    };


    /**
     * Buffers a bluetooth fix and, when bluetooth mode is active, emits it as a relative or
     * absolute position. Tunnel switches and the exit rule can drop or pause bluetooth input
     * first.
     */
    private void updateBluetoothLocInternal(Location location) {
        //隧道内
        if (mTunnelFlag != 0) {
            if (!mUsedBluetoothLocInTunnel) {
                return;
            }
        }
        //刚出隧道时不使用蓝牙位置
        if (!mUsedBluetoothLocExitingTunnel &&
                (mPreviousTunnelFlag == 2 && mTunnelFlag == 0)) {
            // At a tunnel exit with the exiting-tunnel switch off, reception pauses until an
            // accepted GPS fix or stop turns it back on.
            mIsReceiveBtLoc = false;
            return;
        }

        if (!mIsReceiveBtLoc) {
            return;
        }

        Bundle extras = location.getExtras();
        // Fixes without extras are rejected because the source and timestamp live there.
        if (extras == null) {
            StringUtils.toBamai("[FLP] bt location extras is null");

            return;
        }
        // The source tag is written into the caller's bundle before the source check, so even
        // rejected fixes carry it.
        extras.putInt("didi_gps_source", 11);
        // Bundle.getByte yields 0 for a missing key, so a fix without a source is treated as
        // source 0.
        byte source = extras.getByte("didi_bt_loc_source");
        // 只处理来源为0或1的蓝牙位置
        if (source != 0 && source != 1) {
            return;
        }

        // Keeps only the two newest fixes needed for relative positioning.
        if (mBluetoothLocList.size() == 2) {
            mBluetoothLocList.remove(0);
        }
        mBluetoothLocList.add(location);

        // Bluetooth fixes are emitted only in bluetooth mode, set by the fallback timer and
        // cleared by the next plain GPS fix.
        if (mUsedBluetoothLoc) {
            if (mIsRelativeBluetoothLoc) {
                outputBluetoothRelativeLoc();
            } else {
                if (mUsedBluetoothAbsLoc) {
                    // 直接输出
                    StringUtils.toBamai("[FLP] : use bluetooth absolute location : " + location.toString());
                    updateGPSInternal(location);
                }
            }
        }
    }

    // 输出蓝牙相对定位结果
    private void outputBluetoothRelativeLoc() {
        // Relative positioning needs two buffered fixes.
        if (mBluetoothLocList.size() < 2) {
            StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth location size < 2");
            return;
        }

        // 使用相对定位
        Location location = mBluetoothLocList.get(1);

        // The newest fix's receipt time is copied into the output so freshness checks use the
        // bluetooth receipt time.
        long btLocElapsedRealTime = location.getExtras().getLong("didi_bt_loc_elapsed_realtime");

        try {
            // Native decides whether the buffer is usable and computes the position relative to
            // the last output; an invalid or non-positive result is logged and dropped.
            if (JniUtils.useBtLoc(mBluetoothLocList)) {
                Location relativeLoc = JniUtils.getRelativeBtLocation(mBluetoothLocList, mLastFlpLocation);
                if (relativeLoc == null || relativeLoc.getLatitude() <= 0 ||
                        relativeLoc.getLongitude() <= 0) {
                    StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth " +
                            "relative location error");
                    return;
                }
                StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth " +
                        "relative location :" + relativeLoc.toString());
                // A new bundle replaces whatever native returned before the tags and time are
                // written.
                relativeLoc.setExtras(new Bundle());
                relativeLoc.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());

                // 相对蓝牙定位该值标记为0
                relativeLoc.getExtras().putByte("didi_bt_loc_source", (byte) 0);
                // 列表第二个元素的值
                relativeLoc.getExtras().putLong("didi_bt_loc_elapsed_realtime", btLocElapsedRealTime);
                // 运行状态中的相对蓝牙定位
                relativeLoc.getExtras().putInt("didi_gps_source", 12);
                // Re-enters the full pipeline, so the relative fix still passes the jump, tunnel
                // and out-tunnel filters and resets the lost-GPS timer.
                updateGPSInternal(relativeLoc);
            }
        } catch (Throwable e) {
            StringUtils.force2Bamai("[FLP] --> outputBluetoothRelativeLoc:" + e.getMessage());
        }

    }

    /**
     * 根据apollo配置NLP请求的开关和间隔
     */
    @Deprecated
    private void requestNLPApolloConfig() {
        // A null config disables network queries; otherwise the four intervals overwrite static
        // Const fields that other code also reads.
        long[] params = ApolloProxy.getInstance().requestNLPConfigure();
        if (params != null) {
            mAllowPostQuery = true;
            Const.mNormalMinInterval = params[0];
            Const.mNormalMaxInterval = params[1];

            Const.mFusionMinInterval = params[2];
            Const.mFusionMaxInterval = params[3];
        } else {
            mAllowPostQuery = false;
        }
    }

    private void requestFLPApollo() {
        // mPhoneDescription is the lookup key; the result goes to the VDR manager in
        // startInternal.
        mPhoneType = ApolloProxy.getInstance().getPhoneType(mPhoneDescription);
    }

    /**
     * Copies the quality_models asset folder into FLPSDK under the app files directory on each
     * construction and returns that path with a trailing separator, or an empty string when the
     * files directory is null.
     */
    private String copyModel() {
        File internalFileDir = this.mContext.getFilesDir();
        if (internalFileDir != null) {
            String baseDir = internalFileDir.getAbsolutePath() + File.separator;

            String modelPath = baseDir + "FLPSDK/";
            FileUtils.copyAssetsToDst(this.mContext, "quality_models", modelPath);
            return modelPath;
        }

        return "";

    }


    /**
     * Uploads the error-code counters at most once per 900,000 ms of ESKF time. With the last
     * upload at 1,000,000 and the current result at 1,800,000 the gap is 800,000, so nothing is
     * sent; counters reset only after a successful upload.
     */
    private void uploadEskfErrorCodeOmega(final DidiVDRLocation eskfLoc) {
        if (VDRApolloProxy.isEskfOmegaUpload()) {
            long curTs = eskfLoc.ts;
            long intervalTs = 15 * 60 * 1000;
            if (curTs - VdrErrorCodeOmegaUtils.lastOmegaUploadTime < intervalTs) {
                return;
            }

            if (VdrErrorCodeOmegaUtils.isVdrErrorCodeCountArrayValid()) {
                Map<String, Object> params = new HashMap<>();
                params.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                params.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                params.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                params.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", mOrderId);
                params.put("driver_state", mDriverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                Omega.trackEvent("pub_eskf_error_code_bt", params);

                VdrErrorCodeOmegaUtils.lastOmegaUploadTime = curTs;
                VdrErrorCodeOmegaUtils.resetCountArray();

            } else {
                StringUtils.force2Bamai("vdrErrorCode omega is invalid:" + eskfLoc.ts);
            }
        }
    }

    /**
     * Stop-time upload has no interval check; it stamps the last upload with the last ESKF
     * timestamp so the periodic upload restarts its window from there.
     */
    private void uploadEskfErrorCodeOmegaInStop() {
        if (VdrErrorCodeOmegaUtils.isVdrErrorCodeCountArrayValid()) {
            Map<String, Object> params = new HashMap<>();
            params.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
            params.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
            params.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
            params.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
            params.put("device_model", WsgSecInfo.model());
            params.put("order_id", mOrderId);
            params.put("driver_state", mDriverState);
            params.put("is_back_ground", WsgSecInfo.isBackground());
            Omega.trackEvent("pub_eskf_error_code_bt", params);

            if (mLastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime = mLastEskfLocation.ts;
            } else {
                StringUtils.force2Bamai("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.resetCountArray();
        } else {
            StringUtils.force2Bamai("vdrErrorCode omega is invalid before remove mDLocationListener");
        }
    }

    /**
     * One-time upload when ESKF output is lost, also without the interval check, sharing the stop
     * variant's bookkeeping.
     */
    private void uploadEskfErrorCodeOmegaJustLostEskf() {
        if (VdrErrorCodeOmegaUtils.isVdrErrorCodeCountArrayValid()) {
            Map<String, Object> params = new HashMap<>();
            params.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
            params.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
            params.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
            params.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
            params.put("device_model", WsgSecInfo.model());
            params.put("order_id", mOrderId);
            params.put("driver_state", mDriverState);
            params.put("is_back_ground", WsgSecInfo.isBackground());
            Omega.trackEvent("pub_eskf_error_code_bt", params);

            if (mLastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime = mLastEskfLocation.ts;
            } else {
                StringUtils.force2Bamai("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.resetCountArray();
        } else {
            StringUtils.force2Bamai("vdrErrorCode omega is invalid just lost eskf");
        }
    }

    /**
     * Counts each ESKF result, records gaps of 1500 ms or more keyed by the previous timestamp,
     * and uploads the summary every 15 minutes of ESKF time.
     */
    private void uploadLocRecAlgoOmega(DidiVDRLocation eskfLoc) {
        long intervalTs = 1500;
        long timeInterval = 15 * 60 * 1000;
        long curTs = eskfLoc.ts;
        LocRecAlgoOmegaUtils.locRecFromAlgoCount++;
        //记录延迟过大的点，key为上一个点的时间，value为delay
        Long delay = curTs - LocRecAlgoOmegaUtils.lastLocRecFromAlgoTime;

        // For example, a previous result at 10,000 and a current one at 12,000 give a 2,000 ms
        // delay, stored as 10,000 to 2,000; the first result has no previous time and records
        // nothing.
        if (LocRecAlgoOmegaUtils.lastLocRecFromAlgoTime != 0
                && delay >= intervalTs) {
            LocRecAlgoOmegaUtils.delayInfoMap.put(LocRecAlgoOmegaUtils.lastLocRecFromAlgoTime, delay);
        }
        LocRecAlgoOmegaUtils.lastLocRecFromAlgoTime = curTs;

        // The first call only seeds the upload clock, so the first summary comes 15 minutes later.
        if (LocRecAlgoOmegaUtils.lastOmegaUploadTime == 0) {
            StringUtils.force2Bamai("LocRecAlgoOmegaUtils lastOmegaUploadTime is zero,not upload" + eskfLoc.ts);
            LocRecAlgoOmegaUtils.lastOmegaUploadTime = curTs;
        } else {
            if (curTs - LocRecAlgoOmegaUtils.lastOmegaUploadTime < timeInterval) {
                return;
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("loc_total_count", LocRecAlgoOmegaUtils.locRecFromAlgoCount);

                if (!LocRecAlgoOmegaUtils.delayInfoMap.isEmpty()) {
                    params.put("delay_info_array", LocRecAlgoOmegaUtils.delayInfoMap);
                }
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", mOrderId);
                params.put("driver_state", mDriverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                Omega.trackEvent("pub_loc_receive_from_algo_bt", params);
                LocRecAlgoOmegaUtils.lastOmegaUploadTime = curTs;
                LocRecAlgoOmegaUtils.resetValueInfo();
            }
        }

    }

    @Override
    public void onDriverStateChanged(int state, String uid, String orderId) {
        // Ignored while not running or without a VDR manager, so state and order id set before
        // start are lost; the uid is only logged.
        if (mIsRunning && mVDRManager != null) {
            mDriverState = state;
            mOrderId = orderId;
            mVDRManager.setOrderId(state, orderId);
            StringUtils.force2Bamai("FLP::on Driver state changed: driverState=" +
                    state + " uid=" + uid + " orderId=" + orderId);
        }
    }

    @Override
    public int getTunnelFlag() {
        return mTunnelFlag;
    }
}
