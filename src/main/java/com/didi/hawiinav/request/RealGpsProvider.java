/*
 * Turns navigation GPS descriptors into LocationResult objects for a single observer. Pushed fixes
 * arrive through onLocationChanged, which drops errors, non-navigation fixes and quick repeats,
 * queues each accepted fix and notifies the observer. Pulled fixes come from getLocationResult,
 * which polls the last-location getter. Both paths share lastGpsDescriptor, the fallback for a
 * zero bearing and the base for duplicate checks.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.location.LocationListener;
import com.didi.map.location.LocationResult;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class RealGpsProvider implements LocationProvider {

    private LocationListener locationObserver;

    private OnLastLocationGetter lastLocationGetter = null;

    /**
     * Cleared whenever the observer is set or removed, so a new observer never sees an earlier
     * fix.
     */
    private NavigationGpsDescriptor lastGpsDescriptor;

    @Override
    public void setLocationObserver(LocationListener observer) {
        lastGpsDescriptor = null;
        this.locationObserver = observer;
    }

    @Override
    public void removeLocationObserver(LocationListener observer) {
        // The argument is not compared: whichever observer is registered is removed.
        locationObserver = null;
        lastGpsDescriptor = null;
    }

    @Override
    public double getSpeed() {
        LocationResult loc = getLocationResult();
        // 0 when there is no fix or the fix is not marked for navigation.
        if (loc == null) {
            return 0;
        }
        return loc.speed;
    }

    @Override
    public LocationResult getLocationResult() {
        if (null != lastLocationGetter) {
            NavigationGpsDescriptor des = lastLocationGetter.getLastKnownLocation();
            // A null from the getter keeps the previously stored descriptor, so the last fix is
            // reused.
            if (null != des) {
                lastGpsDescriptor = des;
            }
        }

        if (lastGpsDescriptor != null) {
            return convertToLocationResult(lastGpsDescriptor);
        } else {
            return null;
        }
    }

    private LocationResult convertToLocationResult(NavigationGpsDescriptor des) {
        // Fixes not marked for navigation yield null, which getSpeed reports as 0.
        if (des == null || !des.isForNav()) {
            return null;
        }
        LocationResult loc = new LocationResult();

        loc.status = 2;
        loc.latitude = des.getLatitude();
        loc.longitude = des.getLongitude();
        loc.altitude = des.getAltitude();
        loc.accuracy = des.getAccuracy();
        loc.accuracyRevised = des.getAccuracy();
        loc.direction = des.getBearing();
        loc.speed = des.getSpeed();
        loc.timestamp = des.getTime();
        loc.flpBearing = des.getFlpBearing();
        loc.flpConfidence = des.getFlpConfidence();
        loc.flpVdrConfidence = des.getFlpVdrConfidence();
        loc.flpStatus = des.getFlpStatus();
        loc.localTime = des.localTime;
        loc.orgLng = des.orgLng;
        loc.orgLat = des.orgLat;
        loc.orgAcc = des.orgAcc;
        loc.orgDir = des.orgDir;
        loc.satellitesNum = des.satellitesNum;

        // a zero bearing falls back to the last known bearing
        if (lastGpsDescriptor != null && Math.abs(des.getBearing()) < 0.00001) {
            loc.direction = lastGpsDescriptor.getBearing();
        }
        // Sources other than these two leave gpsSource at its default value.
        if (des.getSource().equals(DIDILocation.SOURCE_FLP_VDR)) {
            loc.gpsSource = 1;
        } else if (des.getSource().equals(DIDILocation.SOURCE_FLP_INERTIAL)) {
            loc.gpsSource = 2;
        }
        return loc;
    }

    public void setLastLocationGetter(OnLastLocationGetter lastLocationGetter) {
        this.lastLocationGetter = lastLocationGetter;
    }

    public void onLocationChanged(NavigationGpsDescriptor location, int error, String errorInfo) {
        if (error != 0 || location == null || !location.isForNav()) {
            return;
        }
        // ignore a repeat of the previous fix arriving within 700 ms
        if (lastGpsDescriptor != null && location.time > 0 && (location.time - lastGpsDescriptor.time) < 700 && lastGpsDescriptor.isEquals(location)) {
            // Example: a fix that isEquals the previous one at time 10000 is dropped when it
            // arrives with time 10500 and passes at 10800; a time of 0 or less always passes.
            HWLog.i("hw", "onLocationChanged return.");
            return;
        }
        // Queued before conversion and notification, so each accepted fix is queued even when no
        // observer is set.
        NavigationGlobal.addPointToLooperQueue(location);
        LocationResult loc = convertToLocationResult(location);

        // Updated after conversion so the zero-bearing fallback reads the previous fix, not this
        // one.
        lastGpsDescriptor = location;

        if (locationObserver != null && loc != null) {
            locationObserver.onLocationChanged(loc);
        } else {
            HWLog.i("hw", "mLocationObserver == null && loc == null");
        }

    }
}
