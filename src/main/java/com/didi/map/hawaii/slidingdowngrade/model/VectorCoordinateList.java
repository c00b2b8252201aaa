package com.didi.map.hawaii.slidingdowngrade.model;

import java.util.ArrayList;

/**
 * A driver's reported positions, oldest first.
 */
public class VectorCoordinateList extends ArrayList<VectorCoordinate> {
}
