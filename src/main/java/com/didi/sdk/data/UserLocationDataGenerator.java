package com.didi.sdk.data;

/**
 * 用户位置数据（消息中心不取）。
 */
public interface UserLocationDataGenerator {

}
