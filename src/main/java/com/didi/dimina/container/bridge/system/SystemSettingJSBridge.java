/*
 * Collects a snapshot of device settings (Bluetooth, screen orientation, location and Wi-Fi
 * switches) into one JSON object for a JS bridge call. Each private helper writes a single key
 * into the shared result object and handles its own failures, so one failing query cannot stop the
 * others. A missing system service is reported as false, while an exception during a query is
 * reported as null for that key.
 */
package com.didi.dimina.container.bridge.system;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

public class SystemSettingJSBridge {

    private final DMMina dmMina;

    public SystemSettingJSBridge(DMMina dmMina) {
        this.dmMina = dmMina;
    }

    /**
     * Builds the result synchronously and returns it directly. The call order of the helpers only
     * affects the order in which keys are inserted, since each helper touches a distinct key.
     */
    public JSONObject getSystemSetting(JSONObject paras, final CallbackFunction callback) {
        JSONObject res = new JSONObject();
        getBluetoothInfo(res);
        getOrientationInfo(res);
        getLocationInfo(res);
        getWifiInfo(res);
        return res;
    }

    /**
     * 获取 wifi 开关
     */
    private void getWifiInfo(JSONObject res) {
        try {
            // The Wi-Fi service is obtained from the application context rather than the activity
            // itself.
            WifiManager wifiManager = (WifiManager) dmMina.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                JSONUtil.put(res, "wifiEnabled", wifiManager.isWifiEnabled());
            } else {
                JSONUtil.put(res, "wifiEnabled", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONUtil.put(res, "wifiEnabled", null);
        }
    }

    /**
     * 获取位置开关
     */
    private void getLocationInfo(JSONObject res) {
        try {
            LocationManager locationManager = (LocationManager) dmMina.getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Location counts as enabled if either provider is on, so GPS off with network on
                // still yields true.
                boolean isLocationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                JSONUtil.put(res, "locationEnabled", isLocationEnable);
            } else {
                JSONUtil.put(res, "locationEnabled", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONUtil.put(res, "locationEnabled", null);
        }
    }

    /**
     * 获取屏幕方向
     */
    private void getOrientationInfo(JSONObject res) {
        try {
            int ori = dmMina.getActivity().getResources().getConfiguration().orientation;
            // Orientation values other than portrait or landscape add no deviceOrientation key at
            // all, whereas an exception writes an explicit null.
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                JSONUtil.put(res, "deviceOrientation", "portrait");
            } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                JSONUtil.put(res, "deviceOrientation", "landscape");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONUtil.put(res, "deviceOrientation", null);
        }
    }

    /**
     * Static because it needs no instance state. The lint warning about Bluetooth permission is
     * suppressed, and any failure from isEnabled, such as a SecurityException, lands in the catch
     * block and becomes null.
     */
    @SuppressLint("MissingPermission")
    private static void getBluetoothInfo(JSONObject res) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                JSONUtil.put(res, "bluetoothEnabled", bluetoothAdapter.isEnabled());
            } else {
                // getDefaultAdapter returns null when the device has no Bluetooth support, which
                // is reported as disabled.
                JSONUtil.put(res, "bluetoothEnabled", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONUtil.put(res, "bluetoothEnabled", null);
        }
    }

}
