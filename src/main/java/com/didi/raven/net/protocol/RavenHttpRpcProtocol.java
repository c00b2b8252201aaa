/*
 * Turns a protocol name into an RPC protocol by handing it straight to HttpRpcProtocol.parse.
 */
package com.didi.raven.net.protocol;

import com.didichuxing.foundation.net.rpc.http.HttpRpcProtocol;
import com.didichuxing.foundation.rpc.RpcProtocol;

/**
 * 把协议名称（如 "http/1.1"、"h2"）解析为 RPC 协议。
 */
public final class RavenHttpRpcProtocol {

    private RavenHttpRpcProtocol() {
    }

    public static RpcProtocol parse(String protocol) {
        // The result, including what happens on an unknown name, is whatever HttpRpcProtocol.parse
        // gives.
        return HttpRpcProtocol.parse(protocol);
    }
}
