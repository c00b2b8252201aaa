package com.didichuxing.bigdata.dp.locsdk;

import android.os.Looper;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcherManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each Robolectric test has its own Application, while the SDK keeps process-wide singletons:
 * they are dropped before a test so that it starts from a fresh SDK.
 */
public final class LocSdkTestSupport {
    /**
     * The classes whose own-typed static fields are cleared. A class that cannot be loaded is
     * skipped.
     */
    private static final String[] SINGLETONS = {
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.CellManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.LocCacheManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDIWifiManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDITelephonyManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.GpsManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.GPSFLPUnifier",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.OSNLPManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.WifiManagerWrapper",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.StatusBroadcastManager",
            "com.didichuxing.bigdata.dp.locsdk.impl.v3.LocationStorage",
            "com.didichuxing.bigdata.dp.locsdk.SensorMonitor",
            "com.didi.flp.FusionLocationProvider",
    };

    private LocSdkTestSupport() {
    }

    /**
     * The order matters: finish the pending stop, stop the dispatcher threads, and only then clear
     * the singletons, the navigation listener and the permission-check time.
     */
    public static void resetSdk() throws Exception {
        // A stop of the previous test may still wait on the work thread: let it finish before the
        // threads are stopped, else its latch is never counted down and the next start waits forever.
        Field latch = Class.forName("com.didichuxing.bigdata.dp.locsdk.impl.v3.LocCenter")
                .getDeclaredField("mStartStopLatch");
        latch.setAccessible(true);
        CountDownLatch pendingStop = (CountDownLatch) latch.get(null);
        if (pendingStop != null) {
            // Waits at most 5 seconds and goes on even if the stop never finishes.
            pendingStop.await(5, TimeUnit.SECONDS);
        }
        latch.set(null, null);
        DLocationThreadDispatcherManager.INSTANCE.stopAllDispatchers();
        for (String name : SINGLETONS) {
            Class<?> clazz;
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : clazz.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Clears only static, non-final, non-primitive fields whose type can hold an
                // instance of the class itself, such as its own instance field.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.getType().isPrimitive()
                        && f.getType().isAssignableFrom(clazz)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Config.mNaviLocListener = null;
        Utils.resetLastCheckLocPermissionTimeMills();
    }

    /** Runs the main looper (and lets the SDK's threads work) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** A GPS fix as Android's GPS provider gives it (WGS-84), stamped now. */
    public static android.location.Location gpsFix(double lon, double lat) {
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(8f);
        l.setSpeed(5f);
        l.setBearing(90f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }
}
