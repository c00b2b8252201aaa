/*
 * Immutable record of one subscription, which PushDispatcherImpl reads to match and deliver
 * messages.
 */
package com.didi.sdk.messagecenter.subscribe;

import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.messagecenter.model.PushMessage;

import java.util.concurrent.Executor;

/**
 * 一个订阅：订阅者、主题、统一 id、通道类型、处理者与消息类型。
 */
public class Subscription {

    public final Object target;

    /**
     * "*" (UnifyMessage.TOPIC_ALL) matches any unify topic; anything else must equal it.
     */
    public final String topic;

    /**
     * 0 or below accepts any unify id; a positive value must equal the message's.
     */
    public final int pushId;

    public final String type;

    /** 处理者运行的线程；为 null 时在主线程。 */
    public final Executor executor;

    public final IHandler handler;

    /**
     * Needs a no-arg constructor, since the dispatcher creates instances of it.
     */
    public final Class<? extends PushMessage> clazz;

    public Subscription(Object target, String topic, int pushId, String type, Executor executor,
                        IHandler handler, Class<? extends PushMessage> clazz) {
        this.target = target;
        this.topic = topic;
        this.pushId = pushId;
        this.type = type;
        this.executor = executor;
        this.handler = handler;
        this.clazz = clazz;
    }
}
