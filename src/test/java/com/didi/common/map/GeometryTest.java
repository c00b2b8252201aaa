/*
 * Checks two geometry pieces. PolygonUtil.contains is tested against a fence, taking the DIDI map
 * along with the points. OrientationManager turns a rotation-vector event into a heading for its
 * listeners. The heading test resets the singleton, registers a rotation sensor on the shadow
 * sensor manager, adds the same listener twice and sends a single event, so exactly one heading
 * must arrive.
 */
package com.didi.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.PolygonUtil;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: fences on the map's projection, and the device heading. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    @Test
    public void fenceContainsThePointInsideAndNotTheOneOutside() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        Map map = mapView.getMap();
        // A square 0.02 degrees wide centred on (30, 120); the second probe at latitude 30.02 lies
        // 0.01 above the top edge at 30.01.
        List<LatLng> fence = Arrays.asList(new LatLng(29.99, 119.99), new LatLng(29.99, 120.01),
                new LatLng(30.01, 120.01), new LatLng(30.01, 119.99));

        assertTrue(PolygonUtil.contains(map, fence, new LatLng(30.0, 120.0)));
        assertFalse(PolygonUtil.contains(map, fence, new LatLng(30.02, 120.0)));
    }

    @Test
    public void headingReachesAListenerAddedTwiceOnce() {
        // The process-wide singleton may hold the sensor manager of an earlier test's Application.
        ReflectionHelpers.setStaticField(OrientationManager.class, "sInstance", null);
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(rotation);
        final List<Float> headings = new ArrayList<>();
        OrientationListener listener = (azimuth, pitch, roll) -> headings.add(azimuth);

        OrientationManager.getInstance(app).addOrientationListener(listener);
        OrientationManager.getInstance(app).addOrientationListener(listener);
        // A turn of -90.5 degrees about the vertical axis: the device faces east (whole degrees).
        float half = (float) Math.sin(Math.toRadians(-45.25));
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0f, 0f, half}).build());
        // Runs the main looper's pending work, so any delivery posted there has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        // A single value of 90 shows the second add did not register the listener again.
        assertEquals(Arrays.asList(90f), headings);
    }
}
