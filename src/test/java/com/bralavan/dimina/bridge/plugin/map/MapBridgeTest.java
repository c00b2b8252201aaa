/*
 * Robolectric tests of the map bridge through MinaTestHost. Markers are added, moved and removed,
 * the map center is moved and read back, points are fitted, a southern-hemisphere center is used,
 * and opening an external map app that is not installed fails. Map state is checked on the Map
 * found in the activity's view tree, so assertions see what the bridge actually placed. After each
 * test the heading listener and the OrientationManager singleton are cleared.
 */
package com.bralavan.dimina.bridge.plugin.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bralavan.dimina.plugin.bridge.map.R;
import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.common.sensor.OrientationManager;
import com.didi.dimina.container.MinaTestHost;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.sdk.address.ConfirmPlaceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 2: the map bridge, called by the mini program through the container's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class MapBridgeTest {
    /**
     * An inline data-URL PNG used as the marker icon, so no file or network fetch is needed.
     */
    private static final String ICON = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGP4z8DwH4QZYAwAR8oH+WdZbrcAAAAASUVORK5CYII=";

    /**
     * The bridges' heading listener lives on the process-wide orientation singleton, made with this
     * test's Application: both are dropped so that a later test gets its own.
     */
    @After
    public void dropTheHeadingSensor() throws Exception {
        // The bridge's listener is released before the singleton is cleared.
        MapSubJSBridgeV2.release();
        Field instance = OrientationManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static JSONObject point(double lat, double lng) throws Exception {
        return new JSONObject().put("latitude", lat).put("longitude", lng);
    }

    @Test
    public void mapBridge() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/map/map");
        // The map component is inserted with a center and scale 14 before any marker call, since
        // the marker calls act on this component.
        assertTrue(host.insertComponent("map", "map1", point(39.9, 116.4).put("scale", 14)).getBoolean("success"));

        JSONObject marker = point(39.91, 116.41).put("id", 7).put("iconPath", ICON).put("width", 20).put("height", 20);
        assertTrue(host.call("addMarkers", new JSONObject().put("markers", new JSONArray().put(marker))).getBoolean("success"));
        // The Map is found by searching the decor view, and markers are looked up by tag, which is
        // the marker id as a string.
        Map map = ConfirmPlaceServer.findMap(host.activity.getWindow().getDecorView()).getMap();
        assertEquals(1, map.getElementGroupByTag("7").size());
        Marker placed = (Marker) map.getElementGroupByTag("7").get(0);
        assertEquals(39.91, placed.getPosition().latitude, 1e-6);
        assertEquals(116.41, placed.getPosition().longitude, 1e-6);
        assertEquals(2, placed.getOptions().getInfoWindowType());
        // After a move lasting 100 ms, the call must succeed and the page must get a
        // bindanimationend event carrying marker id 7.
        JSONObject moved = host.call("translateMarker", new JSONObject().put("markerId", "7")
                .put("destination", point(39.92, 116.42)).put("duration", 100), 500);
        assertTrue(moved.toString(), moved.getBoolean("success"));
        assertEquals(7, host.serviceEvents("bindanimationend").get(0).getJSONObject("data").getInt("markerId"));
        // Once removed, the tag group is empty and translating the missing marker fails.
        assertTrue(host.call("removeMarkers", new JSONObject().put("markerIds", new JSONArray().put(7))).getBoolean("success"));
        assertTrue(map.getElementGroupByTag("7").isEmpty());
        assertFalse(host.call("translateMarker", new JSONObject().put("markerId", "7")
                .put("destination", point(39.92, 116.42))).getBoolean("success"));

        // The center read back after moveToLocation must match the requested point to within 1e-6.
        assertTrue(host.call("moveToLocation", point(30.5, 114.3)).getBoolean("success"));
        JSONObject center = host.call("getCenterLocation", new JSONObject()).getJSONObject("data");
        assertEquals(30.5, center.getDouble("latitude"), 1e-6);
        assertEquals(114.3, center.getDouble("longitude"), 1e-6);
        // Only the presence of scale is checked, not its value.
        assertTrue(host.call("getScale", new JSONObject()).getJSONObject("data").has("scale"));

        JSONObject included = host.call("includePoints", new JSONObject().put("points",
                new JSONArray().put(point(30.5, 114.3)).put(point(30.6, 114.4))), 300);
        assertTrue(included.toString(), included.getBoolean("success"));
        // An empty points array is refused with the message "points is null".
        JSONObject empty = host.call("includePoints", new JSONObject().put("points", new JSONArray()), 300);
        assertEquals("points is null", empty.getString("errMsg"));
    }

    @Test
    public void addMarkersKeepsTheOtherMarkersUnlessToldToClear() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/map/map");
        host.insertComponent("map", "map1", point(39.9, 116.4).put("scale", 14));
        Map map = ConfirmPlaceServer.findMap(host.activity.getWindow().getDecorView()).getMap();
        JSONArray first = new JSONArray().put(point(39.91, 116.41).put("id", 1).put("iconPath", ICON));
        JSONArray second = new JSONArray().put(point(39.92, 116.42).put("id", 2).put("iconPath", ICON));

        // Two adds without clear leave both markers in place. The third add with clear true
        // removes marker 1 and leaves exactly one marker 2.
        assertTrue(host.call("addMarkers", new JSONObject().put("markers", first)).getBoolean("success"));
        assertTrue(host.call("addMarkers", new JSONObject().put("markers", second)).getBoolean("success"));
        assertEquals(1, map.getElementGroupByTag("1").size());
        assertEquals(1, map.getElementGroupByTag("2").size());

        assertTrue(host.call("addMarkers", new JSONObject().put("markers", second).put("clear", true)).getBoolean("success"));
        assertTrue(map.getElementGroupByTag("1").isEmpty());
        assertEquals(1, map.getElementGroupByTag("2").size());
    }

    @Test
    public void aCenterAndADestinationInTheSouthAreUsed() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/map/map");
        // The map starts with no center. The center is then set through updateNativeComponent, as
        // the page would set it, with a no-op callback, and the looper is idled so the update
        // applies.
        host.insertComponent("map", "map1", new JSONObject());
        host.webView().invokeFromPage("DMWebViewBridgeModule", "updateNativeComponent", new JSONObject()
                .put("id", "map1").put("data", point(-33.86, 151.21).put("scale", 14)), (CallbackFunction) obj -> { });
        MinaTestHost.idle(0);

        JSONObject center = host.call("getCenterLocation", new JSONObject()).getJSONObject("data");
        // Negative latitude must survive the round trip, and moving a marker further south must
        // also succeed.
        assertEquals(-33.86, center.getDouble("latitude"), 1e-6);
        assertEquals(151.21, center.getDouble("longitude"), 1e-6);
        host.call("addMarkers", new JSONObject().put("markers",
                new JSONArray().put(point(-33.86, 151.21).put("id", 5).put("iconPath", ICON))));
        JSONObject moved = host.call("translateMarker", new JSONObject().put("markerId", "5")
                .put("destination", point(-33.87, 151.22)).put("duration", 100), 500);
        assertTrue(moved.toString(), moved.getBoolean("success"));
    }

    @Test
    public void openMapAppWithoutTheAppFails() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/map/map");
        // openMapApp is sent rather than called because it answers only after an app is picked in
        // the sheet dialog.
        String callId = host.send("openMapApp", point(30.5, 114.3).put("destination", "Station"));
        MinaTestHost.idle(0);

        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clicking the map-app option with that app not installed under Robolectric must give
        // exactly one failed answer and a toast.
        sheet.findViewById(R.id.dimina_open_gaode).performClick();
        MinaTestHost.idle(0);

        assertEquals(1, host.answers(callId).size());
        assertFalse(host.answers(callId).get(0).getBoolean("success"));
        // The toast text is compared exactly, so any change to the bridge's message breaks this
        // test.
        assertEquals("手机未安装高德地图，请安装后使用", ShadowToast.getTextOfLatestToast());
    }
}
