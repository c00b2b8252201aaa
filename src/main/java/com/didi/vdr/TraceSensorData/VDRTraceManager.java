/*
 * Turns GPS fixes, raw GNSS measurements, tunnel and slope flags, and motion-sensor samples into
 * protobuf records, serializes them to bytes and passes them to DBHandler, but only while a trace
 * session is active. startTrace opens a session only if TraceTimeManger still allows tracing; it
 * then starts a HandlerThread and gives its Handler to DBHandler and UploadManager. stopTrace
 * quits that thread and resets the sensor state, and the sensor insert methods call stopTrace
 * themselves once the allowance runs out. Sensor samples collect in one shared list that is
 * written as a batch of 500, stamped with the time the batch began. The remaining methods keep the
 * user id, order id and upload statistics in the "vdr_trace_sdk_pref" preferences, and build
 * device and OS version strings.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssClockInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementsInfo;
import com.didi.vdr.TraceInfoProtoBuf.NmeaInfo;
import com.didi.vdr.TraceInfoProtoBuf.SensorDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.SlopeDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.TunnelDataInfo;
import com.didi.vdr.entity.GPSData;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
* 数据采集业务封装类
 */
public class VDRTraceManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to an
     * instance that is only partly built.
     */
    private static volatile VDRTraceManager mInstance;
    /**
     * Returned by getDataCountThreshold and assigned nowhere else in this class, so it is always
     * 1000.
     */
    private long mDataCountThreshold = 1000;
    private int versionCode = -1;
    /**
     * Read without a lock by every insert method and written only inside the synchronized blocks
     * of startTrace and stopTrace.
     */
    private volatile boolean mIsTracing = false;
    private volatile Handler mWorkHandler;
    private HandlerThread mWorkThread;
    private Context mContext;
    /**
     * Samples of the batch being built, shared by insertSensorData and insertSensorDataV2, and
     * written to the database once it holds mSensorListMaxSize entries.
     */
    private ArrayList<SensorDataInfo.SensorData> mSensorDataList;
    private int mSensorListMaxSize = 500;
    /**
     * Wall-clock milliseconds at which the current batch began. It is set when the list is empty
     * and again after each flush, and is written as the batch's timestamp.
     */
    private long mTraceSensorStartTimeStamp = 0;
    /**
     * Wall-clock time of the last callback for each sensor type, where 0 means none has been seen.
     * insertSensorData records nothing until both the accelerometer and the gyroscope values are
     * nonzero.
     */
    private long mLastAccUpdateTimeStamp = 0;
    private long mLastGyroUpdateTimeStamp = 0;
    private long mLastPresUpdateTimeStamp = 0;
    private long mLastMagUpdateTimeStamp = 0;
    /**
     * Its canTrace result decides whether a session may start or continue. start and stop are
     * called from startTrace and stopTrace.
     */
    private final TraceTimeManger mTimeManger;

    private VDRTraceManager(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to a
        // shorter-lived context.
        mContext = context.getApplicationContext();
        mSensorDataList = new ArrayList<>();
        mTimeManger = TraceTimeManger.getInstance(mContext);
        mTimeManger.init();
    }

    /**
     * Only the first caller's context is used to build the instance. Later calls ignore their
     * argument.
     */
    public static VDRTraceManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VDRTraceManager.class) {
                if (mInstance == null) {
                    mInstance = new VDRTraceManager(context);
                }
            }
        }
        return mInstance;
    }


    public void setTraceTimeOneDay(long maxTraceTimeOneDay) {
        mTimeManger.setMaxTraceTimeOneDay(maxTraceTimeOneDay);
    }

    public boolean isTracing() {
        return mIsTracing;
    }

    public void startTrace() {
        synchronized (this) {
            if (mIsTracing) {
                return;
            }
            // The time manager is started before the allowance is checked. If canTrace is false,
            // the method returns with mIsTracing still false and no thread created.
            mTimeManger.start();
            if (!mTimeManger.canTrace()) {
                return;
            }
            try {
                mWorkThread = new HandlerThread("COLLECT_VDR_SENSOR");
                mWorkThread.start();
                mWorkHandler = new Handler(mWorkThread.getLooper());
                // Both singletons are handed the same worker Handler created on the line above.
                DBHandler.getInstance(mContext.getApplicationContext()).setWorkHandler(mWorkHandler);
                UploadManager.getInstance(mContext.getApplicationContext()).setWorkHandler(mWorkHandler);
                // Set only after the thread and handler exist. An exception before this point is
                // swallowed and leaves tracing off.
                mIsTracing = true;
                Log.i("new_vdr", "internal trace start at" + System.currentTimeMillis());
            } catch (Exception e) {
            }
            // 24*3600*1000 = 86,400,000 ms, one day. It is set even if the thread setup above
            // threw.
            UploadManager.getInstance(mContext).setUploadInterval(24*3600*1000L);
        }
    }


    public void stopTrace() {
        synchronized (this) {
            if (!mIsTracing) {
                return;
            }
            mTimeManger.stop();
            try {
                // quit ends the worker looper. Both references are then cleared, so a later
                // startTrace builds a fresh thread.
                mWorkThread.quit();
                mWorkThread = null;
                mWorkHandler = null;
                mIsTracing = false;
                // Clearing the accelerometer and gyroscope times makes insertSensorData wait again
                // for both sensors in the next session.
                mLastAccUpdateTimeStamp = 0;
                mLastGyroUpdateTimeStamp = 0;
                mLastPresUpdateTimeStamp = 0;
                // Samples still in the list are dropped here, not written to the database.
                mSensorDataList.clear();
                Log.i("new_vdr", "internal trace stop at" + System.currentTimeMillis());
            } catch (Exception e) {
                return;
            }

        }
    }


    /**
     * data must not be null, because its fields are read without a check. Nothing is stored unless
     * a session is active.
     */
    public void insertGPSData(GPSData data, List<NmeaInfo> nmeaList) {
        if (!mIsTracing) {
            return;
        }
        GPSTraceInfo.Builder builder = new GPSTraceInfo.Builder();
        builder.mLon(data.mLon);
        builder.mLat(data.mLat);
        builder.mAltitude(data.mAltitude);
        builder.mAccuracy(data.mAccuracy);
        builder.mSpeed(data.mSpeed);
        builder.mHasAlmanacNumber(data.mHasAlmanacNumber);
        builder.mHasEphemerisNumber(data.mHasEphemerisNumber);
        builder.mSatelliteNumber(data.mSatelliteNumber);
        builder.mUseInFixNumber(data.mUseInFixNumber);
        builder.mBearing(data.mBearing);
        builder.mTimeStamp(data.mTimestamps);  //gps定位时间
        builder.mLocalTimeStamp(System.currentTimeMillis());  //定位包输出时间
        builder.hdop(data.hdop);
        builder.pdop(data.pdop);
        builder.vdop(data.vdop);
        builder.snr(data.snr);
        builder.mSatelliteInfos(data.mSatelliteInfos);
        builder.mOrderId(data.mOrderId);
        builder.mNmeaInfo(nmeaList);
        builder.mGpsSource(data.mGpsSource);
        builder.mVerticalAccuracyMeters(data.mVerticalAccuracyMeters);
        builder.mSpeedAccuracyMetersPerSecond(data.mSpeedAccuracyMetersPerSecond);
        builder.mBearingAccuracyDegrees(data.mBearingAccuracyDegrees);
        // The record is serialized to a byte array, and DBHandler receives only those bytes.
        DBHandler.getInstance(mContext).insertGPSData(builder.build().toByteArray());
    }

    public void insertTunnelFlag(int flag) {
        if (!mIsTracing) {
            return;
        }
        TunnelDataInfo.Builder builder = new TunnelDataInfo.Builder();
        // The record is stamped with the wall-clock time of this call, not with a time from the
        // caller.
        builder.mTimeStamp(System.currentTimeMillis()).mTunnelFlag(flag);
        DBHandler.getInstance(mContext).insertTunnelFlagData(builder.build().toByteArray());
    }

    public void insertSlopeStatus(int slopeStatus) {
        if (!mIsTracing) {
            return;
        }
        SlopeDataInfo.Builder builder = new SlopeDataInfo.Builder();
        builder.mTimeStamp(System.currentTimeMillis()).mSlopeStatus(slopeStatus);
        DBHandler.getInstance(mContext).insertSlopeStatusData(builder.build().toByteArray());
    }

    /**
     * Builds a single record from one measurement event: one clock entry plus one entry per
     * satellite measurement, stamped with the wall-clock time of the call.
     */
    public void insertGnssMeasurements(GnssMeasurementsEvent event) {

        if (!mIsTracing) {
            return;
        }

        if (event == null) {
            return;
        }

        GnssMeasurementsInfo.Builder builder = new GnssMeasurementsInfo.Builder();
        builder.mTimeStamp(System.currentTimeMillis());

        GnssClock gnssClock = event.getClock();
        GnssClockInfo.Builder gnssClockBuilder = new GnssClockInfo.Builder();
        // Optional clock values are copied only when their has* check is true, so absent values
        // stay unset in the record. The discontinuity count and timeNanos are always copied.
        if (gnssClock.hasBiasNanos()) {
            gnssClockBuilder.mBiasNanos(gnssClock.getBiasNanos());
        }

        if (gnssClock.hasBiasUncertaintyNanos()) {
            gnssClockBuilder.mBiasUncertaintyNanos(gnssClock.getBiasUncertaintyNanos());
        }

        if (gnssClock.hasDriftNanosPerSecond()) {
            gnssClockBuilder.mDriftNanosPerSecond(gnssClock.getDriftNanosPerSecond());
        }

        if (gnssClock.hasDriftUncertaintyNanosPerSecond()) {
            gnssClockBuilder.mDriftUncertaintyNanosPerSecond(gnssClock.getDriftUncertaintyNanosPerSecond());
        }

        if (gnssClock.hasFullBiasNanos()) {
            gnssClockBuilder.mFullBiasNanos(gnssClock.getFullBiasNanos());
        }

        gnssClockBuilder.mHardwareClockDiscontinuityCount(gnssClock.getHardwareClockDiscontinuityCount());

        if (gnssClock.hasLeapSecond()) {
            gnssClockBuilder.mLeapSecond(gnssClock.getLeapSecond());
        }

        gnssClockBuilder.mTimeNanos(gnssClock.getTimeNanos());

        if (gnssClock.hasTimeUncertaintyNanos()) {
            gnssClockBuilder.mTimeUncertaintyNanos(gnssClock.getTimeUncertaintyNanos());
        }
        builder.mGnssClock(gnssClockBuilder.build());
        List<GnssMeasurementInfo> gnssMeasurementList = new ArrayList<>();

        // An event with no measurements still produces a record, with an empty measurement list.
        Collection<GnssMeasurement> gnssMeasurements = event.getMeasurements();
        for (GnssMeasurement gnssMeasurement : gnssMeasurements) {
            GnssMeasurementInfo.Builder gnssMeasurementBuilder = new GnssMeasurementInfo.Builder();

            gnssMeasurementBuilder.mAccumulatedDeltaRangeMeters(gnssMeasurement.getAccumulatedDeltaRangeMeters());
            gnssMeasurementBuilder.mAccumulatedDeltaRangeState(gnssMeasurement.getAccumulatedDeltaRangeState());

            // Carrier frequency and SNR are optional per measurement and follow the same has* rule
            // as the clock fields.
            if (gnssMeasurement.hasCarrierFrequencyHz()) {
                gnssMeasurementBuilder.mCarrierFrequencyHz(gnssMeasurement.getCarrierFrequencyHz());
            }

            if (gnssMeasurement.hasSnrInDb()) {
                gnssMeasurementBuilder.mSnrInDb(gnssMeasurement.getSnrInDb());
            }

            gnssMeasurementBuilder.mAccumulatedDeltaRangeUncertaintyMeters(gnssMeasurement.getAccumulatedDeltaRangeUncertaintyMeters());
            gnssMeasurementBuilder.mCn0DbHz(gnssMeasurement.getCn0DbHz());
            gnssMeasurementBuilder.mConstellationType(gnssMeasurement.getConstellationType());
            gnssMeasurementBuilder.mMultipathIndicator(gnssMeasurement.getMultipathIndicator());
            gnssMeasurementBuilder.mPseudorangeRateMetersPerSecond(gnssMeasurement.getPseudorangeRateMetersPerSecond());
            gnssMeasurementBuilder.mPseudorangeRateUncertaintyMetersPerSecond(gnssMeasurement.getPseudorangeRateUncertaintyMetersPerSecond());
            gnssMeasurementBuilder.mReceivedSvTimeNanos(gnssMeasurement.getReceivedSvTimeNanos());
            gnssMeasurementBuilder.mReceivedSvTimeUncertaintyNanos(gnssMeasurement.getReceivedSvTimeUncertaintyNanos());
            gnssMeasurementBuilder.mState(gnssMeasurement.getState());
            gnssMeasurementBuilder.mSvid(gnssMeasurement.getSvid());
            gnssMeasurementBuilder.mTimeOffsetNanos(gnssMeasurement.getTimeOffsetNanos());

            gnssMeasurementList.add(gnssMeasurementBuilder.build());
        }
        builder.mGnssMeasurementList(gnssMeasurementList);

        DBHandler.getInstance(mContext).insertGnssMeasurementsData(builder.build().toByteArray());


    }

    // sensorType: 0 加速度计, 1 陀螺仪, 2 气压计, 3 磁力计
    public void insertSensorData(float[] data, int sensorType) {
        // Records one sample, which must hold at least four values: x, y, z and, in data[3], the
        // sensor's own time delta.
        if (!mIsTracing) {
            return;
        }
        // The session ends here by itself once TraceTimeManger reports the allowance is used up.
        if (!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mSensorDataList.size() == 0) {
            mTraceSensorStartTimeStamp = System.currentTimeMillis();
        }
        // The check runs before the new sample is added, so each stored batch holds exactly 500
        // entries. The call that finds the list full flushes it and then starts the next batch
        // with its own sample.
        if (mSensorDataList.size() == mSensorListMaxSize) {
            SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
            builder.mTimeStamp(mTraceSensorStartTimeStamp);
            builder.mSensorDataList(mSensorDataList);
            DBHandler.getInstance(mContext).insertSensorData(builder.build().toByteArray());
            mSensorDataList.clear();
            mTraceSensorStartTimeStamp = System.currentTimeMillis();
        }

        // No sample of any type is kept until at least one accelerometer callback and one
        // gyroscope callback have arrived.
        if (mLastAccUpdateTimeStamp != 0 && mLastGyroUpdateTimeStamp != 0) {
            SensorDataInfo.SensorData.Builder builder = new SensorDataInfo.SensorData.Builder();
            builder.mSensorType(sensorType);
            builder.mXaxis(data[0]);
            builder.mYaxis(data[1]);
            builder.mZaxis(data[2]);
            if (sensorType == 0) {
                // Example: an accelerometer sample with data[3] = 20.0 arriving 21 ms after the
                // previous one gives fusionTimeGap(20, 21) = 21*65536 + 20 = 1376276.
                builder.mTimeDt(fusionTimeGap((int) data[3], (int) (System.currentTimeMillis() - mLastAccUpdateTimeStamp)));
            }
            if (sensorType == 1) {
                builder.mTimeDt(fusionTimeGap((int) data[3], (int) (System.currentTimeMillis() - mLastGyroUpdateTimeStamp)));
            }
            if (sensorType == 3) {
                builder.mTimeDt(fusionTimeGap((int) data[3], (int) (System.currentTimeMillis() - mLastMagUpdateTimeStamp)));
            }
            if (sensorType == 2) {
                // The first pressure sample only records its arrival time and returns without
                // being stored, because there is no earlier pressure callback to measure the gap
                // from.
                if (mLastPresUpdateTimeStamp == 0) {
                    mLastPresUpdateTimeStamp = System.currentTimeMillis();
                    return;
                }
                // The cast applies before the division, so data[3] = 2500.7 becomes 2500 and then
                // 2.
                builder.mTimeDt(fusionTimeGap((int) data[3] / 1000, (int) (System.currentTimeMillis() - mLastPresUpdateTimeStamp)));
            }
            // A sensorType outside 0 to 3 is still added, but without mTimeDt being set.
            mSensorDataList.add(builder.build());
        }

        // The per-type time is updated after the sample is built, so the gap computed above runs
        // back to the previous callback of the same type.
        if (sensorType == 0) {
            mLastAccUpdateTimeStamp = System.currentTimeMillis();
        }

        if (sensorType == 1) {
            mLastGyroUpdateTimeStamp = System.currentTimeMillis();
        }

        if (sensorType == 2) {
            mLastPresUpdateTimeStamp = System.currentTimeMillis();
        }

        if (sensorType == 3) {
            mLastMagUpdateTimeStamp = System.currentTimeMillis();
        }

    }

    /**
     * Like insertSensorData, but every sample is kept at once with the caller's mHasTime stored
     * unchanged as mTimeDt. It shares the batch list with insertSensorData, so mixed calls fill
     * the same batch.
     */
    public void insertSensorDataV2(float[] data, int sensorType, long mHasTime) {
        if (!mIsTracing) {
            return;
        }
        if (!mTimeManger.canTrace()) {
            stopTrace();
            return;
        }
        if (mSensorDataList.size() == 0) {
            mTraceSensorStartTimeStamp = System.currentTimeMillis();
        }
        if (mSensorDataList.size() == mSensorListMaxSize) {
            SensorDataInfo.Builder builder = new SensorDataInfo.Builder();
            builder.mTimeStamp(mTraceSensorStartTimeStamp);
            builder.mSensorDataList(mSensorDataList);
            DBHandler.getInstance(mContext).insertSensorData(builder.build().toByteArray());
            mSensorDataList.clear();
            mTraceSensorStartTimeStamp = System.currentTimeMillis();
        }

        SensorDataInfo.SensorData.Builder builder = new SensorDataInfo.SensorData.Builder();
        builder.mSensorType(sensorType);
        builder.mXaxis(data[0]);
        builder.mYaxis(data[1]);
        builder.mZaxis(data[2]);
        builder.mTimeDt(mHasTime);
        mSensorDataList.add(builder.build());
    }

    public void setUID(String id) {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null id is stored as an empty string, so getUID never returns null for it.
        editor.putString("id", id == null ? "" : id);
        editor.apply();
    }

    public void setOrderId(String itineraryId) {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null order id is likewise stored as an empty string.
        editor.putString("order_id", itineraryId == null ? "" : itineraryId);
        editor.apply();
    }

    public String getOrderId() {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        // Returns an empty string if no order id has ever been set.
        return sp.getString("order_id", "");
    }

    public String getUID() {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    /**
     * Returns the fixed threshold of 1000.
     */
    public long getDataCountThreshold() {
        return this.mDataCountThreshold;
    }

    void setLastUploadFailTs(long lastFailTs) {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Saved with apply, so the write is queued and the method does not wait for it to reach
        // storage.
        editor.putLong("last_upload_fail_ts", lastFailTs);
        editor.apply();
    }


    long getLastUploadFailTs() {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        // Returns 0 if no failure time has ever been recorded.
        return sp.getLong("last_upload_fail_ts", 0);
    }

    int getSystemVerion() {
        return Build.VERSION.SDK_INT;
    }

    String getHardwareVersion() {
        // If the build fingerprint does not already contain the device model, the model is put in
        // front of it. For example, model "M1" and fingerprint "brand/x" give "M1brand/x".
        String unVer = Build.FINGERPRINT;
        String model = WsgSecInfo.model(mContext);
        if (!unVer.contains(model)) {
            unVer = model + unVer;
        }
        return unVer;
    }

    String getRomVersion() {
        // The result has the form "<osVersion>/<SDK_INT>".
        return WsgSecInfo.osVersion(mContext) + "/" + Build.VERSION.SDK_INT;
    }


    long getEarliestInsertTime() {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        // Returns 0 if no insert time has ever been stored.
        return sp.getLong("earliest_insert_time", 0);
    }

    void setEarliestInsertTime(long timeStamp) {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("earliest_insert_time", timeStamp);
        editor.apply();
    }

    String getTotalSucsFailTimes() {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        // The value is stored as "success-failure". It reads "0-0" before setTotalSucsFailTimes is
        // first called.
        return sp.getString("total_sucs_fail_times", "0-0");
    }

    void setTotalSucsFailTimes(long succTimes, long failTimes) {
        SharedPreferences sp = mContext.getSharedPreferences("vdr_trace_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // For example, 12 successes and 3 failures are stored as "12-3".
        editor.putString("total_sucs_fail_times", String.valueOf(succTimes) + "-" + String.valueOf(failTimes));
        editor.apply();
    }


    // 高16位为两次回调间隔，低16位为传感器自身时间差，各自截断到 0xffff
    private long fusionTimeGap (int mXDeltaTimeMs, int mYDeltaTimeMs) {
        // Only the upper end is limited here. The masks below then keep the low 16 bits of each
        // value.
        if (mXDeltaTimeMs > 0xffff) {
            mXDeltaTimeMs = 0xffff;
        }
        if (mYDeltaTimeMs > 0xffff) {
            mYDeltaTimeMs = 0xffff;
        }
        // Example: x = 20 and y = 21 give (21 << 16) + 20 = 1376256 + 20 = 1376276.
        long fusionVal = ((mYDeltaTimeMs & 0xffff) << 16) +
                (mXDeltaTimeMs & 0xffff);
        return fusionVal;
    }
}
