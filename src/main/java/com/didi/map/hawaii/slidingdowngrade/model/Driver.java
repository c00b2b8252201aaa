package com.didi.map.hawaii.slidingdowngrade.model;

/**
 * A driver and its newly reported positions; drivers are the same when their ids are.
 */
public class Driver {
    private final String id;
    private final VectorCoordinateList vectorCoordinateList;

    public Driver(String id, VectorCoordinateList vectorCoordinateList) {
        this.id = id;
        this.vectorCoordinateList = vectorCoordinateList;
    }

    public String getId() {
        return id;
    }

    public VectorCoordinateList getVectorCoordinateList() {
        return vectorCoordinateList;
    }

    @Override
    public boolean equals(Object o) {
        // A null id makes a driver equal to no driver, itself included; the position list never
        // counts.
        return o instanceof Driver && id != null && id.equals(((Driver) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
