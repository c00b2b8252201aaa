/*
 * Base of subscribable messages; the dispatcher sets msg to the raw channel payload.
 */
package com.didi.sdk.messagecenter.model;

/**
 * 推送消息的基类，msg 为通道送来的原始消息。
 */
public abstract class PushMessage {

    public Object msg;
}
