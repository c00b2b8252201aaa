/*
 * Watches incoming location fixes on a background thread and reports, through a callback, when
 * fixes stop arriving or are too inaccurate, with an estimated GPS time while they are missing.
 * start() checks location permission and launches a fresh GpsSignalWatcher thread, replacing any
 * live one. onLocationChange() feeds each fix into that thread, and stop() ends it. The watcher
 * keeps a two-state status, which both the caller's fixes and its own one-second polling loop
 * update, and its own monitor guards all of that state. A callback set through
 * setSimulateCallback() belongs to the current watcher only, so it has to be set again after each
 * start().
 */
package com.didi.hawiinav.core.engine.car;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.map.location.LocationResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public final class TunnelSimulator {
    private final Context context;
    private volatile boolean started = false;

    /**
     * Replaced on every successful start() and kept after stop(), so onLocationChange() may still
     * reach a finished thread; onLocation() then drops the fix.
     */
    private GpsSignalWatcher watcher;

    public TunnelSimulator(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Returns without a watcher when neither fine nor coarse location permission is granted or the
     * check throws; started then keeps its previous value.
     */
    public synchronized void start() {
        boolean hasPerm;
        try {
            hasPerm = (ContextCompat
                            .checkSelfPermission(context,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat
                            .checkSelfPermission(context,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                HWLog.e(1, TAG, this + "Failed to get ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
            }
        } catch (Exception e) {
            hasPerm = false;
        }
        if (!hasPerm) {
            return;
        }
        try {
            // A live previous watcher is told to stop before it is replaced; its thread ends by
            // itself once the interrupt wakes it.
            if (watcher != null && watcher.isAlive()) {
                watcher.shutdown();
            }
            watcher = new GpsSignalWatcher(this);
            watcher.start();
            log(this + " started.");
            // Set only after the thread has launched without throwing.
            started = true;
        } catch (Exception e) {
            log(this + "Failed requestLocation of GPS " + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        started = false;

        if (watcher != null && watcher.isAlive()) {
            watcher.shutdown();
        }
    }

    /**
     * Not synchronized here; the watcher's own monitor orders the fix against the polling loop.
     */
    public void onLocationChange(LocationResult gpsLocation) {
        if (watcher != null)
            watcher.onLocation(gpsLocation);
    }

    public synchronized boolean isStart() {
        return started;
    }


    public interface TunnelSimulateCallback {
        void onSimulate(long startTime);

        void onStatusChange(int status);

        void onGpsWeak(long startTime);
    }


    /**
     * Does nothing before the first start(), and a watcher created by a later start() begins with
     * no callback.
     */
    public void setSimulateCallback(TunnelSimulateCallback callback) {
        if (watcher != null)
            watcher.setSimulateCallback(callback);
    }


    /**
     * run(), onLocation() and setSimulateCallback() all lock this thread object, and the callbacks
     * run while that lock is held, so a slow callback also holds up incoming fixes.
     */
    private static final class GpsSignalWatcher extends Thread {
        private static final int STATUS_GPS_OK = 1;
        private static final int STATUS_GPS_NOT_VALID = 2;

        private static final AtomicInteger threadCounter = new AtomicInteger(0);
        /**
         * Read once when the class loads, with 70 passed in as the fallback.
         */
        private static final int accuracyThreshold = ApolloHawaii.getTunnelSimulateGpsAccuracyThreshold(70); // accuracy > accuracyThreshold will be treated as gps invalid
        /**
         * Used only for log text; the weak reference does not keep the simulator alive.
         */
        private final WeakReference<TunnelSimulator> simulatorRef;
        private TunnelSimulateCallback callback;
        private volatile boolean running = true;

        /**
         * True only in a loop pass that has just called onSimulate, which suppresses onGpsWeak for
         * that pass.
         */
        private boolean simulating = false;

        /**
         * 0 until run() sets STATUS_GPS_NOT_VALID; inside the loop it is always one of the two
         * constants.
         */
        private int status = 0;



        /**
         * Local receipt time of the last accepted fix, or -1 when no fix has been accepted since
         * the last timeout.
         */
        private volatile long lastGpsTime = -1;
        /**
         * gpsTimes[1] + (now - gpsTimes[0]) estimates the current GPS time: a fix stamped 1000000
         * and received at local 500000 gives 1003000 at local 503000. Both entries stay 0 until
         * the first accepted fix, so the estimate is then just the local time.
         */
        private final long[] gpsTimes = new long[2]; //current time(0) & gps time(1)

        GpsSignalWatcher(TunnelSimulator simulator) {
            super("GPSSignalWatcher" + threadCounter.getAndIncrement());
            simulatorRef = new WeakReference<>(simulator);
        }

        @Override
        public void run() {
            // Starts in the invalid state, then waits up to 5000 ms for a first fix; the
            // notifyAll() in onLocation() ends the wait early.
            updateStatus(STATUS_GPS_NOT_VALID, "Initial Status as STATUS_GPS_NOT_VALID");
            try {
                synchronized (this) {
                    wait(5000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restoring the interrupt flag makes the first wait(1000) in the loop throw at
                // once, so a shutdown during this wait still ends the thread.
                Thread.currentThread().interrupt();
            }

            while (running) {
                synchronized (this) {
                    // Reset on every pass so that only a pass which really simulates skips the
                    // weak check.
                    simulating = false;
                    try {
                        switch (status) {
                            case STATUS_GPS_OK:
                                // More than 5000 ms without an accepted fix drops back to
                                // NOT_VALID; continue skips the one-second wait so the new state
                                // is handled at once.
                                if (HWSystem.currentTime() - lastGpsTime > 5000) {
                                    updateStatus(STATUS_GPS_NOT_VALID, "GPS Location timeout");
                                    lastGpsTime = -1;
                                    continue;
                                }
                                break;
                            case STATUS_GPS_NOT_VALID:
                                // A fix accepted while invalid sets lastGpsTime, which switches
                                // the status back to OK on the next pass.
                                if (lastGpsTime != -1) {
                                    updateStatus(STATUS_GPS_OK, "Received GPS Location.");
                                    continue;
                                } else if (callback != null) {
                                    simulating = true;
                                    callback.onSimulate(gpsTimes[1] + (HWSystem.currentTime()- gpsTimes[0]));
                                }
                                break;
                        }

                        // Fires after more than 1100 ms without a fix but before the 5000 ms
                        // timeout. In the loop it can only fire in STATUS_GPS_OK, because the
                        // other state either simulates or has no callback.
                        if (!simulating && isGpsWeak()) {
                            if (callback != null) {
                                callback.onGpsWeak(gpsTimes[1] + (HWSystem.currentTime()- gpsTimes[0]));
                            }
                        }

                        // Sleeps up to a second; notifyAll() from onLocation() or updateStatus()
                        // wakes it sooner, and an interrupt from shutdown() ends the thread.
                        wait(1000);
                    } catch (InterruptedException ignored) {
                        return;
                    }
                }
            }
        }

        /**
         * Clearing running alone would act only after the current wait, so interrupt() wakes the
         * thread to exit at once.
         */
        void shutdown() {
            log(simulatorRef.get() + "Shutdown");

            running = false;
            interrupt();
        }

        void onLocation(LocationResult gpsLocation) {
            synchronized (this) {
                // Fixes that arrive before the thread starts or after it exits are dropped.
                if (!isAlive())
                    return;

                // An inaccurate fix forces NOT_VALID and is not recorded, so it refreshes neither
                // the weak clock nor the timeout clock.
                if (gpsLocation.accuracy > accuracyThreshold) {
                    updateStatus(STATUS_GPS_NOT_VALID, "GPS accuracy > " + accuracyThreshold + ".");
                } else {
                    lastGpsTime = HWSystem.currentTime();

                    gpsTimes[0] = HWSystem.currentTime();
                    gpsTimes[1] = gpsLocation.timestamp;

                    synchronized (this) {
                        // Wakes the loop so that an invalid state can turn OK without waiting out
                        // the second.
                        notifyAll();
                    }
                }
            }
        }

        boolean isGpsWeak() {
            return HWSystem.currentTime() - gpsTimes[0] > 1100;
        }

        synchronized void setSimulateCallback(TunnelSimulateCallback callback) {
            this.callback = callback;
        }

        /**
         * Both callers already hold this monitor, so the inner synchronized block only re-enters
         * it. An unchanged status produces no log, no callback and no wakeup.
         */
        private void updateStatus(int status, String reason) {
            if (status < STATUS_GPS_OK || status > STATUS_GPS_NOT_VALID) {
                throw new IllegalArgumentException("Status should be greater or equal to STATUS_GPS_OK" +
                        " and less or equal to STATUS_GPS_NOT_VALID");
            }

            if (this.status != status) {
                HWLog.i(TAG, "MoveStatus to " + (status == STATUS_GPS_OK ? "STATUS_GPS_OK" : "STATUS_GPS_NOT_VALID") +
                        " because of " + reason);

                this.status = status;
                if (callback != null) {
                    callback.onStatusChange(status);
                }
                synchronized (this) {
                    notifyAll();
                }
            }
        }
    }


    private static void log(final String s) {
        HWLog.d(1, TAG, s);
    }

    private static final String TAG = "TunnelSimulator";
}
