/*
 * Adds an integer order, starting at 0, to a Poi.
 */
package com.didi.hawiinav.route.data;

public class IndexedPoi extends Poi {
    public int order = 0;
}
