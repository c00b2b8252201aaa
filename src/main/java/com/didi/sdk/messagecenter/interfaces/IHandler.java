/*
 * Callback that receives each message delivered to its subscription.
 */
package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * 订阅消息的处理者，在主线程上调用。
 */
public interface IHandler<T extends PushMessage> {

    void handle(T message);
}
