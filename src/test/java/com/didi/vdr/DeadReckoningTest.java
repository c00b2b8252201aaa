/*
 * Tests the dead-reckoning location provider and the sensor manager it uses, under Robolectric.
 * setUp adds accelerometer, gyroscope and magnetic-field sensors to the shadow sensor manager, so
 * they exist when the provider starts. The provider tests take an instance with a main-looper
 * handler, set a phone type, start it and feed one GPS location. The sensor test registers a proxy
 * listener and sends one barometer event.
 */
package com.didi.vdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.LocSdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeadReckoningTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Job: with a phone type it starts and takes GPS; its position comes from that fix. */
    @Test
    public void deadReckoning() throws Exception {
        DidiVDRLocationProvider provider = DidiVDRLocationProvider.getInstance(app, new Handler(Looper.getMainLooper()), false);
        provider.setPhoneType("generic_phone");
        provider.start();
        provider.updateGPS(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
        // LocSdkTestSupport.waitFor idles the main looper in 100 ms steps, here for up to 3
        // seconds, until a location exists.
        LocSdkTestSupport.waitFor(() -> provider.getVDRLocation() != null, 3000);

        DidiVDRLocation loc = provider.getVDRLocation();
        assertNotNull(loc);
        // pos[0] must hold the longitude and pos[1] the latitude, each within 1e-5 of the GPS
        // input.
        assertEquals(116.397428, loc.pos[0], 1e-5);
        assertEquals(39.909230, loc.pos[1], 1e-5);
        provider.stop();
    }

    @Test
    public void anEmptyPhoneTypeDoesNotStart() throws Exception {
        DidiVDRLocationProvider provider = DidiVDRLocationProvider.getInstance(app, new Handler(Looper.getMainLooper()), false);
        // With an empty phone type start must not take effect, so even after a GPS location no
        // position appears.
        provider.setPhoneType("");
        provider.start();
        provider.updateGPS(LocSdkTestSupport.gpsFix(116.397428, 39.909230));
        // A condition that never holds turns waitFor into a plain 500 ms run of the looper and the
        // SDK threads.
        LocSdkTestSupport.waitFor(() -> false, 500);

        assertNull(provider.getVDRLocation());
    }

    /** A barometer reading holds one value, as Android gives it; it reaches the sensor listeners. */
    @Test
    public void aPressureReadingReachesTheSensorListeners() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sm).addSensor(barometer);
        List<Float> pressures = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the listener without writing out its other methods.
        // onSensorPresChanged records the first array value, and equals compares identity so
        // registration and removal can match this listener. Any other call returns null.
        VDRSensorManager.VDRSensorListener listener = (VDRSensorManager.VDRSensorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VDRSensorManager.VDRSensorListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSensorPresChanged")) {
                        pressures.add(((float[]) args[0])[0]);
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        VDRSensorManager sensors = VDRSensorManager.getInstance();
        sensors.init(app, new Handler(Looper.getMainLooper()));
        sensors.requestListenSensor(listener);
        // No looper run follows the event, so the test expects the reading to be recorded before
        // the listener is removed.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(barometer, new float[]{1013.25f}).build());
        sensors.removeListenSensor(listener);

        assertFalse(pressures.isEmpty());
        assertEquals(1013.25f, pressures.get(0), 0.001f);
    }
}
