package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * RPC 响应。
 * <p> 该类用于描述 RPC 响应的基本信息，没有实际的获取响应内容的功能。
 */
public interface RpcResponse extends RpcMessage {

    /**
     * 获取当前响应的请求。
     *
     * @return 当前响应的请求
     */
    RpcRequest getRequest();

    /**
     * 检查当前请求是否成功。
     *
     * @return <code>true</code> 表示成功
     * <code>false</code> 表示没有成功
     */
    boolean isSuccessful();

    /**
     * 获取 RPC 响应的内容。
     *
     * @return 响应内容
     * @throws IOException 当发生错误时
     */
    <T> T getContent() throws IOException;


    /**
     * RPC 响应构造器。
     */
    interface Builder {

    }
}
