/*
 * Calls the bridge executors the way JS does: through BaseBridgeModule.invoke, with a PromiseImpl
 * whose resolve and reject callbacks collect their arguments into two lists. Before each test, the
 * React host builds its context on the main looper and the module is fetched by name.
 * ModulesUtils.loadBridge then registers the bridges. Each test then checks the intent started on
 * the application and which list received the result.
 */
package com.garmetro.bridge_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The IExecutor bridges, called as JS calls them: through CommonBridgePackage's module. */
@RunWith(RobolectricTestRunner.class)
public class CommonBridgePackageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every argument passed to resolve, in order; a single resolve with one value gives size 1.
     */
    private final List<Object> resolved = new ArrayList<>();
    private final List<Object> rejected = new ArrayList<>();
    private BaseBridgeModule module;

    @Before
    public void startHostAndLoadBridges() {
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        // The context is only available after the main looper runs its queued work; the module
        // lookup on the next line depends on it.
        shadowOf(Looper.getMainLooper()).idle();
        module = (BaseBridgeModule) manager.getCurrentReactContext().getNativeModule("BaseBridgeModule");
        ModulesUtils.loadBridge();
    }

    private void call(String name, ReadableMap msg) {
        // Each callback appends all of its arguments, so the lists record what JS would receive
        // through the promise.
        module.invoke(name, msg, new PromiseImpl(args -> resolved.addAll(Arrays.asList(args)),
                args -> rejected.addAll(Arrays.asList(args))));
    }

    private static ReadableMap map(String key, String value) {
        WritableMap map = new WritableNativeMap();
        map.putString(key, value);
        return map;
    }

    @Test
    public void phoneCallBridgeOpensTheDialer() {
        call("PhoneCallBridge", map("tel", "10086"));

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel value becomes a tel: URI, so "10086" gives tel:10086.
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        assertEquals(1, resolved.size());
    }

    @Test
    public void innerUpdateBridgeOpensTheInstallerOnAFileProviderUri() throws Exception {
        // The file must really exist under the app's files directory; the expected content URI
        // path then ends in /update/app.apk.
        File apk = new File(app.getFilesDir(), "update/app.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        call("InnerUpdateBridge", map("path", apk.getAbsolutePath()));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.staff.zuche.saas.kit.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update/app.apk"));
        // The read grant flag is what lets the installer open the content URI; without it the
        // check fails.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, resolved.size());
    }

    @Test
    public void noDialerRejectsThePromise() {
        // With checkActivities(true), starting an intent that no activity handles throws, so the
        // bridge must reject with its error message instead of resolving.
        shadowOf(app).checkActivities(true);

        call("PhoneCallBridge", map("tel", "10086"));

        assertEquals(0, resolved.size());
        assertEquals("操作异常，未能拉起系统通话", ((ReadableMap) rejected.get(0)).getString("message"));
    }

    @Test
    public void unknownBridgeNameRejectsThePromise() {
        call("NoSuchBridge", map("tel", "10086"));

        assertEquals(1, rejected.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void innerUpdateWithoutPathFails() {
        // A missing path is not turned into a rejection: the IllegalArgumentException comes
        // straight out of invoke, and no activity is started.
        assertThrows(IllegalArgumentException.class, () -> call("InnerUpdateBridge", new WritableNativeMap()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
