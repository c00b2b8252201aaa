/*
 * Caches connectivity in two volatile fields that any thread can read. init runs once: it reads
 * the state right away, then registers a receiver for connectivity broadcasts. On each broadcast
 * the receiver re-reads the state from ConnectivityManager and ignores the intent's contents.
 */
package com.didi.mapbizinterface.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network state, kept up to date by a connectivity receiver once init has run.
 */
public final class NetStateManager {

    private static final NetStateManager INSTANCE = new NetStateManager();

    /**
     * Before init, the state reads as connected with network type -1.
     */
    private volatile boolean mConnected = true;
    private volatile int mNetworkType = -1;
    private boolean mInited;

    private NetStateManager() {
    }

    public static NetStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mInited || context == null) {
            return;
        }
        mInited = true;
        // The receiver is registered on the application context when there is one, else on the
        // given context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        update(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(app);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no ConnectivityManager or no active network, the state is disconnected with type
        // -1. Otherwise the type is NetworkInfo's type constant, and connected means that network
        // is connected.
        mConnected = info != null && info.isConnected();
        mNetworkType = info == null ? -1 : info.getType();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public int getNetworkType() {
        return mNetworkType;
    }
}
