/*
 * Decides for each network position whether it is a jump against the last accepted one, keeping up
 * to ten accepted positions.
 */
package com.didi.flp.utils;

import com.didi.flp.data_structure.NetLocation;

import java.util.LinkedList;

/**
 * Recent network positions; one that would need an impossible speed from the last kept one is a
 * jump.
 */
public class LocBufferManager {
    /** m/s */
    private static final double MAX_SPEED = 50;
    private static final int MAX_SIZE = 10;

    private final LinkedList<NetLocation> mBuffer = new LinkedList<>();

    /**
     * Null counts as a jump. A jump is not stored, so the next position is still compared with the
     * last accepted one.
     */
    public synchronized boolean isJumpPoint(NetLocation location) {
        if (location == null) {
            return true;
        }
        NetLocation last = mBuffer.peekLast();
        boolean jump = false;
        if (last != null) {
            double dist = CoordinateUtils.calcdistance(last.getLon(), last.getLat(), location.getLon(), location.getLat());
            // Timestamps are read as milliseconds and the gap is floored at 1 s. For example, 120
            // m in 2 s is 60 m/s, a jump when the two accuracies add up to less than 120 m.
            double seconds = Math.max(1, Math.abs(location.getTimeStamp() - last.getTimeStamp()) / 1000.0);
            jump = dist > location.getAccuracy() + last.getAccuracy() && dist / seconds > MAX_SPEED;
        }
        if (!jump) {
            mBuffer.add(location);
            while (mBuffer.size() > MAX_SIZE) {
                mBuffer.removeFirst();
            }
        }
        return jump;
    }

    public synchronized void clear() {
        mBuffer.clear();
    }
}
