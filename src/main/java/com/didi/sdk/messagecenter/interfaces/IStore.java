/*
 * Stores subscriptions grouped by subscriber object: add appends one, remove drops all of a
 * subscriber's.
 */
package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.subscribe.Subscription;

import java.util.List;

/**
 * 订阅的存储，按订阅者保存。
 */
public interface IStore {

    void add(Object target, Subscription subscription);

    void remove(Object target);

    /**
     * @return 当前全部订阅的快照
     */
    List<Subscription> getSubscriptions();
}
