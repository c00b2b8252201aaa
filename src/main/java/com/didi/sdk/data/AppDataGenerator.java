/*
 * Gives callers the app's id and type as strings.
 */
package com.didi.sdk.data;

/**
 * 应用数据。
 */
public interface AppDataGenerator {

    String getAppId();

    String getAppType();
}
