/*
 * Wi-Fi operations the location code needs; DIDIWifiManager implements them and is reached through
 * a caching proxy.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public interface IDIDIWifiManager {

    boolean startScanActive();

    List<ScanResult> getScanResults();

    WifiInfo getConnectionInfo();

    int getWifiState();

    boolean startScan();

    boolean wifiEnabled();
}
