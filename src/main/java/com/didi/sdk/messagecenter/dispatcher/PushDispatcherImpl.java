/*
 * Turns incoming messages into instances of each subscriber's message class and hands them to the
 * handlers. Each dispatch reads a snapshot from SubscribeStore.all(), filters by channel type and
 * message class, creates a new message by the class's no-arg constructor, fills it, and runs the
 * handler on the subscription's executor or, without one, posts it to the main thread. Every
 * matching subscription gets its own message instance.
 */
package com.didi.sdk.messagecenter.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didi.sdk.messagecenter.SubscribeStore;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.model.UnifyMessage;
import com.didi.sdk.messagecenter.model.pb.UnifyReq;
import com.didi.sdk.messagecenter.subscribe.Subscription;
import com.didi.sdk.messagecenter.util.MCUtils;
import com.didi.sdk.push.manager.DPushType;
import com.squareup.wire.Wire;

import java.io.IOException;

/**
 * 把各通道的消息交给订阅了它的处理者（在订阅的线程上，默认主线程）：
 * 统一消息给订阅了其主题（或全部主题）的 {@link UnifyMessage} 订阅，厂商消息给 {@link ExternalMessage} 订阅。
 */
public class PushDispatcherImpl implements IPushDispatcher {

    private static final String TAG = "PushDispatcherImpl";

    /**
     * One handler bound to the main looper, shared by all deliveries whose subscription has no
     * executor.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void dispatchUnify(Context context, byte[] unifyReq) {
        UnifyReq req;
        // A payload that fails to parse, by IOException or a runtime exception from the decoder,
        // is logged and dropped; no subscription is called.
        try {
            req = new Wire().parseFrom(unifyReq, UnifyReq.class);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "bad unify message", e);
            return;
        }
        for (Subscription s : SubscribeStore.all()) {
            // Only subscriptions on the long-connection channel type whose class is a UnifyMessage
            // receive unify messages.
            if (!TextUtils.equals(s.type, DPushType.TENCENT_PUSH.getName())
                    || !UnifyMessage.class.isAssignableFrom(s.clazz)) {
                continue;
            }
            boolean topicMatches = TextUtils.equals(s.topic, UnifyMessage.TOPIC_ALL)
                    || TextUtils.equals(s.topic, req.topic);
            // A pushId of 0 or below accepts any unify id; a positive one needs a non-null equal
            // id, so pushId 5 matches unify_id 5 but not 6 or null.
            boolean idMatches = s.pushId <= 0 || (req.unify_id != null && s.pushId == req.unify_id);
            if (topicMatches && idMatches) {
                PushMessage message = newMessage(s.clazz);
                // A class that cannot be instantiated is skipped; the remaining subscriptions
                // still get the message.
                if (message != null) {
                    message.msg = req;
                    deliver(s, message);
                }
            }
        }
    }

    @Override
    public void dispatchExternal(Context context, String pushType, String title, String content, String body,
                                 boolean passThrough, boolean clicked) {
        for (Subscription s : SubscribeStore.all()) {
            if (!MCUtils.isExternalPush(s.type) || !ExternalMessage.class.isAssignableFrom(s.clazz)) {
                continue;
            }
            ExternalMessage message = (ExternalMessage) newMessage(s.clazz);
            if (message == null) {
                continue;
            }
            message.pushType = pushType;
            message.title = title;
            message.content = content;
            message.body = body;
            message.passThrough = passThrough;
            message.clicked = clicked;
            // msg carries the body text, so handlers that read only the base field see the body.
            message.msg = body;
            deliver(s, message);
        }
    }

    /**
     * setAccessible lets a private no-arg constructor work; an abstract class or one without such
     * a constructor logs and yields null.
     */
    private static PushMessage newMessage(Class<? extends PushMessage> clazz) {
        try {
            java.lang.reflect.Constructor<? extends PushMessage> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot create " + clazz, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final Subscription s, final PushMessage message) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                s.handler.handle(message);
            }
        };
        // The handler runs later, not inside the dispatch call, so anything it throws surfaces on
        // that executor or the main thread.
        if (s.executor != null) {
            s.executor.execute(r);
        } else {
            MAIN.post(r);
        }
    }
}
