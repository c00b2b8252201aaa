/*
 * Tests MessageCenterModule by calling it as JS does and delivering RAW order messages through
 * PushClient.receive. setUp builds the module as the second module of RNPushPackage on a fresh
 * React context; tearDown stops push, releases the module from MessageCenter and clears the
 * IS_PRIVACY_ALLOW consent flag that startPush reads. feedRaw wraps a body in a UnifyReq on topic
 * order, carried by a PushMsg under the message-gate push key, then idles so any notification gets
 * posted; posted collects what the NotificationManager shows.
 */
package com.garmetro.rnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.didi.sdk.messagecenter.manager.MsgGatePushManager;
import com.didi.sdk.messagecenter.model.pb.UnifyReq;
import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushMsgResponse;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/** MessageCenterModule from JS, with RAW messages fed through the push connection stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterModuleTest {

    private Application app;
    private ReactApplicationContext reactContext;
    private MessageCenterModule module;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MMKV must be initialised before the module or the tests read or write the consent flag.
        MMKV.initialize(app);
        reactContext = new ReactApplicationContext(app);
        // Index 1 of the package's module list is the message center module; index 0 is
        // RNPushModule.
        module = (MessageCenterModule) new RNPushPackage().createNativeModules(reactContext).get(1);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        module.stopPush();
        com.didi.sdk.messagecenter.MessageCenter.release(module);
        // Resetting consent keeps one test's grant from leaking into the next.
        MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", false);
    }

    private static void feedRaw(String msgBody) {
        // The body sits inside the UnifyReq bytes, which become the PushMsg payload with p_id 1.
        byte[] unify = new UnifyReq.Builder().topic("order").msg_body(msgBody).build().toByteArray();
        PushClient.getClient().receive(PushKey.Creator.createAppPushMsgKey(MsgGatePushManager.MSG_GATE_PUSH_TYPE),
                new PushMsgResponse(MsgType.kMsgTypeAppPushMessageReq.getValue(),
                        new PushMsg.Builder().p_id(1L).payload(ByteString.of(unify)).build()));
        // Idling lets the notification posted from the received message appear before posted()
        // reads the manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<StatusBarNotification> posted() {
        List<StatusBarNotification> list = new ArrayList<>();
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            list.add(n);
        }
        return list;
    }

    @Test
    public void startPushAfterConsentShowsRawMessageAndItsTapReachesJs() {
        MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", true);
        // Consent must be stored before startPush; the next test shows that without it startPush
        // connects nothing.
        module.startPush("app1", "127.0.0.1", 8000, 2, "driver");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushClient.getClient().isConnected());

        String body = "{\"title\":\"New order\",\"content\":\"Pick up at gate 3\",\"extra_param\":\"x\"}";
        feedRaw(body);

        List<StatusBarNotification> shown = posted();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0).getNotification();
        assertEquals("New order", shadowOf(notification).getContentTitle().toString());
        assertEquals("Pick up at gate 3", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageCenterEmptyActivity.class.getName(), tap.getComponent().getClassName());
        // Creating the tap target stands for the user's tap; idling four seconds lets delayed work
        // deliver the click event to JS.
        Robolectric.buildActivity(MessageCenterEmptyActivity.class, tap).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The loop keeps the last PUSH_MESSAGE_CLICK event, so other events emitted earlier do not
        // matter.
        ReactContext.EmittedEvent click = null;
        for (ReactContext.EmittedEvent e : reactContext.getEmittedEvents()) {
            if ("PUSH_MESSAGE_CLICK".equals(e.eventName)) {
                click = e;
            }
        }
        assertNotNull(click);
        assertEquals(body, ((ReadableMap) click.data).getString("msg_body"));

        // A second startPush replaces the RAW subscription instead of adding one.
        module.startPush("app1", "127.0.0.1", 8000, 2, "driver");
        shadowOf(Looper.getMainLooper()).idle();
        // With notifications cleared, one message must yield exactly one notification; a body that
        // is not JSON is still posted, only without a title.
        nm.cancelAll();
        feedRaw("not json");
        assertEquals(1, posted().size());
        assertNull(shadowOf(posted().get(0).getNotification()).getContentTitle());
    }

    @Test
    public void startPushWithoutConsentReturnsAtOnce() {
        MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", false);
        // Disconnecting first keeps a connection left by an earlier test from masking what
        // startPush did.
        PushClient.getClient().disconnect();
        module.startPush("app1", "127.0.0.1", 8000, 2, "driver");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!PushClient.getClient().isConnected());
        // Even a well-formed body posts nothing, because without consent no RAW subscription was
        // made.
        feedRaw("{\"title\":\"t\",\"content\":\"c\"}");
        assertEquals(0, posted().size());
    }

    @Test
    public void externalMessageClickOpensOutPushActivity() {
        MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", true);
        // The application-level init runs here in place of startPush, before an external message
        // arrives.
        new MessageCenterInit().onCreate(app);
        // The fifth argument is the body expected back on the started activity as msg_body.
        PushClient.getClient().receiveExternal(app, "xiaomi", "t", "c", "{\"order\":1}", false, true);
        // A short timed idle lets the delayed activity start happen before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MessageCenterEmptyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"order\":1}", started.getStringExtra("msg_body"));
    }
}
