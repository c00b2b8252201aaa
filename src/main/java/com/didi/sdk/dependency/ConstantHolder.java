/*
 * A process-wide singleton that holds one ConstantListener: one part of the code sets it, and
 * others read it through getInstance.
 */
package com.didi.sdk.dependency;

/**
 * Holds the app-wide {@link ConstantListener}.
 */
public final class ConstantHolder {

    private static final ConstantHolder INSTANCE = new ConstantHolder();

    /**
     * Volatile, so a listener set on one thread is seen by readers on other threads. It stays null
     * until set, so readers must handle null.
     */
    private volatile ConstantListener constantListener;

    private ConstantHolder() {
    }

    public static ConstantHolder getInstance() {
        return INSTANCE;
    }

    public ConstantListener getConstantListener() {
        return constantListener;
    }

    public void setConstantListener(ConstantListener constantListener) {
        this.constantListener = constantListener;
    }
}
