package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.weltetor.loc.transfer.adapter.BTLocTransferManager;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Bluetooth GPS fixes for the fused provider. The first listener starts the Bluetooth location
 * transfer service, the last removal stops it; fixes the service delivers go to the listeners.
 */
public class BluetoothTransferManager {

    public interface BluetoothLocationListener {
        void onLocationChanged(BluetoothLocation location);
    }

    private static final BluetoothTransferManager sInstance = new BluetoothTransferManager();

    private final CopyOnWriteArraySet<BluetoothLocationListener> mListeners = new CopyOnWriteArraySet<>();

    public static BluetoothTransferManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized with removal, so start and stop follow the listener count. A null or already
     * added listener changes nothing.
     */
    public synchronized void requestListenerLocation(BluetoothLocationListener listener) {
        if (listener == null || !mListeners.add(listener)) {
            return;
        }
        if (mListeners.size() == 1) {
            BTLocTransferManager.getInstance().start();
        }
    }

    public synchronized void removeListenerLocation(BluetoothLocationListener listener) {
        if (listener == null || !mListeners.remove(listener)) {
            return;
        }
        // Stops only when this removal emptied the set, so removing an unknown listener never
        // stops the service.
        if (mListeners.isEmpty()) {
            BTLocTransferManager.getInstance().stop();
        }
    }

    /** A fix from the Bluetooth device. */
    public void onBluetoothLocation(BluetoothLocation location) {
        // Needs no lock, because the copy-on-write set lets listeners come and go during delivery.
        for (BluetoothLocationListener listener : mListeners) {
            listener.onLocationChanged(location);
        }
    }
}
