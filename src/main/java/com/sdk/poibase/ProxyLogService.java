/*
 * An invocation handler that forwards every proxied call to the wrapped object and always returns
 * null, discarding the target's result.
 */
package com.sdk.poibase;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyLogService implements InvocationHandler {

    private Object sub;
    public ProxyLogService(Object sub) {
    this.sub=sub;
    }
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        method.invoke(sub, args);
        return null;
    }

}
