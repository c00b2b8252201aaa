/*
 * Protocol versions, each tied to a lowercase name that toString returns and parse matches
 * against.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcProtocol;

/**
 * HTTP 协议版本。
 */
public enum HttpRpcProtocol implements RpcProtocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2"),
    QUIC("quic");

    private final String mProtocol;

    HttpRpcProtocol(String protocol) {
        mProtocol = protocol;
    }

    /**
     * 解析协议名称（如 "http/1.1"，不区分大小写）；未知名称时返回 {@link #HTTP_1_1}。
     */
    public static HttpRpcProtocol parse(String protocol) {
        // Matching ignores case, so "H2" gives HTTP_2, while an unknown name such as "http/2", or
        // null, falls back to HTTP_1_1.
        for (HttpRpcProtocol p : values()) {
            if (p.mProtocol.equalsIgnoreCase(protocol)) {
                return p;
            }
        }
        return HTTP_1_1;
    }

    @Override
    public String toString() {
        return mProtocol;
    }
}
