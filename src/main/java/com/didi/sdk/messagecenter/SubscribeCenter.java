/*
 * Process-wide singleton that hands out subscription builders. Every builder writes into one
 * shared SubscribeStore, and release removes all subscriptions stored for a target.
 */
package com.didi.sdk.messagecenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.sdk.messagecenter.interfaces.IStore;
import com.didi.sdk.messagecenter.interfaces.ISubscribe;

class SubscribeCenter implements ISubscribe {

    private static ISubscribe sInstance;

    private IStore mStore;

    private SubscribeCenter() {
        mStore = new SubscribeStore();
    }

    /**
     * The instance is created lazily on the first call, and the class lock is taken only while the
     * instance is still null.
     */
    public static ISubscribe getInstance() {
        if (null == sInstance) {
            synchronized (SubscribeCenter.class) {
                if (null == sInstance) {
                    sInstance = new SubscribeCenter();
                }
            }
        }
        return sInstance;
    }

    @Override
    public ISubscribeWrapper bind(Object target) {
        // Each bind returns a new wrapper with its own set of message classes, while all wrappers
        // share mStore.
        return new SubscribeWrapper(target, mStore);
    }

    @Override
    public void release(Object target) {
        mStore.remove(target);
    }

    /**
     * For a LifecycleOwner this observer is added to, an ON_DESTROY event releases that owner's
     * subscriptions.
     */
    private final LifecycleObserver LIFECYCLE_OBSERVER = new LifecycleEventObserver() {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                release(source);
            }
        }
    };
}
