package com.didi.map.nettransformation;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/**
 * Interceptor of the map and place requests (RpcPoiService's @Interception, NetUtils' client).
 * The URL of a request goes out as its service built it: base URL, paths and query.
 */
public class UrlRpcInterceptorV2 implements HttpRpcInterceptor {

    public UrlRpcInterceptorV2() {
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        // Passes the request on unchanged and returns the chain's response as it is; an
        // IOException from the chain propagates to the caller.
        return chain.proceed(chain.getRequest());
    }
}
