/*
 * Is the contract that BTLocTransferManager forwards each of its calls to; the annotation marks it
 * for provider lookup, so an implementation is found at runtime instead of being referenced
 * directly.
 */
package com.weltetor.loc.transfer.adapter;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.util.Map;

@ServiceProviderInterface
public interface IBTLocTransferService {

    void setLocData(int type, Map<String,String> rawData);

    void registerLocService(ILocService locService);

    void removeLocService(ILocService locService);

    void start();

    void stop();

    void onStateChanged(int state);

    void setLogInterface(IBamaiLogInterface logger);
}
