/*
 * Pairs a location listener with its update option and keeps the last location and time delivered
 * to it. Equality depends on the listener and the option's interval value. The hash uses only the
 * listener, so wrappers for one listener with different intervals share a hash but are unequal.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

class LocationListenerWrapper {
    private DIDILocationListener listener;
    private DIDILocationUpdateOption option;
    /**
     * Last location handed to this listener, stored and read by callers.
     */
    private DIDILocation notifyLastLocation;

    private long notifyLocTime;

    public long getNotifyLocTime() {
        return notifyLocTime;
    }

    public void setNotifyLocTime(long notifyLocTime) {
        this.notifyLocTime = notifyLocTime;
    }

    public LocationListenerWrapper(DIDILocationListener listener, DIDILocationUpdateOption option) {
        this.listener = listener;
        this.option = option;
    }

    public DIDILocationUpdateOption getOption() {
        return option;
    }

    public void setOption(DIDILocationUpdateOption option) {
        this.option = option;
    }

    public DIDILocationListener getListener() {
        return listener;
    }

    public void setListener(DIDILocationListener listener) {
        this.listener = listener;
    }

    public DIDILocation getNotifyLastLocation() {
        return notifyLastLocation;
    }

    public void setNotifyLastLocation(DIDILocation notifyLastLocation) {
        this.notifyLastLocation = notifyLastLocation;
    }

    /**
     * Compares the numeric interval values, not the option objects, so two options with the same
     * interval mode count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || !(o instanceof LocationListenerWrapper))
            return false;

        return listener.equals(((LocationListenerWrapper) o).getListener())
                && option.getInterval().getValue() == ((LocationListenerWrapper) o).getOption().getInterval().getValue();
    }

    /**
     * Agrees with equals because equal wrappers always have equal listeners.
     */
    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
