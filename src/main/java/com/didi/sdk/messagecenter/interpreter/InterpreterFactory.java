/*
 * Chooses one of two shared, stateless interpreters by message class: ExternalMessage and its
 * subclasses get the external one, every other class the unify one. Neither interpreter reads the
 * class it is given, so all unify subscriptions get the same topic, type and id, as do all
 * external ones.
 */
package com.didi.sdk.messagecenter.interpreter;

import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.model.UnifyMessage;
import com.didi.sdk.messagecenter.util.MCUtils;
import com.didi.sdk.push.manager.DPushType;

import java.util.Collections;
import java.util.Set;

/**
 * 按消息类型给出解释器：统一消息走长连接通道，订阅全部主题；厂商消息走厂商通道，不分主题。
 */
public final class InterpreterFactory {

    private static final IInterpreter UNIFY = new IInterpreter() {
        @Override
        public Set<String> explainTopic(Class<? extends PushMessage> clazz) {
            // The all-topics marker, which PushDispatcherImpl treats as matching any unify topic.
            return Collections.singleton(UnifyMessage.TOPIC_ALL);
        }

        @Override
        public String explainType(Class<? extends PushMessage> clazz) {
            return DPushType.TENCENT_PUSH.getName();
        }

        @Override
        public int explainUnifyId(Class<? extends PushMessage> clazz) {
            // An id of 0 makes the dispatcher accept any unify id.
            return 0;
        }
    };

    private static final IInterpreter EXTERNAL = new IInterpreter() {
        @Override
        public Set<String> explainTopic(Class<? extends PushMessage> clazz) {
            // No topics; the dispatcher does not check topics when delivering external messages.
            return Collections.emptySet();
        }

        @Override
        public String explainType(Class<? extends PushMessage> clazz) {
            return MCUtils.EXTERNAL_PUSH;
        }

        @Override
        public int explainUnifyId(Class<? extends PushMessage> clazz) {
            return 0;
        }
    };

    private InterpreterFactory() {
    }

    public static IInterpreter getInterpreter(Class<? extends PushMessage> clazz) {
        // For example, UnifyMessage.RAW is not an ExternalMessage, so it gets UNIFY.
        return ExternalMessage.class.isAssignableFrom(clazz) ? EXTERNAL : UNIFY;
    }
}
