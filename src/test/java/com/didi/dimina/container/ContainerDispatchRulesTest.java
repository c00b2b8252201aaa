/*
 * Checks the container rules the bridge tests rely on, each through a freshly opened host on the
 * index page or a bare container activity. It covers the component names registered by the plugin
 * configs, the answer for an unknown bridge method, the refusal to place an unregistered
 * component, and a route config without an app id.
 */
package com.didi.dimina.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralavan.dimina.bridge.plugin.camera.CameraComponent;
import com.bralavan.dimina.bridge.plugin.video.VideoComponent;
import android.content.Intent;

import com.didi.dimina.container.secondparty.route.RouteConfig;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.garmetro.dimina.DFDiminaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the bridge jobs rest on: the plugin configs, the dispatch's failures, component lookup. */
@RunWith(RobolectricTestRunner.class)
public class ContainerDispatchRulesTest {

    @Test
    public void pluginConfigsRegisterTheirComponents() {
        // Opening the host runs DiminaInit, after which the names camera and video resolve to the
        // plugin component classes.
        MinaTestHost.open("/pages/index/index");

        assertEquals(CameraComponent.class, ComponentManager.getComponentClass("camera"));
        assertEquals(VideoComponent.class, ComponentManager.getComponentClass("video"));
    }

    @Test
    public void anUnknownBridgeMethodFailsTheCall() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/index/index");

        JSONObject answer = host.call("noSuchMethod", new JSONObject());

        assertFalse(answer.getBoolean("success"));
        // The error text is the fixed prefix followed by the requested method name.
        assertEquals("no such method: noSuchMethod", answer.getString("errMsg"));
    }

    @Test
    public void anUnregisteredComponentIsNotPlaced() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/index/index");

        JSONObject answer = host.insertComponent("canvas3d", "x1", new JSONObject());

        assertFalse(answer.getBoolean("success"));
        // A failed insert leaves no component recorded for the page.
        assertNull(ComponentManager.getComponentByPage(host.page()));
    }

    @Test
    public void aRouteWithoutAppIdClosesTheContainer() {
        RouteConfig route = new RouteConfig();
        // Only the entry path is set; appId stays unset, unlike the route MinaTestHost builds.
        route.entryPath = "/pages/index/index";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DFDiminaActivity.class)
                .putExtra("dimina_route_config", route);

        // Only create is run, so finishing during it is what the assertion catches.
        DFDiminaActivity activity = Robolectric.buildActivity(DFDiminaActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}
