package com.sdk.address;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The place server of the confirm-page tests: a MockWebServer on loopback that the place API's own
 * base-URL setting points at (the API built earlier in the process is dropped first). Replies are
 * set per path; other paths answer 404.
 */
public final class ConfirmPlaceServer {
    /**
     * Maps a path to the JSON body sent for it. It is concurrent because the dispatcher reads it
     * on the server's thread while tests write to it. It is static, so replies outlive a test
     * until start() clears them.
     */
    private static final Map<String, String> REPLIES = new ConcurrentHashMap<>();
    /**
     * The server made by the last start(). request() reads from it, so start() must run first.
     */
    private static MockWebServer sServer;

    private ConfirmPlaceServer() {
    }

    public static MockWebServer start() throws Exception {
        // Drops replies set by the previous test, so any path this test has not set answers 404.
        REPLIES.clear();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = REPLIES.get(request.getRequestUrl().encodedPath());
                return body != null ? new MockResponse().setHeader("Content-Type", "application/json").setBody(body)
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 takes any free port, so the base URL is known only after this call.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        com.sdk.poibase.PoiServer.pointPlaceApiAt(url.substring(0, url.length() - 1));
        // The local place history keeps the context and database of the first test that opened it:
        // places picked in an earlier test would be merged into this test's lists.
        Object history = com.sdk.poibase.data.storage.PoiBaseLibDataManger.getInstance();
        for (String name : new String[] {"mDaoSession", "context"}) {
            Field field = history.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // An open session's database is closed before the field is nulled. For the context
            // field, or when nothing was opened yet, the field is only set to null.
            if (field.get(history) instanceof org.greenrobot.greendao.AbstractDaoSession) {
                ((org.greenrobot.greendao.AbstractDaoSession) field.get(history)).getDatabase().close();
            }
            field.set(history, null);
        }
        // The one-second guard against fast repeated taps is kept statically: a tap made by the
        // test before would swallow this test's first tap.
        Field lastClick = com.sdk.address.util.PoiSelectorCommonUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With 0 as the last tap, any current time counts as well past the guard.
        lastClick.setLong(null, 0L);
        sServer = server;
        return server;
    }

    public static void reply(String path, String json) {
        REPLIES.put(path, json);
    }

    /** The next request to path, waiting up to 5 s. */
    public static RecordedRequest request(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // A short timeout lets the main looper run between polls, so work posted there can
            // still send the request. Requests to other paths are taken here and dropped.
            RecordedRequest r = sServer.takeRequest(100, TimeUnit.MILLISECONDS);
            if (r != null && path.equals(r.getRequestUrl().encodedPath())) {
                return r;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Null after 5 s without a match. Callers assert non-null.
        return null;
    }

    /** Runs the main looper (delayed posts included) until done holds; fails if 10 s pass first. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // idleFor moves the paused looper's clock on by 100 ms, which runs delayed posts. The
        // sleep gives the HTTP threads real time to deliver replies.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Runs whatever was posted during the last sleep before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("not seen within 10 s", done.getAsBoolean());
    }

    /** The shown text view under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        // Hidden views never match, so a row that is gone counts as absent. contentEquals also
        // matches spanned text.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the page's map view a new size, as a device screen would on its first layout; the
     * pages place their pin when the map surface changes.
     */
    public static void resizeMap(View root) {
        com.didi.common.map.MapView mapView = findMap(root);
        if (mapView != null) {
            // An exact 1080 by 1920 is a new size whatever the view had before.
            mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            mapView.layout(0, 0, 1080, 1920);
            View inner = mapView.getChildCount() > 0 ? mapView.getChildAt(0) : null;
            if (inner != null) {
                inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                inner.layout(0, 0, 1080, 1920);
            }
        }
        // Runs the work the size change posted, such as placing the pin.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first map view under root, or null. */
    public static com.didi.common.map.MapView findMap(View root) {
        if (root instanceof com.didi.common.map.MapView) {
            return (com.didi.common.map.MapView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                com.didi.common.map.MapView found = findMap(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks view, or its nearest ancestor that has a click listener; a list row (a SweepView,
     * which reads taps from touches) gets a tap instead.
     */
    public static void click(View view) {
        View v = view;
        // Climbs to the first ancestor with a click listener. A SweepView met on the way gets a
        // touch pair instead.
        while (v != null && !v.hasOnClickListeners()) {
            if (v instanceof com.sdk.address.address.widget.SweepView) {
                long now = android.os.SystemClock.uptimeMillis();
                // A down, then an up 50 ms later at the same point inside the row, with no move in
                // between.
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v != null ? v : view).performClick();
    }
}
