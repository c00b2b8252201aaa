/*
 * Base for models that call remote services. The constructor builds an RpcServiceFactory from a
 * Context and throws IllegalArgumentException for null. getService wraps each service from that
 * factory in a dynamic proxy whose calls go through ProxyLogService.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Model基类
 */
public class BaseModel {
    protected RpcServiceFactory factory = null;

    public BaseModel(Context appContext) {
        if (appContext != null) {
            factory = new RpcServiceFactory(appContext);
        } else {
            throw new IllegalArgumentException("baseModel:context空");
        }
    }

    /**
     * The proxy implements only the interfaces that the service's concrete class declares
     * directly, so the cast to T holds only when T is one of them.
     */
    public <T extends RpcService> T getService(Class<T> clazz, String host) {
        T originService = factory.newRpcService(clazz, host);
        InvocationHandler handler = new ProxyLogService(originService);
        Object obj = Proxy.newProxyInstance(originService.getClass().getClassLoader(), originService.getClass().getInterfaces(), handler);
        return (T) obj;
    }

    public Context getContext() {
        return factory == null ? null : factory.getContext();
    }
}
