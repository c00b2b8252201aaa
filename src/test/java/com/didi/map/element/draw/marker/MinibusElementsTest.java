/*
 * Checks that MiniBusMapElementController puts station markers into a CollisionGroup and a will-go
 * circle on a DIDI-vendor map, and that removeAllElements takes both away again. The vendor
 * DidiMap is reached as the MapView's first child so its elements can be listed by type.
 */
package com.didi.map.element.draw.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.common.map.MapView;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.CollisionGroup;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 6: the minibus page's station markers and will-go circle. */
@RunWith(RobolectricTestRunner.class)
public class MinibusElementsTest {

    private static RpcPoi station(String name, double lat, double lng) {
        // Builds a station with a base_info holding the display name and position; the other
        // fields stay unset.
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.displayname = name;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        return poi;
    }

    @Test
    public void stationsAndCircleAreAddedAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        MapView mapView = new MapView(app);
        mapView.init(MapVendor.DIDI);
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();
        MiniBusMapElementController controller = new MiniBusMapElementController(app, mapView.getMap());

        // A null entry and one without base_info are skipped.
        controller.addStationMarkers(Arrays.asList(station("North gate", 30.0, 120.0), null, new RpcPoi()), false);
        // A 300 m radius circle around the station, drawn with the controller's departure fill and
        // stroke colours.
        controller.showWillGoCircle(new LatLng(30.0, 120.0), 300f,
                MiniBusMapElementController.DEPARTURE_WILLING_GO_FILL_COLOR,
                MiniBusMapElementController.DEPARTURE_WILLING_GO_STROKE_COLOR, false);

        // The one valid station must yield two overlays in the first collision group.
        CollisionGroup group = vendorMap.getElements(CollisionGroup.class).get(0);
        assertEquals(2, group.getOverlays().size());
        com.didi.map.outer.model.Circle circle = vendorMap.getElements(com.didi.map.outer.model.Circle.class).get(0);
        assertTrue(circle.isVisible());
        // The circle must be visible, with exactly the requested radius.
        assertEquals(300, circle.getRadius(), 0);

        // Removing everything must empty the group and leave the map with no circles.
        controller.removeAllElements();

        assertTrue(group.getOverlays().isEmpty());
        assertTrue(vendorMap.getElements(com.didi.map.outer.model.Circle.class).isEmpty());
    }
}
