// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// The callback the engine's process service reports tracking events through.
package com.didi.aoe.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IAoeCallback extends IInterface {

    void onTrackCallback(String aoeEventId, Map params) throws RemoteException;

    /**
     * Without an AIDL onTransact, calls that come over the binder never reach onTrackCallback.
     */
    abstract class Stub extends Binder implements IAoeCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
