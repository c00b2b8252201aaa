package com.didichuxing.foundation.rpc;

import java.lang.reflect.Method;

/**
 * RPC 请求。
 * <p> 该类用于描述 RPC 请求的基本信息，没有实际的发送请求与获取响应的功能。
 */
public interface RpcRequest extends RpcMessage {

    /**
     * 获取当前请求的 URL。
     * <p> URL 需要包含协议名称，例如：<code>"http://www.sample.example/"</code>。
     *
     * @return 当前请求的 URL
     */
    String getUrl();


    /**
     * RPC 请求的参数。
     */
    interface Parameter {

        /**
         * 获取参数名称。
         *
         * @return 参数名称
         */
        String getName();

        /**
         * 获取参数值。
         *
         * @return 参数值
         */
        Object getValue();
    }


    /**
     * RPC 请求构造器。
     */
    interface Builder {

        /**
         * 设置 RPC 客户端。
         *
         * @param client RPC 客户端
         * @return 当前 RPC 请求构造器
         */
        Builder setRpcClient(RpcClient<? extends RpcRequest, ? extends RpcResponse> client);

        /**
         * 设置 RPC 服务。
         *
         * @param serviceClass RPC 服务的接口类型
         * @param method       调用的方法
         * @param params       参数列表
         * @return 当前 RPC 请求构造器
         */
        Builder setRpcService(Class<? extends RpcService> serviceClass,
                              Method method,
                              Object... params);

        /**
         * 设置 URL。
         *
         * @param url URL
         * @return 当前 RPC 请求构造器
         */
        Builder setUrl(String url);

        /**
         * 构造 RPC 请求。
         *
         * @return 新的 RPC 请求
         */
        RpcRequest build();
    }
}
