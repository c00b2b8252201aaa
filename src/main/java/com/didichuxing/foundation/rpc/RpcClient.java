/*
 * Abstract client that turns a request into an Rpc call and exposes its connect, read and write
 * timeouts and its interceptor list. newBuilder returns a Builder seeded with this client's
 * configuration; chained setters change it and build yields another client. RpcServiceProxy
 * derives a per-method client with its own timeouts and interceptors from a shared one this way.
 */
package com.didichuxing.foundation.rpc;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * RPC 客户端。
 */
public abstract class RpcClient<Request extends RpcRequest, Response extends RpcResponse> {

    /**
     * 构造一次 RPC 调用。
     */
    public abstract Rpc<Request, Response> newRpc(Request request);

    /**
     * 以当前客户端的配置构造新的构造器。
     */
    public abstract Builder<Request, Response> newBuilder();

    public abstract long getConnectTimeout();

    public abstract long getReadTimeout();

    public abstract long getWriteTimeout();

    public abstract List<RpcInterceptor<Request, Response>> getInterceptors();

    /**
     * RPC 客户端构造器。
     */
    public interface Builder<Request extends RpcRequest, Response extends RpcResponse> {

        Builder<Request, Response> setConnectTimeout(long timeoutMillis);

        Builder<Request, Response> setReadTimeout(long timeoutMillis);

        Builder<Request, Response> setWriteTimeout(long timeoutMillis);

        Builder<Request, Response> setSSLSocketFactory(SSLSocketFactory factory);

        Builder<Request, Response> setHostnameVerifier(HostnameVerifier verifier);

        Builder<Request, Response> addInterceptor(RpcInterceptor<Request, Response> interceptor);

        RpcClient<Request, Response> build();
    }
}
