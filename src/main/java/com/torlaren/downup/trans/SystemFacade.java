/*
 * Gathers the clock, network and thread calls that TransThread makes, so they go through one
 * object instead of static system calls.
 */
package com.torlaren.downup.trans;

import android.content.Context;

/**
 * 传输依赖的系统能力（可在测试中替换）。
 */
public interface SystemFacade {

    long currentTimeMillis();

    /** @return 当前网络类型（ConnectivityManager.TYPE_*），没有网络时为 null */
    Integer getActiveNetworkType();

    boolean isNetworkRoaming(Context context);

    void startThread(Thread thread);
}
