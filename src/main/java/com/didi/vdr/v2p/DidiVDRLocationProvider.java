/*
 * Feeds Android location and sensor input into the native dead-reckoning engine behind VDRUtils
 * and turns what the engine returns into DidiVDRLocation objects. start() registers a sensor
 * listener, copies model assets, initialises the engine and only then marks the provider running;
 * stop() undoes this and clears the timing state. Accelerometer gaps drive a microsecond clock
 * that stamps GPS and FLP input, and they also advance a GPS-time estimate that is pushed to the
 * engine once per second. getVDRLocation() polls the engine and rounds, overrides and clamps the
 * result. When the TCN switch is on, the constructor also starts an async model load that retries
 * on the work handler or when connectivity returns.
 */
package com.didi.vdr.v2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.didivdr.AoeSDK;
import com.didi.aoe.maplib.IFXLicenseManger;
import com.didi.aoe.utils.MD5Util;
import com.didi.vdr.FileUtils;
import com.didi.vdr.LogHelper;
import com.didi.vdr.OmegaUtils;
import com.didi.vdr.TCNVersionSelector;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorManager;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.EKFVdrPosition;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateful adapter: every update and query method checks or relies on mIsRunning, which is set
 * only after a fully successful start() and cleared by stop().
 */
public class DidiVDRLocationProvider extends com.didi.vdr.DidiVDRLocationProvider {
    /**
     * Version returned by native init; a negative value aborts start(), and the value is copied
     * into every returned location as v.
     */
    private float mVersion = 0.0f;
    private Context mContext;
    /**
     * Sensor clock in microseconds, built only from accelerometer gaps since start or resetAllTS;
     * divided by 1000 to stamp GPS and FLP input in milliseconds.
     */
    private long mTimestampUs = 0;
    /**
     * Expected sample gap in microseconds; a gap above five times this (100000) counts as
     * abnormal, and only gaps between 0 and that bound are collected for period estimation.
     */
    private int mSensorDelay = 20000;
    private boolean mIsRunning = false;
    private VDRSensorManager mVDRSensorManager;

    /**
     * Gap samples per sensor, gathered until samplePeriod has 200 of them and then cleared by it.
     */
    private List<Float> mAcceTimeGaps = new ArrayList<>();
    private List<Float> mGyroscopeTimeGaps = new ArrayList<>();
    private List<Float> mMagnetometerTimeGaps = new ArrayList<>();

    /**
     * -1 means not yet estimated; once positive, the callers stop collecting, so the value stays
     * fixed until resetAllTS sets it back to -1.
     */
    private float mAcceEstimatedGap = -1.f;
    private float mGyroscopeEstimatedGap = -1.f;
    private float mMagnetometerEstimatedGap = -1.f;

    /**
     * Wall-clock millisecond time of the previous sample per sensor; 0 means no sample yet, which
     * skips gap correction for the first sample.
     */
    private long mLastAcceSystemTimeMs = 0;
    private long mLastGyroscopeSystemTimeMs = 0;
    private long mLastMagnetometerSystemTimeMs = 0;

    /**
     * Last fix time in microseconds (location time in ms times 1000), then advanced by each
     * accelerometer gap; while it is 0 no GPS-second sync happens and getVDRLocation returns null.
     */
    private long mGpsTimeStampUS = 0;
    /**
     * Last whole GPS second sent to the engine, so each second is pushed at most once.
     */
    private long mLastGpsTimeStampS = 0;
    /**
     * Raw millisecond time of the most recent fix; 0 before the first fix after start or reset.
     */
    private long mLastTrueGpsTimeStampMs = 0;
    private String mPhoneType = "";
    /**
     * Makes the first successful location build write one log entry; stop() does not reset it, so
     * this happens once per instance.
     */
    private boolean mFirstUpdateGPS = true;

    /**
     * Channel id passed to the engine's position, attitude and angle getters for the public
     * location query.
     */
    private final int GET_POSITION_WITH_NO_GPS = 0x0002;
    /**
     * Handler on which TCN load results are handled and retries are scheduled; volatile because
     * the load callback reads it from another thread.
     */
    private volatile Handler mWorkHandler = null;

    /**
     * Last tunnel flag received; besides being forwarded, it only appears in the invalid-position
     * log and tracking.
     */
    private int mTunnelFlag = 0;
    /**
     * Static, so the value read by the most recently constructed instance is shared by all
     * instances.
     */
    private static boolean mUseTCN;
    private TCNVersionSelector.TCNConfig mTCNConfig = null;
    private boolean mMonitored = false;   //当前是否在监听联网环境
    /**
     * Counts TCN load attempts as they are issued; loading gives up once three have been made.
     */
    private int mLoadCount = 0;

    /**
     * Yaw source code written into the attitude when the TCN yaw overrides the engine yaw.
     */
    private final int YAW_SRC_TCN = 3;
    private boolean isVDRNewTraceGpsImuEnable = false;
    /**
     * With a null context nothing is initialised and the remaining fields keep their defaults.
     * Otherwise the TCN config and switch are read before initAOE, because initAOE needs
     * mTCNConfig; an AOE failure is logged and does not stop construction.
     */
    public DidiVDRLocationProvider(Context context, Handler workHandler) {
        if(context==null){
            return ;
        }
        mContext = context;
        this.mWorkHandler = workHandler;
        FileUtils.setContext(context);
        mTCNConfig = TCNVersionSelector.getUseTCNVersion(VDRApolloProxy.getTcnVersionSelector());
        // The TCN switch is the first element of the remote parameter array; only the value 1
        // enables it.
        mUseTCN = VDRApolloProxy.getTCNParamsV2()[0] == 1;
        if (mUseTCN) {
            try {
                initAOE();
            } catch (Throwable e) {
                forceBamaiLog("aoe init fail : " + e.getMessage());
            }
        }
        isVDRNewTraceGpsImuEnable = VDRApolloProxy.isVDRNewTraceGpsImuEnable();
    }

    /**
     * 外部接口，传入tunnelFlag
     * @hide
     */
    @Override
    public void setTunnelFlag(int tunnelFlag) {
        // Stored before forwarding so the invalid-position log still has the flag even if the
        // native call throws, which is swallowed.
        mTunnelFlag = tunnelFlag;
        try{
            VDRUtils.setTunnelStatus(tunnelFlag);
        } catch (Throwable throwable) {
        }
    }

    /**
     *  设置坡度状态
     */
    @Override
    public void setSlopeStatus(int slopeStatus) {
        try{
            VDRUtils.setSlopeStatus(slopeStatus);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void setMMInfo(VDRLinkInfo mmRequest) {
        try{
            VDRUtils.setMMInfo(mmRequest);
        } catch (Throwable throwable) {
        }
    }
    /**
     * 外部接口，setVDRLogInterface
     * @hide
     */
    @Override
    public void setVDRLogInterface(VDRLogInterface vdrLogInterface) {
        LogHelper.getInstance().setLogInterface(vdrLogInterface);
    }

    /**
     * 外部接口，设置手机型号
     * @hide  */
    @Override
    public void setPhoneType(String m) {
        mPhoneType = m;
    }

    /**
     * Only the single-array overloads forward data; the timestamped overloads are empty, so timing
     * comes from the gap carried in data[3]. Null arrays are dropped before dispatch.
     */
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {
        @Override
        public void onSensorAccChanged(float[] data) {
            if (data != null) {
                updateAcceleration(data);
            }
        }

        @Override
        public void onSensorAccChanged(float[] values, long timestamp) {
        }

        @Override
        public void onSensorAccChanged(float[] values, long timestamp, long elapsedRealtimeNanos) {
        }

        @Override
        public void onSensorGyroChanged(float[] data) {
            if (data != null) {
                updateGyroscope(data);
            }
        }

        @Override
        public void onSensorGyroChanged(float[] values, long timestamp) {
        }

        @Override
        public void onSensorGyroChanged(float[] values, long timestamp, long elapsedRealtimeNanos) {
        }

        @Override
        public void onSensorGyroUncalChanged(float[] values, long timestamp) {
        }

        @Override
        public void onSensorGyroUncalChanged(float[] values, long timestamp, long elapsedRealtimeNanos) {
        }

        @Override
        public void onSensorPresChanged(float[] data) {
            if (data != null) {
                updatePressure(data);
            }
        }

        @Override
        public void onSensorPresChanged(float[] values, long timestamp) {
        }

        @Override
        public void onSensorMagChanged(float[] data) {
            if (data != null) {
                updateMagnetometer(data);
            }
        }

        @Override
        public void onSensorMagChanged(float[] values, long timestamp) {
        }
    };

    /**
     * 外部接口，启动算法组件
     * @hide  */
    @Override
    public void start() {
    	// A second start while running is reported with code 101 and changes nothing.
    	if(mIsRunning){
            OmegaUtils.trackVdrInitResult(mContext, 101,
                    "running=true", null);
            return;
        }
        bamaiLog("VDR: Recognize phone type: " + mPhoneType);
        // An empty phone type (the default until setPhoneType is called) aborts start with code
        // 102 before any sensor or engine work.
        if(mPhoneType.length() == 0){
            forceBamaiLog("VDR: Unspport phone type!");
            OmegaUtils.trackVdrInitResult(mContext, 102,
                    "unsupported phone type", null);
            return;
        }

        // Phone-model parameters are applied before native init so the engine sees them when it
        // starts.
        setApolloModelCustomParams();

    	// The listener is registered before engine init, so every later failure path must
    	// unregister it again; here a partial registration is also removed.
    	if(!startSensorListener()) {
            stopSensorListener();
            forceBamaiLog("VDR: Failed to enable VDR sensor!");
            OmegaUtils.trackVdrInitResult(mContext, 103,
                    "failed to enable vdr sensor", null);
            return;
        }
    	
    	Throwable exception = null;
    	// extract model file.
        FileUtils.copyAssetsToDest(mContext.getApplicationContext(), "models", FileUtils.getVDRDIr());
        try{
            mVersion = VDRUtils.initDiDiVDR(mPhoneType, FileUtils.getModelPath(), true);
        } catch (Throwable e) {
            exception = e;
            forceBamaiLog("VDR: Failed to init VDR:\n" + Log.getStackTraceString(e));
            // A thrown init is mapped to the most negative int value so the single version check
            // below handles both failures.
            mVersion = (float) -2147483648;
        }

        if(mVersion < 0){
            forceBamaiLog("VDR: Failed to init VDR mVersion="+mVersion);
            stopSensorListener();
            OmegaUtils.trackVdrInitResult(mContext, 104,
                    "invaild version=" + mVersion, exception);
            return;
        }

        // Setting the time manager type is the last required step; only after it succeeds is
        // mIsRunning set and success code 0 tracked.
        try{
            VDRUtils.setTimeManagerType(1);
            mIsRunning = true;
            OmegaUtils.trackVdrInitResult(mContext, 0,
                    "succ", null);
        } catch (Throwable e) {
            forceBamaiLog("VDR: Failed to init VDR setTimeManagerType fail");
            mIsRunning = false;
            OmegaUtils.trackVdrInitResult(mContext, 105,
                    "set time manager error", e);
            return;
        }

        // Elevated-road and TCN model paths are optional: a failure is logged but the provider
        // stays running.
        try{
            //update elev model and tcnxgb model
            VDRUtils.setModelPath(FileUtils.getElevatedPath());
            VDRUtils.setTcnXgbPath(FileUtils.getTcnXgbPath());
            VDRUtils.setTcnDnnPath(FileUtils.getTcnDnnPath());

        } catch (Throwable e) {
            forceBamaiLog("VDR: Failed to init elev or TcnXgb model:\n" + Log.getStackTraceString(e));
        }

        // Speed-limit config is applied last, after the engine is running.
        setApolloSpeedLimitConfig();
        forceBamaiLog("VDR: V2P Succeed to start!");
        forceBamaiLog("use tcn:" + mUseTCN);
    }

    /**
     * An absent or invalid TCN config is reported with code 106 and no model load is started.
     */
    private void initAOE() throws Throwable {
        if (null == mTCNConfig || mTCNConfig.invalid()) {
            OmegaUtils.trackVdrInitResult(mContext, 106,
                    "unknown tcn version", null);
            return;
        }
        AoeSDK.getInstance().init(mContext, mTCNConfig.getAoeVersion());
        VDRUtils.setAoeVersion(mTCNConfig.getTcnEngineVersion());
        loadTCNModelFileAsync();
    }

    /**
     * Each call issues one async load while fewer than three attempts exist. On ready, the file is
     * handled on the work handler; when not ready, it retries after 2000 ms if the network is up,
     * otherwise it registers the connectivity receiver once and reports -2. After three attempts
     * it stops monitoring and reports -3.
     */
    private void loadTCNModelFileAsync() {
        if (mLoadCount < 3) {
            AoeSDK.getInstance().loadModelAsync(new AoeClient.ReadyListener() {
                @Override
                public void notify(boolean ready) {
                    if (ready) {
                        // The md5 and license check run on the work handler, not on the loader's
                        // callback thread.
                        mWorkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final String modelFile = AoeSDK.getInstance().getModelFilePath();
                                final String md5 = MD5Util.md5sum(modelFile);
                                bamaiLog(String.format("VDR:tcn model md5: %s;choosed tcn version: %s", md5, null == mTCNConfig ? "null" : mTCNConfig.toString()));
                                IFXLicenseManger licenseManger = IFXLicenseManger.getInstance(mContext);
                                licenseManger.setOnlineLicenseSwitch(true);
                                // The model path reaches the engine only after the license
                                // verifies; a failed check is reported as -1 and the path is not
                                // set.
                                if (licenseManger.licenseInitAndVerify(modelFile)) {
                                    try {
                                        VDRUtils.setTCNModelPath(modelFile);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                } else {
                                    trackTCNLoadFileErr(-1, false);
                                }
                                // Loading is finished either way, so the connectivity receiver
                                // registered during an offline failure is removed.
                                if (mMonitored) {
                                    stopMonitorConnectivity();
                                }
                            }
                        });
                    } else {
                        // Network up means the failure was not caused by being offline, so a timed
                        // retry is scheduled; each retry still counts toward the three-attempt
                        // limit.
                        if (checkNetworkConnected(mContext)) {
                            mWorkHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTCNModelFileAsync();
                                }
                            }, 2000);
                        } else {
                            // The receiver is registered only once; its single retry happens on
                            // the first connected broadcast.
                            if (!mMonitored) {
                                startMonitorConnectivity();
                                mMonitored = true;
                                trackTCNLoadFileErr(-2, mMonitored);
                            }
                        }
                    }
                }
            });
            // Counted when the request is issued, not when it completes, so callbacks and retries
            // cannot exceed three loads in total.
            mLoadCount++;
        } else {
            if (mMonitored) {
                stopMonitorConnectivity();
            }
            trackTCNLoadFileErr(-3, mMonitored);
        }
    }

    /**
     * Error codes seen here are -1 (license check failed), -2 (offline, now monitoring) and -3
     * (attempts exhausted); each goes both to tracking and to the log.
     */
    private void trackTCNLoadFileErr(int err_no, boolean monitored) {
        Map<String, Integer> params = new HashMap<>();
        params.put("err_no", err_no);
        params.put("monitored", monitored ? 1 : 0);
        OmegaUtils.trackTCNLoadFileErr(params);
        LogHelper.getInstance().printLog("load tcn file fail:" + err_no);
    }

    // 两个参数均大于0时，将机型自定义参数传给算法
    private void setApolloModelCustomParams(){
        // The array is indexed at 0 and 1 without a length check; a non-positive value in either
        // slot means nothing is sent.
        long[] customParams = VDRApolloProxy.getPhoneModelCustomParams();
        if(customParams[0] > 0 && customParams[1] > 0){
            try {
                VDRUtils.setPhoneModelCustomParams(customParams);
                forceBamaiLog(String.format("VDR:model: %s, customization: %d, %d", WsgSecInfo.model(mContext) ,customParams[0], customParams[1]));
            } catch (Throwable e) {
                bamaiLog("VDR: exception when set custom params 4 phone model:\n" + Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     *  外部接口，关闭算法组件
     * @hide  */
    @Override
    public void stop() {
        // Stopping when not running is a no-op, so repeated stop calls are harmless.
        if(!mIsRunning){
            return;
        }
        stopSensorListener();
        // The listener is removed before the native release so no sensor callback reaches a
        // released engine.
        VDRUtils.releaseDiDiVDR();
        mIsRunning = false;
        forceBamaiLog("VDR: Release VDR!");
        // Timing state is cleared so the next start rebuilds the sensor clock and gap estimates
        // from scratch and waits for a new fix.
        resetAllTS();
    }

    /**
     * The gap lists are not cleared here; samplePeriod clears them only when it produces an
     * estimate.
     */
    private void resetAllTS(){
        mLastGpsTimeStampS = 0;
        mGpsTimeStampUS = 0;
        mAcceEstimatedGap = -1.f;
        mGyroscopeEstimatedGap = -1.f;
        mMagnetometerEstimatedGap = -1.f;

        mLastAcceSystemTimeMs = 0;
        mLastGyroscopeSystemTimeMs = 0;
        mLastMagnetometerSystemTimeMs = 0;
        mTimestampUs = 0;
        mLastTrueGpsTimeStampMs = 0;
    }

    /**
     * 启动算法组件所需要的相关sensor组件
     */
    private boolean startSensorListener() {
        // Any throwable from getting the manager or registering counts as failure, and start()
        // then aborts with code 103.
        try{
            mVDRSensorManager = VDRSensorManager.getInstance();
            mVDRSensorManager.requestListenSensor(sensorListener);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    /**
     * 关闭算法组件所需要的相关sensor组件
     */
    private void stopSensorListener() {
        // Nulling the manager makes repeated calls safe and lets the next start fetch it again.
        if (mVDRSensorManager != null) {
            mVDRSensorManager.removeListenSensor(sensorListener);
            mVDRSensorManager = null;
        }
    }

    /**
     * 外部接口，传入GPS位置
     * @hide
     */
    @Override
    public void updateGPS(Location location) {
        // Null input and calls while stopped are ignored, so fixes before start() are dropped.
        if(location == null){
            return ;
        }

        if(!mIsRunning){
            bamaiLog("VDR: called updateGps but vdr not running");
            return ;
        }

        // Builds the engine input field by field; -1 marks an absent bearing, speed, satellite
        // count or hdop.
        GPSData gpsData = new GPSData();
        gpsData.mLon = location.getLongitude();
        gpsData.mLat = location.getLatitude();
        gpsData.mAltitude = location.getAltitude();
        gpsData.mAccuracy = location.getAccuracy();
        gpsData.mTimestamps = location.getTime();
        if (location.hasBearing()) {
            gpsData.mBearing = location.getBearing();
            //方向角异常时置0
            if (gpsData.mBearing >= 360) {
                gpsData.mBearing = 0;
            }
        } else {
            gpsData.mBearing = -1;
        }

        if (location.hasSpeed()) {
            gpsData.mSpeed = location.getSpeed();
        } else {
            gpsData.mSpeed = -1;
        }
        // Both GPS time fields are reset from the fix on every update, which re-anchors the
        // estimate advanced by accelerometer gaps.
        mGpsTimeStampUS = location.getTime() * 1000L;
        mLastTrueGpsTimeStampMs = location.getTime();
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            // Satellite count and hdop come from location extras; without extras the defaults
            // already in GPSData remain.
            gpsData.mUseInFixNumber = bundle.getInt("didi_fix_satellite_num", -1);
            gpsData.hdop = bundle.getFloat("didi_nmea_gga_hdop", -1.f);
        }


        // The fix time set above is replaced by the sensor clock in ms, so GPS and sensor samples
        // share one time base in the engine.
        gpsData.mTimestamps = mTimestampUs/1000L;
        try{
            VDRUtils.updateGps(gpsData);
        } catch (Throwable throwable) {
            bamaiLog("VDR："+"updateGps error : "+throwable.getMessage());
        }
    }

    /**
     *  外部接口，获取当前算法相关的信息，包括当前的位置信息,车的姿态信息,车的速度信息
     * @hide  */
    @Override
    public DidiVDRLocation getVDRLocation() {
        if(!mIsRunning) return null;
        // Both GPS time fields must be non-zero, so a result is possible only after at least one
        // fix since start or reset.
        if(mLastTrueGpsTimeStampMs == 0 || mGpsTimeStampUS == 0){
            return null;
        }
        // The timestamp is the GPS time estimate advanced by accelerometer gaps, converted to ms,
        // paired with the device's elapsed-realtime clock.
        DidiVDRLocation vdrLocation = getVDRLocation(GET_POSITION_WITH_NO_GPS, mGpsTimeStampUS/1000L, SystemClock.elapsedRealtime());

        if(vdrLocation != null) {
            if (isVDRNewTraceGpsImuEnable){
                VDRSensorTraceManager.getInstance().updateVDRLocation(vdrLocation);
            }
            return vdrLocation;
        }else{
            return null;
        }
    }


    /**
     * 根据算法结果组装DidiVDRLocation，任一步骤失败时返回null
     */
    private DidiVDRLocation getVDRLocation(int channel, long ts, long ts_elapsed_realtime) {
        // Assembles one location from several engine getters; any throwable or null attitude or
        // speed yields null instead of a partial object.
        DidiVDRLocation idid = new DidiVDRLocation();
        idid.ts = ts;
        idid.ts_elapsed_realtime = ts_elapsed_realtime;
        idid.v = mVersion;

        VDRPosition vdrPosition;
        CarAttitude carAttitude;
        Speed carSpeed;

        try {
            // Attitude and speed are fetched with the position's lon/lat source, so the position
            // must be read first.
            vdrPosition = VDRUtils.getPosition(channel);
            carAttitude = VDRUtils.getCarAttitude(channel, vdrPosition.mLonLatSrc);
            carSpeed = VDRUtils.getSpeed(vdrPosition.mLonLatSrc);
            if (null == carAttitude || null == carSpeed) {
                return null;
            }
            // A non-negative TCN yaw replaces both yaw fields and their confidences and marks the
            // yaw source as TCN; a negative value means the engine yaw is kept.
            if(vdrPosition.mTCNYaw >= 0) {
                carAttitude.mYaw = vdrPosition.mTCNYaw;
                carAttitude.mYawVDR = vdrPosition.mTCNYaw;
                carAttitude.mYawSrc = YAW_SRC_TCN;
                carAttitude.mYawVDRConfidence = carAttitude.mYawConfidence = vdrPosition.mTCNYawConfidence;
            }
            // Likewise a non-negative TCN speed replaces the engine speed and its confidence but
            // not its source.
            if(vdrPosition.mTCNSpeed >= 0) {
                carSpeed.mSpeed = vdrPosition.mTCNSpeed;
                carSpeed.mConfidence = vdrPosition.mTCNSpeedConfidence;
            }
        } catch (Throwable e) {
            return null;
        }
        // Values are truncated toward zero to two decimals by casting to int, e.g. 123.4567 gives
        // 12345 and then 123.45, and -1.239 gives -1.23.
        idid.a[0] = ((int) (carAttitude.mYaw * 100)) / 100f;
        idid.a[1] = ((int) (carAttitude.mPitch * 100)) / 100f;
        idid.a[2] = ((int) (carAttitude.mRoll * 100)) / 100f;

        idid.ac[0] = ((int) (carAttitude.mYawConfidence * 100)) / 100f;
        idid.ac[1] = ((int) (carAttitude.mPitchConfidence * 100)) / 100f;
        idid.ac[2] = ((int) (carAttitude.mRollConfidence * 100)) / 100f;

        idid.as[0] = carAttitude.mYawSrc;
        idid.as[1] = carAttitude.mPitchSrc;
        idid.as[2] = carAttitude.mRollSrc;

        idid.phoa[0] = ((int) (carAttitude.mGyroscopeYaw * 100)) / 100f;
        idid.phoa[1] = ((int) (carAttitude.mGyroscopePitch * 100)) / 100f;
        idid.phoa[2] = ((int) (carAttitude.mGyroscopeRoll * 100)) / 100f;

        idid.phoac[0] = ((int) (carAttitude.mGyroscopeYawConfidence * 100)) / 100f;
        idid.phoac[1] = ((int) (carAttitude.mGyroscopePitchConfidence * 100)) / 100f;
        idid.phoac[2] = ((int) (carAttitude.mGyroscopeRollConfidence * 100)) / 100f;

        // Coordinates keep six decimals the same way, e.g. 116.3974129 gives 116397412 and then
        // 116.397412.
        idid.pos[0] = ((int) (vdrPosition.mLon * 1000000)) / 1000000.0d;
        idid.pos[1] = ((int) (vdrPosition.mLat * 1000000)) / 1000000.0d;
        idid.pos[2] = ((int) (vdrPosition.mAltitude * 1000000)) / 1000000.0d;

        idid.poss[0] = vdrPosition.mLonLatSrc;
        idid.poss[1] = vdrPosition.mAltitudeSrc;

        idid.posa[0] = ((int) (vdrPosition.mHorizontalAccuracy * 100)) / 100f;
        idid.posa[1] = ((int) (vdrPosition.mVerticalAccuracy * 100)) / 100f;
        idid.confidence4Use = vdrPosition.mConfidence4Use;

        idid.s = ((int) (carSpeed.mSpeed * 100)) / 100f;
        idid.ss = carSpeed.mSrc;
        idid.sc = ((int) (carSpeed.mConfidence * 100)) / 100f;
        int status;
        // A failure in any secondary getter also discards the whole result, so callers never see a
        // half-filled location.
        try {
            idid.cs = VDRUtils.getCarState();
            idid.csc = ((int) (VDRUtils.getCarStateConfidence() * 100)) / 100f;
            idid.ps = VDRUtils.getPhoneState();
            idid.psc = ((int) (VDRUtils.getPhoneStateConfidence() * 100)) / 100f;
            idid.tg = VDRUtils.getTimeGapForLastGpsUpdate();
            idid.src = VDRUtils.getVDRStatus();
            // The reported bearing and its confidence reuse the already rounded yaw, including any
            // TCN override.
            idid.vdr_bearing = idid.a[0];
            idid.vdr_bearing_confidence = idid.ac[0];
            idid.staticStatus = VDRUtils.getStaticStatus();
            // The angle difference keeps four decimals: 1.234567 times 10000 gives 12345, then
            // 1.2345.
            idid.vdr_angle_diff = ((int) (VDRUtils.getRelativeDiffAngle(channel) * 10000)) / 10000.0f;
            idid.vdr_recall_state = VDRUtils.getRecallState();
            status = VDRUtils.getVDRStatus();
            VDRElevatedRoadDecRes elevDetRes = VDRUtils.getElevatedRoadDetectionResult();
            // The elevated-road result is reused as slope status, confidence and relative
            // altitude.
            idid.slopeStatus = (int)elevDetRes.isElevated;
            idid.slopeStatusConfidence = elevDetRes.confidence;
            idid.relativeAltitude = elevDetRes.relativeAltitude;

            // A separate location object only carries the EKF position and its GPS accuracy,
            // attached as extraVdrPos.
            DidiVDRLocation didiVDRLocation = new DidiVDRLocation();
            EKFVdrPosition ekfPosition = VDRUtils.getEKFPostion();
            didiVDRLocation.pos[0] = ((int) (ekfPosition.mLon * 1000000)) / 1000000.0d;
            didiVDRLocation.pos[1] = ((int) (ekfPosition.mLat * 1000000)) / 1000000.0d;
            didiVDRLocation.ekfGpsAccuracy =  ekfPosition.mGpsAccuracy;
            idid.extraVdrPos = didiVDRLocation;
        } catch (Throwable e) {
            return null;
        }

        // For engine status 3 the full CSV of the location, the tunnel flag and the channel are
        // logged and tracked; the location is still returned.
        if(status == 3) {
            String loc = idid.getCSV();
            bamaiLog("VDR loc filter : tunnel flag is " + mTunnelFlag + ";vdr loc is " + loc);
            HashMap<String, String> params = new HashMap<>(3);
            params.put("tf", String.valueOf(mTunnelFlag));
            params.put("vdrloc", String.valueOf(loc));
            params.put("channel", String.valueOf(channel));
            OmegaUtils.trackVDRInvalidPos(params);
        }

        // Attitude angles are clamped after logging: negatives become 0 and values in [0, 0.01)
        // become 0.01, e.g. -5 gives 0, 0 and 0.004 give 0.01, and 12.3 is kept.
        for (int i = 0; i < idid.a.length; i++) {
            if (idid.a[i] < 0.0f) {
                idid.a[i] = 0.0f;
            } else if (idid.a[i] < 0.01f) {
                idid.a[i] = 0.01f;
            }
        }

        // The phone attitude angles get the same clamping.
        for (int i = 0; i < idid.phoa.length; i++) {
            if (idid.phoa[i] < 0.0f) {
                idid.phoa[i] = 0.0f;
            } else if (idid.phoa[i] < 0.01f) {
                idid.phoa[i] = 0.01f;
            }
        }

        // Flag cleared first, so even a failing SDK log call does not make the first-update entry
        // repeat.
        if (mFirstUpdateGPS) {
            mFirstUpdateGPS = false;
            String startLog = "VDR: first update gps " + idid.toJson();
            try{
                VDRUtils.printSDKLog(startLog);
            } catch (Throwable e) {
            }
            bamaiLog(startLog);
        }
        return idid;
    }
    private void bamaiLog(String msg) {
        LogHelper.getInstance().printLog(msg);
    }
    private void forceBamaiLog(String msg) {
        LogHelper.getInstance().printForceLog(msg);
    }
    /**
     * 传入加速度数据
     */
    private void updateAcceleration(float[] data) {
        // data[3] is the gap since the previous sample in microseconds; a gap equal to
        // Integer.MAX_VALUE marks the sample as invalid and it is dropped before any state
        // changes.
        if(data[3] == (float) Integer.MAX_VALUE) //invalid data
            return ;

        // 收集正常范围内的时间间隔，用于估算采样周期
        if (mAcceEstimatedGap < 0.f && data[3] < mSensorDelay * 5 && data[3] > 0.f) {
            // Each in-range gap is added until samplePeriod returns a positive average after 200
            // samples.
            mAcceTimeGaps.add(data[3]);
            mAcceEstimatedGap = samplePeriod(mAcceTimeGaps);
            if (mAcceEstimatedGap > 0)
                bamaiLog("[VDR] acce estimated gap " + mAcceEstimatedGap);
        }

        // Wall-clock time is used to replace abnormal gaps and is stored after the engine update
        // for the next call.
        long curTimeInMS = System.currentTimeMillis();
        // 时间间隔异常时，用估算周期或系统时间差修正
        if (0 != mLastAcceSystemTimeMs && data[3] > mSensorDelay * 5) {
            // A known estimate is preferred; otherwise the wall-clock gap is converted to
            // microseconds, e.g. 150 ms since the last sample gives 150000.
            if (mAcceEstimatedGap > 0) {
                bamaiLog("[VDR] acce time gap exception, adjust by estimated gap from " + data[3] + " to " + mAcceEstimatedGap);
                data[3] = mAcceEstimatedGap;
            } else {
                float delta = (curTimeInMS - mLastAcceSystemTimeMs) * 1000L;
                bamaiLog("[VDR] acce time gap exception, adjust by system time from " + data[3] + " to " + delta);
                data[3] = delta;
            }
        }

        //update for realtime time
        mTimestampUs += (long) data[3];
        // The clock has already been advanced by the possibly corrected gap, so the engine's
        // current time is set before it receives the sample that ends at that time.
        try{
            VDRUtils.setTimeManagerCurUS(mTimestampUs);
            //update acce
            VDRUtils.updateAcceleration(data);
        } catch (Throwable e) {}
        // Stored even when the engine call throws, so the next gap is measured from this sample.
        mLastAcceSystemTimeMs = curTimeInMS;
        // 按加速度时间推进gps时间，每过一秒同步一次
        if(mGpsTimeStampUS > 0 ){
            // The GPS estimate moves by the same gap. Seconds are taken 0.2 s late and floored:
            // 1000000150000 us gives 1000000.15 - 0.2 = 999999.95, so second 999999; the next push
            // happens once the estimate passes 1000000.2 s.
            mGpsTimeStampUS += (long) data[3];
            long curGpsTimeStampS = (long)(mGpsTimeStampUS/1000000.0 - 0.2);
            if(curGpsTimeStampS > mLastGpsTimeStampS ){
                try{
                    VDRUtils.setTimeManagerCurGPSMS(curGpsTimeStampS*1000L);
                } catch (Throwable e) {}
                mLastGpsTimeStampS = curGpsTimeStampS;
            }
        }
    }

    /**
     * 传入陀螺仪数据
     */
    private void updateGyroscope(float[] data) {
        // Unlike the accelerometer path, gyro samples do not move mTimestampUs; only the gap in
        // data[3] may be corrected.
        if(data[3] == (float) Integer.MAX_VALUE) //invalid data
            return ;

        // Same collection rule as the accelerometer: only gaps between 0 and five times the sensor
        // delay, until 200 are averaged.
        if (mGyroscopeEstimatedGap < 0.f && data[3] < mSensorDelay * 5 && data[3] > 0.f) {
            mGyroscopeTimeGaps.add(data[3]);
            mGyroscopeEstimatedGap = samplePeriod(mGyroscopeTimeGaps);
            if (mGyroscopeEstimatedGap > 0)
                bamaiLog("[VDR] gyro estimated gap " + mGyroscopeEstimatedGap);
        }

        long curTimeInMS = System.currentTimeMillis();
        // An abnormal gap after more than one second of wall-clock silence is reported to the
        // engine as a sensor exception and the sample is still sent with its original gap.
        if (0 != mLastGyroscopeSystemTimeMs && data[3] > mSensorDelay * 5) {
            if (curTimeInMS - mLastGyroscopeSystemTimeMs > 1*1000L) {
                try{
                    VDRUtils.handleSensorException();
                } catch (Throwable e) {}
                bamaiLog("[VDR] handleSensorException 1s");
            } else {
                // For shorter stalls the gap is replaced by the estimate or, before one exists, by
                // the wall-clock gap in microseconds.
                if (0.f < mGyroscopeEstimatedGap)
                    data[3] = mGyroscopeEstimatedGap;
                else
                    data[3] = (curTimeInMS - mLastGyroscopeSystemTimeMs) * 1000L;
            }
        }
        // Timestamp is stored even on engine failure, as in the accelerometer path.
        try{
            VDRUtils.updateGyroscope(data);
        } catch (Throwable e) {}
        mLastGyroscopeSystemTimeMs = curTimeInMS;
    }
    /**
     * 传入磁力计数据
     */
    private void updateMagnetometer(float[] data) {
        // Same invalid-sample, estimation and exception rules as the gyroscope, applied to the
        // magnetometer's own gap state.
        if(data[3] == (float) Integer.MAX_VALUE) //invalid data
            return ;

        if (mMagnetometerEstimatedGap < 0.f && data[3] < mSensorDelay * 5 && data[3] > 0.f) {
            mMagnetometerTimeGaps.add(data[3]);
            mMagnetometerEstimatedGap = samplePeriod(mMagnetometerTimeGaps);
            if (mMagnetometerEstimatedGap > 0)
                bamaiLog("[VDR] gyro estimated gap " + mMagnetometerEstimatedGap);
        }

        long curTimeInMS = System.currentTimeMillis();
        if (0 != mLastMagnetometerSystemTimeMs && data[3] > mSensorDelay * 5) {
            if (curTimeInMS - mLastMagnetometerSystemTimeMs > 1*1000L) {
                try{
                    VDRUtils.handleSensorException();
                } catch (Throwable e) {}
                bamaiLog("[VDR] handleSensorException 1s");
            } else {
                if (0.f < mMagnetometerEstimatedGap)
                    data[3] = mMagnetometerEstimatedGap;
                else
                    data[3] = (curTimeInMS - mLastMagnetometerSystemTimeMs) * 1000L;
            }
        }
        try{
            VDRUtils.updateMag(data);
        } catch (Throwable e) {}
        mLastMagnetometerSystemTimeMs = curTimeInMS;
    }
    /**
     * 外部接口，传入flp位置
     * @hide  */
    @Override
    public void updateFLP(FLPPosition flp) {
        // FLP input is ignored when stopped; its timestamp is overwritten with the sensor clock in
        // ms, and any throwable, including a null argument, is swallowed.
        if(!mIsRunning) return ;
        try{
            flp.setTimestamp(mTimestampUs/1000L);
            VDRUtils.updateFLP(flp);
        } catch (Throwable e) {}
    }
    /**
     * 传入气压数据
     */
    private void updatePressure(float[] data) {
        // Pressure samples skip gap estimation and are forwarded unchanged except for the
        // invalid-gap filter.
        if(data[3] == (float) Integer.MAX_VALUE) //invalid data
            return ;
        try{
            VDRUtils.updatePressure(data);
        } catch (Throwable e) {}
    }

    /**
     * Averages the collected gaps only once at least 200 are held; below that it returns -1 so
     * callers keep collecting. On success the list is cleared, and since callers stop adding once
     * the estimate is positive, the estimate is fixed after that. Gaps are scaled down by 1000
     * while summing and back up after, e.g. 200 gaps of 20000 give (200*20) / 200 * 1000 = 20000.
     */
    private static float samplePeriod(List<Float> timeGaps) {
        if (timeGaps.size() < 200) {
            return -1.f;
        }
        float allGaps = 0.f;
        for (int i = 0; i < timeGaps.size(); ++i) {
            allGaps += timeGaps.get(i) / 1000.f;
        }
        float result = allGaps / timeGaps.size() * 1000.f;
        timeGaps.clear();

        return result;

    }

    /**
     * Speed limits are sent only when the remote toggle allows it; each missing parameter falls
     * back to the default string shown, and a parse failure sends nothing.
     */
    private void setApolloSpeedLimitConfig(){
        IToggle toggle = Apollo.getToggle("vdrsdk_tunnel_speed_limit");
        if(toggle.allow()){
            IExperiment exp = toggle.getExperiment();
            try {
                VDRUtils.setSpeedLimit(Float.parseFloat(exp.getParam("speed_low_limit",
                                "2.78")),
                        Float.parseFloat(exp.getParam("speed_high_limit",
                                "41.67")),
                        Float.parseFloat(exp.getParam("speed_percent",
                                "0.9")),
                        Integer.parseInt(exp.getParam("enable_speed_limit",
                                "0")));
            } catch (Throwable e) {
                forceBamaiLog("set Apollo Speed Limit Error");
            }
        }else{
            forceBamaiLog("check SpeedLimit apollo toggle.allow=false");
        }
    }

    /**
     * Receiver used only while a TCN load failed offline; it retries loading on a connected
     * broadcast.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

        // Ensures the receiver triggers at most one retry, so repeated connectivity broadcasts do
        // not spend the remaining load attempts.
        private boolean mHasRetriedOnConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (checkNetworkConnected(context) && !mHasRetriedOnConnected) {
                    loadTCNModelFileAsync();
                    mHasRetriedOnConnected = true;
                }
            }
        }
    };

    /**
     * Exceptions from registering are swallowed, so a failed registration leaves no retry path
     * except the load limit.
     */
    public void startMonitorConnectivity() {
        if (null == mContext)
            return;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are swallowed, so calling this when the receiver is not registered has no effect.
     */
    public void stopMonitorConnectivity() {
        if (null == mContext)
            return;
        try {
            mContext.unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 检查网络是否可用
     */
    private boolean checkNetworkConnected(Context context) {
        // Connected only when an active network exists and reports both available and connected; a
        // missing service or network yields false.
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
        }
        return connected;
    }
}
