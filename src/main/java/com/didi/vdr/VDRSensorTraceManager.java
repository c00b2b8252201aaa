/*
 * Records a trace of motion-sensor samples, location fixes, satellite status, NMEA sentences and
 * GNSS measurements by passing each to the VDRTraceManager singleton between a start and a stop.
 * init must run before start, because start reads the context and the feature flags that init
 * sets, and start does nothing until setMaxTraceTime gives a non-zero limit. While running, sensor
 * callbacks are sent by a numeric type code to one of two insert paths chosen by isNewVDRTrace.
 * NMEA sentences are cached by type and attached to every location insert. One shared GPSData
 * object is overwritten by updateGnssStatus and by both location converters before each insert.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.vdr.TraceInfoProtoBuf.NmeaInfo;
import com.didi.vdr.TraceSensorData.VDRTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GPSData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 实现保存传感器数据和GPS数据<br>
 * 通过init与start控制采集起点，通过stop结束采集
 */
public class VDRSensorTraceManager {

    /**
     * The holder class is only initialized on the first getInstance call, so the singleton is
     * created lazily, and JVM class initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder {
        static final VDRSensorTraceManager sInstance = new VDRSensorTraceManager();
    }

    public static VDRSensorTraceManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private VDRSensorTraceManager() {
    }

    /**
     * Set only at the end of a start that succeeds and cleared by stop, so repeated start or stop
     * calls return early, and VDR location updates are dropped while it is false.
     */
    private volatile boolean mIsRunning = false;

    /**
     * Zero blocks start; start multiplies the value by 1000 before handing it to the trace
     * manager, for example 3600 becomes 3600000.
     */
    private long mSensorSampleTimeS = 0; // 数据采样时间

    private Context mContext;

    private volatile Handler mWorkHandler = null;

    private LocationManager mLocationManager;

    private GnssMeasurementsEvent.Callback mGnssMeasurementsCallback;

    /**
     * Reused for every fix rather than reallocated, so satellite fields written by
     * updateGnssStatus carry into later inserts until the next status update, and fields a
     * conversion skips keep their old values.
     */
    private GPSData mNewestGPS = new GPSData(); // 最新的GPS数据信息

    private VDRSensorManager mVDRSensorManager; // 传感器领域接口管理器

    private VDRTraceManager mVDRTraceManager; // 传感器采样数据管理器

    private long mUpdateSlopeStatusTime = 0L; // 上次更新坡度的时间

    /**
     * Static and written only by setOrderId; nothing in this class reads it.
     */
    public static int mDriverState = -1; // 订单状态

    public static String mOrderId = ""; // 订单号

    /**
     * If the config lookups throw, the flags keep their previous values (false at first) and only
     * the stack trace is logged.
     */
    public void init(Context context, Handler handler) {
        mContext = context;
        mWorkHandler = handler;
        mVDRSensorManager = VDRSensorManager.getInstance();
        mVDRSensorManager.init(mContext, mWorkHandler);

        try {
            //新版本日志采集开关
            isNewVDRTrace = VDRApolloProxy.isVDRNewTraceGpsImuEnable();
            isGnssEnable = VDRApolloProxy.isVDRNewTraceGnssEnable();
            isNmeaEnable = VDRApolloProxy.isVDRNewTraceNmeaEnable();
        } catch (Exception e) {
            LogHelper.getInstance().printForceLog(Log.getStackTraceString(e));
        }
    }

    /*
     * 限制开启传感器信息监听的最大时间
     */
    public void setMaxTraceTime(long max) {
        mSensorSampleTimeS = max;
    }

    /**
     * Has an effect only after start has created the trace manager; the uid is not stored here, so
     * calls made before start are lost.
     */
    public void setUID(String uid) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.setUID(uid);
        }
    }

    /**
     * The static fields are always updated, but the trace manager only receives the order id once
     * start has created it.
     */
    public void setOrderId(int driverState, String orderId) {
        mDriverState = driverState;
        mOrderId = orderId;
        if (mVDRTraceManager != null) {
            mVDRTraceManager.setOrderId(orderId);
        }

    }

    public void start() {

        // 没有设置最大采样时间不采集
        if (mSensorSampleTimeS == 0) {
            return;
        }
        if (mIsRunning) { // 正在采样中不采集
            return;
        }

        // Listeners are registered before mIsRunning is set, so a failure anywhere leaves the
        // manager not running and lets the catch block undo what was registered.
        try {
            mVDRSensorManager = VDRSensorManager.getInstance();
            mVDRSensorManager.requestListenSensor(sensorListener);

            mVDRTraceManager = VDRTraceManager.getInstance(mContext);
            mVDRTraceManager.setTraceTimeOneDay(mSensorSampleTimeS * 1000);

            // Must be fetched before the NMEA and GNSS registrations below, since both use it.
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            mVDRTraceManager.startTrace();
            if (isNmeaEnable) {
                addNmeaInfoListener();
            }

            if (isGnssEnable) {
                addGnssMeasurementsCallback();
            }

            mIsRunning = true;
        } catch (Throwable t) {
            // Rollback catches any Throwable and releases the sensor listener, NMEA listener,
            // cached sentences and active trace, so a later start can try again from a clean
            // state.
            if (mVDRSensorManager != null) {
                mVDRSensorManager.removeListenSensor(sensorListener);
            }
            removeNmeaInfoListener();
            resetNmeaInfo();
            if (mVDRTraceManager != null && mVDRTraceManager.isTracing()) {
                mVDRTraceManager.stopTrace();
                mVDRTraceManager = null;
            }
            mLocationManager = null;
            mIsRunning = false;
        }
    }

    private void addGnssMeasurementsCallback() {
        // Each received measurement event is forwarded to the trace manager as is.
        mGnssMeasurementsCallback = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
                updateGnssMeasurements(event);
            }
        };
        mLocationManager.registerGnssMeasurementsCallback(mGnssMeasurementsCallback);
    }

    /**
     * 接收GPS消息。
     *
     * @param gnssMeasurementsEvent Measurement
     */
    private void updateGnssMeasurements(GnssMeasurementsEvent gnssMeasurementsEvent) {
        mVDRTraceManager.insertGnssMeasurements(gnssMeasurementsEvent);
    }

    /**
     * 移除GnssMeasurement监听
     */
    private void removeGnssMeasurementsCallback() {
        mLocationManager.unregisterGnssMeasurementsCallback(mGnssMeasurementsCallback);
    }

    /**
     * Any exception is swallowed, so a failed NMEA registration does not abort start. Sentences
     * are delivered through the work handler passed to init.
     */
    private void addNmeaInfoListener() {
        try {
            // 创建nmea协议信息回调
            mNmeaMessageListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    updateNmeaInfo(message, timestamp);
                }
            };
            // 注册nmea回调
            mLocationManager
                    .addNmeaListener((OnNmeaMessageListener) mNmeaMessageListener, mWorkHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Kept as Object and cast to OnNmeaMessageListener wherever it is used.
     */
    private Object mNmeaMessageListener;

    private void removeNmeaInfoListener() {
        try {
            if (mLocationManager != null && null != mNmeaMessageListener) {
                mLocationManager.removeNmeaListener((OnNmeaMessageListener) mNmeaMessageListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops null sentences and those not starting with "$G". The type is taken as characters 3 to
     * 5 of the first comma field, so "$GPGGA,..." gives "$GPGGA" and then "GGA". A field shorter
     * than six characters throws, and the sentence is silently ignored.
     */
    private void updateNmeaInfo(String message, long timestamp) {
        if (message == null) {
            return;
        }
        if (!message.startsWith("$G")) {
            return;
        }
        try {
            // 语句类型，例如$GPGGA中的GGA
            String type = message.split(",")[0].substring(3, 6);
            // GGA, GSA, RMC and VTG keep only the newest sentence of each type. GSV sentences are
            // queued instead.
            if ("GGA".equals(type)) {
                mGGANmeaInfo = new NmeaInfo.Builder().mMessage(message).mTimeStamp(timestamp).build();
            } else if ("GSA".equals(type)) {
                mGSANmeaInfo = new NmeaInfo.Builder().mMessage(message).mTimeStamp(timestamp).build();
            } else if ("RMC".equals(type)) {
                mRMCNmeaInfo = new NmeaInfo.Builder().mMessage(message).mTimeStamp(timestamp).build();
            } else if ("VTG".equals(type)) {
                mVTGNmeaInfo = new NmeaInfo.Builder().mMessage(message).mTimeStamp(timestamp).build();
            } else if ("GSV".equals(type)) {
                // The oldest entry is removed when the size is above 50, before adding, so the
                // queue holds at most 51 sentences.
                if (mGSVNmeaInfoList.size() > 50) {
                    mGSVNmeaInfoList.remove(0);
                }
                mGSVNmeaInfoList.add(new NmeaInfo.Builder().mMessage(message).mTimeStamp(timestamp).build());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Listener removal depends on the flag values at stop time. mIsRunning and the location
     * manager are cleared even if teardown throws.
     */
    public void stop() {

        if (!mIsRunning) {
            return;
        }

        try {
            if (isNmeaEnable) {
                removeNmeaInfoListener();
                resetNmeaInfo();
            }

            if (isGnssEnable) {
                removeGnssMeasurementsCallback();
            }

            if (mVDRTraceManager != null && mVDRTraceManager.isTracing()) {
                mVDRTraceManager.stopTrace();
                mVDRTraceManager = null;
            }

            if (mVDRSensorManager != null) {
                mVDRSensorManager.removeListenSensor(sensorListener);
                mVDRSensorManager = null;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        mLocationManager = null;
        mIsRunning = false;
    }

    /**
     * Unlike updateVDRLocation, this does not check mIsRunning. The fix is always converted into
     * mNewestGPS but is inserted only while a trace manager exists, and each insert drains the
     * queued GSV sentences.
     */
    public void updateGPS(Location location) {
        transOSGPS2GPSData(location);
        if (mVDRTraceManager != null && mNewestGPS != null) {
            mNewestGPS.mOrderId = mVDRTraceManager.getOrderId();
            mVDRTraceManager.insertGPSData(mNewestGPS, getAllNmeaInfo());
        }
    }

    public void updateVDRLocation(DidiVDRLocation location) {
        if (!mIsRunning) {
            return;
        }

        transVDRGPS2GPSData(location);
        if (mVDRTraceManager != null && mNewestGPS != null) {
            mNewestGPS.mOrderId = mVDRTraceManager.getOrderId();
            mVDRTraceManager.insertGPSData(mNewestGPS, getAllNmeaInfo());
        }
    }

    private NmeaInfo mGGANmeaInfo;

    private NmeaInfo mGSANmeaInfo;

    private NmeaInfo mRMCNmeaInfo;

    private NmeaInfo mVTGNmeaInfo;

    private CopyOnWriteArrayList<NmeaInfo> mGSVNmeaInfoList =
            new CopyOnWriteArrayList<>();

    public void updateNmeaInfo(long timeStamp, String message) {
    }

    /**
     * Order is GGA, GSA, RMC, VTG and then GSV. The single-type sentences stay cached and repeat
     * in every later insert, while the GSV queue is emptied so each GSV sentence is attached once.
     */
    private List<NmeaInfo> getAllNmeaInfo() {
        List<NmeaInfo> allNmeaInfo = new ArrayList<>();

        if (mGGANmeaInfo != null) {
            allNmeaInfo.add(mGGANmeaInfo);
        }

        if (mGSANmeaInfo != null) {
            allNmeaInfo.add(mGSANmeaInfo);
        }

        if (mRMCNmeaInfo != null) {
            allNmeaInfo.add(mRMCNmeaInfo);
        }

        if (mVTGNmeaInfo != null) {
            allNmeaInfo.add(mVTGNmeaInfo);
        }

        if (!mGSVNmeaInfoList.isEmpty()) {
            allNmeaInfo.addAll(mGSVNmeaInfoList);
            mGSVNmeaInfoList.clear();
        }

        return allNmeaInfo;
    }

    /**
     * Clears every cached sentence so a new run does not attach sentences from a previous one.
     */
    private void resetNmeaInfo() {
        mGGANmeaInfo = null;
        mGSANmeaInfo = null;
        mRMCNmeaInfo = null;
        mVTGNmeaInfo = null;
        mGSVNmeaInfoList.clear();
    }

    public void setTunnelFlag(int flag) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.insertTunnelFlag(flag);
        }
    }

    public void setSlopeStatus(int level) {
        if (mVDRTraceManager != null) {
            mVDRTraceManager.insertSlopeStatus(level);
            // Elapsed-realtime milliseconds of the last slope insert, recorded only when a trace
            // manager exists.
            mUpdateSlopeStatusTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * These three flags are set only by init and default to false.
     */
    private boolean isGnssEnable = false;

    private boolean isNmeaEnable = false;

    private boolean isNewVDRTrace = false;

    /**
     * Counters are reset and recounted over every satellite. mSatelliteNumber counts all of them,
     * while snr takes C/N0 only from satellites used in the fix. For example, three satellites
     * with two used in the fix give mSatelliteNumber 3, mUseInFixNumber 2 and two snr entries.
     */
    public void updateGnssStatus(GnssStatus gnssStatus) {
        if (mNewestGPS == null || gnssStatus == null) {
            return;
        }

        mNewestGPS.mSatelliteNumber = 0;
        mNewestGPS.mHasAlmanacNumber = 0;
        mNewestGPS.mHasEphemerisNumber = 0;
        mNewestGPS.mUseInFixNumber = 0;
        mNewestGPS.mSatelliteInfos = "";
        if (mNewestGPS.snr != null) {
            mNewestGPS.snr.clear();
        } else {
            mNewestGPS.snr = new ArrayList<>();
        }
        StringBuilder sb = new StringBuilder();
        int length = gnssStatus.getSatelliteCount();
        for (int i = 0; i < length; i++) {
            if (gnssStatus.usedInFix(i)) {
                mNewestGPS.mUseInFixNumber++;
                mNewestGPS.snr.add(gnssStatus.getCn0DbHz(i));
            }
            if (gnssStatus.hasAlmanacData(i)) {
                mNewestGPS.mHasAlmanacNumber++;
            }
            if (gnssStatus.hasEphemerisData(i)) {
                mNewestGPS.mHasEphemerisNumber++;
            }
            mNewestGPS.mSatelliteNumber++;

            // Entries are appended with no separator between them.
            sb.append(loadSatelliteInfo(gnssStatus, i));
        }
        mNewestGPS.mSatelliteInfos = sb.toString();
    }

    /**
     * Builds "[fix almanac ephemeris azimuth elevation svid cn0 freq constellation]", where the
     * first three are 1 or 0 and each value is followed by a space. Below API 26, "-1 " takes the
     * place of the carrier frequency.
     */
    private StringBuilder loadSatelliteInfo(GnssStatus event, int index) {
        StringBuilder satelliteInfo = new StringBuilder();
        satelliteInfo.append("[");
        if (event.usedInFix(index)) {
            satelliteInfo.append("1 ");
        } else {
            satelliteInfo.append("0 ");
        }
        if (event.hasAlmanacData(index)) {
            satelliteInfo.append("1 ");
        } else {
            satelliteInfo.append("0 ");
        }
        if (event.hasEphemerisData(index)) {
            satelliteInfo.append("1 ");
        } else {
            satelliteInfo.append("0 ");
        }
        satelliteInfo.append(event.getAzimuthDegrees(index));
        satelliteInfo.append(" ");
        satelliteInfo.append(event.getElevationDegrees(index));
        satelliteInfo.append(" ");
        satelliteInfo.append(event.getSvid(index));
        satelliteInfo.append(" ");
        satelliteInfo.append(event.getCn0DbHz(index));
        satelliteInfo.append(" ");
        if (Build.VERSION.SDK_INT >= 26) {
            satelliteInfo.append(event.getCarrierFrequencyHz(index));
            satelliteInfo.append(" ");
        } else {
            satelliteInfo.append("-1");
            satelliteInfo.append(" ");
        }
        satelliteInfo.append(event.getConstellationType(index));
        satelliteInfo.append("]");

        return satelliteInfo;
    }

    // 传感器类型：0加速度计，1陀螺仪，2气压计，3磁力计，4未校准陀螺仪
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {
        @Override
        public void onSensorAccChanged(float[] values) {
            updateSensorData(values, 0);
        }

        @Override
        public void onSensorGyroChanged(float[] values) {
            updateSensorData(values, 1);
        }

        @Override
        public void onSensorPresChanged(float[] values) {
            updateSensorData(values, 2);
        }

        @Override
        public void onSensorMagChanged(float[] values) {
            updateSensorData(values, 3);
        }


        @Override
        public void onSensorPresChanged(float[] values, long ts) {
            updateSensorDataV2(values, 2, ts);
        }

        @Override
        public void onSensorMagChanged(float[] values, long ts) {
            updateSensorDataV2(values, 3, ts);
        }

        @Override
        public void onSensorAccChanged(float[] values, long ts) {
            updateSensorDataV2(values, 0, ts);
        }

        @Override
        public void onSensorGyroChanged(float[] values, long ts) {
            updateSensorDataV2(values, 1, ts);
        }

        @Override
        public void onSensorGyroUncalChanged(float[] values, long timestamp) {
            updateSensorDataV2(values, 4, timestamp);
        }

        @Override
        public void onSensorAccChanged(float[] values, long ts, long elapseTimestamp) {
            //nothing now
        }

        @Override
        public void onSensorGyroChanged(float[] values, long ts, long elapseTimestamp) {
            //nothing now
        }

        @Override
        public void onSensorGyroUncalChanged(float[] values, long timestamp, long elapseTimestamp) {
            //nothing now
        }
    };

    /**
     * Legacy path, used only when isNewVDRTrace is false. Samples with fewer than three values are
     * dropped.
     */
    private void updateSensorData(float[] values, int type) {
        if (mVDRTraceManager != null && !isNewVDRTrace && values.length > 2) {
            mVDRTraceManager.insertSensorData(values, type);
        }
    }

    /**
     * Timestamped path, used only when isNewVDRTrace is true, with the same three-value minimum.
     */
    private void updateSensorDataV2(float[] values, int type, long ts) {
        if (mVDRTraceManager != null && isNewVDRTrace && values.length > 2) {
            mVDRTraceManager.insertSensorDataV2(values, type, ts);
        }
    }

    /**
     * 原始GPS数据转换成GPSData
     */
    private void transOSGPS2GPSData(Location location) {
        // Every step is inside one try, so an exception leaves mNewestGPS partly updated with the
        // rest of the previous fix.
        try {
            mNewestGPS.mLon = location.getLongitude();
            mNewestGPS.mLat = location.getLatitude();
            mNewestGPS.mAltitude = location.getAltitude();
            mNewestGPS.mAccuracy = location.getAccuracy();

            long gpsTime = location.getTime();
            // The fix's age is moved onto the wall clock. For example, a fix at elapsed
            // 1,000,000,000 ns read at elapsed 1,500,000,000 ns gives -500 ms, so the timestamp is
            // now minus 500 ms.
            int vSystemVersion = Build.VERSION.SDK_INT;
            // 按定位的elapsedRealtime与当前的差值换算时间戳

                mNewestGPS.mTimestamps = System.currentTimeMillis()
                        + (location.getElapsedRealtimeNanos() - SystemClock.elapsedRealtimeNanos()) / 1000000L;

            // A bearing of 360 or more is stored as 0, and -1 marks a missing bearing. Speed uses
            // -1 the same way.
            if (location.hasBearing()) {
                mNewestGPS.mBearing = location.getBearing();
                if (mNewestGPS.mBearing >= 360.0f) {
                    mNewestGPS.mBearing = 0.0f;
                }
            } else {
                mNewestGPS.mBearing = -1.0f;
            }

            if (location.hasSpeed()) {
                mNewestGPS.mSpeed = location.getSpeed();
            } else {
                mNewestGPS.mSpeed = -1.0f;
            }

            // The source defaults to 0 when the key is absent, but keeps its previous value when
            // there are no extras.
            if (location.getExtras() != null) {
                mNewestGPS.mGpsSource = location.getExtras()
                        .getInt("didi_gps_source", 0);
            }

            // Below API 26 these accuracy fields are not written and keep their earlier values.
            if (vSystemVersion >= 26) {
                // 角度精度
                mNewestGPS.mBearingAccuracyDegrees = location.getBearingAccuracyDegrees();
                // 速度精度(m/s)
                mNewestGPS.mSpeedAccuracyMetersPerSecond =
                        location.getSpeedAccuracyMetersPerSecond();
                // 海拔精度
                mNewestGPS.mVerticalAccuracyMeters = location.getVerticalAccuracyMeters();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * VDR定位数据转换成GPSData
     */
    private void transVDRGPS2GPSData(DidiVDRLocation location) {
        // pos is read as longitude, latitude and altitude, and posa[0] as accuracy. The source is
        // set to the constant 13 rather than read from extras. An exception, such as from a short
        // array, is swallowed and leaves a partial update.
        try {
            mNewestGPS.mLon = location.pos[0];
            mNewestGPS.mLat = location.pos[1];
            mNewestGPS.mAltitude = location.pos[2];
            mNewestGPS.mAccuracy = location.posa[0];
            mNewestGPS.mTimestamps = location.ts;
            mNewestGPS.mBearing = location.a[0];
            mNewestGPS.mSpeed = location.s;
            mNewestGPS.mGpsSource = 13;
        } catch (Throwable t) {
        }
    }

}
