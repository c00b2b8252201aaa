/*
 * Keeps one lazily created registry that resolves Service implementations by interface type
 * through the SPI ServiceLoader. The public getService checks a cache keyed by class name while
 * holding the instance lock. On a miss, the private getService picks the highest-priority
 * provider, attaches the application context once and caches the result. Later calls therefore
 * return the same object and ignore their context argument.
 */
package com.didi.cata.servicemanager;

import android.content.Context;

import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static ServiceManager instance;
    private Map<String, Service> cache = new HashMap<>();
    private Map<Class<? extends Service>, Service> instances = new HashMap<>();

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    private ServiceManager() {

    }

    public <T extends Service> T getService(Context context, Class<T> type) {
        if (type == null) {
            throw new RuntimeException("Service type should not be null!");
        }
        String key = type.getName();
        synchronized (this) {
            Service service;
            // A cache hit skips attachContext, so the context passed on the first successful
            // lookup stays in effect.
            if (cache.containsKey(key)) {
                service = cache.get(key);
                return (T) service;
            } else {
                service = getService(type);
                if (service == null) {
                    return null;
                }
                // The application context is attached rather than the caller's context; a null
                // context is still attached as null.
                if (context != null) {
                    service.attachContext(context.getApplicationContext());
                } else {
                    service.attachContext(null);
                }
                cache.put(key, service);
                return (T) service;
            }
        }
    }


    private <T extends Service> T getService(Class<T> type) {
        Service service = null;
        if (instances.containsKey(type)){
            service = instances.get(type);
        }
        if (service == null){
            ServiceLoader<T> loader = (ServiceLoader<T>) ServiceLoader.load(type);
            if (loader == null) {
                return null;
            }
            service = loader.get();
            // prio starts at 0 and only a strictly higher priority replaces the choice. If every
            // provider has priority 0 or less, loader.get() is kept; with priorities 1, 3, 3 the
            // first provider with 3 wins.
            int prio = 0;
            // 选出优先级最高的实现
            for (T tmp : loader) {
                ServiceProvider annotation = tmp.getClass().getAnnotation(ServiceProvider.class);
                final int annotationPrio = annotation.priority();
                if (prio < annotationPrio) {
                    service = tmp;
                    prio = annotationPrio;
                }
            }
        }
        return (T) service;
    }

}
