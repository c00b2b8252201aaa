package com.didi.flp.data_structure;

/**
 * The quality the GPS quality model gave a fix.
 */
public class LocationWithQuality {
    /**
     * Stays 0 until a model output is stored.
     */
    public float qualityOut;
}
