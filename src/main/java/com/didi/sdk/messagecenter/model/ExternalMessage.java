/*
 * Message from a vendor channel, filled by the dispatcher from dispatchExternal's arguments with
 * msg set to the body. Its Handler sends a clicked notification to onMessageClick and an unclicked
 * pass-through message to onPassThroughMessageArrive; both hooks do nothing unless overridden.
 */
package com.didi.sdk.messagecenter.model;

import com.didi.sdk.messagecenter.interfaces.IHandler;

/**
 * 厂商通道的消息。
 */
public class ExternalMessage extends PushMessage {

    /** 通道类型，见 {@link com.didi.sdk.push.manager.DPushType#getName()} */
    public String pushType;

    public String title;

    public String content;

    /** 消息体（JSON 文本） */
    public String body;

    /** 透传消息（没有通知栏） */
    public boolean passThrough;

    /** 用户点击了它的通知 */
    public boolean clicked;

    /**
     * 厂商通道消息的处理者：点击交给 {@link #onMessageClick}，透传消息交给
     * {@link #onPassThroughMessageArrive}。
     */
    public static class Handler implements IHandler<ExternalMessage> {

        /**
         * Only stored and returned by getIconRes; handle does not read it.
         */
        private final int mIconRes;

        /**
         * @param iconRes 通知的图标
         */
        public Handler(int iconRes) {
            mIconRes = iconRes;
        }

        public int getIconRes() {
            return mIconRes;
        }

        @Override
        public void handle(ExternalMessage message) {
            // clicked is checked first, so a clicked pass-through message reaches only
            // onMessageClick, and a message that is neither reaches no hook.
            if (message.clicked) {
                onMessageClick(message);
            } else if (message.passThrough) {
                onPassThroughMessageArrive(message);
            }
        }

        protected void onPassThroughMessageArrive(ExternalMessage msg) {
        }

        protected void onMessageClick(ExternalMessage msg) {
        }
    }
}
