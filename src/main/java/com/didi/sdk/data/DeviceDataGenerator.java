/*
 * Gives callers device identity strings such as the brand, model and ids.
 */
package com.didi.sdk.data;

/**
 * 设备数据。
 */
public interface DeviceDataGenerator {

    String getIMEI();

    String getCPU();

    String getBrand();

    String getModel();

    String getUUID();

    String getSUUID();
}
