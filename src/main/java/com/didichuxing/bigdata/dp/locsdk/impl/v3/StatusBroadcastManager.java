package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * In-app broadcast of source status changes (e.g. "cell" 0/1), received by LocCenter and passed
 * to the listeners' onStatusUpdate.
 */
public class StatusBroadcastManager {
    static final String ACTION_STATUS = "com.didichuxing.bigdata.dp.locsdk.ACTION_STATUS_UPDATE";
    static final String EXTRA_KEY_STATUS_TYPE = "com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_TYPE";
    static final String EXTRA_KEY_STATUS_VALUE = "com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_VALUE";

    private static volatile StatusBroadcastManager sInstance;
    private Context mContext;

    public static StatusBroadcastManager getInstance() {
        if (sInstance == null) {
            synchronized (StatusBroadcastManager.class) {
                if (sInstance == null) {
                    sInstance = new StatusBroadcastManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Does nothing before init or with a null receiver.
     */
    public void registerStatusReceiver(BroadcastReceiver receiver) {
        if (mContext == null || receiver == null) return;
        IntentFilter filter = new IntentFilter(ACTION_STATUS);
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps broadcasts of
        // other apps out. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    public void unRegisterStatusReceiver(BroadcastReceiver receiver) {
        if (mContext == null || receiver == null) return;
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // a double unregister is harmless.
            mContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void broadcastStatus(String statusType, int statusValue) {
        // Before init the status is dropped without notice.
        if (mContext == null) return;
        Intent intent = new Intent(ACTION_STATUS);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_KEY_STATUS_TYPE, statusType);
        intent.putExtra(EXTRA_KEY_STATUS_VALUE, statusValue);
        mContext.sendBroadcast(intent);
    }
}
