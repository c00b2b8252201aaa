/*
 * Declares the Bluetooth and BLE operations a bridge plugin provides. They cover adapter state,
 * device discovery, BLE connections, reading services and characteristics, value notifications,
 * RSSI, MTU and pairing. Every method except onDestroy takes a CallbackFunction to report through.
 * Methods that need arguments also take a JSONObject of request data. Event subscriptions come as
 * on/off methods that take only a callback.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

public interface IBluetoothAdapter {

    /**
     * getBluetoothAdapterState() - 获取本机蓝牙适配器状态。
     *
     * @param callback 返回本机蓝牙适配器状态
     */
    void getBluetoothAdapterState(CallbackFunction callback);

    /**
     * openBluetoothAdapter() - 初始化蓝牙模块。
     */
    void openBluetoothAdapter(CallbackFunction callback);

    /**
     * Takes only a callback, unlike openBluetoothAdapter, which it sits beside; no request data is
     * passed.
     */
    void closeBluetoothAdapter(CallbackFunction callback);


    /**
     * onBluetoothAdapterStateChange() - 监听蓝牙适配器状态变化监听事件
     */
    void onBluetoothAdapterStateChange(CallbackFunction callback);

    /**
     * Same single-callback shape as onBluetoothAdapterStateChange; the interface does not say
     * whether the callback must be the one registered earlier.
     */
    void offBluetoothAdapterStateChange(CallbackFunction callback);

    /**
     * startBluetoothDevicesDiscovery() - 开始搜寻附近的蓝牙外围设备。
     */
    void startBluetoothDevicesDiscovery(JSONObject data, CallbackFunction callback);


    /**
     * stopBluetoothDevicesDiscovery() - 停止搜寻附近的蓝牙外围设备。
     */
    void stopBluetoothDevicesDiscovery(CallbackFunction callback);

    /**
     * getBluetoothDevices() - 搜索到的设备列表
     */
    void getBluetoothDevices(JSONObject data, CallbackFunction callback);

    /**
     * getConnectedBluetoothDevices() - 获取连接中的设备列表
     */
    void getConnectedBluetoothDevices(JSONObject data, CallbackFunction callback);

    /**
     * onBluetoothDeviceFound() - 监听寻找到新设备事件
     */
    void onBluetoothDeviceFound(CallbackFunction callback);

    /**
     * Same single-callback shape as onBluetoothDeviceFound; matching rules for the callback are
     * left to the implementation.
     */
    void offBluetoothDeviceFound(CallbackFunction callback);

    /**
     * createBLEConnection() - 连接低功耗蓝牙设备。
     */
    void createBLEConnection(JSONObject data, final CallbackFunction callback);

    /**
     * onBLEConnectionStateChange() - 监听低功耗蓝牙连接状态的改变事件。
     */
    void onBLEConnectionStateChange(CallbackFunction callback);

    /**
     * Same single-callback shape as onBLEConnectionStateChange.
     */
    void offBLEConnectionStateChange(CallbackFunction callback);

    /**
     * closeBLEConnection() - 断开低功耗蓝牙设备的连接。
     */
    void closeBLEConnection(JSONObject data, final CallbackFunction callback);

    /**
     * getBLEDeviceServices() - 获取蓝牙设备所有 service（服务）。
     */
    void getBLEDeviceServices(JSONObject data, final CallbackFunction callback);

    /**
     * getBLEDeviceCharacteristics() - 获取蓝牙设备某个服务中的所有 characteristic（特征值）。
     */
    void getBLEDeviceCharacteristics(JSONObject data, final CallbackFunction callback);

    /**
     * readBLECharacteristicValue() - 读取低功耗蓝牙设备的特征值的二进制数据值。
     */
    void readBLECharacteristicValue(JSONObject data, final CallbackFunction callback);

    /**
     * writeBLECharacteristicValue() - 向低功耗蓝牙设备特征值中写入二进制数据。
     */
    void writeBLECharacteristicValue(JSONObject data, final CallbackFunction callback);

    /**
     * notifyBLECharacteristicValueChange() - 接受低功耗蓝牙设备 characteristic 的 notify 事件通知。
     */
    void notifyBLECharacteristicValueChange(JSONObject data, CallbackFunction callback);

    /**
     * onBLECharacteristicValueChange() - 监听蓝牙低功耗通知事件。
     */
    void onBLECharacteristicValueChange(CallbackFunction callback);

    /**
     * Same single-callback shape as onBLECharacteristicValueChange; pair it with
     * notifyBLECharacteristicValueChange and the on method when changing notification flow.
     */
    void offBLECharacteristicValueChange(CallbackFunction callback);

    /**
     * getBLEDeviceRSSI() - 获取低功耗蓝牙已连接设备的信号强度。
     */
    void getBLEDeviceRSSI(JSONObject data, final CallbackFunction callback);

    /**
     * setBLEMTU() - 设置蓝牙最大传输单元MTU。
     */
    void setBLEMTU(JSONObject data, CallbackFunction callback);

    /**
     * makeBluetoothPair() - 与对方设备进行蓝牙配对。
     */
    void makeBluetoothPair(JSONObject data, final CallbackFunction callback);

    /**
     * The only method with no callback, so an implementation has no channel to report a result or
     * failure here.
     */
    void onDestroy();
}
