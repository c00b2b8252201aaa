/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

/** What the base map shows now, handed to the data-update handler. */
public class BaseMapData {
    public double centerLat;
    public double centerLng;
    public float scale;
}
