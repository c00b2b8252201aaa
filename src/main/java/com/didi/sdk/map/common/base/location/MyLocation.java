/*
 * Shows the user's position and heading on a map through a MyLocationMarker. start registers the
 * given location listener with DIDILocationManager under the module key "departure_page_location",
 * and it also registers this object for orientation callbacks; stop undoes both. Location fixes
 * reach the marker only when the caller passes them to onLocationChanged, and only between start
 * and stop, as isValid tracks. A heading change moves the arrow only when it differs from the last
 * applied rotation by more than 5 degrees.
 */
package com.didi.sdk.map.common.base.location;

import android.content.Context;
import android.os.AsyncTask;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

public class MyLocation implements OrientationListener {
    private Context mContext;
    private float lastRotation;
    private DIDILocationListener mLocationListener;
    private DIDILocationUpdateOption mLocationUpdateOption;
    private MyLocationMarker mMyLocationMarker;
    private boolean isValid = false;

    /**
     * The location and orientation managers get the application context, while the marker is built
     * from the context passed in.
     */
    public MyLocation(Context context, Map map, DIDILocationListener locationListener) {
        mContext = context.getApplicationContext();
        mMyLocationMarker = new MyLocationMarker(context, map);
        mLocationListener = locationListener;
        mLocationUpdateOption = DIDILocationManager.getInstance(mContext)
                .getDefaultLocationUpdateOption();
        mLocationUpdateOption.setModuleKey("departure_page_location");
    }

    /**
     * A non-null markerConfigurable replaces the default marker; a null one falls back to a new
     * MyLocationMarker.
     */
    public MyLocation(Context context, Map map,
            DIDILocationListener locationListener, MyLocationMarker markerConfigurable){
        mContext = context.getApplicationContext();
        if (null != markerConfigurable) {
            mMyLocationMarker = markerConfigurable;
        } else {
            mMyLocationMarker = new MyLocationMarker(context, map);
        }
        mLocationListener = locationListener;
        mLocationUpdateOption = DIDILocationManager.getInstance(mContext)
                .getDefaultLocationUpdateOption();
        mLocationUpdateOption.setModuleKey("departure_page_location");
    }

    @Override
    public void onOrientationChanged(float currentRotateDegree, float angle, float angle2) {
        // lastRotation advances only when the marker reports it applied the angle, so a refused
        // update is tried again; with 10 last applied, 14 is ignored and 16 is passed on.
        if (mMyLocationMarker != null && Math.abs(lastRotation - currentRotateDegree) > 5.0f
            && mMyLocationMarker.updateArrowRotateAngle(currentRotateDegree)) {
            lastRotation = currentRotateDegree;
        }
    }

    public void onLocationChanged(DIDILocation location) {
        // Fixes that arrive after stop, or before start, are dropped.
        if (isValid) {
            if (mMyLocationMarker != null && location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                mMyLocationMarker.updatePostion(latLng, location.getAccuracy());
            }
        }
    }

    public void start() {
        isValid = true;
        DIDILocationManager.getInstance(mContext)
                .requestLocationUpdates(mLocationListener, mLocationUpdateOption);
        // Orientation registration runs on the serial executor, so an add and a later remove from
        // stop run in the order they were submitted.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                OrientationManager.getInstance(mContext).addOrientationListener(MyLocation.this);
            }
        });
    }

    public void stop() {
        isValid = false;
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                OrientationManager.getInstance(mContext).removeOrientationListener(MyLocation.this);
            }
        });
        // Location updates are removed right away on the calling thread, unlike the orientation
        // listener.
        DIDILocationManager.getInstance(mContext).removeLocationUpdates(mLocationListener);
    }

    /**
     * Only the marker is removed; listeners stay registered unless stop is called.
     */
    public void destroy() {
        if (this.mMyLocationMarker != null) {
            this.mMyLocationMarker.removeSelf();
        }
    }

    public void onLocationInaccurate(boolean inaccurate) {
        if (mMyLocationMarker != null) {
            // Switches the marker between its inaccurate style and its default style.
            if (inaccurate) {
                mMyLocationMarker.updateInaccurateStyle();
            } else {
                mMyLocationMarker.updateDefaultStyle();
            }
        }
    }
}
