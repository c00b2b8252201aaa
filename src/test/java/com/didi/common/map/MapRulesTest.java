/*
 * Covers edge cases the map tests depend on: a vendor map that cannot be built, a projection with
 * no delegate, a polygon given options of another kind, and removals of things that were never
 * added. Each case checks the fallback value, or checks that the vendor map is left as it was.
 */
package com.didi.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.map.outer.map.DidiMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the map jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void aVendorThatFailsToBuildFallsBackToTheEmptyMap() {
        // Without a context the DIDI map cannot make its view.
        IMapDelegate delegate = MapDelegateFactory.create(MapVendor.DIDI, null, null);

        // Instead of failing, the factory returns a delegate of the empty vendor.
        assertEquals(MapVendor.EMPTY_MAP, delegate.getMapVendor());
    }

    @Test
    public void projectionWithoutADelegateGivesTheOriginAndMinusOne() {
        // With a null delegate each conversion gives a fixed value rather than throwing: the
        // screen origin, LatLng (0, 0), and -1 metres per pixel.
        Projection projection = new Projection(null);

        PointF point = projection.toScreenLocation(new LatLng(30, 120));
        assertEquals(0f, point.x, 0);
        assertEquals(0f, point.y, 0);
        assertEquals(new LatLng(0, 0), projection.fromScreenLocation(new PointF(5, 5)));
        assertEquals(-1, projection.metersPerPixel(30), 0);
    }

    @Test
    public void polygonKeepsItsOptionsWhenGivenOtherOptions() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        Polygon polygon = mapView.getMap().addPolygon(new PolygonOptions().add(new LatLng(30, 120)).fillColor(0xff00ff00));
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();

        // Circle options are not polygon options, so the polygon keeps the green fill it was
        // created with.
        polygon.setOptions(new CircleOptions());

        assertEquals(0xff00ff00, vendorMap.getPolygonOptions(polygon.getId()).getFillColor());
    }

    @Test
    public void removingWhatWasNeverAddedChangesNothing() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        Map map = mapView.getMap();
        map.addMarker(new MarkerOptions().position(new LatLng(30, 120)));
        DidiMap vendorMap = ((com.didi.map.outer.map.MapView) mapView.getChildAt(0)).getMap();

        // Removing null and a tag with no elements must leave the one marker in place and add
        // nothing.
        map.remove(null);
        map.removeElementGroupByTag("never_added");

        assertEquals(1, vendorMap.getMarkers().size());
        assertTrue(vendorMap.getElements(com.didi.map.outer.model.Polygon.class).isEmpty());
    }
}
