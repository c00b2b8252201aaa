/*
 * Bridges a JavaScript-style Bluetooth Low Energy API onto Android's BluetoothAdapter, LE scanner
 * and GATT client. Each public method reads JSON parameters and answers through a CallbackFunction
 * via CallBackUtil. Scan results go into mBleScanList through BleScanCallback. createBLEConnection
 * opens a GATT link whose callback stores it in mBleConnected keyed by device address, and the
 * service, characteristic, read, write, notify, RSSI and MTU calls look it up there. Asynchronous
 * outcomes return through callback fields that each request or listener registration overwrites.
 * closeBluetoothAdapter tears down scanning, connections, the state receiver and every stored
 * callback, and onDestroy calls it after stopping the worker thread.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.CollectionsUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint permission and API-level warnings are suppressed for the whole class, and the class itself
 * performs no runtime permission or API-level checks before calling the Bluetooth APIs.
 */
@SuppressLint({"MissingPermission", "NewApi"})
public class DMBluetoothAdapter2 implements IBluetoothAdapter {

    private static final String TAG = "DMBluetoothAdapter2";

    // Counts write requests for log messages only; incremented once per
    // writeBLECharacteristicValue call and reset to 0 by closeBluetoothAdapter.
    private final AtomicInteger mWritingSeq = new AtomicInteger(0);

    // True from the moment a scan is requested until stopBluetoothDevicesDiscovery or
    // closeBluetoothAdapter; it decides whether stopScan must be called before restarting or
    // tearing down.
    private final AtomicBoolean mScanning = new AtomicBoolean(false);
    // Guards registerReceiver and unregisterReceiver so the receiver is registered at most once
    // and is only unregistered while registered, because unregisterReceiver throws
    // IllegalArgumentException for a receiver that is not registered.
    private final AtomicBoolean mStateChangeRegistered = new AtomicBoolean(false);
    // Device address to open GATT client, filled only after the connection callback reports a
    // successful connect and emptied by closeGatt, by the adapter turning off, and by
    // closeBluetoothAdapter. Lookups use the caller's deviceId verbatim, so it must match the
    // address string Android reports.
    private final ConcurrentHashMap<String, BluetoothGatt> mBleConnected = new ConcurrentHashMap<>();
    // A single worker thread, so the scan starts and write preparations submitted here run one at
    // a time in submission order; onDestroy shuts it down.
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    // 状态变更
    private final IntentFilter mStateChangeIntentFilter;
    // Created in the constructor but registered only by onBluetoothAdapterStateChange.
    private final BleAdapterStateChangeBroadcastReceiver mStateChangeBroadcastReceiver;

    // Computed once: true only if the device declares the BLE feature and a default adapter
    // exists, so code behind an mSupport check may dereference mAdapter.
    private final boolean mSupport;
    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    // Latest scan result per device address; written by BleScanCallback, read by
    // getBluetoothDevices, cleared on stop and on close.
    private final ConcurrentHashMap<String, BLEDevice> mBleScanList = new ConcurrentHashMap<>();

    // One shared instance, because stopScan only stops the scan that was started with that same
    // callback object.
    private final BleScanCallback mBleScanCallback = new BleScanCallback();


    // 成功失败回调
    private CallbackFunction mCreateBLEConnectionCallback;
    // One-shot result callbacks: each request overwrites its field, so when requests of one kind
    // overlap only the latest caller receives the asynchronous result.
    private CallbackFunction mGetDeviceRSSICallback;
    private CallbackFunction mWriteBLECharacteristicValueCallback;

    // 监听回调
    private CallbackFunction mOnBluetoothDeviceFoundCallback;
    // Listener callbacks set by the on* methods and nulled by the matching off* methods;
    // CallBackUtil is handed whatever value is current when an event arrives.
    private CallbackFunction mOnBluetoothAdapterStateChangeCallback;
    private CallbackFunction mOnBLEConnectionStateChangeCallback;
    private CallbackFunction mBLECharacteristicValueChangeCallback;


    // getDefaultAdapter returns null on hardware without Bluetooth; that case is folded into
    // mSupport instead of failing here.
    @SuppressLint("InlinedApi")
    public DMBluetoothAdapter2(Context context) {
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mStateChangeIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The feature check is evaluated first; either condition failing marks the device
        // unsupported for the object's whole life.
        mSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && mAdapter != null;
        mStateChangeBroadcastReceiver = new BleAdapterStateChangeBroadcastReceiver();
    }


    // Does not switch Bluetooth on; it only reports the current state: errCode 0 with success when
    // enabled, 10001 with failure when disabled, 10009 when unsupported.
    @Override
    public void openBluetoothAdapter(CallbackFunction callback) {
        JSONObject jsonObject = new JSONObject();
        if (!mSupport) {
            JSONUtil.put(jsonObject, "errCode", 10009);
            CallBackUtil.onFail(jsonObject, "当前设备不支持蓝牙特性", callback);
        } else {
            boolean enabled = mAdapter.isEnabled();
            JSONUtil.put(jsonObject, "errCode", enabled ? 0 : 10001);
            if (enabled) {
                CallBackUtil.onSuccess(jsonObject, callback);
            } else {
                CallBackUtil.onFail(jsonObject, "蓝牙未启用", callback);
            }
            log("openBluetoothAdapter", "enabled:" + enabled);
        }
    }


    // Starts or restarts an LE scan and reports success as soon as the scan is requested; found
    // devices arrive later through mOnBluetoothDeviceFoundCallback, and scan errors arrive as a
    // failure on that same listener.
    @Override
    public void startBluetoothDevicesDiscovery(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call startBluetoothDevicesDiscovery");
        JSONObject jsonObject = new JSONObject();
        // getBluetoothLeScanner yields null while Bluetooth is off, so this one check covers
        // unsupported, disabled and not-yet-ready adapters with errCode 10001.
        if (!mSupport || !mAdapter.isEnabled() || mAdapter.getBluetoothLeScanner() == null) {
            JSONUtil.put(jsonObject, "errCode", 10001);
            CallBackUtil.onFail(jsonObject, "蓝牙未启用", callback);
            return;
        }

        final BluetoothLeScanner bleScanner = mAdapter.getBluetoothLeScanner();

        // A running scan is stopped first, because starting again with a callback that is already
        // scanning fails with SCAN_FAILED_ALREADY_STARTED.
        if (mScanning.get() && mAdapter.isEnabled()) {
            bleScanner.stopScan(mBleScanCallback);
        }

        // Defaults to false, meaning each address is reported once per scan until mBleScanList is
        // cleared.
        boolean allowDuplicatesKey = paras.optBoolean("allowDuplicatesKey", false);
        JSONArray serviceArray = paras.optJSONArray("services");
        List<ScanFilter> scanFilterList = new ArrayList<>();
        // A missing or empty services array leaves the filter list empty, which scans for every
        // advertiser; each entry adds a filter, and a device matching any of them is reported.
        if (serviceArray != null && serviceArray.length() > 0) {
            for (int i = 0; i < serviceArray.length(); i++) {
                String serviceId = serviceArray.optString(i);
                // UUID.fromString throws IllegalArgumentException for a malformed id such as
                // "180D"; it propagates out before mScanning is set or any scan starts. A full
                // form like "0000180D-0000-1000-8000-00805F9B34FB" builds a service-UUID filter.
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(new ParcelUuid(UUID.fromString(serviceId)))
                        .build();
                scanFilterList.add(scanFilter);
            }
        }
        mScanning.set(true);
        // Set before startScan so the first results of the new scan already use the new duplicate
        // rule.
        mBleScanCallback.setAllowDuplicatesKey(allowDuplicatesKey);
        // BLEUtil.enableSubTread selects whether startScan runs on the worker thread or on the
        // calling thread; both paths use low-latency mode and the same callback.
        if (BLEUtil.enableSubTread()) {
            mExecutor.execute(() ->
                    bleScanner.startScan(scanFilterList, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mBleScanCallback));
        } else {
            bleScanner.startScan(scanFilterList, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mBleScanCallback);
        }
        CallBackUtil.onSuccess(jsonObject, callback);
    }


    // Stops the scan when one is running and the adapter is on, then forgets all scan results even
    // if stopScan was skipped, so getBluetoothDevices returns an empty list afterwards.
    @Override
    public void stopBluetoothDevicesDiscovery(CallbackFunction callback) {
        log(TAG, "call stopBluetoothDevicesDiscovery");
        JSONObject jsonObject = new JSONObject();
        if (!mSupport) {
            JSONUtil.put(jsonObject, "errCode", 10001);
            CallBackUtil.onFail(jsonObject, "当前设备不支持蓝牙特性", callback);
            return;
        }
        BluetoothLeScanner bleScanner = mAdapter.getBluetoothLeScanner();
        if (bleScanner != null && mAdapter.isEnabled() && mScanning.get()) {
            bleScanner.stopScan(mBleScanCallback);
        }
        mBleScanList.clear();
        mScanning.set(false);
        CallBackUtil.onSuccess(jsonObject, callback);

    }


    // Intersects the system's list of GATT-connected devices with the links opened here. For
    // example, if the system reports A and B and only A is in mBleConnected, devices holds just A.
    @Override
    public void getConnectedBluetoothDevices(JSONObject paras, CallbackFunction callback) {
        log(TAG, "getConnectedBluetoothDevices");
        JSONObject jsonObject = new JSONObject();
        if (mSupport) {
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                List<BluetoothDevice> bleConnected = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                // When mBleConnected is empty the method falls through to the failure reply,
                // whereas a non-empty map with no match in the system list still succeeds with an
                // empty array.
                if (mBleConnected.size() > 0) {
                    JSONArray deviceArray = new JSONArray();
                    for (BluetoothDevice device : bleConnected) {
                        JSONObject item = new JSONObject();
                        if (mBleConnected.containsKey(device.getAddress())) {
                            JSONUtil.put(item, "name", device.getName());
                            JSONUtil.put(item, "deviceId", device.getAddress());
                            deviceArray.put(item);
                        }
                    }
                    JSONUtil.put(jsonObject, "devices", deviceArray);
                    CallBackUtil.onSuccess(jsonObject, callback);
                    return;
                }
            }

        }
        CallBackUtil.onFail("没有可用的蓝牙服务", callback);
        log("getConnectedBluetoothDevices", "no available service");

    }


    // Never fails: reports every stored scan result, or an empty array when nothing has been found
    // since the last stop or close.
    @Override
    public void getBluetoothDevices(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call getBluetoothDevices");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (mBleScanList.size() > 0) {
            for (String key : mBleScanList.keySet()) {
                BLEDevice bleDevice = mBleScanList.get(key);
                // BLEDevice objects are put straight into the JSONArray; their serialized form
                // depends on BLEDevice.
                jsonArray.put(bleDevice);
            }
        }
        JSONUtil.put(jsonObject, "devices", jsonArray);
        CallBackUtil.onSuccess(jsonObject, callback);

    }


    // available is true for STATE_ON and also for STATE_TURNING_ON; discovering reflects the
    // adapter's classic discovery flag, not mScanning.
    @Override
    public void getBluetoothAdapterState(CallbackFunction callback) {
        log(TAG, "call getBluetoothAdapterState");
        JSONObject jsonObject = new JSONObject();
        if (!mSupport) {
            JSONUtil.put(jsonObject, "errCode", 10001);
            CallBackUtil.onFail(jsonObject, "蓝牙未启用", callback);
        } else {
            int state = mAdapter.getState();
            JSONUtil.put(jsonObject, "available", state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON);
            JSONUtil.put(jsonObject, "discovering", mAdapter.isDiscovering());
            CallBackUtil.onSuccess(jsonObject, callback);
        }
    }


    // Connection results are asynchronous: success is reported from onServicesDiscovered and
    // failure from onConnectionStateChange, both through mCreateBLEConnectionCallback. An address
    // already in mBleConnected gets an immediate success with errCode -1 instead.
    @Override
    public void createBLEConnection(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call createBLEConnection");
        JSONObject jsonObject = new JSONObject();
        String deviceId = paras.optString("deviceId");
        // checkBluetoothAddress accepts only the form "AA:BB:CC:DD:EE:FF" with uppercase hex, so a
        // lowercase or empty deviceId fails here with errCode 10002.
        if (!mSupport || !BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            JSONUtil.put(jsonObject, "errCode", 10002);
            CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
            log("createBLEConnection", "没有可用的蓝牙服务,deviceId=" + deviceId);
            return;
        }
        // Stored before either branch, so a new request replaces any pending connection callback
        // even when the device is already connected.
        mCreateBLEConnectionCallback = callback;
        BluetoothGatt bluetoothGatt = getBluetoothGatt(deviceId);
        if (bluetoothGatt == null) {

            BluetoothDevice device = mAdapter.getRemoteDevice(deviceId);
            // autoConnect is false for a direct connection, and TRANSPORT_LE forces an LE link for
            // dual-mode devices; the new GATT is not added to mBleConnected until its callback
            // reports a connection.
            bluetoothGatt = device.connectGatt(mContext, false, newGattConnectCallback(), BluetoothDevice.TRANSPORT_LE);
            if (bluetoothGatt != null) {
                // Requests a shorter connection interval right after the connect request.
                bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
        } else {
            JSONUtil.put(jsonObject, "errCode", -1);
            JSONUtil.put(jsonObject, "success", true);
            CallBackUtil.onSuccess(jsonObject, callback);
            log("createBLEConnection", "服务已经连接");
        }

    }


    // Always reports success, including for an unknown or malformed deviceId, in which case
    // closeGatt finds nothing to remove.
    @Override
    public void closeBLEConnection(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call closeBLEConnection");
        JSONObject jsonObject = new JSONObject();
        String deviceId = paras.optString("deviceId");
        closeGatt(deviceId);
        CallBackUtil.onSuccess(jsonObject, callback);
    }


    // Reads the service list cached by service discovery; it fails while discovery is still
    // running, when discovery found nothing, or when the address is not connected.
    @Override
    public void getBLEDeviceServices(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call getBLEDeviceServices");
        String deviceId = paras.optString("deviceId", "");
        JSONObject jsonObject = new JSONObject();
        JSONArray servicesArray = new JSONArray();
        BluetoothGatt bluetoothGatt = getBluetoothGatt(deviceId);
        if (bluetoothGatt != null) {
            List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
            if (gattServices != null && gattServices.size() > 0) {
                for (BluetoothGattService gattService : gattServices) {
                    JSONObject serviceObject = new JSONObject();
                    // UUIDs are uppercased so callers can compare them with the ids reported by
                    // onCharacteristicChanged.
                    JSONUtil.put(serviceObject, "uuid", gattService.getUuid().toString().toUpperCase());
                    JSONUtil.put(serviceObject, "isPrimary", gattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    servicesArray.put(serviceObject);
                }
            }
        }
        if (servicesArray.length() > 0) {
            JSONUtil.put(jsonObject, "services", servicesArray);
            CallBackUtil.onSuccess(jsonObject, callback);
        } else {
            CallBackUtil.onFail("没有可用的蓝牙服务", callback);
            log("getBLEDeviceServices", "no available service for:" + deviceId + ",support=" + mSupport);
        }

    }


    // The RSSI value comes later through onReadRemoteRssi using the stored callback; a second call
    // before that answer replaces the first caller.
    @Override
    public void getBLEDeviceRSSI(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call getBLEDeviceRSSI");
        String deviceId = paras.optString("deviceId");
        BluetoothGatt bleGatt = getBluetoothGatt(deviceId);
        if (bleGatt != null) {
            mGetDeviceRSSICallback = callback;
            bleGatt.readRemoteRssi();
        } else {
            CallBackUtil.onFail("没有可用的蓝牙服务", callback);
        }

    }


    // Describes every characteristic of one service. A malformed serviceId makes UUID.fromString
    // throw rather than take the failure path below.
    @Override
    public void getBLEDeviceCharacteristics(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call getBLEDeviceCharacteristics");

        JSONObject jsonObject = new JSONObject();
        String deviceId = paras.optString("deviceId");
        String serviceId = paras.optString("serviceId");

        BluetoothGatt bleGatt = getBluetoothGatt(deviceId);
        if (bleGatt != null) {
            BluetoothGattService bleService = bleGatt.getService(UUID.fromString(serviceId));
            if (bleService != null) {
                List<BluetoothGattCharacteristic> characteristics = bleService.getCharacteristics();
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index < characteristics.size(); index++) {
                    BluetoothGattCharacteristic item = characteristics.get(index);
                    JSONObject itemJson = new JSONObject();
                    JSONUtil.put(itemJson, "uuid", item.getUuid().toString().toUpperCase());
                    JSONObject propertyJson = new JSONObject();
                    // Properties is a bit mask. For 0x1A (READ 0x02, WRITE 0x08, NOTIFY 0x10),
                    // read, write and notify are true and indicate is false; write is true if
                    // either write-with-response or write-without-response is set.
                    int property = item.getProperties();
                    JSONUtil.put(propertyJson, "read", (property & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                    JSONUtil.put(propertyJson, "write", ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                            || ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0));
                    JSONUtil.put(propertyJson, "notify", (property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                    JSONUtil.put(propertyJson, "indicate", (property & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0);
                    JSONUtil.put(itemJson, "properties", propertyJson);
                    JSONUtil.put(jsonArray, itemJson);


                }

                JSONUtil.put(jsonObject, "characteristics", jsonArray);
                CallBackUtil.onSuccess(jsonObject, callback);
                return;
            }
        }
        // Reached when the address is not connected or the service is absent, with errCode 10004.
        JSONUtil.put(jsonObject, "errCode", 10004);
        CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
        log("getBLEDeviceCharacteristics", "fail,deviceId=" + deviceId + ",serviceId=" + serviceId);

    }


    // Sets the PIN on the connected device, cancels classic discovery, then reflectively invokes
    // createRfcommSocket with channel 1. Success only means that invocation returned without
    // throwing.
    @Override
    public void makeBluetoothPair(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call makeBluetoothPair");
        JSONObject jsonObject = new JSONObject();
        String deviceId = paras.optString("deviceId");
        JSONArray pinArray = paras.optJSONArray("pin");
        BluetoothGatt bleGatt = getBluetoothGatt(deviceId);

        // Needs both a connected GATT for deviceId and a pin array; otherwise it fails with
        // errCode 10004.
        if (bleGatt != null && pinArray != null) {
            bleGatt.getDevice().setPin(toPinBytes(pinArray));
            if (mAdapter.isDiscovering()) {
                mAdapter.cancelDiscovery();
            }
            try {
                Method method = bleGatt.getDevice().getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                method.invoke(bleGatt.getDevice(), 1);
                CallBackUtil.onSuccess(jsonObject, callback);
            } catch (Exception e) {
                e.printStackTrace();
                CallBackUtil.onFail(jsonObject, "配对失败", callback);
            }
        } else {
            JSONUtil.put(jsonObject, "errCode", 10004);
            CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
            log("makeBluetoothPair", "fail,deviceId=" + deviceId);
        }

    }


    // Enables or disables local notification delivery for one characteristic, then writes the
    // matching value to its descriptors. state defaults to true, meaning enable.
    @Override
    public void notifyBLECharacteristicValueChange(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call notifyBLECharacteristicValueChange");
        JSONObject jsonObject = new JSONObject();

        String serviceId = paras.optString("serviceId");
        String deviceId = paras.optString("deviceId");
        String characteristicId = paras.optString("characteristicId");
        boolean state = paras.optBoolean("state", true);

        BluetoothGatt bleGatt = getBluetoothGatt(deviceId);

        if (bleGatt != null) {
            BluetoothGattService bleService = bleGatt.getService(UUID.fromString(serviceId));
            if (bleService != null) {
                BluetoothGattCharacteristic bleCharacteristic = bleService.getCharacteristic(UUID.fromString(characteristicId));
                if (bleCharacteristic != null) {
                    // Only changes local delivery inside Android; the peripheral starts sending
                    // only after a descriptor write below succeeds.
                    boolean success = bleGatt.setCharacteristicNotification(bleCharacteristic, state);
                    if (!success) {
                        // 开启监听失败
                        JSONUtil.put(jsonObject, "errCode", 10006);
                        CallBackUtil.onFail(jsonObject, "开启监听失败", callback);
                        log("notifyBLECharacteristicValueChange", "setCharacteristicNotification fail");
                        return;
                    }
                    List<BluetoothGattDescriptor> gattDescriptors = bleCharacteristic.getDescriptors();
                    if (!CollectionsUtil.isEmpty(gattDescriptors)) {
                        // Each descriptor is tried in order, and the first write that is accepted
                        // ends the method with success; if none is accepted, the generic failure
                        // below is sent.
                        for (BluetoothGattDescriptor descriptor : gattDescriptors) {
                            if (descriptor == null) {
                                continue;
                            }
                            // Notify takes precedence when both notify and indicate are set; with
                            // neither set, the descriptor value is left unchanged but the write is
                            // still attempted.
                            if ((bleCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                // Boolean.TRUE is unboxed for this comparison, so the test is the
                                // same as checking state.
                                descriptor.setValue(Boolean.TRUE == state
                                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            } else if ((bleCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                descriptor.setValue(Boolean.TRUE == state
                                        ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            }
                            // Success is reported once the write is accepted for sending; the GATT
                            // callback here has no descriptor-write handler, so the peripheral's
                            // answer is never checked.
                            if (BLEUtil.isGattBusy(bleGatt) || !bleGatt.writeDescriptor(descriptor)) {
                                log("notifyBLECharacteristicValueChange", "writeDescriptor fail");
                            } else {
                                CallBackUtil.onSuccess(jsonObject, callback);
                                return;
                            }
                        }
                    }
                }
            }
        }

        CallBackUtil.onFail("没有可用的蓝牙服务", callback);
        log("notifyBLECharacteristicValueChange", "fail,deviceId=" + deviceId + ",serviceId=" + serviceId + ",characteristicId=" + characteristicId);


    }


    // Success only means the read request was accepted; the value itself arrives through
    // onCharacteristicRead, which forwards it to the onBLECharacteristicValueChange listener, so
    // that listener must be registered to receive the data.
    @Override
    public void readBLECharacteristicValue(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call readBLECharacteristicValue");
        JSONObject jsonObject = new JSONObject();
        String serviceId = paras.optString("serviceId");
        String deviceId = paras.optString("deviceId");
        String characteristicId = paras.optString("characteristicId");
        BluetoothGatt bleGatt = getBluetoothGatt(deviceId);
        if (bleGatt != null) {
            BluetoothGattService bleService = bleGatt.getService(UUID.fromString(serviceId));
            if (bleService != null) {
                BluetoothGattCharacteristic bleCharacteristic = bleService.getCharacteristic(UUID.fromString(characteristicId));
                if (bleCharacteristic != null) {
                    // The read is not attempted when BLEUtil.isGattBusy reports true, and a false
                    // return from readCharacteristic also leads to the failure path with errCode
                    // 10004.
                    if (!BLEUtil.isGattBusy(bleGatt) && bleGatt.readCharacteristic(bleCharacteristic)) {

                        CallBackUtil.onSuccess(jsonObject, callback);
                        return;
                    }
                }
            }
        }
        JSONUtil.put(jsonObject, "errCode", 10004);
        JSONUtil.put(jsonObject, "message", "没有可用的蓝牙服务");
        CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
        log("readBLECharacteristicValue", "no available service,deviceId=" + deviceId + ",serviceId=" + serviceId + ",characteristicId=" + characteristicId);

    }


    // Writes a hex string to a characteristic. The request hops to the worker thread and then to
    // the UI thread; the final result comes from onCharacteristicWrite through
    // mWriteBLECharacteristicValueCallback.
    @Override
    public void writeBLECharacteristicValue(JSONObject paras, CallbackFunction callback) {
        JSONObject jsonObject = new JSONObject();
        String serviceId = paras.optString("serviceId");
        String deviceId = paras.optString("deviceId");
        String characteristicId = paras.optString("characteristicId");
        String value = paras.optString("value");

        // The counter is incremented here; later log lines read its current value, which may
        // already reflect newer write requests.
        log(TAG, "call writeBLECharacteristicValue seq=" + mWritingSeq.incrementAndGet() + ",value=" + value);
        BluetoothGatt bluetoothGatt = getBluetoothGatt(deviceId);
        if (bluetoothGatt != null) {
            // Tasks leave the single worker thread in submission order, so consecutive writes
            // reach the UI-thread post below in call order.
            mExecutor.execute(() -> {
                // Runs BLEUtil.isGattBusy on the worker thread before the UI-thread hop; the check
                // that gates the write is the later call inside the posted block.
                BLEUtil.isGattBusy(bluetoothGatt);

                UIHandlerUtil.post(() -> {
                    BluetoothGattService bleService = bluetoothGatt.getService(UUID.fromString(serviceId));
                    if (bleService != null) {
                        BluetoothGattCharacteristic bleCharacteristic = bleService.getCharacteristic(UUID.fromString(characteristicId));
                        if (bleCharacteristic != null) {
                            // The value string is converted by BLEUtil.hexToByte before being set
                            // on the characteristic.
                            bleCharacteristic.setValue(BLEUtil.hexToByte(value));
                            // WRITE_TYPE_DEFAULT asks the peripheral for an acknowledgement, which
                            // is what triggers onCharacteristicWrite.
                            bleCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            // Assigned just before the write attempt, so the latest pending write
                            // owns the acknowledgement.
                            mWriteBLECharacteristicValueCallback = callback;
                            if (!BLEUtil.isGattBusy(bluetoothGatt) && bluetoothGatt.writeCharacteristic(bleCharacteristic)) {
                                log("writeBLECharacteristicValue", "writeCharacteristic success,seq=" + mWritingSeq.get());

                                return;
                            }
                            log("writeBLECharacteristicValue", "writeCharacteristic fail,seq=" + mWritingSeq.get());
                        }
                    }

                    // Sends failure with errCode 10005 when the service or characteristic is
                    // missing, BLEUtil.isGattBusy reports true, or writeCharacteristic returns
                    // false.
                    JSONUtil.put(jsonObject, "errCode", 10005);
                    CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
                });


            });

        } else {
            JSONUtil.put(jsonObject, "errCode", 10005);
            CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
            log("writeBLECharacteristicValue", "fail,deviceId=" + deviceId + ",serviceId=" + serviceId + ",characteristicId=" + characteristicId);

        }
    }


    // Builds a fresh callback for each connectGatt call; Android invokes it on a Bluetooth binder
    // thread, which is why most handlers post their work to the UI thread.
    private BluetoothGattCallback newGattConnectCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                log(TAG, "call onConnectionStateChange,newState=" + newState + ",status=" + status);
                if (gatt == null) {
                    return;
                }
                String deviceId = gatt.getDevice().getAddress();
                // Any outcome other than a successful connect, including the later drop of an
                // established link, takes the else branch.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // The GATT is stored in mBleConnected right away, so lookups find it even
                    // before service discovery finishes.
                    UIHandlerUtil.post(gatt::discoverServices);
                    mBleConnected.put(deviceId, gatt);
                    log("onConnectionStateChange", "connect gatt success,now discoverServices...");
                } else {
                    // The link is closed first, and 500 ms later the failure with errCode 10003
                    // goes to the latest createBLEConnection callback while connected:false goes
                    // to the connection-state listener.
                    UIHandlerUtil.post(() -> closeGatt(deviceId));
                    UIHandlerUtil.postDelayed(() -> {
                        JSONObject jsonObject = new JSONObject();
                        JSONUtil.put(jsonObject, "errCode", 10003);
                        CallBackUtil.onFail(jsonObject, "服务连接断开", mCreateBLEConnectionCallback);
                        JSONObject stateObject = new JSONObject();
                        JSONUtil.put(stateObject, "connected", false);
                        JSONUtil.put(stateObject, "deviceId", deviceId);
                        CallBackUtil.onSuccess(stateObject, mOnBLEConnectionStateChangeCallback);
                        log("onConnectionStateChange", "服务连接断开" + status + "--" + newState);
                    }, 500);
                }
            }

            // Completes createBLEConnection: on success it notifies the pending connection
            // callback and sends connected:true to the state listener; on failure it refreshes the
            // device cache, closes the link and reports failure.
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                log(TAG, "call onServicesDiscovered,status=" + status);
                UIHandlerUtil.post(() -> {
                    JSONObject jsonObject = new JSONObject();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        JSONUtil.put(jsonObject, "errCode", 0);
                        // The success call carries no payload.
                        CallBackUtil.onSuccess(mCreateBLEConnectionCallback);
                        // for：服务链接状态回调
                        JSONObject jsonObject1 = new JSONObject();
                        JSONUtil.put(jsonObject1, "connected", true);
                        JSONUtil.put(jsonObject1, "deviceId", gatt.getDevice().getAddress());
                        CallBackUtil.onSuccess(jsonObject1, mOnBLEConnectionStateChangeCallback);
                    } else {
                        // refreshDeviceCache runs before closeGatt so the next connection to the
                        // device starts from a fresh service cache.
                        if (gatt != null && gatt.getDevice() != null) {
                            BLEUtil.refreshDeviceCache(gatt);
                            String deviceId = gatt.getDevice().getAddress();
                            closeGatt(deviceId);
                        }
                        JSONUtil.put(jsonObject, "errCode", status);
                        CallBackUtil.onFail("没有可用的蓝牙服务", mCreateBLEConnectionCallback);
                        LogUtil.d(TAG, "onServicesDiscovered gatt status fail:" + status);
                    }
                });


            }

            // Acknowledgement for writeBLECharacteristicValue: errCode 0 on GATT_SUCCESS,
            // otherwise the raw GATT status becomes errCode.
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                log(TAG, "call onCharacteristicWrite,status=" + status + ",seq=" + mWritingSeq.get());
                JSONObject jsonObject = new JSONObject();

                if (status == BluetoothGatt.GATT_SUCCESS) {

                    JSONUtil.put(jsonObject, "errCode", 0);
                    CallBackUtil.onSuccess(jsonObject, mWriteBLECharacteristicValueCallback);
                } else {
                    JSONUtil.put(jsonObject, "errCode", status);
                    CallBackUtil.onFail(jsonObject, "write chaCharacteristic fail", mWriteBLECharacteristicValueCallback);
                }
            }

            // Pushes a notification or read value to the value-change listener with uppercased
            // device, service and characteristic ids. The value is the hex text from
            // BLEUtil.bytesToHexString, or an empty string when the characteristic has no value.
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                log(TAG, "call onCharacteristicChanged seq=" + mWritingSeq.get());


                JSONObject jsonObject = new JSONObject();
                byte[] value = characteristic.getValue();
                String arrHex = "";
                if (value != null) {

                    // A copy of the value is converted instead of the characteristic's own array.
                    final byte[] data = new byte[value.length];
                    System.arraycopy(value, 0, data, 0, value.length);
                    arrHex = BLEUtil.bytesToHexString(data);
                }

                String characteristicId = characteristic.getUuid().toString().toUpperCase();
                String serviceId = characteristic.getService().getUuid().toString().toUpperCase();
                String deviceId = gatt.getDevice().getAddress().toUpperCase();

                JSONUtil.put(jsonObject, "deviceId", deviceId);
                JSONUtil.put(jsonObject, "serviceId", serviceId);
                JSONUtil.put(jsonObject, "characteristicId", characteristicId);
                JSONUtil.put(jsonObject, "value", arrHex);
                CallBackUtil.onSuccess(jsonObject, mBLECharacteristicValueChangeCallback);
                log("onCharacteristicChanged", "success:value=" + arrHex);
            }

            // Successful reads reuse the notification path, so read results and notifications look
            // the same to the listener; failed reads send nothing.
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                log(TAG, "call onCharacteristicRead,status=" + status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onCharacteristicChanged(gatt, characteristic);
                }
            }

            // Answers getBLEDeviceRSSI: RSSI holds the signal strength on success, errCode 10008
            // on failure, and nothing is sent when no RSSI request is pending.
            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                log(TAG, "call onReadRemoteRssi");
                if (mGetDeviceRSSICallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        JSONUtil.put(jsonObject, "RSSI", rssi);
                        CallBackUtil.onSuccess(jsonObject, mGetDeviceRSSICallback);
                    } else {
                        JSONUtil.put(jsonObject, "errCode", 10008);
                        CallBackUtil.onFail(jsonObject, "蓝牙服务出错了，请尝试重启蓝牙或APP", mGetDeviceRSSICallback);
                        log("onReadRemoteRssi", "fail,status=" + status);
                    }

                }
            }

        };
    }


    // Removes the entry before closing, so later lookups miss even while BLEUtil.closeGatt runs;
    // for an unknown address, remove yields null and that null is passed on.
    private void closeGatt(String deviceId) {

        BluetoothGatt bluetoothGatt = mBleConnected.remove(deviceId);
        BLEUtil.closeGatt(bluetoothGatt);

    }


    // Each element is read with optInt and narrowed to its low 8 bits: [1, 2, 3, 4] becomes bytes
    // 1, 2, 3, 4, while 300 becomes 44.
    private static byte[] toPinBytes(JSONArray pinArray) {
        byte[] pin = new byte[pinArray.length()];
        for (int i = 0; i < pin.length; i++) {
            pin[i] = (byte) pinArray.optInt(i);
        }
        return pin;
    }


    // Accepts MTU values from 23 to 512: 23 is requested and 22 is rejected with errCode 100013.
    // Success is reported as soon as requestMtu is issued, because the negotiated MTU is never
    // reported back.
    @Override
    public void setBLEMTU(JSONObject paras, CallbackFunction callback) {
        log(TAG, "call setBLEMTU");
        JSONObject jsonObject = new JSONObject();
        String deviceId = paras.optString("deviceId");
        int mtu = paras.optInt("mtu");
        if (mtu > 22 && mtu <= 512) {
            // Reads mBleConnected directly without the address validation that getBluetoothGatt
            // applies.
            BluetoothGatt bluetoothGatt = mBleConnected.get(deviceId);
            if (bluetoothGatt != null) {
                bluetoothGatt.requestMtu(mtu);
                CallBackUtil.onSuccess(jsonObject, callback);
            } else {
                JSONUtil.put(jsonObject, "errCode", 10004);
                CallBackUtil.onFail(jsonObject, "没有可用的蓝牙服务", callback);
                log("setBLEMTU", "fail,deviceId=" + deviceId + ",mtu=" + mtu);
            }
        } else {
            JSONUtil.put(jsonObject, "errCode", 100013);
            CallBackUtil.onFail(jsonObject, "参数异常：mtu must be in[22,512]", callback);
        }

    }


    // Registering also sends an immediate empty success to the same callback. Results are stored
    // in mBleScanList only while this listener is set, because BleScanCallback ignores them
    // otherwise.
    @Override
    public void onBluetoothDeviceFound(CallbackFunction callback) {
        log(TAG, "call onBluetoothDeviceFound");
        mOnBluetoothDeviceFoundCallback = callback;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    @Override
    public void offBluetoothDeviceFound(CallbackFunction callback) {
        log(TAG, "call offBluetoothDeviceFound");
        mOnBluetoothDeviceFoundCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    // Unlike the other on* methods it sends no immediate reply; the callback is first invoked by
    // the receiver on the next STATE_ON or STATE_OFF broadcast.
    @Override
    public void onBluetoothAdapterStateChange(CallbackFunction callback) {
        log(TAG, "call onBluetoothAdapterStateChange");
        mOnBluetoothAdapterStateChangeCallback = callback;
        if (!mStateChangeRegistered.get()) {
            mContext.registerReceiver(mStateChangeBroadcastReceiver, mStateChangeIntentFilter);
            mStateChangeRegistered.set(true);
        }
    }


    // Unregisters only when registered, then drops the listener and confirms.
    @Override
    public void offBluetoothAdapterStateChange(CallbackFunction callback) {
        log(TAG, "offBluetoothAdapterStateChange");
        if (mStateChangeRegistered.get()) {
            mContext.unregisterReceiver(mStateChangeBroadcastReceiver);
            mStateChangeRegistered.set(false);
        }
        mOnBluetoothAdapterStateChangeCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    // Receives connected:true after service discovery and connected:false after a failed
    // connection or a drop.
    @Override
    public void onBLEConnectionStateChange(CallbackFunction callback) {
        log(TAG, "call onBLEConnectionStateChange");
        mOnBLEConnectionStateChangeCallback = callback;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    @Override
    public void offBLEConnectionStateChange(CallbackFunction callback) {
        log(TAG, "call offBLEConnectionStateChange");
        mOnBLEConnectionStateChangeCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    // This listener receives both notifications and successful read results.
    @Override
    public void onBLECharacteristicValueChange(CallbackFunction callback) {
        log(TAG, "call onBLECharacteristicValueChange");
        mBLECharacteristicValueChangeCallback = callback;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    @Override
    public void offBLECharacteristicValueChange(CallbackFunction callback) {
        log(TAG, "call offBLECharacteristicValueChange");
        mBLECharacteristicValueChangeCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }


    // Returns the stored GATT only for a well-formed uppercase address: "AA:BB:CC:DD:EE:FF" is
    // looked up, while "" or "aa:bb:cc:dd:ee:ff" returns null without touching the map.
    @SuppressLint("SoonBlockedPrivateApi")
    private BluetoothGatt getBluetoothGatt(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || !BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            return null;
        }
        BluetoothGatt bluetoothGatt = mBleConnected.get(deviceId);
        if (bluetoothGatt == null) {
            mBleConnected.remove(deviceId);
        }
        return bluetoothGatt;
    }


    // Forwards only the final STATE_ON and STATE_OFF transitions to the listener, skipping the
    // turning states. On STATE_OFF it closes every open GATT and empties mBleConnected, since
    // those links cannot survive the adapter going down.
    private class BleAdapterStateChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            log(TAG, "BleAdapterStateChangeBroadcastReceiver onReceive");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A broadcast without the extra defaults to STATE_OFF and is therefore handled as
                // Bluetooth turning off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
                    boolean availableResult = state == BluetoothAdapter.STATE_ON;
                    JSONObject jsonObject = new JSONObject();
                    JSONUtil.put(jsonObject, "available", availableResult);
                    JSONUtil.put(jsonObject, "discovering", mAdapter.isDiscovering());
                    CallBackUtil.onSuccess(jsonObject, mOnBluetoothAdapterStateChangeCallback);
                    if (!availableResult) {
                        for (Map.Entry<String, BluetoothGatt> bluetoothGattEntry : mBleConnected.entrySet()) {
                            BluetoothGatt bluetoothGatt = bluetoothGattEntry.getValue();
                            BLEUtil.closeGatt(bluetoothGatt);
                        }
                        mBleConnected.clear();
                        log("BleAdapterStateChangeBroadcastReceiver", "bluetooth disabled,clear all devices");
                    }
                }
            }
        }
    }


    // Filters raw scan results into mBleScanList and the device-found listener, applying the
    // duplicate rule set by startBluetoothDevicesDiscovery.
    private class BleScanCallback extends ScanCallback {
        /**
         * Written on the calling thread by setAllowDuplicatesKey and read on the scan callback
         * thread.
         */
        private boolean allowDuplicatesKey;

        public void setAllowDuplicatesKey(boolean allowDuplicatesKey) {
            this.allowDuplicatesKey = allowDuplicatesKey;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result is dropped unless it has a scan record and a device and a device-found
            // listener is registered.
            if (result != null && result.getScanRecord() != null && result.getDevice() != null && mOnBluetoothDeviceFoundCallback != null) {
                String deviceId = result.getDevice().getAddress();
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                boolean isExist = mBleScanList.containsKey(deviceId);
                // With duplicates disallowed, only the first sighting of an address is reported;
                // with duplicates allowed, each sighting replaces the stored entry and fires the
                // listener again.
                if (!allowDuplicatesKey && isExist) {
                    return;
                }
                BLEDevice BLEDevice = new BLEDevice(result);
                mBleScanList.put(deviceId, BLEDevice);
                JSONObject jsonObject = new JSONObject();
                // Each event carries only this one device's data, in the form produced by
                // BLEDevice.getDevices.
                JSONUtil.put(jsonObject, "devices", BLEDevice.getDevices());
                CallBackUtil.onSuccess(jsonObject, mOnBluetoothDeviceFoundCallback);

            }
        }


        /**
         * A scan start failure is reported to the device-found listener; mScanning is left as it
         * is.
         */
        @Override
        public void onScanFailed(int errorCode) {
            log("onScanFailed", String.valueOf(errorCode));
            CallBackUtil.onFail("start scan failed", mOnBluetoothDeviceFoundCallback);
        }
    }


    // Messages whose method equals TAG are logged at debug level, all others at error level with
    // the method name; both include the current thread name.
    private void log(String method, String message) {
        if (TextUtils.equals(method, TAG)) {
            Log.d(TAG, "threadName:" + Thread.currentThread().getName() + "," + message);
        } else {
            Log.e(TAG, "threadName:" + Thread.currentThread().getName() + ",method=" + method + ",message=" + message);
        }
    }

    // Stops a running scan, cancels classic discovery, closes every GATT, unregisters the state
    // receiver and clears all counters, scan results and stored callbacks. The callback may be
    // null, as when onDestroy calls it.
    @Override
    public void closeBluetoothAdapter(CallbackFunction callback) {
        log(TAG, "call closeBluetoothAdapter");
        JSONObject jsonObject = new JSONObject();
        if (mScanning.get()) {
            // Only reachable when a scan was started, which requires mSupport, so mAdapter is
            // non-null here.
            BluetoothLeScanner bleScanner = mAdapter.getBluetoothLeScanner();
            if (bleScanner != null && mAdapter.isEnabled()) {
                bleScanner.stopScan(mBleScanCallback);
            }
            mScanning.set(false);
        }
        if (mAdapter != null && mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        // Closes each link directly instead of through closeGatt, then clears the map in one step.
        if (mBleConnected.size() > 0) {
            for (String key : mBleConnected.keySet()) {
                BluetoothGatt btGatt = mBleConnected.get(key);
                BLEUtil.closeGatt(btGatt);
            }
            mBleConnected.clear();
        }
        if (mStateChangeRegistered.get()) {
            mContext.unregisterReceiver(mStateChangeBroadcastReceiver);
            mStateChangeRegistered.set(false);
        }
        mWritingSeq.set(0);
        mBleScanList.clear();
        mOnBluetoothAdapterStateChangeCallback = null;
        mOnBluetoothDeviceFoundCallback = null;
        mGetDeviceRSSICallback = null;
        mBLECharacteristicValueChangeCallback = null;
        mOnBLEConnectionStateChangeCallback = null;
        mWriteBLECharacteristicValueCallback = null;
        CallBackUtil.onSuccess(jsonObject, callback);
    }

    @Override
    public void onDestroy() {
        try {
            mExecutor.shutdownNow();
        } catch (Exception ignore) {
        }
        log("DMBluetoothAdapter2", "onDestroy");
        closeBluetoothAdapter(null);
    }
}
