/*
 * Wraps the system Wi-Fi service behind IDIDIWifiManager and hands callers a dynamic proxy, so
 * each method's result is reused for the configured cache interval. Each method handles a missing
 * service or a thrown exception by returning a fallback value instead of propagating it. Callers
 * obtain the proxy through getInstance. Because of the cache, a second startScan or getScanResults
 * within the interval returns the earlier answer without reaching the service.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.Reflect;
import com.didichuxing.bigdata.dp.locsdk.Utils;

import java.lang.reflect.Proxy;
import java.util.List;

public class DIDIWifiManager implements IDIDIWifiManager {
    private static final String TAG = "DIDIWifiManager";

    // 本类的单例
    private static IDIDIWifiManager sInstance = null;
    // Android中的Wifimanager对象
    private WifiManager mWifiManager = null;

    private DIDIWifiManager(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    public static IDIDIWifiManager getInstance(Context context) {
        // Same double-checked creation as the telephony wrapper; contexts passed after the proxy
        // exists are ignored.
        if (sInstance == null) {
            synchronized (DIDIWifiManager.class) {
                if (sInstance == null) {
                    DIDIWifiManager impl = new DIDIWifiManager((WifiManager)Utils.getServ(context, Context.WIFI_SERVICE));
                    DIDIWifiCellInvocationHandler h = new DIDIWifiCellInvocationHandler(impl);
                    sInstance = (IDIDIWifiManager) Proxy.newProxyInstance(IDIDIWifiManager.class.getClassLoader(),
                            new Class[]{IDIDIWifiManager.class},
                            h);
                }
            }
        }

        return sInstance;
    }

    @Override
    public boolean startScanActive() {
        // Returns false without contacting the Wi-Fi service.
        return false;
    }

    @Override
    public List<ScanResult> getScanResults() {
        // Null is returned both when the service is missing and when the query throws, so callers
        // cannot tell these two cases apart.
        if (mWifiManager != null) {
            try {
               return mWifiManager.getScanResults();
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public WifiInfo getConnectionInfo() {
        if (mWifiManager != null) {
            try {
                return mWifiManager.getConnectionInfo();
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public int getWifiState() {
        if (mWifiManager != null) {
            try {
                return mWifiManager.getWifiState();
            } catch (Exception e) {

            }
        }
        // WIFI_STATE_UNKNOWN also serves as the fallback when the service is absent or the query
        // fails.
        return WifiManager.WIFI_STATE_UNKNOWN;
    }

    @Override
    public boolean startScan() {
        if (mWifiManager != null) {
            try {
                return mWifiManager.startScan();
            } catch (Exception e) {

            }
        }

        return false;
    }

    @Override
    public boolean wifiEnabled() {

        if (mWifiManager == null) {
            return false;
        }

        boolean ret = false;

		try {
			ret = mWifiManager.isWifiEnabled();
		} catch (Exception ignored) {
		}


        // Only when Wi-Fi reports off and the SDK level is above JELLY_BEAN_MR1 is
        // isScanAlwaysAvailable called by reflection, so scan-only mode counts as enabled. Its
        // result is turned into a string and compared with "true", so a null or non-boolean result
        // yields false.
        if (!ret && Utils.getSdk() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String res = String.valueOf(Reflect.invokeMethod(mWifiManager, "isScanAlwaysAvailable"));
                ret = res.equals("true");
            } catch (Exception e) {
                // A reflection failure is reported and logged, and ret keeps its false value.
                OmegaUtils.trackReflectError(e, "wifiEnabled");
                LogHelper.logBamai(e.toString());
            }

        }

        return ret;
    }
}
