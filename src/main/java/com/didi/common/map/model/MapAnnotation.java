/*
 * Stores an annotation's id, name, position, POI id and POI type given at construction; the class
 * declares no methods to read them.
 */
package com.didi.common.map.model;

public class MapAnnotation {
    private long id;
    private LatLng position;
    private String name;
    private final long poiId;
    private final int poiType;

    public MapAnnotation(long id, String name, LatLng position, long poiId, int poiType) {
        this.id = id;
        this.position = position;
        this.name = name;
        this.poiId = poiId;
        this.poiType = poiType;
    }
}
