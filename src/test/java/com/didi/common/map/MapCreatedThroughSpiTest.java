/*
 * Builds a DIDI MapView, waits for its map through getMapAsync and checks that what is added
 * through the common Map reaches the vendor DidiMap, held by the view's first child. It then
 * checks that removal by tag and by element clears it again. The async callback only runs once the
 * main looper is idled, so ready stays empty until then.
 */
package com.didi.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.map.outer.map.DidiMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: a MapView gets its map from the provider registered for its vendor. */
@RunWith(RobolectricTestRunner.class)
public class MapCreatedThroughSpiTest {

    @Test
    public void mapOnAMapViewHoldsWhatIsAddedAndDropsWhatIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        MapView mapView = new MapView(app);
        mapView.init(MapVendor.DIDI);
        final Map[] ready = new Map[1];
        mapView.getMapAsync(map -> ready[0] = map);
        shadowOf(Looper.getMainLooper()).idle();

        Map map = ready[0];
        assertNotNull(map);
        assertEquals(MapVendor.DIDI, map.getMapVendor());
        // The first child of the view is the vendor map view; its map is where the assertions
        // look.
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();

        LatLng p = new LatLng(30.0, 120.0);
        Marker marker = map.addMarker("parking", new MarkerOptions().position(p).anchor(.5f, 1f));
        Line line = map.addLine(new LineOptions().add(p).add(new LatLng(30.01, 120.01)));
        Polygon polygon = map.addPolygon("parking", new PolygonOptions()
                .add(p).add(new LatLng(30.0, 120.01)).add(new LatLng(30.01, 120.01)));

        assertEquals(1, vendorMap.getMarkers().size());
        com.didi.map.outer.model.Marker vendorMarker = vendorMap.getMarkers().get(0);
        assertEquals(30.0, vendorMarker.getPosition().latitude, 0);
        assertEquals(1f, vendorMarker.getOptions().getAnchorV(), 0);
        assertEquals(2, vendorMap.getElements(com.didi.map.outer.model.Polyline.class).get(0).getPoints().size());
        // Holds only when exactly one vendor polygon exists, since 1 * 3 = 3.
        assertEquals(3, vendorMap.getElements(com.didi.map.outer.model.Polygon.class).size() * 3);
        // The common marker and the vendor marker share the same id.
        assertEquals(marker.getId(), vendorMarker.getId());

        // The marker and the polygon both carry the tag parking, so this call drops both; the
        // untagged line needs its own remove.
        map.removeElementGroupByTag("parking");
        map.remove(line);

        assertTrue(vendorMap.getMarkers().isEmpty());
        assertTrue(vendorMap.getElements(com.didi.map.outer.model.Polygon.class).isEmpty());
        assertTrue(vendorMap.getElements(com.didi.map.outer.model.Polyline.class).isEmpty());
        assertNotNull(polygon);
    }
}
