/*
 * Builds a React context from the app's package list, then uses DiminaEnvModifyActivity: it picks
 * the offline passport radio button, types a push IP and presses restart. Both values must then be
 * in MMKV under passportEnv and pushIp. The last event emitted on the context must be
 * onEnvChanged, carrying the same two values.
 */
package com.garmetro.dimina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.garmetro.dimina.dokit.DiminaEnvModifyActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the debug screen saves the passport and push settings and tells JS "onEnvChanged". */
@RunWith(RobolectricTestRunner.class)
public class DiminaEnvModifyActivityTest {

    @Test
    public void restartSavesTheFieldsAndEmitsOnEnvChanged() {
        Application app = RuntimeEnvironment.getApplication();
        new DiminaInit().onCreate(app);
        // A separate ReactInstanceManager is built here; the event check below reads the emitted
        // events of this manager's context.
        ReactInstanceManager manager = new ReactInstanceManager(app, new PackageList(app).getPackages(),
                "index", null, false, null);
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        ReactContext context = manager.getCurrentReactContext();

        DiminaEnvModifyActivity activity = Robolectric.buildActivity(DiminaEnvModifyActivity.class).setup().get();
        activity.findViewById(R.id.rb_passport_offline).performClick();
        ((EditText) activity.findViewById(R.id.et_push_ip)).setText("10.0.2.2");
        activity.findViewById(R.id.btn_restart).performClick();

        // The defaults passed to decodeString differ from the expected values, so a missing key
        // fails the check instead of passing by chance.
        assertEquals("offline", MMKV.defaultMMKV().decodeString("passportEnv", "online"));
        assertEquals("10.0.2.2", MMKV.defaultMMKV().decodeString("pushIp", ""));
        // Only the last emitted event is checked, so any earlier events on the context do not
        // affect the result.
        ReactContext.EmittedEvent event = context.getEmittedEvents().get(context.getEmittedEvents().size() - 1);
        assertEquals("onEnvChanged", event.eventName);
        assertEquals("offline", ((ReadableMap) event.data).getString("passportEnv"));
        assertEquals("10.0.2.2", ((ReadableMap) event.data).getString("pushIp"));
    }
}
