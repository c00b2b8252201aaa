/*
 * Keeps subscriptions in one static map keyed by subscriber, so every instance reads and writes
 * the same set. The LinkedHashMap keeps subscribers in first-add order and each list in add order,
 * which is the order all() returns them in. Every access locks the map itself.
 */
package com.didi.sdk.messagecenter;

import com.didi.sdk.messagecenter.interfaces.IStore;
import com.didi.sdk.messagecenter.subscribe.Subscription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅的存储。所有实例共用一份订阅，派发器（{@link com.didi.sdk.messagecenter.dispatcher.PushDispatcherImpl}）
 * 由 {@link #all()} 读取。
 */
public class SubscribeStore implements IStore {

    private static final Map<Object, List<Subscription>> sSubscriptions = new LinkedHashMap<>();

    @Override
    public void add(Object target, Subscription subscription) {
        // Adding the same subscription twice is not merged; each call appends another entry.
        synchronized (sSubscriptions) {
            List<Subscription> list = sSubscriptions.get(target);
            if (list == null) {
                list = new ArrayList<>();
                sSubscriptions.put(target, list);
            }
            list.add(subscription);
        }
    }

    @Override
    public void remove(Object target) {
        synchronized (sSubscriptions) {
            // Drops all of the target's subscriptions at once; a target never added is a no-op.
            sSubscriptions.remove(target);
        }
    }

    @Override
    public List<Subscription> getSubscriptions() {
        return all();
    }

    public static List<Subscription> all() {
        synchronized (sSubscriptions) {
            // Copies into a new list under the lock, so callers such as the dispatcher can iterate
            // it while others add or remove.
            List<Subscription> result = new ArrayList<>();
            for (List<Subscription> list : sSubscriptions.values()) {
                result.addAll(list);
            }
            return result;
        }
    }
}
