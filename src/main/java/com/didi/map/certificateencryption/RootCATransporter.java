package com.didi.map.certificateencryption;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/**
 * Transport of the place requests (RpcPoiService's @Transportation): the last step of the
 * client's chain, which sends the request over the client's own connection and its platform
 * root certificates.
 */
public class RootCATransporter implements HttpRpcInterceptor {

    public RootCATransporter() {
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        // Passes the request on unchanged and returns the chain's response; an IOException from
        // the chain reaches the caller.
        return chain.proceed(chain.getRequest());
    }
}
