/*
 * Checks that a message-center subscriber gets a push message and gets nothing after release. feed
 * builds a unify request with topic "order" and wraps it as the payload of a push message. It
 * hands that message to the push client under the message-gate key, then idles the main looper so
 * delivery finishes before the test goes on.
 */
package com.didi.sdk.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.messagecenter.manager.MsgGatePushManager;
import com.didi.sdk.messagecenter.model.UnifyMessage;
import com.didi.sdk.messagecenter.model.pb.UnifyReq;
import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushMsgResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * Job 7: a subscriber of a message type gets the messages that arrive on the push connection, and
 * after release it gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private static void feed(String body) {
        byte[] unify = new UnifyReq.Builder().topic("order").msg_body(body).build().toByteArray();
        PushClient.getClient().receive(PushKey.Creator.createAppPushMsgKey(MsgGatePushManager.MSG_GATE_PUSH_TYPE),
                new PushMsgResponse(MsgType.kMsgTypeAppPushMessageReq.getValue(),
                        new PushMsg.Builder().p_id(1L).payload(ByteString.of(unify)).build()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageCentre() {
        MessageCenter.init(RuntimeEnvironment.getApplication());
        final List<String> got = new ArrayList<>();
        Object subscriber = new Object();
        // The handler casts the raw message's msg to UnifyReq and records its body, so got keeps
        // bodies in arrival order.
        MessageCenter.create(subscriber).subscribe(UnifyMessage.RAW.class).handler(new IHandler<UnifyMessage.RAW>() {
            @Override
            public void handle(UnifyMessage.RAW message) {
                got.add(((UnifyReq) message.msg).msg_body);
            }
        });

        feed("first");
        // Release comes between the two feeds. A size of 2 would mean "second" still reached the
        // handler.
        MessageCenter.release(subscriber);
        feed("second");

        assertEquals(1, got.size());
        assertEquals("first", got.get(0));
    }
}
