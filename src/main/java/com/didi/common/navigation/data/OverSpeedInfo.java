/*
 * Plain speed record: type starts at -1 and both speeds at 0.
 */
package com.didi.common.navigation.data;

public class OverSpeedInfo {
    public int type = -1;
    public int limitSpeed = 0;
    public int currentSpeed = 0;
}
