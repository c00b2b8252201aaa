/*
 * A partial OSGi Bundle that tracks only a lifecycle state, and lets waitForStop block until stop
 * moves that state out of STARTING or ACTIVE. init moves INSTALLED to STARTING, start sets ACTIVE,
 * stop sets RESOLVED and wakes waiters, and uninstall sets UNINSTALLED. After uninstall, start and
 * stop throw IllegalStateException. Classes and resources come from the loader of the concrete
 * subclass, and update always fails. Subclasses must supply getBundleId and getSymbolicName, which
 * ordering and error messages rely on.
 */
package com.didichuxing.swarm.runtime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceReference;

/**
 * 模块（bundle）的基类：保存状态（安装 → 启动 → 停止 → 卸载），类与资源取自自身的类加载器；
 * 没有清单头、签名、数据区与 BundleContext。
 */
public abstract class AbstractBundle implements Bundle {

    /**
     * volatile so that getState and the unlocked checks in start, stop and uninstall see writes
     * made on other threads; only stop writes it while holding the lock.
     */
    private volatile int mState = INSTALLED;

    /**
     * Set once at construction, so getLastModified reports the creation time and never changes.
     */
    private final long mLastModified = System.currentTimeMillis();

    /**
     * Monitor shared by stop and waitForStop. stop must call notifyAll while holding it.
     */
    private final Object mStopLock = new Object();

    @Override
    public int getState() {
        return mState;
    }

    public void init() throws BundleException {
        // Only INSTALLED advances. Calling init again, or after start, leaves the state unchanged.
        if (mState == INSTALLED) {
            mState = STARTING;
        }
    }

    public void init(FrameworkListener... listeners) throws BundleException {
        // The listeners are ignored; this delegates straight to init().
        init();
    }

    @Override
    public void start(int options) throws BundleException {
        // options are ignored. Any state other than UNINSTALLED becomes ACTIVE, including RESOLVED
        // after a stop, so a stopped bundle can be started again.
        if (mState == UNINSTALLED) {
            throw new IllegalStateException("bundle uninstalled: " + getSymbolicName());
        }
        mState = ACTIVE;
    }

    @Override
    public void start() throws BundleException {
        start(0);
    }

    @Override
    public void stop(int options) throws BundleException {
        if (mState == UNINSTALLED) {
            throw new IllegalStateException("bundle uninstalled: " + getSymbolicName());
        }
        // The state is written under the lock so that a waiter cannot check the loop condition and
        // then miss this notify.
        synchronized (mStopLock) {
            mState = RESOLVED;
            mStopLock.notifyAll();
        }
    }

    @Override
    public void stop() throws BundleException {
        stop(0);
    }

    /**
     * @return 停止时的事件；超时时为 WAIT_TIMEDOUT
     */
    public FrameworkEvent waitForStop(long timeout) throws InterruptedException {
        synchronized (mStopLock) {
            long deadline = System.currentTimeMillis() + timeout;
            // The state is re-checked after every wakeup, so a spurious wakeup does not end the
            // wait. A bundle that is INSTALLED, RESOLVED or UNINSTALLED returns STOPPED at once.
            while (mState == ACTIVE || mState == STARTING) {
                // A timeout of 0 means no limit: left stays 0 and wait(0) blocks until notified.
                // Example: with timeout 500 and 200 ms elapsed, left is 300; once left reaches 0
                // or less, WAIT_TIMEDOUT is returned.
                long left = timeout == 0 ? 0 : deadline - System.currentTimeMillis();
                if (timeout != 0 && left <= 0) {
                    return new FrameworkEvent(FrameworkEvent.WAIT_TIMEDOUT, this, null);
                }
                mStopLock.wait(left);
            }
        }
        return new FrameworkEvent(FrameworkEvent.STOPPED, this, null);
    }

    @Override
    public void update(InputStream input) throws BundleException {
        // Always throws with UNSUPPORTED_OPERATION; update() reaches this method too.
        throw new BundleException("update is not supported", BundleException.UNSUPPORTED_OPERATION);
    }

    @Override
    public void update() throws BundleException {
        update(null);
    }

    @Override
    public void uninstall() throws BundleException {
        mState = UNINSTALLED;
    }

    @Override
    public Dictionary<String, String> getHeaders() {
        // A fresh empty table is returned on each call, so any changes a caller makes are not
        // kept.
        return new Hashtable<>();
    }

    @Override
    public Dictionary<String, String> getHeaders(String locale) {
        return getHeaders();
    }

    @Override
    public ServiceReference<?>[] getRegisteredServices() {
        // Returns null rather than an empty array, so callers must check for null.
        return null;
    }

    @Override
    public ServiceReference<?>[] getServicesInUse() {
        return null;
    }

    @Override
    public boolean hasPermission(Object permission) {
        // Every permission check passes.
        return true;
    }

    @Override
    public URL getResource(String name) {
        // Resolved through the class loader of the runtime subclass, the same loader loadClass and
        // getResources use.
        return getClass().getClassLoader().getResource(name);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return getClass().getClassLoader().loadClass(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return getClass().getClassLoader().getResources(name);
    }

    @Override
    public Enumeration<String> getEntryPaths(String path) {
        return null;
    }

    @Override
    public URL getEntry(String path) {
        return null;
    }

    @Override
    public long getLastModified() {
        return mLastModified;
    }

    @Override
    public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse) {
        return null;
    }

    @Override
    public BundleContext getBundleContext() {
        return null;
    }

    @Override
    public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType) {
        return Collections.emptyMap();
    }

    @Override
    public <A> A adapt(Class<A> type) {
        // Returns this when it is an instance of the requested type, otherwise null. For example,
        // adapt(Bundle.class) returns this.
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public File getDataFile(String filename) {
        return null;
    }

    @Override
    public int compareTo(Bundle other) {
        // Orders by bundle id, ascending. Long.compare avoids the overflow that subtracting two
        // ids could cause.
        return Long.compare(getBundleId(), other.getBundleId());
    }
}
