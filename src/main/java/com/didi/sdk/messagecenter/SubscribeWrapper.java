/*
 * Builder returned by MessageCenter.create. subscribe collects message classes, then handler turns
 * each class into Subscription entries in the shared store, keyed by the target. An interpreter
 * gives each class its topics, type and push id. One Subscription is made per non-empty topic, or
 * a single one with topic "" when the class has no topics. Classes subscribed after handler are
 * registered only if handler is called again.
 */
package com.didi.sdk.messagecenter;

import android.text.TextUtils;

import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.messagecenter.interfaces.IStore;
import com.didi.sdk.messagecenter.interfaces.ISubscribe;
import com.didi.sdk.messagecenter.interpreter.IInterpreter;
import com.didi.sdk.messagecenter.interpreter.InterpreterFactory;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.subscribe.Subscription;
import com.didi.sdk.messagecenter.util.MCUtils;
import com.didi.sdk.push.manager.DPushType;

import java.util.HashSet;
import java.util.Set;

class SubscribeWrapper implements ISubscribe.ISubscribeWrapper {

    private Object mTarget;

    /**
     * Because this is a set, subscribing the same class twice registers it once, and the iteration
     * order is not fixed.
     */
    private Set<Class<? extends PushMessage>> messages = new HashSet<>();

    private IStore mStore;

    public SubscribeWrapper(Object target, IStore store) {
        this.mTarget = target;
        this.mStore = store;
    }

    @Override
    public ISubscribe.ISubscribeWrapper subscribe(Class<? extends PushMessage> clazz) {
        messages.add(clazz);
        return this;
    }

    @Override
    public void handler(IHandler handler) {
        wrapper(handler);
    }

    /**
     * Nothing is registered when no classes were subscribed or the handler is null.
     */
    private void wrapper(IHandler handler) {

        if (messages.isEmpty()) {
            return;
        }

        if (null == handler) {
            return;
        }

        IInterpreter interpreter = null;

        for (Class<? extends PushMessage> clz : messages) {

            // The interpreter is picked from the first class iterated and then reused for every
            // other class in the set.
            if (null == interpreter) {
                interpreter = InterpreterFactory.getInterpreter(clz);
            }

            Set<String> topics = interpreter.explainTopic(clz);
            String type = interpreter.explainType(clz);
            int pushId = interpreter.explainUnifyId(clz);

            // A class whose values fail validation is skipped silently, and the remaining classes
            // are still processed.
            if (!isValid(topics, type, pushId)) {
                continue;
            }

            if (null != topics && !topics.isEmpty()) {
                for (String topic : topics) {
                    // Blank entries inside the topic set are skipped, so topics {"a", ""} yield
                    // one subscription, for "a".
                    if (!TextUtils.isEmpty(topic)) {
                        Subscription subscription = new Subscription(mTarget, topic, pushId, type, null, handler, clz);
                        mStore.add(mTarget, subscription);
                    }
                }
            } else {
                //默认topic为""
                Subscription subscription = new Subscription(mTarget, "", pushId, type, null, handler, clz);
                mStore.add(mTarget, subscription);
            }
        }
    }

    //topic和pushId在一定条件下可以缺省
    private boolean isValid(Set<String> topic, String type, int pushId) {
        boolean topicValid = true;
        boolean typeValid = true;
        boolean pushIdValid = true;

        if (TextUtils.isEmpty(type)) {
            typeValid = false;
        }

        if (topic == null || topic.isEmpty()) {
            topicValid = false;
        }

        // A push id of zero or below counts as absent.
        if (pushId <= 0) {
            pushIdValid = false;
        }

        // Type is always required. With a positive push id, a non-empty topic set is also needed.
        // Otherwise only the two push types below are accepted. For example, Tencent type with
        // push id 0 and topics {"t"} passes, but with no topics it fails.
        if (!typeValid) {
            return false;

        } else if (pushIdValid) {
            return topicValid;

        } else if (TextUtils.equals(type, DPushType.TENCENT_PUSH.getName())) {
            //腾讯推送，pushId可以为0，只校验topic和type
            return topicValid;

        } else if (MCUtils.isExternalPush(type)) {
            //外部推送，pushId可以为0，只校验type
            return true;
        }

        return false;
    }
}
