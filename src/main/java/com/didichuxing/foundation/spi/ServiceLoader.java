/*
 * Produces the implementations registered for a service interface in registry order, keeping only
 * those whose ServiceProvider alias matches when an alias is given. The registry builds the
 * instances lazily on the first iterator or get call, and the loader keeps them, so one loader
 * instance always hands out the same objects. A provider that fails to build is logged and left
 * out.
 */
package com.didichuxing.foundation.spi;

import android.util.Log;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 模块加载器。
 * <p> 按 {@link ServiceRegistry} 中的注册顺序创建模块接口的各个实现；带别名加载时只取
 * {@link ServiceProvider#alias()} 与之相同的实现。
 *
 * @param <S> 模块接口类型
 */
public final class ServiceLoader<S> implements Iterable<S> {

    private static final String TAG = "ServiceLoader";

    private final Class<S> mService;
    private final String mAlias;
    private List<S> mProviders;

    private ServiceLoader(Class<S> service, String alias) {
        mService = service;
        mAlias = alias;
    }

    /**
     * 加载模块接口的全部实现。
     */
    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<S>(service, null);
    }

    /**
     * 加载模块接口中别名为 alias 的实现。
     */
    public static <S> ServiceLoader<S> load(Class<S> service, String alias) {
        return new ServiceLoader<S>(service, alias);
    }

    /**
     * 第一个实现，没有时为 null。
     */
    public S get() {
        // Triggers the same one-time build as iterator, so the result is the first provider that
        // both matched and was created successfully.
        Iterator<S> iterator = iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    @Override
    public synchronized Iterator<S> iterator() {
        // Built on first use under the method's lock, so concurrent first calls create each
        // provider only once; later calls iterate the same list.
        if (mProviders == null) {
            mProviders = new ArrayList<S>();
            for (Class<? extends S> provider : ServiceRegistry.get(mService)) {
                // A provider without ServiceProvider has a null alias, so it is skipped whenever
                // an alias is requested.
                if (mAlias != null && !mAlias.equals(aliasOf(provider))) {
                    continue;
                }
                try {
                    S instance = ServiceRegistry.newProvider(provider);
                    mProviders.add(instance);
                } catch (Throwable t) {
                    // A provider that cannot be built is left out; the others still load.
                    Log.e(TAG, "Cannot create " + provider.getName(), t);
                }
            }
        }
        return mProviders.iterator();
    }

    private static String aliasOf(Class<?> provider) {
        ServiceProvider annotation = provider.getAnnotation(ServiceProvider.class);
        return annotation == null ? null : annotation.alias();
    }
}
