/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

public final class RouteName {
    public final int startNum;
    public final int endNum;
    public final int color;
    public final byte[] name;

    public RouteName(int startNum, int endNum, int color, byte[] name) {
        this.startNum = startNum;
        this.endNum = endNum;
        this.color = color;
        this.name = name;
    }
}
