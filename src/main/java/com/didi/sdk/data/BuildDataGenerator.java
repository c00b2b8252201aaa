/*
 * Gives callers the build's channel and its version, both as a number and as a string.
 */
package com.didi.sdk.data;

/**
 * 构建数据。
 */
public interface BuildDataGenerator {

    String getChannelID();

    int getVersionCode();

    String getVersion();
}
