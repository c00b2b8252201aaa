/*
 * Maps a message class to the topics, channel type and unify id its subscription filters on.
 */
package com.didi.sdk.messagecenter.interpreter;

import com.didi.sdk.messagecenter.model.PushMessage;

import java.util.Set;

/**
 * 从消息类型读出订阅条件：主题、通道类型与统一 id。
 */
public interface IInterpreter {

    Set<String> explainTopic(Class<? extends PushMessage> clazz);

    String explainType(Class<? extends PushMessage> clazz);

    int explainUnifyId(Class<? extends PushMessage> clazz);
}
