/*
 * Drives RNDimina.openDimina as JS would, through a React instance built over the app's package
 * list, and checks both the launch intent and the container that intent opens. Each test runs
 * DiminaInit, builds the React context, gets the module by its JS name and calls openDimina, then
 * reads the started intent from the shadow of the host the manager was resumed with. The second
 * test resumes the host only after the module exists and calls initDiminaSdk first, so the route
 * must use that later host and the app id given there.
 */
package com.garmetro.dimina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaPool;
import com.didi.dimina.container.secondparty.route.RouteConfig;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: JS calls RNDimina.openDimina, which opens the container screen on the entry page. */
@RunWith(RobolectricTestRunner.class)
public class RNDiminaOpenDiminaTest {

    @Test
    public void openDiminaStartsTheContainerOnTheEntryPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Application-level container setup runs before any React work; the first test never calls
        // initDiminaSdk and still expects the app id dimina_app_id.
        new DiminaInit().onCreate(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactInstanceManager manager = new ReactInstanceManager(app, new PackageList(app).getPackages(),
                "index", null, false, null);
        // Resuming before the context exists makes this host the current activity the module
        // launches from; the second test does these steps in the reverse order.
        manager.onHostResume(host);
        manager.createReactContextInBackground();
        // Idling the main looper lets the background context creation finish, so
        // getCurrentReactContext returns a context on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        RNDiminaModule module = (RNDiminaModule) manager.getCurrentReactContext().getNativeModule("RNDimina");

        WritableMap parameters = new WritableNativeMap();
        // The parameters map reaches the route as extraOptions, checked below as a = 1.
        parameters.putInt("a", 1);
        WritableMap config = new WritableNativeMap();
        config.putString("appEntryPath", "/pages/index/index");
        config.putMap("parameters", parameters);
        module.openDimina(config);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DFDiminaActivity.class.getName(), intent.getComponent().getClassName());
        // The route travels as a Serializable extra under dimina_route_config; the Number cast
        // below accepts 1 whether it comes back as an Integer or a Double.
        RouteConfig route = (RouteConfig) intent.getSerializableExtra("dimina_route_config");
        assertEquals("/pages/index/index", route.entryPath);
        assertEquals("dimina_app_id", route.appId);
        assertEquals(1, ((Number) route.extraOptions.get("a")).intValue());

        // Launching the container with the captured intent shows the intent alone is enough;
        // idling lets page setup posted to the main looper finish before the pool is read.
        DFDiminaActivity container = Robolectric.buildActivity(DFDiminaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest entry in DMMinaPool is taken as the one this container opened.
        DMMina mina = DMMinaPool.getLast();
        assertEquals(container, mina.getActivity());
        assertNotNull(mina.getCurNavigator().getCurrentPage());
        assertEquals("/pages/index/index", mina.getCurNavigator().getCurrentPage().getPage().getUrl());
    }

    @Test
    public void openDiminaUsesTheActivityResumedLaterAndTheAppIdOfInitDiminaSdk() {
        Application app = RuntimeEnvironment.getApplication();
        new DiminaInit().onCreate(app);
        ReactInstanceManager manager = new ReactInstanceManager(app, new PackageList(app).getPackages(),
                "index", null, false, null);
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        RNDiminaModule module = (RNDiminaModule) manager.getCurrentReactContext().getNativeModule("RNDimina");
        // Built and resumed after the module exists, so the module must find the current activity
        // when openDimina is called.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager.onHostResume(host);

        WritableMap init = new WritableNativeMap();
        init.putString("appId", "other_app_id");
        // The appId other_app_id given here must replace the one set up by DiminaInit, as the
        // route check below requires.
        module.initDiminaSdk(init);
        WritableMap config = new WritableNativeMap();
        config.putString("appEntryPath", "/pages/index/index");
        module.openDimina(config);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        RouteConfig route = (RouteConfig) intent.getSerializableExtra("dimina_route_config");
        assertEquals("other_app_id", route.appId);
    }
}
