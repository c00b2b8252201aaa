/*
 * Stand-in for the request-signing security SDK (not served by any registry); owner: services helper.
 * A pass-through RPC interceptor registered in ServiceRegistry: it counts the requests it sees and
 * hands each one on unchanged; it signs nothing.
 */
package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SignInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private final AtomicInteger mCount = new AtomicInteger();

    public SignInterceptor() {
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        mCount.incrementAndGet();
        return chain.proceed(chain.getRequest());
    }

    /** @return how many requests went through this interceptor */
    public int getCount() {
        return mCount.get();
    }
}
