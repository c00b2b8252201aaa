/*
 * Turns one BLE scan result into the JSON object reported for a found device. The constructor
 * reads the device address, name and signal strength from the result, and reads the local name,
 * manufacturer data, service UUIDs and service data from the scan record. It writes every key even
 * when the record is missing, using empty strings, an empty array or an empty object. getDevices
 * wraps the same object as the single-entry list that a device-found event carries.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A device found by a scan, in the form the mini program receives it:
 * {deviceId, name, RSSI, localName, advertisData, advertisServiceUUIDs, serviceData}.
 */
public class BLEDevice extends JSONObject {

    /**
     * Reading the device name is a permission-checked platform call, and here the lint warning is
     * suppressed instead of checked, so callers must already hold the Bluetooth permissions.
     */
    @SuppressLint("MissingPermission")
    public BLEDevice(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        JSONUtil.put(this, "deviceId", result.getDevice().getAddress());
        String name = result.getDevice().getName();
        // A null name becomes "", so "name" is always a string; the same holds for "localName"
        // below.
        JSONUtil.put(this, "name", name == null ? "" : name);
        JSONUtil.put(this, "RSSI", result.getRssi());
        String localName = record == null ? null : record.getDeviceName();
        JSONUtil.put(this, "localName", localName == null ? "" : localName);
        String advertisData = "";
        JSONArray uuids = new JSONArray();
        JSONObject serviceData = new JSONObject();
        if (record != null) {
            SparseArray<byte[]> manufacturer = record.getManufacturerSpecificData();
            // Only the first manufacturer entry is used, and the SparseArray key (the manufacturer
            // id) is dropped; only its payload goes out as lower-case hex.
            if (manufacturer != null && manufacturer.size() > 0) {
                advertisData = BLEUtil.bytesToHexString(manufacturer.valueAt(0));
            }
            List<ParcelUuid> serviceUuids = record.getServiceUuids();
            if (serviceUuids != null) {
                for (ParcelUuid uuid : serviceUuids) {
                    // Service UUIDs are upper-cased, so "0000abcd-0000-…" is reported as
                    // "0000ABCD-0000-…".
                    uuids.put(uuid.toString().toUpperCase());
                }
            }
            Map<ParcelUuid, byte[]> data = record.getServiceData();
            if (data != null) {
                for (Map.Entry<ParcelUuid, byte[]> entry : data.entrySet()) {
                    // Keys are upper-case UUID strings and values are lower-case hex from
                    // bytesToHexString, so one entry may mix both cases.
                    JSONUtil.put(serviceData, entry.getKey().toString().toUpperCase(), BLEUtil.bytesToHexString(entry.getValue()));
                }
            }
        }
        // These three keys are written outside the record check, so a result with no record still
        // has all of them.
        JSONUtil.put(this, "advertisData", advertisData);
        JSONUtil.put(this, "advertisServiceUUIDs", uuids);
        JSONUtil.put(this, "serviceData", serviceData);
    }

    /**
     * The "devices" list of a device-found event: this device alone.
     */
    public JSONArray getDevices() {
        JSONArray devices = new JSONArray();
        devices.put(this);
        return devices;
    }
}
