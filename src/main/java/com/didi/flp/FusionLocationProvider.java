/*
 * Abstract face of the fused location provider. Callers feed it raw inputs through the update and
 * set methods and receive results through the FLPLocationListener they register. getInstance
 * lazily builds one v2 implementation per process with double-checked locking and hands that same
 * object to every later caller.
 */
package com.didi.flp;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;

import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

/**
 * The fused location provider: GPS, GNSS status, NMEA, Bluetooth and network fixes and map
 * information in, FLPLocation out. {@link #getInstance} gives the one provider of the process.
 */
public abstract class FusionLocationProvider {
    /**
     * volatile makes the fully built instance visible to threads that skip the lock.
     */
    private static volatile FusionLocationProvider sInstance;

    public static FusionLocationProvider getInstance(Context context) {
        // The outer check avoids locking once the instance exists; the inner one, inside the lock,
        // keeps two racing threads from each building an instance.
        if (sInstance == null) {
            synchronized (FusionLocationProvider.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    sInstance = new com.didi.flp.v2.FusionLocationProvider(context);
                }
            }
        }
        return sInstance;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void updateGPS(Location location);

    public abstract void updateGnssStatus(GnssStatus gnssStatus, long ts);

    public abstract void updateNmeaInfo(long timestamp, String nmea);

    public abstract void updateBluetoothLoc(Location location);

    public abstract void setFLPLogInterface(IBamaiLogInterface logInterface);

    public abstract void setFLPLocationListener(FLPLocationListener locationListener);

    public abstract void setNLPModel(FLPNlpManager.INLPModel inlpModel);

    public abstract void setMMInfo(VDRLinkInfo linkInfo);

    public abstract void setTunnelFlag(int flag);

    public abstract void setSlopeStatus(int status);

    public abstract void setTunnelGeoPoints(GeoPoint[] geoPoints);

    public abstract void setVDRInertialConfig(boolean saveRawSensor, Map<String, String> baseVDRConfig);

    public abstract void setUid(String uid);

    public abstract void onDriverStateChanged(int state, String uid, String orderId);

    /** -1 unknown, 0 out of a tunnel, 1 about to enter, 2 inside */
    public abstract int getTunnelFlag();
}
