/*
 * Builds MainActivity under Robolectric and checks its content frame, its splash and where push
 * extras lead. The splash is any child of the content frame that is not the ReactRootView. It must
 * disappear either when the main looper is idled and React becomes ready, or at 3000 ms when no
 * ready event comes. Push extras (key_message, Notification_Click_Data) are followed by the start
 * of another activity, chosen from meta-data OUT_PUSH_ACTIVITY or BuildConfig.PUSH_ENTER_ACTIVITY.
 */
package com.evrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;

/** MainActivity, the React Native container: root view, splash and push redirects. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** A push message as a vendor hands it over: only getContent() is read. */
    public static class PushMessage implements Serializable {
        /**
         * Serializable so it can travel as an intent extra; this fixed JSON must come back
         * unchanged as the msg_body extra of the started activity.
         */
        public String getContent() {
            return "{\"title\":\"t\"}";
        }
    }

    private static ViewGroup content(MainActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The splash is the view that the activity adds over the React root view. */
    private static View splash(MainActivity activity) {
        // Returns the first child that is not the React root, or null once the splash is removed;
        // the tests take null to mean the splash is closed.
        ViewGroup content = content(activity);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (!(content.getChildAt(i) instanceof ReactRootView)) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void mainScreenShowsSplashUntilReactIsReady() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertNotNull(activity.findViewById(android.R.id.content));
        assertEquals(ReactRootView.class, content(activity).getChildAt(0).getClass());
        assertNotNull(splash(activity));

        // Running the queued main-looper work lets the React instance finish starting, after which
        // the splash is expected to be gone.
        shadowOf(Looper.getMainLooper()).idle();

        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Compared as an ordered list, so the modules must be reported in exactly this order, not
        // just as the same set.
        assertEquals(Arrays.asList("RNPush", "MessageCenterModule", "RNDimina", "RNLogin", "BaseBridgeModule"),
                new ArrayList<>(context.getNativeModules().keySet()));
        assertNull(splash(activity));
    }

    @Test
    public void splashIsClosedAfter3000msWhenNoReadyEventComes() {
        // The first activity brings the shared React instance up; the second container, built
        // afterwards, can only be closed by its timer.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The instance is already running: a second container gets no ready event.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().get();

        // 2900 ms is just under the 3000 ms limit, so the splash must still be there; the next 100
        // ms reaches exactly 3000 ms and must close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(splash(second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(splash(second));
    }

    @Test
    public void pushMessageOpensTheOutPushActivity() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("key_message", new PushMessage());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // After 2000 ms the redirect must already have happened, with PushMessage's content passed
        // on as msg_body.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garmetro.rnpush.MessageCenterEmptyActivity", next.getComponent().getClassName());
        assertEquals("{\"title\":\"t\"}", next.getStringExtra("msg_body"));
    }

    @Test
    public void notificationClickWithShippedEnterActivityGoesNoFurther() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("Notification_Click_Data", "{}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        // With PUSH_ENTER_ACTIVITY at its shipped value "default", a notification-click extra
        // starts nothing, even after 3000 ms.
        assertEquals("default", BuildConfig.PUSH_ENTER_ACTIVITY);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownOutPushActivityIsOnlyLogged() {
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Pointing OUT_PUSH_ACTIVITY at a class that does not exist: the activity must not crash
        // and must start nothing.
        metaData.putString("OUT_PUSH_ACTIVITY", "com.example.NoSuchActivity");
        Intent intent = new Intent(app, MainActivity.class).putExtra("key_message", new PushMessage());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
