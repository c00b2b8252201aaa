package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.Rpc;

/**
 * 一次 HTTP RPC 调用。
 */
public interface HttpRpc extends Rpc<HttpRpcRequest, HttpRpcResponse> {

    /**
     * HTTP RPC 回调。
     */
    interface Callback extends Rpc.Callback<HttpRpcRequest, HttpRpcResponse> {
    }
}
