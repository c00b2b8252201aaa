/*
 * Event object that only stores one integer slope status value.
 */
package com.didi.flp.events;

public class HawiisdkEventSetSlopeStatus {
    private int status;

    public HawiisdkEventSetSlopeStatus(int status) {
        this.status = status;
    }
}
