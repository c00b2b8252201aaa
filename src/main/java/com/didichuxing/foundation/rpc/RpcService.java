package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * RPC 服务。
 * <p> RPC 服务接口继承该接口，并以注解描述每个方法的请求；由 {@link RpcServiceFactory} 构造其实现。
 */
public interface RpcService {

    /**
     * RPC 服务的异步回调。
     *
     * @param <T> 结果类型
     */
    interface Callback<T> {

        void onSuccess(T t);

        /**
         * The proxy wraps runtime errors, so failures arrive here only as IOException.
         */
        void onFailure(IOException e);
    }
}
