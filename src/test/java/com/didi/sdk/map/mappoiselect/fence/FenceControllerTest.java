/*
 * Tests FenceController and CommonFenceController on Robolectric maps. A square fence should draw
 * one polygon, tell a point inside from one outside, and vanish when null is passed. A stroke
 * width given as a decimal string should still draw in both controllers. With no current fence,
 * the best-level helper should return -1. The file also provides the param helpers that the
 * departure tests use to build an IDepartureParamModel with fixed values.
 */
package com.didi.sdk.map.mappoiselect.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.map.outer.map.DidiMap;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job 6: the departure fence is drawn and tells a point in the fence from one outside. */
@RunWith(RobolectricTestRunner.class)
public class FenceControllerTest {

    /**
     * Defaults the departure type to MINI_BUS.
     */
    public static IDepartureParamModel param(final Context context, final Map map) {
        return param(context, map, DepartureType.MINI_BUS);
    }

    public static IDepartureParamModel param(final Context context, final Map map, final DepartureType type) {
        // Only the context, map and type vary; every other getter returns a fixed test value, and
        // the start and destination POIs are null.
        return new IDepartureParamModel() {
            @Override public Context getContext() { return context; }
            @Override public Map getMap() { return map; }
            @Override public int getBizId() { return 260; }
            @Override public String getAcckey() { return "acc"; }
            @Override public String getMapSdkType() { return "dmap"; }
            @Override public String getToken() { return "token"; }
            @Override public String getPhone() { return "phone"; }
            @Override public String getPassengerId() { return "pid"; }
            @Override public long getDepartureTime() { return 0; }
            @Override public boolean isRoaming() { return false; }
            @Override public RpcPoi getStartPoi() { return null; }
            @Override public RpcPoi getDestPoi() { return null; }
            @Override public DepartureType getDepartureType() { return type; }
            @Override public boolean getSupportRespectOldMode() { return false; }
            @Override public boolean isPassengerApp() { return true; }
        };
    }

    /**
     * Builds a new axis-aligned square fence each call: latitudes 39.90 to 39.92, longitudes
     * 116.39 to 116.41, with drawFence set to 1.
     */
    static FenceInfo square(String id) {
        FenceInfo fence = new FenceInfo();
        fence.fenceId = id;
        fence.drawFence = 1;
        fence.polygon = new ArrayList<>();
        // Corners are listed in order around the edge, so the polygon does not cross itself.
        double[][] corners = {{39.90, 116.39}, {39.90, 116.41}, {39.92, 116.41}, {39.92, 116.39}};
        for (double[] c : corners) {
            FenceLatLng p = new FenceLatLng();
            p.lat = c[0];
            p.lng = c[1];
            fence.polygon.add(p);
        }
        return fence;
    }

    @Test
    public void fence() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        Map map = mapView.getMap();
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        // Built without sizing the map view; drawing and the containment test don't need a layout
        // here.
        FenceController controller = new FenceController(param(RuntimeEnvironment.getApplication(), map));

        controller.fenceDrawOrRemove(square("f1"), null);

        // One Polygon on the vendor map for the one fence.
        assertEquals(1, vendorMap.getElements(com.didi.map.outer.model.Polygon.class).size());
        // 39.91, 116.40 is the square's center, so it is inside; 39.95 is north of the 39.92 edge
        // at the same longitude, so it is outside.
        assertTrue(controller.positionIsInFence(square("f1"), new LatLng(39.91, 116.40)));
        assertFalse(controller.positionIsInFence(square("f1"), new LatLng(39.95, 116.40)));

        // A null fence is expected to remove the drawn polygon.
        controller.fenceDrawOrRemove(null, null);
        assertTrue(vendorMap.getElements(com.didi.map.outer.model.Polygon.class).isEmpty());
    }

    @Test
    public void aDecimalStrokeWidthStillDrawsTheFence() {
        FenceInfo fence = square("f1");
        fence.fenceStyle = new FenceInfo.FenceStyle();
        // The width is a string with a fractional part, which must not stop the fence from being
        // drawn.
        fence.fenceStyle.fenceStrokeWidth = "1.5";
        MapView departureMap = new MapView(RuntimeEnvironment.getApplication());
        departureMap.init(MapVendor.DIDI);
        // A separate map for each controller, so each polygon count covers one controller only.
        MapView destinationMap = new MapView(RuntimeEnvironment.getApplication());
        destinationMap.init(MapVendor.DIDI);

        new FenceController(param(RuntimeEnvironment.getApplication(), departureMap.getMap())).fenceDrawOrRemove(fence, null);
        new CommonFenceController(new CommonSelectorParamConfig.Builder(RuntimeEnvironment.getApplication(),
                destinationMap.getMap(), 260, "acc", "destination_confirm_mode").build()).fenceDrawOrRemove(fence);

        // Each map must hold exactly one polygon.
        for (MapView mapView : new MapView[]{departureMap, destinationMap}) {
            DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
            assertEquals(1, vendorMap.getElements(com.didi.map.outer.model.Polygon.class).size());
        }
    }

    @Test
    public void noFenceGivesMinusOne() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        // Clears the current fence in the shared singleton so the helper sees no fence.
        DepartureLocationStore.getInstance().setCurrentFenceInfo(null);

        // A delta of 0 demands exactly -1f for level 14 at a point inside the square.
        assertEquals(-1f, FenceController.getBestLevelInFenceControllerVersion(14, mapView.getMap(), new LatLng(39.91, 116.40), null), 0);
    }
}
