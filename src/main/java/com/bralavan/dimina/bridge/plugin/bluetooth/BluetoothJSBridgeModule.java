/*
 * Exposes the Bluetooth calls to JavaScript. Each @JsInterface method takes the JSON arguments and
 * a callback and hands them to one IBluetoothAdapter, which sends the results through that
 * callback. The module keeps no state apart from the adapter, which is created once per mina and
 * released in onDestroy. Listener registrations (on/off) and adapter-wide calls drop the
 * arguments; device and characteristic calls forward them unchanged.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;

import org.json.JSONObject;

/**
 * The Bluetooth bridge of the mini program: each method goes to the mina's Bluetooth adapter.
 */
@DMServiceSubBridgeModule(level = 0)
public class BluetoothJSBridgeModule extends BaseServiceModule {
    /**
     * Single adapter for the module's lifetime; every bridge call below reaches this same
     * instance, so any state it keeps (scans, connections, listeners) is shared across calls.
     */
    private final IBluetoothAdapter mAdapter;

    public BluetoothJSBridgeModule(DMMina dmMina) {
        super(dmMina);
        // The adapter is given the application context rather than the activity, so it does not
        // hold the activity itself.
        mAdapter = new DMBluetoothAdapter2(dmMina.getActivity().getApplicationContext());
    }

    @JsInterface("getBluetoothAdapterState")
    public void getBluetoothAdapterState(JSONObject paras, CallbackFunction callback) {
        // The arguments are not forwarded; the adapter answers through the callback alone.
        mAdapter.getBluetoothAdapterState(callback);
    }

    @JsInterface("openBluetoothAdapter")
    public void openBluetoothAdapter(JSONObject paras, CallbackFunction callback) {
        // Like the other adapter-wide calls, only the callback is forwarded.
        mAdapter.openBluetoothAdapter(callback);
    }

    @JsInterface("closeBluetoothAdapter")
    public void closeBluetoothAdapter(JSONObject paras, CallbackFunction callback) {
        mAdapter.closeBluetoothAdapter(callback);
    }

    @JsInterface("onBluetoothAdapterStateChange")
    public void onBluetoothAdapterStateChange(JSONObject paras, CallbackFunction callback) {
        // Registration methods hand the callback itself to the adapter, so events reach JavaScript
        // through it after this call returns; the matching off method receives a callback of its
        // own.
        mAdapter.onBluetoothAdapterStateChange(callback);
    }

    @JsInterface("offBluetoothAdapterStateChange")
    public void offBluetoothAdapterStateChange(JSONObject paras, CallbackFunction callback) {
        mAdapter.offBluetoothAdapterStateChange(callback);
    }

    @JsInterface("startBluetoothDevicesDiscovery")
    public void startBluetoothDevicesDiscovery(JSONObject paras, CallbackFunction callback) {
        // Scan options in paras are forwarded unchanged; the module does not read or check them.
        mAdapter.startBluetoothDevicesDiscovery(paras, callback);
    }

    @JsInterface("stopBluetoothDevicesDiscovery")
    public void stopBluetoothDevicesDiscovery(JSONObject paras, CallbackFunction callback) {
        // Stopping the scan needs no arguments, so paras is dropped.
        mAdapter.stopBluetoothDevicesDiscovery(callback);
    }

    @JsInterface("getBluetoothDevices")
    public void getBluetoothDevices(JSONObject paras, CallbackFunction callback) {
        // Unlike the plain registrations, both device-list queries forward paras.
        mAdapter.getBluetoothDevices(paras, callback);
    }

    @JsInterface("getConnectedBluetoothDevices")
    public void getConnectedBluetoothDevices(JSONObject paras, CallbackFunction callback) {
        mAdapter.getConnectedBluetoothDevices(paras, callback);
    }

    @JsInterface("onBluetoothDeviceFound")
    public void onBluetoothDeviceFound(JSONObject paras, CallbackFunction callback) {
        // Found devices reach JavaScript through this callback; the adapter decides when to call
        // it.
        mAdapter.onBluetoothDeviceFound(callback);
    }

    @JsInterface("offBluetoothDeviceFound")
    public void offBluetoothDeviceFound(JSONObject paras, CallbackFunction callback) {
        mAdapter.offBluetoothDeviceFound(callback);
    }

    @JsInterface("createBLEConnection")
    public void createBLEConnection(JSONObject paras, CallbackFunction callback) {
        // The connection arguments (such as which device) are left for the adapter to read and
        // check.
        mAdapter.createBLEConnection(paras, callback);
    }

    @JsInterface("onBLEConnectionStateChange")
    public void onBLEConnectionStateChange(JSONObject paras, CallbackFunction callback) {
        // Only the callback is forwarded; connection state events reach JavaScript through it.
        mAdapter.onBLEConnectionStateChange(callback);
    }

    @JsInterface("offBLEConnectionStateChange")
    public void offBLEConnectionStateChange(JSONObject paras, CallbackFunction callback) {
        mAdapter.offBLEConnectionStateChange(callback);
    }

    @JsInterface("closeBLEConnection")
    public void closeBLEConnection(JSONObject paras, CallbackFunction callback) {
        // paras is forwarded so the adapter can tell which connection to close.
        mAdapter.closeBLEConnection(paras, callback);
    }

    @JsInterface("getBLEDeviceServices")
    public void getBLEDeviceServices(JSONObject paras, CallbackFunction callback) {
        // Service and characteristic queries forward paras whole; the module adds no defaults.
        mAdapter.getBLEDeviceServices(paras, callback);
    }

    @JsInterface("getBLEDeviceCharacteristics")
    public void getBLEDeviceCharacteristics(JSONObject paras, CallbackFunction callback) {
        mAdapter.getBLEDeviceCharacteristics(paras, callback);
    }

    @JsInterface("readBLECharacteristicValue")
    public void readBLECharacteristicValue(JSONObject paras, CallbackFunction callback) {
        // Reads and writes forward paras and callback unchanged, so the adapter handles every
        // argument check and reports errors through the callback.
        mAdapter.readBLECharacteristicValue(paras, callback);
    }

    @JsInterface("writeBLECharacteristicValue")
    public void writeBLECharacteristicValue(JSONObject paras, CallbackFunction callback) {
        mAdapter.writeBLECharacteristicValue(paras, callback);
    }

    @JsInterface("notifyBLECharacteristicValueChange")
    public void notifyBLECharacteristicValueChange(JSONObject paras, CallbackFunction callback) {
        // Turning notifications on is a separate call from the value-change registrations below,
        // and both go to the same adapter.
        mAdapter.notifyBLECharacteristicValueChange(paras, callback);
    }

    @JsInterface("onBLECharacteristicValueChange")
    public void onBLECharacteristicValueChange(JSONObject paras, CallbackFunction callback) {
        // Like the other registrations, this forwards the callback and drops paras.
        mAdapter.onBLECharacteristicValueChange(callback);
    }

    @JsInterface("offBLECharacteristicValueChange")
    public void offBLECharacteristicValueChange(JSONObject paras, CallbackFunction callback) {
        mAdapter.offBLECharacteristicValueChange(callback);
    }

    @JsInterface("getBLEDeviceRSSI")
    public void getBLEDeviceRSSI(JSONObject paras, CallbackFunction callback) {
        // RSSI, MTU and pairing requests pass paras through in the same way.
        mAdapter.getBLEDeviceRSSI(paras, callback);
    }

    @JsInterface("setBLEMTU")
    public void setBLEMTU(JSONObject paras, CallbackFunction callback) {
        mAdapter.setBLEMTU(paras, callback);
    }

    @JsInterface("makeBluetoothPair")
    public void makeBluetoothPair(JSONObject paras, CallbackFunction callback) {
        mAdapter.makeBluetoothPair(paras, callback);
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the adapter is released; the module is not used
        // after this.
        super.onDestroy();
        mAdapter.onDestroy();
    }
}
