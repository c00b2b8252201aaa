/*
 * Tracks whether the app is in the foreground or background from activity start and stop
 * callbacks, which init registers once on the Application. A count of started activities drives
 * the state: each start sets FOREGROUND, and the stop that brings the count to 0 sets BACKGROUND.
 * setState tells listeners only on a real change and passes a cause built from the activity's
 * simple class name. The state is volatile, so getAppState can be read from any thread.
 */
package com.didi.mapbizinterface.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is in the foreground: it counts the started activities of the application
 * (once init has registered it) and tells the listeners when the state flips.
 */
public final class AppStateMonitor {

    public enum AppState {
        FOREGROUND,
        BACKGROUND
    }

    /** Listeners override the form they use; the monitor calls the one with the cause. */
    public interface OnAppStateChangedListener {
        default void onAppStateChanged(AppState appState) {
        }

        default void onAppStateChanged(AppState appState, String cause) {
            onAppStateChanged(appState);
        }
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final CopyOnWriteArrayList<OnAppStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as FOREGROUND, so before init, or before the first count of 0, getAppState reports
     * FOREGROUND and no listener has been called.
     */
    private volatile AppState mAppState = AppState.FOREGROUND;
    private int mStartedActivities;
    private boolean mInited;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // A null context, or an application context that is not an Application, returns without
        // setting mInited, so a later init can still register.
        if (mInited || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        mInited = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Example: Main starts (1, FOREGROUND), Main opens Detail, Detail starts (2), Main
                // stops (1, no change). Then Detail stops (0, BACKGROUND with cause "Detail
                // stopped"), and Main starts again (1, FOREGROUND with "Main started").
                mStartedActivities++;
                setState(AppState.FOREGROUND, activity.getClass().getSimpleName() + " started");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // An activity already started before init has its stop counted with no matching
                // start, which would take the count to -1. The clamp keeps it at 0, and BACKGROUND
                // is set.
                mStartedActivities = Math.max(0, mStartedActivities - 1);
                if (mStartedActivities == 0) {
                    setState(AppState.BACKGROUND, activity.getClass().getSimpleName() + " stopped");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void setState(AppState state, String cause) {
        if (state == mAppState) {
            return;
        }
        mAppState = state;
        // Iterates a snapshot of the copy-on-write list, so a listener may add or remove listeners
        // while being told. The change applies from the next notification.
        for (OnAppStateChangedListener listener : mListeners) {
            listener.onAppStateChanged(state, cause);
        }
    }

    public AppState getAppState() {
        return mAppState;
    }

    public void addOnAppStateChangedListener(OnAppStateChangedListener listener) {
        // Null, and a listener already present by equals, are ignored, so each registered listener
        // hears each change once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnAppStateChangedListener(OnAppStateChangedListener listener) {
        // Removing a listener that is absent, or null, changes nothing.
        mListeners.remove(listener);
    }
}
