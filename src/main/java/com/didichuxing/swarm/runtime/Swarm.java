/*
 * Acts as the OSGi system bundle and the Framework itself. It reports a fixed identity: bundle id
 * 0 plus constant location and symbolic name strings. It keeps lookup tables of bundles by id,
 * location and symbolic name, and a service registry keyed by name. At construction it picks a
 * parent class loader from a framework property.
 */
package com.didichuxing.swarm.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;
import org.osgi.framework.launch.Framework;

class Swarm extends AbstractBundle implements Framework {

    private final AtomicLong mBundleIdGenerator = new AtomicLong(0);
    /**
     * Strips any "-SNAPSHOT" suffix so the string parses as a plain Version; this literal has none
     * and stays 0.0.4.
     */
    private final Version mVersion = new Version("0.0.4".replaceAll("\\-SNAPSHOT", ""));
    protected final Map<Long, AbstractBundle> mIdToBundle = new HashMap<>(1);
    protected final Map<String, AbstractBundle> mLocationToBundle = new HashMap<>(1);
    protected final MultiMap<String, AbstractBundle> mSymbolicNameToBundle = new MultiMap<>(1);
    protected final MultiMap<String, ServiceReference<?>> mServiceRegistry = new MultiMap<>();
    /**
     * Keys not set here fall back to JVM system properties as defaults.
     */
    protected final Properties mProperties = new Properties(System.getProperties());
    protected final List<Object> mFrameworkListeners = new ArrayList<>(1);
    final ClassLoader mParentClassLoader;
    final ClassLoader mSystemBundleClassLoader = getClass().getClassLoader();

    public Swarm(final Map<String, String> configuration) {
        // "app", "framework" and "ext" each select a loader; null or any other value takes the
        // final branch.
        final String parent = mProperties.getProperty("org.osgi.framework.bundle.parent");
        if ("app".equals(parent)) {
            mParentClassLoader = ClassLoader.getSystemClassLoader();
        } else if ("framework".equals(parent)) {
            mParentClassLoader = mSystemBundleClassLoader;
        } else if ("ext".equals(parent)) {
            // Climbs to the topmost ancestor, the last loader whose getParent() returns null.
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            while (classLoader.getParent() != null) {
                classLoader = classLoader.getParent();
            }
            mParentClassLoader = classLoader;
        } else {
            // An anonymous subclass is needed because ClassLoader's constructor is protected;
            // Object's loader is the bootstrap loader, reported as null.
            mParentClassLoader = new ClassLoader(Object.class.getClassLoader()) {
            };
        }
    }

    @Override
    public final Version getVersion() {
        return mVersion;
    }

    public Bundle getBundle(long id) {
        return mIdToBundle.get(id);
    }

    public Bundle[] getBundles() {
        // Returns a new array in HashMap iteration order; an empty map gives a zero-length array.
        return mIdToBundle.values().toArray(new Bundle[mIdToBundle.size()]);
    }

    @Override
    public final long getBundleId() {
        return 0;
    }

    @Override
    public final String getLocation() {
        return "System Bundle";
    }

    @Override
    public final String getSymbolicName() {
        return "system.bundle";
    }
}
