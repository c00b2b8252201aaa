/*
 * Builds one process-wide IDIDITelephonyManager. The system telephony service is wrapped in an
 * instance of this class, and callers get a dynamic proxy whose handler forwards each call to that
 * instance and caches the result per method.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.didichuxing.bigdata.dp.locsdk.Utils;

import java.lang.reflect.Proxy;

public class DIDITelephonyManager implements IDIDITelephonyManager {
    private static final String TAG = "DIDITelephonyManager";

    // 本类的单例
    private static IDIDITelephonyManager sInstance = null;
    private TelephonyManager mTelephonyManager = null;

    private DIDITelephonyManager(TelephonyManager telephonyManager) {
        mTelephonyManager = telephonyManager;
    }

    public static IDIDITelephonyManager getInstance(Context context) {
        // Double-checked creation: the outer test skips locking once the proxy exists, and the
        // inner test keeps two threads that both saw null from each building a proxy. Only the
        // first context passed in is ever used.
        if (sInstance == null) {
            synchronized (DIDIWifiManager.class) {
                if (sInstance == null) {
                    DIDITelephonyManager impl = new DIDITelephonyManager((TelephonyManager)Utils.getServ(context, Context.TELEPHONY_SERVICE));
                    DIDIWifiCellInvocationHandler h = new DIDIWifiCellInvocationHandler(impl);
                    sInstance = (IDIDITelephonyManager) Proxy.newProxyInstance(IDIDITelephonyManager.class.getClassLoader(),
                            new Class[]{IDIDITelephonyManager.class},
                            h);
                }
            }
        }

        return sInstance;
    }


}
