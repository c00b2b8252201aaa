package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.net.Uri;

import com.didichuxing.foundation.net.UnsupportedSchemeException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * RPC 服务工厂。
 * <p> 该类的构造方法需要 <code>Context</code> 类型参数。
 */
public class RpcServiceFactory {

    private final Context mContext;

    final RpcClientFactoryService mClientFactoryService;

    /**
     * 使用指定的应用程序上下文构造 RPC 服务工厂。
     * <p> 该应用程序上下文将封装为 <code>ApplicationContext</code> 使用。
     *
     * @param context 应用程序上下文
     */
    public RpcServiceFactory(Context context) {
        // The application context is kept, not the caller's, so a factory that outlives an
        // Activity does not hold that Activity.
        mContext = context.getApplicationContext();
        // Built after mContext is set, so the client factory service receives the application
        // context.
        mClientFactoryService = new RpcClientFactoryService(mContext);
    }

    /**
     * 获取应用程序上下文。
     *
     * @return 应用程序上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取指定协议的 RPC 客户端。
     *
     * @param scheme 协议
     * @return RPC 客户端
     * @throws UnsupportedSchemeException 不被支持的协议
     */
    @SuppressWarnings("unchecked")
    public <T extends RpcClient<? extends RpcRequest, ? extends RpcResponse>>
    T getRpcClient(String scheme) throws UnsupportedSchemeException {
        Uri uri = Uri.parse(scheme + "://");
        // The cast is unchecked; a caller asking for the wrong client type fails with
        // ClassCastException where the result is used.
        return (T) mClientFactoryService.getRpcClient(uri);
    }

    /**
     * 指定的 URL 构造 RPC 服务。
     *
     * @param service RPC 服务接口类型
     * @param url     RPC 服务的 URL
     * @return RPC 服务
     */
    public <T extends RpcService> T newRpcService(Class<T> service, String url) {
        // No attached object is passed through this public entry point.
        return newRpcService(service, Uri.parse(url), null);
    }

    /**
     * 构造 RPC 服务。
     * <p> 该方法使用 JDK 动态代理构造 RPC 服务，代理类为 {@link RpcServiceProxy}。
     *
     * @param service RPC 服务接口类型
     * @param url     RPC 服务的 URL
     * @return RPC 服务
     */
    <T extends RpcService> T newRpcService(Class<T> service, Uri url, Object attachedObject) {
        // The interface's own loader is used so the proxy class can see the service type it
        // implements.
        ClassLoader classLoader = service.getClassLoader();

        Class<?>[] interface_ = new Class<?>[]{service};
        // Each call makes a new handler, so proxies for the same interface with different URLs do
        // not share state.
        InvocationHandler handler = new RpcServiceProxy(this, service, url, attachedObject);

        @SuppressWarnings("unchecked")
        T serviceProxy = (T) Proxy.newProxyInstance(classLoader, interface_, handler);
        return serviceProxy;
    }
}
