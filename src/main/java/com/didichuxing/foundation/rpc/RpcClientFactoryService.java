/*
 * Maps a URI scheme to the RpcClient that serves it. On the first request for a scheme it asks the
 * registered RpcClientFactory providers in loader order, and afterwards it reuses the stored
 * client.
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.net.Uri;

import com.didichuxing.foundation.net.UnsupportedSchemeException;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * RPC 客户端工厂服务：按协议在已注册的 {@link RpcClientFactory} 中选择工厂，每个协议的客户端只构造一次。
 */
class RpcClientFactoryService {

    private final Context mContext;

    private final Map<String, RpcClient<? extends RpcRequest, ? extends RpcResponse>> mClients =
            new HashMap<String, RpcClient<? extends RpcRequest, ? extends RpcResponse>>();

    RpcClientFactoryService(Context context) {
        mContext = context;
    }

    /**
     * Synchronized, so the lookup, the factory call and the put run under one lock, and two
     * threads cannot build separate clients for one scheme.
     */
    synchronized RpcClient<? extends RpcRequest, ? extends RpcResponse> getRpcClient(Uri uri)
            throws UnsupportedSchemeException {
        String scheme = uri.getScheme();
        RpcClient<? extends RpcRequest, ? extends RpcResponse> client = mClients.get(scheme);
        if (client != null) {
            return client;
        }
        for (RpcClientFactory factory : ServiceLoader.load(RpcClientFactory.class)) {
            if (factory != null && factory.isSchemeSupported(scheme)) {
                client = factory.newRpcClient(mContext);
                mClients.put(scheme, client);
                return client;
            }
        }
        // An unsupported scheme is not cached, so each later call loads and instantiates the
        // factories again and throws again.
        throw new UnsupportedSchemeException(scheme);
    }
}
