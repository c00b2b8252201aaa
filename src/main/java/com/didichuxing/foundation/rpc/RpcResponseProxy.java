package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * RPC 响应的代理类。
 * <p> 该类内部持有一个 RPC 响应，在构造时提前调用 {@link RpcResponse#getContent()}，并缓存返回结果。
 */
public class RpcResponseProxy<T> {

    private final RpcResponse response;

    private final T content;

    /**
     * 使用指定的 RPC 响应构造 RPC 响应的代理类。
     * <p> 该方法通过调用 {@link RpcResponse#getContent()} 方法抛出 {@link IOException}。
     *
     * @param response RPC 响应
     * @throws IOException 当发生错误时
     */
    RpcResponseProxy(RpcResponse response) throws IOException {
        // getContent() runs first, so an IOException leaves no half-built proxy holding a response
        // whose content never loaded.
        this.content = response.getContent();
        this.response = response;
    }

}
