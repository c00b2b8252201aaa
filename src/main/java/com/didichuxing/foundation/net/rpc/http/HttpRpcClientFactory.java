/*
 * Claims the http and https schemes, ignoring case, and builds each new client with every
 * interceptor the service loader returns, in the order it returns them. The cast is unchecked, so
 * each loaded interceptor is assumed to handle HTTP requests and responses.
 */
package com.didichuxing.foundation.net.rpc.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * "http" 与 "https" 协议的 RPC 客户端工厂。
 * <p> 以 {@link RpcInterceptor} 注册的拦截器加入每个新客户端。
 */
public class HttpRpcClientFactory implements RpcClientFactory {

    @Override
    public boolean isSchemeSupported(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    @SuppressWarnings("unchecked")
    public HttpRpcClient newRpcClient(Context context) {
        HttpRpcClient.Builder builder = new HttpRpcClient.Builder();
        for (RpcInterceptor interceptor : ServiceLoader.load(RpcInterceptor.class)) {
            builder.addInterceptor((RpcInterceptor<HttpRpcRequest, HttpRpcResponse>) interceptor);
        }
        return builder.build();
    }
}
