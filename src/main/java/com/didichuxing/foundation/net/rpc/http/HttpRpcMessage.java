/*
 * Common view of HTTP requests and responses: headers in their stored order plus an optional
 * entity, where getHeader returns the first match that ignores case.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.rpc.RpcMessage;

import java.util.List;

/**
 * HTTP RPC 消息：头部与实体。
 */
public interface HttpRpcMessage extends RpcMessage {

    List<HttpHeader> getHeaders();

    /**
     * @return 第一个同名（不区分大小写）头部的值，没有时为 null
     */
    String getHeader(String name);

    HttpEntity getEntity();
}
