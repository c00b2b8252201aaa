package com.didi.sdk.data;

/**
 * 城市数据（消息中心不取）。
 */
public interface CityDataGenerator {

}
