/*
 * Process-wide singleton that listens on the long connection for push type 0x1001 and passes each
 * payload, as bytes, to its own PushDispatcherImpl. Nothing arrives until init has registered the
 * listener.
 */
package com.didi.sdk.messagecenter.manager;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.dispatcher.PushDispatcherImpl;
import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushMsgResponse;
import com.didi.sdk.push.PushReceiveListener;

/**
 * 消息网关：在长连接上收统一消息（{@link #MSG_GATE_PUSH_TYPE}），交给派发器。
 */
public final class MsgGatePushManager implements PushReceiveListener<PushMsgResponse> {

    /** 统一消息在长连接上的推送类型。 */
    public static final int MSG_GATE_PUSH_TYPE = 0x1001;

    private static final MsgGatePushManager INSTANCE = new MsgGatePushManager();

    private final IPushDispatcher mDispatcher = new PushDispatcherImpl();

    private MsgGatePushManager() {
    }

    public static MsgGatePushManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册统一消息的监听；重复调用只注册一次。
     */
    public void init() {
        PushClient.getClient().registerMessageListener(
                PushKey.Creator.createAppPushMsgKey(MSG_GATE_PUSH_TYPE), this);
    }

    @Override
    public void onReceive(PushMsgResponse response) {
        // A response without a message or payload is ignored, so dispatchUnify never receives null
        // bytes.
        if (response == null || response.getPushMsg() == null || response.getPushMsg().payload == null) {
            return;
        }
        // The context is read from MessageCenter at each arrival.
        mDispatcher.dispatchUnify(MessageCenter.context(), response.getPushMsg().payload.toByteArray());
    }
}
