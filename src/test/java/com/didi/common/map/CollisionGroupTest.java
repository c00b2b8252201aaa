/*
 * Adds two collision markers to a group on a DIDI map and checks the display region each one
 * reaches the vendor marker options with. A region from 15 to 20 is kept and enabled. One given as
 * 5 to 2, with the minimum above the maximum, leaves the vendor option disabled with a minimum
 * level of -1.
 */
package com.didi.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: overlays of a collision group keep their display region. */
@RunWith(RobolectricTestRunner.class)
public class CollisionGroupTest {

    @Test
    public void overlaysAreAddedWithTheirDisplayRegion() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        CollisionGroup group = mapView.getMap().addCollisionGroup(new CollisionGroupOption());

        CollisionMarkerOption shown = new CollisionMarkerOption(new LatLng(30.0, 120.0));
        shown.setDisplayRegion(15, 20);
        CollisionMarkerOption wrong = new CollisionMarkerOption(new LatLng(30.001, 120.001));
        // Minimum 5 is above maximum 2, so this region must not be applied.
        wrong.setDisplayRegion(5, 2);
        CollisionMarker first = group.addCollisionOverlay(shown);
        CollisionMarker second = group.addCollisionOverlay(wrong);

        // getElement returns the vendor marker behind the common one; its options show what was
        // actually handed to the vendor map.
        com.didi.map.outer.model.CollisionMarkerOption vendorFirst =
                ((com.didi.map.outer.model.CollisionMarker) first.getElement()).getOptions();
        com.didi.map.outer.model.CollisionMarkerOption vendorSecond =
                ((com.didi.map.outer.model.CollisionMarker) second.getElement()).getOptions();
        assertTrue(vendorFirst.isDisplayRegionEnable());
        assertEquals(15, vendorFirst.getMinShowLevel());
        assertEquals(20, vendorFirst.getMaxShowLevel());
        assertFalse(vendorSecond.isDisplayRegionEnable());
        assertEquals(-1, vendorSecond.getMinShowLevel());
    }
}
