/*
 * Robolectric test that drives the mini program's Bluetooth bridge end to end through MinaTestHost
 * against shadowed Android Bluetooth. Setup turns the adapter on, grants scan and connect
 * permissions and reports BLE support before the page opens. The single test takes the calls in
 * order: open the adapter, discover a device by feeding a scan result to the bridge's scan
 * callbacks, connect, write and read a characteristic, then set the MTU. Shadows both inject
 * events (scan results, services, connection changes) and expose what the bridge did (the written
 * bytes).
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import com.didi.dimina.container.MinaTestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** Job 5: the Bluetooth bridge against Android's Bluetooth under Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBridgeTest {
    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    private static final UUID SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter adapter;
    private MinaTestHost host;

    @Before
    public void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The feature flag and both permissions are set before the page opens, so every bridge
        // call in the test runs with Bluetooth reported as available.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        host = MinaTestHost.open("/pages/ble/ble");
    }

    @Test
    public void openDiscoverConnectReadWriteAndSetMtu() throws Exception {
        JSONObject open = host.call("openBluetoothAdapter", new JSONObject());
        assertTrue(open.toString(), open.getBoolean("success"));
        assertEquals(0, open.getJSONObject("data").getInt("errCode"));

        // send returns an id whose answers are collected and read later with host.answers, which
        // lets the test subscribe before discovery starts.
        String found = host.send("onBluetoothDeviceFound", new JSONObject());
        assertTrue(host.call("startBluetoothDevicesDiscovery", new JSONObject()).getBoolean("success"));
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // Every scan callback the bridge registered with the shadow scanner gets the same fake
        // result, with RSSI -60 and timestamp 0.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettingsCallbackType.ALL, new ScanResult(device, scanRecord(), -60, 0L));
        }
        List<JSONObject> devices = host.answers(found);
        // The found subscription is expected to hold two answers, with the discovered device in
        // the second.
        assertEquals(2, devices.size());
        assertEquals(ADDRESS, devices.get(1).getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("deviceId"));

        // The lower-case form of ADDRESS must be refused with errCode 10002, so device ids have to
        // match exactly as discovered.
        JSONObject lowerCase = host.call("createBLEConnection", new JSONObject().put("deviceId", ADDRESS.toLowerCase()));
        assertFalse(lowerCase.getBoolean("success"));
        assertEquals(10002, lowerCase.getJSONObject("data").getInt("errCode"));

        String connect = host.send("createBLEConnection", new JSONObject().put("deviceId", ADDRESS));
        // The bridge's connect made the first GATT on the shadow device. A service with a readable
        // and writable characteristic is added to it before the connection change is simulated, so
        // the service is already there once the connection is reported.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Runs pending main-looper work so the connect answer is delivered before it is checked.
        MinaTestHost.idle(0);
        assertTrue(host.answers(connect).get(0).getBoolean("success"));

        JSONObject ids = new JSONObject().put("deviceId", ADDRESS)
                .put("serviceId", SERVICE.toString()).put("characteristicId", CHARACTERISTIC.toString());
        String write = host.send("writeBLECharacteristicValue", new JSONObject(ids.toString()).put("value", "0a1b"));
        // The write answer arrives asynchronously, so the test polls up to 50 times at 20 ms,
        // about one second in all, idling the looper each round.
        for (int i = 0; i < 50 && host.answers(write).isEmpty(); i++) {
            Thread.sleep(20);
            MinaTestHost.idle(0);
        }
        assertTrue(host.answers(write).toString(), host.answers(write).get(0).getBoolean("success"));
        // The hex string "0a1b" must reach the GATT as those two bytes, which is checked by
        // hex-encoding the shadow's last written bytes.
        assertEquals("0a1b", BLEUtil.bytesToHexString(shadowOf(gatt).getLatestWrittenBytes()));
        // Subscribing to value changes before the read lets the read result come back as a change
        // event. Two answers are expected, and the second carries "2c01", the hex of the bytes set
        // on the characteristic.
        String changes = host.send("onBLECharacteristicValueChange", new JSONObject());
        characteristic.setValue(new byte[]{0x2c, 0x01});
        assertTrue(host.call("readBLECharacteristicValue", ids).getBoolean("success"));
        List<JSONObject> values = host.answers(changes);
        assertEquals(values.toString(), 2, values.size());
        assertEquals("2c01", values.get(1).getJSONObject("data").getString("value"));

        // An MTU of 22 is refused with errCode 100013, while 185 is accepted.
        JSONObject tooSmall = host.call("setBLEMTU", new JSONObject().put("deviceId", ADDRESS).put("mtu", 22));
        assertEquals(100013, tooSmall.getJSONObject("data").getInt("errCode"));
        assertTrue(host.call("setBLEMTU", new JSONObject().put("deviceId", ADDRESS).put("mtu", 185)).getBoolean("success"));
    }

    private static ScanRecord scanRecord() throws Exception {
        byte[] bytes = {0x02, 0x01, 0x06, 0x05, 0x09, 'T', 'E', 'S', 'T'};
        // parseFromBytes is reached by reflection because it is hidden from the public Android
        // API.
        return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, bytes);
    }

    /**
     * Holds the callback type passed to onScanResult, the all-matches type.
     */
    private static final class ScanSettingsCallbackType {
        static final int ALL = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
