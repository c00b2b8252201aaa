package com.sdk.poibase;

/**
 * 获取用户信息提供者
 */
public interface AddressGetUserInfoCallback {
}
