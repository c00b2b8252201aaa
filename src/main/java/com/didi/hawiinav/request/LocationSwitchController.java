/*
 * Picks one of three GPS signal presentations (normal, weak, lost) from location updates and the
 * tunnel and weak-signal flags, and leaves the side effects to the matching LocationState's enter.
 * updateLocation and setGpsWeak either re-evaluate at once or, if the current state was entered
 * less than locationTimer seconds ago, post a main-thread runnable that re-evaluates when that
 * minimum stay ends. A long enough run of consecutive VDR or inertial fixes, counted in vdrCount,
 * can select the lost state even outside a tunnel. Entering a tunnel through setInTunnel switches
 * immediately and bypasses the minimum stay.
 */
package com.didi.hawiinav.request;

import android.os.Handler;
import android.os.Looper;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.outer.navigation.NavigationRouteData;
import com.didi.hawiinav.outer.navigation.NavigationStateCallback;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class LocationSwitchController {
    private final NavigationStateCallback navigationCallback;
    private NavigationWrapper.OnNavigationListener navigationListener;
    private final NavigationRouteData navigationFlagProvider;

    private final LocationState normalState;
    private final LocationState weakState;
    private final LocationState tunnelState;

    private Handler mHandler;
    /**
     * Current state code: -1 before the first switch or after exit, then 0 normal, 1 lost
     * (tunnelState) and 2 weak; switchTo compares against it so that enter runs only on a change.
     */
    private int state = -1;
    /**
     * Time of the last switch; 0 means none yet, which lets canSwitch pass immediately.
     */
    private long switchTime = 0;
    private boolean inTunnel = false;
    private boolean gpsWeak = false;
    /**
     * Minimum seconds to stay in a state and the number of consecutive VDR fixes that counts as
     * lost signal; both are read from Apollo config in the constructor.
     */
    private int locationTimer;
    private int vdrFitCount;
    private int vdrCount;
    private boolean timerRunning = false;
    private long lastUpdateTime;
    private NavigationGpsDescriptor gpsDescriptor;


    public LocationSwitchController(NavigationStateCallback callback, NavigationRouteData flagDateProvider,
                                    NavigationWrapper.OnNavigationListener listener) {
        navigationCallback = callback;
        navigationFlagProvider = flagDateProvider;
        navigationListener = listener;
        mHandler = new Handler(Looper.getMainLooper());

        // Config must be loaded before any update, because canSwitch and isVdrCountEnough read
        // these values.
        loadApolloConfig();

        normalState = new NormalSignalState(this);
        weakState = new WeakSignalState(this);
        tunnelState = new LostSignalState(this);
    }

    /**
     * Forgets the current state, so the next evaluation always calls enter again; switchTime and
     * inTunnel are kept, so the minimum stay still applies.
     */
    public void exit() {
        log("exit");
        cancelTimer();
        state = -1;
        gpsWeak = false;
        vdrCount = 0;
    }

    public void setNavigationListener(NavigationWrapper.OnNavigationListener listener) {
        navigationListener = listener;
    }

    public void updateLocation(NavigationGpsDescriptor gpsDescriptor) {
        lastUpdateTime = HWSystem.currentTime();

        this.gpsDescriptor = gpsDescriptor;
        log(gpsDescriptor.toString());

        // Only an unbroken run of VDR or inertial fixes counts, and one fix from any other source
        // resets the run to zero.
        if (isVdrSource(gpsDescriptor.source)) {
            vdrCount++;
        } else {
            resetVdrCount();
        }

        log("updateLocation:" + canSwitch() + " isGPSWeak:" +
                gpsWeak + " mIsTunnel:" + inTunnel + " VDRCount:" + vdrCount);
        if (canSwitch()) {
            cancelTimer();
            evaluateState();
        } else {
            // At most one delayed re-evaluation is queued; when it fires it evaluates with
            // whatever flags are current at that moment.
            if (!timerRunning) {
                postSwitchDelayed(getSwitchDelay());
            }
        }
    }

    public void setInTunnel(boolean inTunnel) {
        log("setInTunnel:" + inTunnel +
                " current:" + this.inTunnel + " canSwitch:" + canSwitch() + " VDRCount:" + vdrCount);
        // A repeated value does nothing. Leaving a tunnel triggers no switch here; the next
        // updateLocation or setGpsWeak re-evaluates.
        if (this.inTunnel == inTunnel) {
            return;
        }
        this.inTunnel = inTunnel;

        if (this.inTunnel) {
            cancelTimer();
            if (gpsWeak) {
                switchTo(2, weakState);
            } else {
                switchTo(1, tunnelState);
            }
        }
    }

    public void setGpsWeak(boolean GPSWeak) {
        log("setGpsWeak:" + GPSWeak + " isCanSwitch:" + canSwitch());
        this.gpsWeak = GPSWeak;
        if (canSwitch()) {
            cancelTimer();
            evaluateState();
        } else {
            if (!timerRunning) {
                postSwitchDelayed(getSwitchDelay());
            }
        }
    }

    NavigationStateCallback getNavigationCallback() {
        return navigationCallback;
    }

    NavigationRouteData getNavigationFlagProvider() {
        return navigationFlagProvider;
    }

    NavigationWrapper.OnNavigationListener getNavigationListener() {
        return navigationListener;
    }

    NaviSession getNavigationFlag() {
        return navigationFlagProvider.getNavigationFlag();
    }

    /**
     * resetTunnelState runs before this.state changes, so it still sees the old state and can hide
     * the lost-signal tip when leaving state 1.
     */
    private void switchTo(int newState, LocationState state) {
        if (newState != this.state) {
            log("enterSwitch--state:" + newState);
            resetTunnelState();
            state.enter();
            this.state = newState;
            switchTime = HWSystem.currentTime();
        }
    }

    private void resetTunnelState() {
        if (1 == state) {
            getNavigationFlagProvider().hideGpsSignalTip(1);
        }
    }

    /**
     * A weak-signal flag wins (state 2); otherwise being in a tunnel or having a long enough VDR
     * run gives state 1; anything else gives state 0.
     */
    private void evaluateState() {
        if (inTunnel) {
            if (!gpsWeak) {
                switchTo(1, tunnelState);
            } else {
                switchTo(2, weakState);
            }
        } else if (gpsWeak) {
            switchTo(2, weakState);
        } else if (isVdrCountEnough()) {
            switchTo(1, tunnelState);
        } else {
            switchTo(0, normalState);
        }
    }

    private void loadApolloConfig() {
        vdrFitCount = ApolloHawaii.getVDRFitCount(5);
        locationTimer = ApolloHawaii.getLocationTimer(3);
        log("apollo--:" + vdrFitCount + " " + locationTimer);
    }

    private boolean canSwitch() {
        // Integer division truncates: with locationTimer 3 and 2999 ms since the switch, 2999 /
        // 1000 = 2, so switching is still blocked.
        return switchTime <= 0 || (HWSystem.currentTime() - switchTime) / 1000 >= locationTimer;
    }

    // remaining time until the minimum stay in the current state has passed
    private long getSwitchDelay() {
        // Example: locationTimer 3 and 1200 ms since the switch gives 3000 - 1200 = 1800 ms; an
        // elapsed time past the limit is clamped to 0.
        long delay = locationTimer * 1000 - (HWSystem.currentTime() - switchTime);
        return delay <= 0 ? 0 : delay;
    }

    private boolean isVdrCountEnough() {
        // With vdrFitCount 5, the fifth consecutive VDR fix makes this true.
        return vdrCount >= vdrFitCount;
    }

    private void resetVdrCount() {
        vdrCount = 0;
    }

    private boolean isVdrSource(String source) {
        return source.equals(DIDILocation.SOURCE_FLP_VDR) || source.equals(DIDILocation.SOURCE_FLP_INERTIAL);
    }

    private void postSwitchDelayed(long delay) {
        timerRunning = true;
        mHandler.postDelayed(switchRunnable, delay);
    }

    private void cancelTimer() {
        timerRunning = false;
        mHandler.removeCallbacks(switchRunnable);
    }

    private void log(String msg) {
        HWLog.i("LocationSwitchState", msg);
    }

    /**
     * Posted on the main looper, so timer-driven evaluation runs on the main thread.
     */
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            log("runnable");
            evaluateState();
        }
    };

}
