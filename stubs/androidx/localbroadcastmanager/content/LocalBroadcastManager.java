// Stand-in for androidx.localbroadcastmanager's LocalBroadcastManager (an AAR Maven cannot use): an
// in-process broadcast that hands each sent Intent, on the main thread, to the receivers whose
// IntentFilter matches it.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;
    private static final Object LOCK = new Object();

    private static final class Record {
        final IntentFilter filter;
        final BroadcastReceiver receiver;

        Record(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    private final Context mAppContext;
    private final Handler mHandler;
    private final ArrayList<Record> mRecords = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    public static LocalBroadcastManager getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    public void registerReceiver(@NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        synchronized (mRecords) {
            mRecords.add(new Record(filter, receiver));
        }
    }

    public void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        synchronized (mRecords) {
            for (int i = mRecords.size() - 1; i >= 0; i--) {
                if (mRecords.get(i).receiver == receiver) {
                    mRecords.remove(i);
                }
            }
        }
    }

    public boolean sendBroadcast(@NonNull Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mRecords) {
            String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
            for (Record r : mRecords) {
                int match = r.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager");
                if (match >= 0) {
                    targets.add(r.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mHandler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                boolean stillRegistered;
                synchronized (mRecords) {
                    stillRegistered = false;
                    for (Record r : mRecords) {
                        // A receiver that was unregistered and then registered again before
                        // delivery still gets the Intent here, because only the receiver is
                        // compared; the library marks the old registration dead and skips it.
                        if (r.receiver == receiver) {
                            stillRegistered = true;
                            break;
                        }
                    }
                }
                if (stillRegistered) {
                    receiver.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
