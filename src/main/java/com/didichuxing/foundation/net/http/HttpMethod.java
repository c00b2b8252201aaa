/*
 * HTTP verbs; only POST, PUT, DELETE and PATCH report that they carry a body.
 */
package com.didichuxing.foundation.net.http;

/**
 * HTTP 方法。
 */
public enum HttpMethod {
    GET, HEAD, POST, PUT, DELETE, PATCH, OPTIONS, TRACE;

    /**
     * @return 该方法是否带消息体
     */
    public boolean permitsBody() {
        return this == POST || this == PUT || this == DELETE || this == PATCH;
    }
}
