/*
 * Gives callers the user's phone, uid and token strings.
 */
package com.didi.sdk.data;

/**
 * 用户数据。
 */
public interface UserDataGenerator {

    String getPhone();

    String getUid();

    String getToken();
}
