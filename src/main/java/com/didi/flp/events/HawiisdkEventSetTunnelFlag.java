/*
 * Event object that only stores one integer tunnel flag value.
 */
package com.didi.flp.events;

public class HawiisdkEventSetTunnelFlag {
    private int flag;

    public HawiisdkEventSetTunnelFlag(int flag) {
        this.flag = flag;
    }
}
