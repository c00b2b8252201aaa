/*
 * Lazily created singleton that scans service-loader providers for the Interceptor whose
 * ServiceProvider alias equals the requested alias. It caches each match by alias so later lookups
 * skip the scan. All cache reads and writes happen while holding the instance lock.
 */
package com.didi.aoe.core;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

public final class InterpreterManager {
    private final Logger mLogger = LoggerFactory.getLogger("InterpreterManager");

    private final Map<String, Interceptor> mServiceCache = new HashMap<>();

    /**
     * Double-checked locking. Because the field is volatile, the unlocked first check sees either
     * null or a fully constructed instance.
     */
    public static InterpreterManager getInstance() {
        if (sInstance == null) {
            synchronized (InterpreterManager.class) {
                if (sInstance == null) {
                    sInstance = new InterpreterManager();
                }
            }
        }

        return sInstance;
    }

    public <T extends Interceptor> T getInterpreter(Context context, String alias) {
        synchronized (this) {
            // Hit cache first
            if (mServiceCache.containsKey(alias)) {
                return (T) mServiceCache.get(alias);
            }
            // Iterate all provider
            ServiceLoader<Interceptor> loader = ServiceLoader
                    .load(Interceptor.class);
            if (loader == null) {
                return null;
            }
            for (Interceptor provider : loader) {
                Class<?> aClass = provider.getClass();
                ServiceProvider serviceProvider = aClass
                        .getAnnotation(ServiceProvider.class);
                // A provider without the annotation ends the search with null, even if a later
                // provider would have matched.
                if (serviceProvider == null) {
                    mLogger.info("ServiceProvider not found, alias: " + alias);
                    return null;
                }
                String aliasInProvider = serviceProvider.alias();
                // Empty provider aliases never match. For example, a provider alias of "x" matches
                // only a request for "x".
                if (!TextUtils.isEmpty(aliasInProvider)
                        && aliasInProvider.equals(alias)) {
                    mLogger.info("ServiceProvider created, alias: " + alias);
                    return (T) createLoader(context, alias, provider); // Get target provider
                }
            }
            return null;
        }
    }


    /**
     * Caches the provider instance itself, so every later request for that alias receives this
     * same object.
     */
    private <T extends Interceptor> T createLoader(Context context,
                                                 String alias, T provider) {
        mServiceCache.put(alias, provider);
        return provider;
    }

    private InterpreterManager() {

    }

    private static volatile InterpreterManager sInstance;
}
