/*
 * Caches what a proxied object returns, per method, for a fixed interval, so repeated calls within
 * that time skip the real call.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DIDIWifiCellInvocationHandler implements InvocationHandler {
    //  缓存间隔
    public static final long sCacheInterval = ApolloProxy.getInstance().getNlpWifiCellCacheTime() * 1000L;
    private Object target;
    private HashMap<Method, ResultCache> eesultCacheMap;

    public DIDIWifiCellInvocationHandler(Object o) {
        target = o;
        eesultCacheMap = new HashMap<>();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // Keyed only by Method, so arguments are ignored. With a 5000 ms interval, a call 4999
            // ms after the stored one returns the stored value; a call at 5000 ms or later reaches
            // the target again.
            ResultCache cache = eesultCacheMap.get(method);
            if (cache != null && isResultValid(cache.lastCalledTimeMillis)) {
                return cache.lastCalledResult;
            }

            // A null result is cached like any other. If the call throws, nothing is stored, the
            // exception is dropped and null is returned.
            Object res = method.invoke(target, args);
            eesultCacheMap.put(method, new ResultCache(System.currentTimeMillis(), res));
            return res;
        } catch (Exception ignored) {}

        return null;
    }

    private boolean isResultValid(long lastCalledTimeMillis) {
        return System.currentTimeMillis() - lastCalledTimeMillis < sCacheInterval;
    }
}
