/*
 * Checks DistanceFormatter on four distances: 1250 gives one decimal of the larger unit, 1.3, as
 * 1.25 rounds up; 2000 drops the decimal; 300 stays in the smaller unit; 25 gives an empty string.
 */
package com.didi.hawiinav.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceFormatterTest {

    @Test
    public void formatDistance() {
        assertEquals("1.3公里", DistanceFormatter.formatDistance(1250));
        assertEquals("2公里", DistanceFormatter.formatDistance(2000));
        assertEquals("300米", DistanceFormatter.formatDistance(300));
        assertEquals("", DistanceFormatter.formatDistance(25));
    }
}
