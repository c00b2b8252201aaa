/*
 * One call bound to a single request, run either synchronously through execute or asynchronously
 * through enqueue; the Callback gets the response on success, or the request with its IOException
 * on failure.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * 一次 RPC 调用。
 */
public interface Rpc<Request extends RpcRequest, Response extends RpcResponse> {

    Request getRequest();

    /**
     * 同步执行。
     */
    Response execute() throws IOException;

    /**
     * 异步执行，回调在工作线程上调用。
     */
    void enqueue(Callback<Request, Response> callback);

    void cancel();

    interface Callback<Request extends RpcRequest, Response extends RpcResponse> {

        void onSuccess(Response response);

        void onFailure(Request request, IOException e);
    }
}
