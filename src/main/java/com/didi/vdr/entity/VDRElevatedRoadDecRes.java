package com.didi.vdr.entity;

/**
 * Elevated-road detection: isElevated (0/1), its confidence and the altitude relative to the
 * ground road.
 */
public class VDRElevatedRoadDecRes {
    /**
     * isElevated is a float holding 0 or 1, not a boolean.
     */
    public float isElevated;
    public float confidence;
    public float relativeAltitude;
}
