package com.didichuxing.coordinate.transformation;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {

    /** Job: WGS-84 to GCJ-02 and the distance between two points. */
    @Test
    public void coordinates() {
        double[] gcj = GCJ02Transform.transform(116.397428, 39.909230, 0);
        // A tolerance of 0.00005 degree is about 5 m on the ground.
        assertEquals(116.403672, gcj[0], 0.00005);
        assertEquals(39.910634, gcj[1], 0.00005);

        // 0.01 degree of latitude is about 1.1 km
        double d = GCJ02Transform.calcdistance(116.397428, 39.909230, 116.397428, 39.919230);
        // 0.01 degree × about 111 km per degree ≈ 1110 m, allowed within 5 m.
        assertEquals(1110, d, 5);
    }
}
