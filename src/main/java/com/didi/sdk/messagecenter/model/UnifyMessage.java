package com.didi.sdk.messagecenter.model;

/**
 * 长连接通道的统一消息，msg 为 {@link com.didi.sdk.messagecenter.model.pb.UnifyReq}。
 */
public abstract class UnifyMessage extends PushMessage {

    /** 订阅全部统一消息的主题。 */
    public static final String TOPIC_ALL = "*";

    /**
     * 不区分主题的原始统一消息。
     */
    public static class RAW extends UnifyMessage {
    }
}
