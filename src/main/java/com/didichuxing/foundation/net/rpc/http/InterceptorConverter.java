/*
 * Turns an interceptor class into an instance through its declared no-argument constructor, which
 * is made accessible first so non-public constructors also work. A null type, a type that is not
 * an RpcInterceptor, or any reflective failure (no such constructor, abstract class, constructor
 * throwing) yields null rather than an exception.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;

/**
 * 把注解中的拦截器类型转换为拦截器实例（以无参构造方法构造）；无法构造时返回 null。
 */
public class InterceptorConverter implements Converter<Class<?>, RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> {

    @Override
    @SuppressWarnings("unchecked")
    public RpcInterceptor<HttpRpcRequest, HttpRpcResponse> convert(Class<?> type) {
        if (type == null || !RpcInterceptor.class.isAssignableFrom(type)) {
            return null;
        }
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RpcInterceptor<HttpRpcRequest, HttpRpcResponse>) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
