/*
 * Subscription entry point: bind gives a builder for one subscriber, release drops that
 * subscriber's subscriptions.
 */
package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * 订阅中心。
 */
public interface ISubscribe {

    ISubscribeWrapper bind(Object target);

    void release(Object target);

    /**
     * 一个订阅者的订阅构造器：先 subscribe 消息类型，再以 handler 完成订阅。
     */
    interface ISubscribeWrapper {

        ISubscribeWrapper subscribe(Class<? extends PushMessage> clazz);

        void handler(IHandler handler);
    }
}
