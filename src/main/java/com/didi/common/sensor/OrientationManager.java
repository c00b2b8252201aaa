/*
 * Turns rotation vector sensor events into a compass heading in whole degrees and sends it to
 * registered listeners. One shared instance from getInstance keeps the listener list. The sensor
 * is registered when the first listener is added and unregistered when the last is removed, so
 * each add needs a matching remove to stop sensor updates. The inherited orientation callback is
 * left empty.
 */
package com.didi.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.didi.common.map.util.CollectionUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 手机方向信息管理类
 */
public class OrientationManager extends OrientationEventListener implements SensorEventListener {

    private Context context;
    private static OrientationManager sInstance;

    private SensorManager sensorManager = null;
    /**
     * Copy-on-write lets onSensorChanged iterate while listeners are added or removed, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OrientationListener> listeners = new CopyOnWriteArrayList<OrientationListener>();

    /**
     * A reused 3x3 rotation matrix, with the azimuth, pitch and roll buffer below, means no arrays
     * are allocated per event.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    private boolean orientationUpdate = true;

    private OrientationManager(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    public static OrientationManager getInstance(Context context) {
        if (null == sInstance) {
            // Keeps the application context, so the shared instance holds no Activity. The first
            // caller's context is the one stored.
            sInstance = new OrientationManager(context.getApplicationContext());
        }
        return sInstance;
    }


    public void addOrientationListener(OrientationListener listener) {
        // Duplicates are ignored, and the sensor is registered only on the change from zero to one
        // listener.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                try {
                    if (orientationUpdate) {
                            Sensor sensor = sensorManager
                                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                            // On a device without a rotation vector sensor nothing is registered
                            // and listeners get no heading. Any exception during registration is
                            // caught and dropped.
                            if (sensor != null) {
                                sensorManager.registerListener(this, sensor,
                                        SensorManager.SENSOR_DELAY_NORMAL);
                            }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void removeOrientationListener(OrientationListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            // Unregisters only when the last listener leaves, matching the registration in
            // addOrientationListener.
            if (CollectionUtil.isEmpty(listeners)) {
                if (orientationUpdate) {
                        sensorManager.unregisterListener(this);
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((orientationUpdate) && !CollectionUtil.isEmpty(listeners)
                && (Sensor.TYPE_ROTATION_VECTOR == event.sensor.getType())) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // getOrientation gives azimuth in radians from -π to π. Adding 360 degrees and taking
            // the remainder maps it into 0 to 359; for example, -π/2 gives -90 + 360 = 270. The
            // int cast drops the fraction.
            int orientation = (int) ((Math.toDegrees(SensorManager.getOrientation(rotationMatrix,
                    orientationAngles)[0]) + 360) % 360);
            for (OrientationListener listener : listeners) {
                if (null != listener) {
                    // Only the heading is passed; the second and third arguments are fixed at 0.
                    listener.onOrientationChanged(orientation, 0, 0);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
