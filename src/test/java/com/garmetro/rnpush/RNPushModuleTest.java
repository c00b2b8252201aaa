/*
 * Tests RNPushModule through a hand-built React context and a real DiDiPushService bound through
 * Robolectric, with a loopback MockWebServer receiving reply reports and HTTP calls.
 * startPushService binds the service, starts push with a reply URL on that server and payload type
 * 7, then idles so connection events reach JS. Messages are injected with PushClient.receive under
 * the push key for that payload type, and results are read from emitted events, promise outcomes
 * captured in AtomicReferences, posted notifications and the requests the server recorded.
 * tearDown stops the service, destroys it if it was bound, disconnects the shared PushClient and
 * shuts the server down.
 */
package com.garmetro.rnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushMsgResponse;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/** RNPush from JS, through the React Native stand-in and the push connection stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RNPushModuleTest {

    /**
     * startPushService subscribes with this type, and test messages are injected under the push
     * key built from the same number.
     */
    private static final int PAYLOAD_TYPE = 7;

    private Application app;
    private MockWebServer server;
    private ReactApplicationContext reactContext;
    private RNPushModule module;
    private ServiceController<DiDiPushService> pushService;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; server.url then builds URLs on that port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        reactContext = new ReactApplicationContext(app);
        // Index 0 of the package's module list is RNPushModule.
        module = (RNPushModule) new RNPushPackage().createNativeModules(reactContext).get(0);
    }

    @After
    public void tearDown() throws IOException {
        module.stopPushService();
        if (pushService != null) {
            pushService.destroy();
        }
        PushClient.getClient().disconnect();
        server.shutdown();
    }

    /** Binds the real DiDiPushService the way Android would for bindService. */
    private void bindPushService() {
        // Robolectric answers bindService for this component with the binder from the real
        // service's onBind, so the module talks to a live service.
        pushService = Robolectric.buildService(DiDiPushService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DiDiPushService.class),
                pushService.get().onBind(new Intent(app, DiDiPushService.class)));
    }

    private void startPushService() {
        bindPushService();
        // The phone, token and uid given here come back as query parameters of the reply report,
        // and the path /home reappears on the sticky service notification.
        module.startPushService("127.0.0.1", 8000, 1, "13800000000", "tok", "uid9",
                server.url("/r").toString(), PAYLOAD_TYPE, "/home", "t", "c");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ReactContext.EmittedEvent> events(String name) {
        List<ReactContext.EmittedEvent> list = new ArrayList<>();
        for (ReactContext.EmittedEvent e : reactContext.getEmittedEvents()) {
            if (e.eventName.equals(name)) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, because HTTP results settle the promise
     * on another thread; returns null if that never happens.
     */
    private static Object await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(25);
        }
        return ref.get();
    }

    private static Promise promise(final AtomicReference<Object> resolved, final AtomicReference<Object> rejected) {
        // Resolve stores the first argument, or the string null when there is none, so an empty
        // resolve still differs from no call; reject stores only the code field of the error map,
        // such as -101.
        return new PromiseImpl(args -> resolved.set(args.length > 0 ? args[0] : "null"),
                args -> rejected.set(((ReadableMap) args[0]).getString("code")));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object eventData) {
        // Event data is a ReadableMap whose numbers come out of toHashMap as Double, hence the
        // Double casts in the assertions.
        return ((com.facebook.react.bridge.ReadableMap) eventData).toHashMap();
    }

    @Test
    public void startPushServiceConnectsAndForwardsMessagesAndReplies() throws Exception {
        // This answer serves the single reply report that the injected message triggers.
        server.enqueue(new MockResponse().setBody("{}"));
        startPushService();

        List<ReactContext.EmittedEvent> connection = events("DiDiPushOnConnection");
        assertEquals(1, connection.size());
        assertEquals(0.0, (Double) map(connection.get(0).data).get("code"), 0);
        assertEquals(0.0, (Double) map(connection.get(0).data).get("subCode"), 0);

        // The inner payload has type 5 and content hello, which the module forwards to JS under
        // the keys type and content.
        byte[] payload = new BhPushMsg.Builder().msg_type(5).msg_content("hello").build().toByteArray();
        PushMsg pushMsg = new PushMsg.Builder().p_id(42L).payload(ByteString.of(payload)).build();
        PushClient.getClient().receive(PushKey.Creator.createAppPushMsgKey(PAYLOAD_TYPE),
                new PushMsgResponse(MsgType.kMsgTypeAppPushMessageReq.getValue(), pushMsg));

        List<ReactContext.EmittedEvent> messages = events("DiDiPushOnMessage");
        assertEquals(1, messages.size());
        assertEquals(5.0, (Double) map(messages.get(0).data).get("type"), 0);
        assertEquals("hello", map(messages.get(0).data).get("content"));
        // The reply report hits the reply URL with the message's p_id 42, the session values from
        // startPushService and state 3.
        RecordedRequest reply = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/r", reply.getRequestUrl().encodedPath());
        assertEquals("42", reply.getRequestUrl().queryParameter("p_id"));
        assertEquals("tok", reply.getRequestUrl().queryParameter("token"));
        assertEquals("13800000000", reply.getRequestUrl().queryParameter("phone"));
        assertEquals("1", reply.getRequestUrl().queryParameter("platform"));
        assertEquals("uid9", reply.getRequestUrl().queryParameter("uid"));
        assertEquals("3", reply.getRequestUrl().queryParameter("state"));
    }

    @Test
    public void isConnectedAndSendHttpRequest() throws Exception {
        AtomicReference<Object> resolved = new AtomicReference<>();
        AtomicReference<Object> rejected = new AtomicReference<>();
        module.isConnected(promise(resolved, rejected));
        // Before startPushService nothing is connected, so isConnected resolves false and
        // sendHttpRequest rejects with -101.
        assertEquals(false, resolved.get());

        WritableNativeMap params = new WritableNativeMap();
        params.putString("url", server.url("/api").toString());
        params.putString("method", "POST");
        params.putString("body", "{\"a\":1}");
        // Resetting before each call keeps a stale code from satisfying the next check.
        rejected.set(null);
        module.sendHttpRequest(params, promise(resolved, rejected));
        assertEquals("-101", rejected.get());

        startPushService();
        resolved.set(null);
        module.isConnected(promise(resolved, rejected));
        assertEquals(true, resolved.get());

        // Four answers queued for the four calls below, in order: success, HTTP 503, a body code
        // other than 200, and a body that is not JSON.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":\"done\"}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"code\":40001,\"msg\":\"bad token\"}"));
        server.enqueue(new MockResponse().setBody("<html>"));

        resolved.set(null);
        module.sendHttpRequest(params, promise(resolved, rejected));
        Map<String, Object> ok = map(await(resolved));
        assertEquals(200, ((Number) ok.get("code")).intValue());
        assertEquals("done", ok.get("data"));
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        assertEquals("{\"a\":1}", post.getBody().readUtf8());

        // The failures map to the HTTP status 503, the body code 40001, and -1001 for the
        // unparsable body.
        String[] expected = {"503", "40001", "-1001"};
        for (String code : expected) {
            rejected.set(null);
            module.sendHttpRequest(params, promise(resolved, rejected));
            assertEquals(code, await(rejected));
        }
    }

    @Test
    public void notificationsKeepAliveAndRedirect() throws Exception {
        startPushService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        module.showNotification("Order", "New order", "/orders/1");
        // showNotification posts under the fixed MESSAGE_NOTIFICATION_ID, which is also the id
        // cancelNotification removes.
        Notification shown = shadowOf(nm).getNotification(DiDiPushNotificationService.MESSAGE_NOTIFICATION_ID);
        assertNotNull(shown);
        assertEquals("Order", shadowOf(shown).getContentTitle().toString());
        // The message and the sticky service notification each open their own path.
        assertEquals("/orders/1", shadowOf(shown.contentIntent).getSavedIntent()
                .getStringExtra(DiDiPushNotificationService.PATH_EXTRA));
        // The bound service shows its own foreground notification, whose tap carries the path
        // given to startPushService.
        Notification sticky = shadowOf(pushService.get()).getLastForegroundNotification();
        assertEquals("/home", shadowOf(sticky.contentIntent).getSavedIntent()
                .getStringExtra(DiDiPushNotificationService.PATH_EXTRA));
        module.cancelNotification();
        assertEquals(null, shadowOf(nm).getNotification(DiDiPushNotificationService.MESSAGE_NOTIFICATION_ID));

        // showNotificationOnly posts under the caller's id, 7 here; its tap opens EmptyActivity,
        // which emits DiDiPushOnRedirectTo with the path.
        module.showNotificationOnly(7, "t", "c", "/orders");
        Notification only = shadowOf(nm).getNotification(7);
        Intent tap = shadowOf(only.contentIntent).getSavedIntent();
        assertEquals(EmptyActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(EmptyActivity.class, tap).create();
        shadowOf(Looper.getMainLooper()).idle();
        List<ReactContext.EmittedEvent> redirect = events("DiDiPushOnRedirectTo");
        assertEquals(1, redirect.size());
        assertEquals("/orders", map(redirect.get(0).data).get("path"));

        // Other services may have been started earlier, so the loop skips to the first started
        // intent aimed at ForegroundService.
        module.keepAlive();
        Intent fg = shadowOf(app).getNextStartedService();
        while (fg != null && !ForegroundService.class.getName().equals(fg.getComponent().getClassName())) {
            fg = shadowOf(app).getNextStartedService();
        }
        assertNotNull(fg);
        // Running the start command makes the service show its keep-alive notification, with path
        // keepAlive and an id other than the message notification's, so neither replaces the
        // other.
        ServiceController<ForegroundService> keep = Robolectric.buildService(ForegroundService.class, fg).create().startCommand(0, 1);
        Notification keepAlive = shadowOf(keep.get()).getLastForegroundNotification();
        Intent open = shadowOf(keepAlive.contentIntent).getSavedIntent();
        assertEquals("keepAlive", open.getStringExtra(DiDiPushNotificationService.PATH_EXTRA));
        assertTrue(shadowOf(keep.get()).getLastForegroundNotificationId() != DiDiPushNotificationService.MESSAGE_NOTIFICATION_ID);

        AtomicReference<Object> resolved = new AtomicReference<>();
        // The reject reference is discarded; only a true resolve is checked.
        module.checkPushPermission(promise(resolved, new AtomicReference<>()));
        assertEquals(true, resolved.get());

        // stopPush must also drop the shared PushClient connection.
        module.stopPush();
        assertFalse(PushClient.getClient().isConnected());
    }
}
