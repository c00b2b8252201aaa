/*
 * Keeps one shared instance that passes location data, location-service registration, start and
 * stop, state changes and a logger on to an IBTLocTransferService. That service is looked up once
 * through ServiceLoader in the private constructor. Each public method reads the stored service
 * and returns quietly when it is null, so callers need no checks and their calls simply do
 * nothing. The holder class delays construction until getInstance is first called, and class
 * initialization guarantees it runs once.
 */
package com.weltetor.loc.transfer.adapter;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Map;

public class BTLocTransferManager {

    private IBTLocTransferService mBtLocTransferService = null;

    private BTLocTransferManager() {

        // The field is assigned only here, so a provider that becomes available after the instance
        // exists is never used.
        mBtLocTransferService = (IBTLocTransferService) ServiceLoader.load(IBTLocTransferService.class).get();
    }

    public static BTLocTransferManager getInstance() {
        return InstanceHolder.sInstance;
    }

    public void setLocData(int type, Map<String, String> rawData) {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.setLocData(type, rawData);
    }

    public void registerLocService(ILocService locService) {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.registerLocService(locService);
    }

    public void removeLocService(ILocService locService) {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.removeLocService(locService);
    }

    public void start() {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.start();
    }

    public void stop() {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.stop();
    }

    /**
     * Passes the state on unchanged to the service's onStateChanged, despite the different method
     * name.
     */
    public void onStatusChanged(int state) {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.onStateChanged(state);
    }

    public void setLogInterface(IBamaiLogInterface logger) {
        IBTLocTransferService transferService = getService();

        if (transferService == null) {
            return;

        }

        transferService.setLogInterface(logger);
    }

    /**
     * Is the single read of the field, which every public method goes through before its null
     * check.
     */
    private IBTLocTransferService getService() {
        return mBtLocTransferService;
    }

    /**
     * Holding the instance in a nested class makes the first getInstance call trigger its
     * thread-safe creation without locking.
     */
    private static class InstanceHolder {
        final static BTLocTransferManager sInstance = new BTLocTransferManager();
    }
}
