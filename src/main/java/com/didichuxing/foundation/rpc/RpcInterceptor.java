/*
 * An interceptor receives an RpcChain, can read its request and call, and produces the response,
 * normally by passing a request on with proceed; it may also fail with IOException.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * RPC 拦截器。
 */
public interface RpcInterceptor<Request extends RpcRequest, Response extends RpcResponse> {

    Response intercept(RpcChain<Request, Response> chain) throws IOException;

    /**
     * 拦截器链。
     */
    interface RpcChain<Request extends RpcRequest, Response extends RpcResponse> {

        Request getRequest();

        Rpc<Request, Response> getRpc();

        Response proceed(Request request) throws IOException;
    }
}
