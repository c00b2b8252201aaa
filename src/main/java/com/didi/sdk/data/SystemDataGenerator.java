/*
 * Gives callers the OS, the network type and the language as strings.
 */
package com.didi.sdk.data;

/**
 * 系统数据。
 */
public interface SystemDataGenerator {

    String getOS();

    String getNetWorkType();

    String getLang();
}
