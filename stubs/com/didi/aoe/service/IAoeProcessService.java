// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// The interface of the engine's process service, as a client sees it over its binder.
package com.didi.aoe.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.didi.aoe.model.ModelOption;

import java.util.List;
import java.util.Map;

public interface IAoeProcessService extends IInterface {

    void init(String clientId, List<ModelOption> options) throws RemoteException;

    void prepareExperiments(String clientId, Map<String, String> experiments) throws RemoteException;

    void setCallback(String clientId, IAoeCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAoeProcessService {

        /** The service behind the binder when it is in this process, else null. */
        public static IAoeProcessService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(IAoeProcessService.class.getName());
            // A binder from another process gives null here; an AIDL Stub would wrap it in a
            // Proxy.
            return local instanceof IAoeProcessService ? (IAoeProcessService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
