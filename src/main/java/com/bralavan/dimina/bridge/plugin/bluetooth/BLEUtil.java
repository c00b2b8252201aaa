/*
 * Static helpers for the Bluetooth plugin: conversion between hex text and bytes, which BLEDevice
 * uses for advertising data, and reflective probes of a BluetoothGatt's hidden busy flag and cache
 * refresh. closeGatt tears a connection down. Every gatt helper accepts null and hides any failure
 * behind a false or no-op result.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BLEUtil {

    /**
     * Whether scans start on a worker thread; they start on the calling thread.
     */
    public static boolean enableSubTread() {
        // This is a constant, so any branch that depends on it always takes the calling-thread
        // path.
        return false;
    }

    /**
     * "0A1b" → {0x0A, 0x1B}; characters that are not hex digits are skipped.
     */
    public static byte[] hexToByte(String hex) {
        // Null gives an empty array, and so does a string with no hex digits.
        if (hex == null) {
            return new byte[0];
        }
        String digits = hex.replaceAll("[^0-9a-fA-F]", "");
        // An odd digit count is padded in front: "ABC" becomes "0ABC", which gives {0x0A, (byte)
        // 0xBC}.
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt yields 0 to 255, and the byte cast wraps the upper half, so 0xBC is stored
            // as -68.
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Two lower-case hex digits per byte: {0x0A, (byte) 0xFF} gives "0aff", and null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask stops sign extension, so (byte) -1 becomes 255 and prints "ff" instead of
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Whether the gatt is still busy with an earlier operation (its private mDeviceBusy flag).
     */
    public static boolean isGattBusy(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            // A missing field, a blocked access or a non-Boolean value all lead to false, so
            // callers read any failure as "not busy".
            Field field = BluetoothGatt.class.getDeclaredField("mDeviceBusy");
            field.setAccessible(true);
            Object busy = field.get(gatt);
            return busy instanceof Boolean && (Boolean) busy;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Clears the gatt's cached services (its hidden refresh()).
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            // The method is looked up by name at run time; when it is absent or throws, the result
            // is false, as it is when the call returns something other than true.
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            Object result = refresh.invoke(gatt);
            return result instanceof Boolean && (Boolean) result;
        } catch (Throwable e) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static void closeGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        try {
            // The connection is dropped before the gatt is closed. Exceptions are swallowed so
            // that teardown code can call this on a gatt in any state.
            gatt.disconnect();
            gatt.close();
        } catch (Throwable ignore) {
        }
    }
}
