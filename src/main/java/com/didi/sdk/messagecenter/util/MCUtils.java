/*
 * Helpers for telling message-center channel types apart.
 */
package com.didi.sdk.messagecenter.util;

import android.text.TextUtils;

import com.didi.sdk.push.manager.DPushType;

/**
 * 消息中心工具。
 */
public final class MCUtils {

    /** 厂商通道消息（{@link com.didi.sdk.messagecenter.model.ExternalMessage}）的订阅类型。 */
    public static final String EXTERNAL_PUSH = "external";

    private MCUtils() {
    }

    /**
     * @return type 为厂商通道（长连接以外的通道）时为 true
     */
    public static boolean isExternalPush(String type) {
        // Null or empty types and the long-connection type are not external; any other name is.
        return !TextUtils.isEmpty(type) && !TextUtils.equals(type, DPushType.TENCENT_PUSH.getName());
    }
}
