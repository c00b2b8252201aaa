/*
 * Singleton that registers Android motion and environment sensors on the first listener request
 * and unregisters them when the last listener leaves. Call init first: start returns without
 * registering anything while no Context has been stored. Each event is delivered on the work
 * handler thread. The callback converts the event time to wall-clock milliseconds and feeds two
 * paths. One is a down-sampled or raw stream with timestamps; the other is a throttled copy whose
 * fourth element is the microsecond interval since the last forwarded event of that kind. Two
 * feature flags from VDRApolloProxy choose which sensors are registered and whether counts and
 * status are uploaded.
 */
package com.didi.vdr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didichuxing.coordinate.transformation.LogHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class VDRSensorManager {

    /**
     * Read once when the class loads. If it is 0 or less, throttling is off. If it is positive, an
     * event is forwarded only when strictly more than this many microseconds have passed since the
     * last forwarded event of the same kind. For example, with 20000 and events 10 ms apart: the
     * first event only seeds the time, the next two give 10000 and 20000 and are dropped, and the
     * fourth gives 30000 and is forwarded.
     */
    private static final long SENSOR_FREQUENCY_MIN_US = VDRApolloProxy.getSensorMinFrequencyUS();

    private SensorManager mSensorManager;
    private Context mContext;
    /**
     * Sampling period in microseconds passed to registerListener. 20000 asks for about 50 Hz; init
     * replaces it with the configured value.
     */
    private int mSensorDelay = 20000;
    /**
     * Copy-on-write, so the handler thread can iterate while request and remove modify the set
     * under the object lock. Adding a listener that is already present has no effect.
     */
    private final CopyOnWriteArraySet<VDRSensorListener> mListeners = new CopyOnWriteArraySet<>();

    /**
     * Timestamp in microseconds of the last forwarded event of each kind, with 0 meaning none yet.
     * Calibrated and uncalibrated accelerometers share one field, and so do the two gyroscope
     * types.
     */
    private long mLastAccelerationTimeUS = 0;
    private long mLastGyroscopeTimeUs = 0;
    private long mLastPressureTimeUs = 0;
    private long mLastMagneticTimeUs = 0;


    /**
     * Volatile because it is written in init and read when registering sensors.
     */
    private volatile Handler mWorkHandler = null;


    private VDRSensorManager() {

    }

    /**
     * Holder idiom: the instance is created on the first call to getInstance, and class loading
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        static final VDRSensorManager sInstance = new VDRSensorManager();
    }

    public static VDRSensorManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Only stores state and does not start sensors. If reading the delay throws, the previous
     * mSensorDelay (initially 20000) stays in use.
     */
    public void init(Context context, Handler workHandler) {
        this.mContext = context;
        this.mWorkHandler = workHandler;
        try {
            mSensorDelay = VDRApolloProxy.getVDRTraceIMUSensorDelay();
            LogHelper.getInstance().printForceLog("mSensorDelay:" + mSensorDelay);
        } catch (Exception e) {
            LogHelper.getInstance().printForceLog(Log.getStackTraceString(e));
        }
    }

    /**
     * Fails silently when there is no context, the service lookup throws, or the service is null;
     * the registration result is only logged. requestListenSensor adds the listener even when this
     * fails, so start is not retried until every listener has been removed.
     */
    private void start() {
        if (null == mContext) {
            return;
        }

        try {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        } catch (Throwable e) {
            return;
        }

        if (null == mSensorManager) {
            return;
        }

        boolean result = enableVDRSensor();
        LogHelper.getInstance().printForceLog("Sensor start:" + result);


    }

    /**
     * Resetting the timestamps means the first event of each kind after the next start only seeds
     * the time and is not forwarded on the throttled path.
     */
    private void stop() {
        if (null == mContext) {
            return;
        }

        if (null != mSensorManager) {
            disableAllSensor();
            mSensorManager = null;
        }
        mListeners.clear();
        mLastAccelerationTimeUS = 0;
        mLastGyroscopeTimeUs = 0;
        mLastPressureTimeUs = 0;
        mLastMagneticTimeUs = 0;
    }

    /**
     * True only when the device lists at least one sensor of the type.
     */
    private boolean hasSensor(int sensorType) {
        List<Sensor> sensors = mSensorManager.getSensorList(sensorType);
        return sensors != null && !sensors.isEmpty();
    }

    /**
     * Returns whether enough sensors were registered. In ESKF-only mode it tries the calibrated
     * accelerometer and gyroscope first, falling back to the uncalibrated types. Magnetometer and
     * pressure are optional, and success needs the accelerometer or the gyroscope. Otherwise the
     * accelerometer is required, plus the magnetometer or a gyroscope (uncalibrated preferred). A
     * false result does not unregister sensors already registered; only stop removes them.
     */
    private boolean enableVDRSensor() {
        boolean result = false;
        if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
            boolean accSuccess = false;
            boolean gyroSuccess = false;
            boolean magSuccess = false;
            boolean presSuccess = false;
            HashMap<String, Object> map = new HashMap<>();
            try {
                if (hasSensor(Sensor.TYPE_ACCELEROMETER)) {
                    accSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), mSensorDelay, mWorkHandler);
                    if (accSuccess) {
                        map.put("android_acc_register_status", "android_acc_register_success");
                    } else {
                        map.put("android_acc_register_status", "android_acc_register_failed");
                    }
                } else {
                    map.put("android_acc_register_status", "android_acc_register_failed");
                }
                if (!accSuccess) {
                    if (hasSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED)) {
                        accSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED), mSensorDelay, mWorkHandler);
                        if (accSuccess) {
                            map.put("android_acc_register_status", "android_unacc_register_success");
                        } else {
                            map.put("android_acc_register_status", "android_unacc_register_failed");
                        }
                    } else {
                        map.put("android_acc_register_status", "android_unacc_register_failed");
                    }
                }
                // When the gyroscope is flagged as virtual, none is registered and gyroSuccess
                // stays false, so success then rests on the accelerometer alone.
                if (!VDRApolloProxy.isVirtualGyroscopeForEskf()) {
                    if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                        gyroSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), mSensorDelay, mWorkHandler);
                        if (gyroSuccess) {
                            map.put("android_gyro_register_status", "android_gyro_register_success");
                        } else {
                            map.put("android_gyro_register_status", "android_gyro_register_failed");
                        }
                    } else {
                        map.put("android_gyro_register_status", "android_gyro_register_failed");
                    }

                    if (!gyroSuccess) {
                        if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                            gyroSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED), mSensorDelay, mWorkHandler);
                            if (gyroSuccess) {
                                map.put("android_gyro_register_status", "android_ungyro_register_success");
                            } else {
                                map.put("android_gyro_register_status", "android_ungyro_register_failed");
                            }
                        } else {
                            map.put("android_gyro_register_status", "android_ungyro_register_failed");
                        }
                    }
                } else {
                    map.put("android_virtual_gyroscope", "android_is_virtual_gyroscope");
                    LogHelper.getInstance().printForceLog("Device is virtual gyroscope,no register");
                }
                if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                    magSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), mSensorDelay, mWorkHandler);
                    if (magSuccess) {
                        map.put("android_mag_register_status", "android_mag_register_success");
                    } else {
                        map.put("android_mag_register_status", "android_mag_register_failed");
                    }
                } else {
                    map.put("android_mag_register_status", "android_mag_register_failed");
                }
                if (hasSensor(Sensor.TYPE_PRESSURE)) {
                    // Pressure asks for a 1,000,000 µs period, about 1 Hz, whatever mSensorDelay
                    // is.
                    presSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 1000 * 1000, mWorkHandler);
                    if (presSuccess) {
                        map.put("android_pres_register_status", "android_pres_register_success");
                    } else {
                        map.put("android_pres_register_status", "android_pres_register_failed");
                    }
                } else {
                    map.put("android_pres_register_status", "android_pres_register_failed");
                }
                // The status map is uploaded under the same event name on failure, on success and
                // on exception; only the status keys differ.
                if (!accSuccess && !gyroSuccess) {
                    result = false;
                    //打不开 加日志
                    map.put("android_imu_register_status", "android_imu_register_failed");
                    map.put("device_model", WsgSecInfo.model());
                    map.put("order_id", VDRSensorTraceManager.mOrderId);
                    map.put("driver_state", VDRSensorTraceManager.mDriverState);
                    map.put("is_back_ground", WsgSecInfo.isBackground());
                    SensorDataOmegaUtils.uploadOmega("pub_sensor_register_failed_bt", map);
                    LogHelper.getInstance().printForceLog("acc and gyro registration failed");
                } else {
                    // The combined success key is written only when both registered. With just one
                    // of them the result is still true, but the key is absent.
                    if (accSuccess && gyroSuccess) {
                        map.put("android_imu_register_status", "android_imu_register_success");
                    }
                    result = true;
                    //正常流程  添加日志方便统计
                    map.put("device_model", WsgSecInfo.model());
                    map.put("order_id", VDRSensorTraceManager.mOrderId);
                    map.put("driver_state", VDRSensorTraceManager.mDriverState);
                    map.put("is_back_ground", WsgSecInfo.isBackground());
                    SensorDataOmegaUtils.uploadOmega("pub_sensor_register_failed_bt", map);
                }

            } catch (Throwable t) {
                result = false;
                //注册抛异常  需要加日志
                map.put("android_imu_register_status", "android_imu_register_throwable");
                map.put("device_model", WsgSecInfo.model());
                map.put("order_id", VDRSensorTraceManager.mOrderId);
                map.put("driver_state", VDRSensorTraceManager.mDriverState);
                map.put("is_back_ground", WsgSecInfo.isBackground());
                SensorDataOmegaUtils.uploadOmega("pub_sensor_register_failed_bt", map);
                LogHelper.getInstance().printForceLog("enableVDRSensor Exception " + t.toString());
            }

        } else {
            try {
                // In this mode the accelerometer is registered without a hasSensor check, and
                // failing it ends the attempt before any other sensor is tried.
                boolean accSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), mSensorDelay, mWorkHandler);
                if (!accSuccess) {
                    result = false;
                } else {
                    boolean magSuccess = false;
                    if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                        magSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), mSensorDelay, mWorkHandler);
                    }
                    boolean gyroSuccess = false;
                    if (hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                        gyroSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED), mSensorDelay, mWorkHandler);
                    } else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                        gyroSuccess = mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), mSensorDelay, mWorkHandler);
                    }
                    if (!magSuccess && !gyroSuccess) {
                        result = false;
                    } else {

                        // Pressure is tried only after the other checks pass, and its own result
                        // does not affect the return value.
                        if (hasSensor(Sensor.TYPE_PRESSURE)) {
                            mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 1000 * 1000, mWorkHandler);
                        }
                        result = true;
                    }
                }
            } catch (Throwable t) {
                result = false;
                LogHelper.getInstance().printForceLog("enableVDRSensor Exception " + t.toString());
            }
        }

        return result;
    }

    /**
     * Passing only the listener unregisters it from every sensor it was registered for. The final
     * counts are uploaded when both flags are set.
     */
    private void disableAllSensor() {
        mSensorManager.unregisterListener(sensorListener);

        if (VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload()) {
            //灌上最终结果
            SensorDataOmegaUtils.uploadAccGyroRealExceptNumberInDisableSensor();
        }
    }

    /**
     * Sends the throttled four-value array to the one-argument callback that matches the type.
     * Callers pass uncalibrated readings under the calibrated type constants, so the default
     * branch is not reached from this class.
     */
    private void notifySensorChangedListeners(float[] sensorValues, int sensorType) {
        for (VDRSensorListener listener : mListeners) {
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    listener.onSensorAccChanged(sensorValues);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    listener.onSensorGyroChanged(sensorValues);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    listener.onSensorMagChanged(sensorValues);
                    break;
                case Sensor.TYPE_PRESSURE:
                    listener.onSensorPresChanged(sensorValues);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A single listener registered for every sensor. Its callbacks run on mWorkHandler and share
     * the timestamp fields.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        //接收sensor数据的地方
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Drops events with too few values. Every branch below except pressure reads indices
            // 0 to 2, and pressure reads only index 0.
            if (null == event || null == event.values || event.values.length < (event.sensor.getType() == Sensor.TYPE_PRESSURE ? 1 : 3)) {
                return;
            }

            // Converts event.timestamp, treated as nanoseconds on the elapsedRealtimeNanos clock,
            // into wall-clock milliseconds by subtracting the event's age. For example, if
            // elapsedRealtimeNanos is 5,000,000,000 and the timestamp is 4,980,000,000, the age is
            // 20 ms, so updateTime is currentTimeMillis minus 20.
            final long updateTime = System.currentTimeMillis() + (event.timestamp - SystemClock.elapsedRealtimeNanos()) / 1000000L;
            float[] sensorValues = null;

            // Two outputs per event: the down-sampled value when accDownSampling reports one is
            // ready, then the throttled copy with the interval appended.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                sensorValues = event.values;
                if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
                    SensorDataOmegaUtils.accRealNumberCount();
                }
                boolean isDown = VDRSensorDownSampling.accDownSampling(sensorValues, updateTime);
                if (isDown) {
                    for (VDRSensorListener listener : mListeners) {
                        // VDRSensorDownSampling.acc_ is a static buffer, so every listener
                        // receives the same array instance.
                        listener.onSensorAccChanged(VDRSensorDownSampling.acc_, updateTime);
                        // Dividing the nanosecond timestamp by 1,000,000 gives boot-clock
                        // milliseconds.
                        listener.onSensorAccChanged(VDRSensorDownSampling.acc_, updateTime, event.timestamp / 1000000);
                    }
                }
                if (mLastAccelerationTimeUS != 0) {
                    long internal = (event.timestamp / 1000) - mLastAccelerationTimeUS;

                    if ((SENSOR_FREQUENCY_MIN_US <= 0) || (internal > SENSOR_FREQUENCY_MIN_US)) {

                        // A new array, so event.values is not changed. The long interval becomes a
                        // float, so 20000 µs arrives as 20000.0.
                        sensorValues = new float[]{sensorValues[0], sensorValues[1], sensorValues[2], internal};

                        notifySensorChangedListeners(sensorValues, Sensor.TYPE_ACCELEROMETER);

                        mLastAccelerationTimeUS = event.timestamp / 1000;
                    }
                } else {
                    // The first event after a start or stop only seeds the time.
                    mLastAccelerationTimeUS = event.timestamp / 1000;
                }


            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) {
                // Handled only in ESKF-only mode and ignored otherwise. The throttled copy keeps
                // the first three values and is reported as TYPE_ACCELEROMETER.
                if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
                    sensorValues = event.values;
                    SensorDataOmegaUtils.accRealNumberCount();
                    boolean isDown = VDRSensorDownSampling.accDownSampling(sensorValues, updateTime);
                    if (isDown) {
                        for (VDRSensorListener listener : mListeners) {
                            listener.onSensorAccChanged(VDRSensorDownSampling.acc_, updateTime);
                            listener.onSensorAccChanged(VDRSensorDownSampling.acc_, updateTime, event.timestamp / 1000000L);
                        }
                    }
                    if (mLastAccelerationTimeUS != 0) {
                        long internal = (event.timestamp / 1000) - mLastAccelerationTimeUS;

                        if ((SENSOR_FREQUENCY_MIN_US <= 0) || (internal > SENSOR_FREQUENCY_MIN_US)) {

                            sensorValues = new float[]{sensorValues[0], sensorValues[1], sensorValues[2], internal};

                            notifySensorChangedListeners(sensorValues, Sensor.TYPE_ACCELEROMETER);

                            mLastAccelerationTimeUS = event.timestamp / 1000;
                        }
                    } else {
                        mLastAccelerationTimeUS = event.timestamp / 1000;
                    }

                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // Same two outputs as the accelerometer; the event is counted only in ESKF-only
                // mode.
                sensorValues = event.values;
                if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
                    SensorDataOmegaUtils.gyroRealNumberCount();
                }
                boolean isDown = VDRSensorDownSampling.gyroDownSampling(sensorValues, updateTime);
                if (isDown) {
                    for (VDRSensorListener listener : mListeners) {
                        listener.onSensorGyroChanged(VDRSensorDownSampling.gyro_, updateTime);
                        listener.onSensorGyroChanged(VDRSensorDownSampling.gyro_, updateTime, event.timestamp / 1000000L);
                    }
                }
                if (mLastGyroscopeTimeUs != 0) {
                    long internal = (event.timestamp / 1000) - mLastGyroscopeTimeUs;

                    if ((SENSOR_FREQUENCY_MIN_US <= 0) || (internal > SENSOR_FREQUENCY_MIN_US)) {

                        sensorValues = new float[]{sensorValues[0], sensorValues[1], sensorValues[2], internal};

                        notifySensorChangedListeners(sensorValues, Sensor.TYPE_GYROSCOPE);

                        mLastGyroscopeTimeUs = event.timestamp / 1000;
                    }
                } else {
                    mLastGyroscopeTimeUs = event.timestamp / 1000;
                }

            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                // The down-sampled value goes to onSensorGyroUncalChanged, but the throttled copy
                // is reported as TYPE_GYROSCOPE through onSensorGyroChanged and shares
                // mLastGyroscopeTimeUs.
                sensorValues = event.values;
                if (VDRApolloProxy.isOnlyOpenESKFToFlp()) {
                    SensorDataOmegaUtils.gyroRealNumberCount();
                }
                boolean isDown = VDRSensorDownSampling.gyroDownSampling(sensorValues, updateTime);
                if (isDown) {
                    for (VDRSensorListener listener : mListeners) {
                        listener.onSensorGyroUncalChanged(VDRSensorDownSampling.gyro_, updateTime);
                        listener.onSensorGyroUncalChanged(VDRSensorDownSampling.gyro_, updateTime, event.timestamp / 1000000L);
                    }
                }
                if (mLastGyroscopeTimeUs != 0) {
                    long internal = (event.timestamp / 1000) - mLastGyroscopeTimeUs;

                    if ((SENSOR_FREQUENCY_MIN_US <= 0) || (internal > SENSOR_FREQUENCY_MIN_US)) {

                        sensorValues = new float[]{sensorValues[0], sensorValues[1], sensorValues[2], internal};

                        notifySensorChangedListeners(sensorValues, Sensor.TYPE_GYROSCOPE);

                        mLastGyroscopeTimeUs = event.timestamp / 1000;
                    }
                } else {
                    mLastGyroscopeTimeUs = event.timestamp / 1000;
                }


            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                // Pressure is not down-sampled: every event goes to the two-argument callback with
                // the raw event array.
                sensorValues = event.values;
                for (VDRSensorListener listener : mListeners) {
                    listener.onSensorPresChanged(sensorValues, updateTime);

                }
                if (mLastPressureTimeUs != 0) {
                    long internal = (event.timestamp / 1000) - mLastPressureTimeUs;

                    if ((SENSOR_FREQUENCY_MIN_US <= 0) || (internal > SENSOR_FREQUENCY_MIN_US)) {
                        // Only index 0 holds the reading. Indices 1 and 2 are zero-filled so the
                        // interval stays at index 3 like the other types.
                        sensorValues = new float[]{sensorValues[0], 0, 0, internal};

                        notifySensorChangedListeners(sensorValues, Sensor.TYPE_PRESSURE);

                        mLastPressureTimeUs = event.timestamp / 1000;
                    }
                } else {
                    mLastPressureTimeUs = event.timestamp / 1000;
                }

            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Like pressure, every magnetometer event goes to the two-argument callback before
                // the throttle check.
                sensorValues = event.values;
                for (VDRSensorListener listener : mListeners) {
                    listener.onSensorMagChanged(sensorValues, updateTime);

                }
                if (mLastMagneticTimeUs != 0) {
                    long internal = (event.timestamp / 1000) - mLastMagneticTimeUs;
                    if ((SENSOR_FREQUENCY_MIN_US <= 0) || (internal > SENSOR_FREQUENCY_MIN_US)) {
                        sensorValues = new float[]{sensorValues[0], sensorValues[1], sensorValues[2], internal};

                        notifySensorChangedListeners(sensorValues, Sensor.TYPE_MAGNETIC_FIELD);

                        mLastMagneticTimeUs = event.timestamp / 1000;
                    }
                } else {
                    mLastMagneticTimeUs = event.timestamp / 1000;
                }

            }

            // Runs after every event, including ignored uncalibrated accelerometer events, when
            // both flags are set.
            if (VDRApolloProxy.isOnlyOpenESKFToFlp() && VDRApolloProxy.isEskfOmegaUpload()) {
                SensorDataOmegaUtils.uploadAccGyroRealExceptNumber(updateTime);
            }
        }

        // Accuracy changes are ignored.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Stops when the set becomes empty. If the set was already empty, stop still runs but skips
     * unregistering because mSensorManager is null.
     */
    public synchronized void removeListenSensor(VDRSensorListener listener) {
        mListeners.remove(listener);
        if (mListeners.size() == 0) {
            stop();
        }
    }

    /**
     * Only the first listener starts the sensors, and start runs before the listener is added.
     * Later listeners join the existing registration without changing it.
     */
    public synchronized void requestListenSensor(VDRSensorListener listener) {
        if (mListeners.size() == 0) {
            start();
            mListeners.add(listener);
        } else {
            try {
                if (mListeners != null) {
                    mListeners.add(listener);
                    Log.i("new_vdr", "listener size " + mListeners.size());
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Three groups of callbacks. The one-argument group gets the throttled {x, y, z, interval µs}
     * array. The two-argument group gets down-sampled or raw values with wall-clock ms. The
     * three-argument group also gets boot-clock ms.
     */
    public interface VDRSensorListener {

        void onSensorAccChanged(float[] sensorValues);

        void onSensorGyroChanged(float[] sensorValues);

        void onSensorMagChanged(float[] sensorValues);

        void onSensorPresChanged(float[] sensorValues);

        /**
         * The wall-clock time comes from the updateTime conversion in onSensorChanged.
         */
        void onSensorAccChanged(float[] sensorValues, long sensorReportTimeMs);

        void onSensorGyroChanged(float[] sensorValues, long sensorReportTimeMs);

        void onSensorMagChanged(float[] sensorValues, long sensorReportTimeMs);

        void onSensorPresChanged(float[] sensorValues, long sensorReportTimeMs);

        /**
         * Used only for uncalibrated gyroscope down-sampled values; throttled uncalibrated values
         * arrive through onSensorGyroChanged.
         */
        void onSensorGyroUncalChanged(float[] sensorValues, long sensorReportTimeMs);

        /**
         * The last argument holds the event timestamp divided by 1,000,000, so it is in
         * milliseconds. Magnetometer and pressure have no three-argument variant.
         */
        void onSensorAccChanged(float[] sensorValues, long sensorReportTimeMS, long androidNanosecondsTimeMs);

        void onSensorGyroChanged(float[] sensorValues, long sensorReportTimeMS, long androidNanosecondsTimeMs);

        void onSensorGyroUncalChanged(float[] sensorValues, long sensorReportTimeMS, long androidNanosecondsTimeMs);
    }

}
