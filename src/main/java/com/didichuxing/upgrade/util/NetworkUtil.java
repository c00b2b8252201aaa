/*
 * Static wrappers that return the network type and operator as reported by WsgSecInfo. The type
 * lookup passes a null Context.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * 网络信息（取自设备信息采集）。
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** @return 当前网络类型的名称（如 "WIFI"），未知时为 "" */
    public static String getNetworkTypeName() {
        return WsgSecInfo.networkType(null);
    }

    /** @return 运营商代码（MCC+MNC），未知时为 "" */
    public static String getNetworkOperatorType(Context context) {
        return WsgSecInfo.networkOperator(context);
    }
}
