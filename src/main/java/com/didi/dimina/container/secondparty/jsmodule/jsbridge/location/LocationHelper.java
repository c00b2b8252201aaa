package com.didi.dimina.container.secondparty.jsmodule.jsbridge.location;

import android.content.Context;

import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.util.UIHandlerUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

/**
 * The user's location for the mini program, from the app's location SDK.
 */
public class LocationHelper {
    private final DIDILocationManager mManager;

    public LocationHelper(Context context) {
        mManager = DIDILocationManager.getInstance(context.getApplicationContext());
    }

    /**
     * The last known fix, or null. The SDK's fixes are in gcj02.
     */
    public DIDILocation getLastLocation(String coordType) {
        return mManager.getLastKnownLocation();
    }

    /**
     * Asks for one fix; the action gets it, or null on error or after {@code timeoutMillis}.
     */
    public void getOnceLocation(String coordType, long timeoutMillis, final IDMCommonAction<DIDILocation> action) {
        // The first of fix, error or timeout wins, and later ones return early. It is an array so
        // the listener can set it.
        final boolean[] answered = {false};
        final DIDILocationListener listener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                answer(location);
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
                answer(null);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }

            private void answer(DIDILocation location) {
                synchronized (answered) {
                    if (answered[0]) {
                        return;
                    }
                    answered[0] = true;
                }
                // Runs outside the lock. Only the winning call gets here, so updates are removed
                // and the action is called only once.
                mManager.removeLocationUpdates(this);
                action.callback(location);
            }
        };
        mManager.requestLocationUpdateOnce(listener, "dimina");
        // The timeout goes through the error path, which hands the action null if no fix came
        // first.
        UIHandlerUtil.postDelayed(() -> listener.onLocationError(-1, null), timeoutMillis);
    }
}
