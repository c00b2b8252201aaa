package com.didichuxing.foundation.rpc;

import android.content.Context;

/**
 * RPC 客户端工厂。
 */
public interface RpcClientFactory {

    /**
     * 判断指定的 URL 协议是否被支持。
     *
     * @param scheme URL 协议
     * @return <code>true</code> 表示 URL 协议被支持
     * <code>false</code> 表示 URL 协议不被支持
     */
    boolean isSchemeSupported(String scheme);

    /**
     * 创建 RPC 客户端。
     *
     * @param context 应用程序上下文
     * @return RPC 客户端
     */
    RpcClient<? extends RpcRequest, ? extends RpcResponse> newRpcClient(Context context);
}
