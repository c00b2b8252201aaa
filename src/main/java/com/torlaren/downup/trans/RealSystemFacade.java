/*
 * Answers the transfer code's system questions from the live device: wall-clock time, the active
 * network's type and roaming state through ConnectivityManager, and thread start. Both network
 * queries go through activeNetwork, so a null context, a missing service or no active network all
 * read as no network.
 */
package com.torlaren.downup.trans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统能力的真实实现。
 */
public class RealSystemFacade implements SystemFacade {

    private final Context mContext;

    public RealSystemFacade(Context context) {
        mContext = context;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public Integer getActiveNetworkType() {
        NetworkInfo info = activeNetwork(mContext);
        // Only a connected network counts; one that exists but is still connecting also gives
        // null.
        return info == null || !info.isConnected() ? null : info.getType();
    }

    @Override
    public boolean isNetworkRoaming(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Roaming counts only on TYPE_MOBILE; any other network type returns false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isRoaming();
    }

    @Override
    public void startThread(Thread thread) {
        thread.start();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
