/*
 * A thin singleton facade over the VDR location plugin, plus two static converters for VDR
 * results. Listener registration, start and stop are forwarded to VDRLocationPlugin.INSTANCE, and
 * raw GPS fixes go to LocationDataCenter.INSTANCE, so callers never hold those objects directly.
 * loadFromDLocation unpacks the VDR extra of a DLocation into a DidiVDRLocation, and
 * transDLocationToLocation rebuilds an Android Location from the same DLocation.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;
import com.didi.flp.v3.LocationDataCenter;
import com.didi.flp.v3.VDRLocationPlugin;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;

/**
 * eskf 操作管理
 */
public class EskfManager {
    /**
     * Static, so the once-per-interval throttle is shared by every call of loadFromDLocation;
     * starting at 0 lets the first out-of-range value log at once.
     */
    private static long mLastSrcErrorLogTime = 0;//上一次打印VDREskfSrc,eskfSrc异常的Log的时间（用于控制打印频率）
    private static long mSrcErrorLogTimeInterval = 60 * 1000;//记录log的时间间隔
    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final EskfManager sInstance = new EskfManager();
    }
    private EskfManager() {
    }
    public static EskfManager getInstance() {
        return InstanceHolder.sInstance;
    }


    public void setLocationListener(DLocationListener mListener) {
        VDRLocationPlugin.INSTANCE.setLocationListener(mListener);
    }

    public void removeLocationListener(DLocationListener mListener) {
        VDRLocationPlugin.INSTANCE.removeLocationListener(mListener);
    }

    public void start() {
        VDRLocationPlugin.INSTANCE.start();
    }

    public void stop() {
        VDRLocationPlugin.INSTANCE.stop();
    }

    /**
     * Null fixes are dropped here rather than passed on to the data center.
     */
    public void updateGPS(Location oriGps) {
        if(null != oriGps) {
            LocationDataCenter.INSTANCE.updateGps(oriGps);
        }
    }
    /**
     * Returns null when the DLocation carries no DLocationExtraVDRInfo. Otherwise every field is
     * copied from the extra, except ts_elapsed_realtime and localTime, which are stamped from the
     * device clocks at conversion time.
     */
    public static DidiVDRLocation loadFromDLocation(DLocation loc){
        DLocationExtraVDRInfo  extra = loc.getDLocationExtra(DLocationExtraVDRInfo.class);
        if (extra == null) {
            return null;
        }
        DidiVDRLocation vdrLocation = new DidiVDRLocation();
        // pos holds longitude, latitude and altitude in that order.
        vdrLocation.pos[0] = extra.getLongitude();
        vdrLocation.pos[1] = extra.getLatitude();
        vdrLocation.pos[2] = extra.getAltitude();

        vdrLocation.posa[0] = extra.getHorizontalAccuracy();
        vdrLocation.posa[1] = extra.getVerticalAccuracy();

        vdrLocation.a[0] = extra.getVdrBearing();
        vdrLocation.a[1] = extra.getPitch();
        vdrLocation.a[2] = extra.getRoll();

        vdrLocation.ac[0] = extra.getVdrBearingConfidence();
        vdrLocation.ac[1] = extra.getPitchConfidence();
        vdrLocation.ac[2] = extra.getRollConfidence();

        vdrLocation.as[0] = extra.getVdrBearingSrc();
        vdrLocation.as[1] = extra.getPitchSrc();
        vdrLocation.as[2] = extra.getRollSrc();

        vdrLocation.poss[0] = extra.getHorizontalSrc();
        vdrLocation.poss[1] = extra.getVerticalSrc();

        vdrLocation.s = extra.getSpeed();
        vdrLocation.sc = extra.getSpeedConfidence();
        vdrLocation.ss = extra.getSpeedSrc();

        vdrLocation.tg = extra.getTimeGap();
        vdrLocation.ts = extra.getTimestampMs();

        vdrLocation.ts_elapsed_realtime = SystemClock.elapsedRealtime();
        vdrLocation.src = extra.getVdrSource4Statistics();
        vdrLocation.eskfSrc =extra.getEskfSrc();
        vdrLocation.vdr_bearing = extra.getVdrBearing();
        vdrLocation.vdr_bearing_confidence = extra.getVdrBearingConfidence();
        vdrLocation.staticStatus = extra.getStaticStatus();
        vdrLocation.vdr_angle_diff = extra.getVdrAngleDiff();
        vdrLocation.vdr_recall_state = extra.getVdrRecallState();
        vdrLocation.confidence4Use = extra.getVdrAllSceneConfidence4Use();
        // ekfGpsAccuracy reuses the horizontal accuracy, the same value stored in posa[0].
        vdrLocation.ekfGpsAccuracy = extra.getHorizontalAccuracy();
        vdrLocation.vdrErrorCode = extra.getVdrErrorCode();
        vdrLocation.fusionStatus = extra.getFusionStatus();
        vdrLocation.localTime = System.currentTimeMillis();//记录本地时间

        // Accepted ranges are 0 to 3 for vdrErrorCode and 0 to 4 for eskfSrc; values outside them
        // only trigger a log, and the location is still returned.
        if(vdrLocation.vdrErrorCode < 0 || vdrLocation.vdrErrorCode > 3
                || vdrLocation.eskfSrc < 0 || vdrLocation.eskfSrc > 4
        ){
            // With the 60 s interval, errors at 0 s, 30 s and 61 s log only at 0 s and 61 s,
            // because 30000 ms is not greater than 60000 ms.
            if(System.currentTimeMillis() - mLastSrcErrorLogTime > mSrcErrorLogTimeInterval){
                StringUtils.force2Bamai("[FLP_JAVA]vdrErrorCode,eskfSrc:"+vdrLocation.vdrErrorCode+","+vdrLocation.eskfSrc);
                mLastSrcErrorLogTime = System.currentTimeMillis();//记录这次时间
            }

        }
        return vdrLocation;
    }

    public static Location transDLocationToLocation(DLocation loc) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(loc.getLongitude());
        location.setLatitude(loc.getLatitude());
        location.setAccuracy(loc.getAccuracy());
        location.setSpeed(loc.getSpeed());
        location.setBearing(loc.getBearing());
        location.setTime(loc.getTime());
        // Converts milliseconds to nanoseconds, so 1500 ms becomes 1,500,000,000 ns.
        location.setElapsedRealtimeNanos(loc.getElapsedRealtimeMs() * 1000000);
        location.setExtras(loc.getExtraInfo());
        // The didi_gps_source marker 14 is added only when the DLocation supplied extras; with
        // none, the Location carries no marker.
        if(location.getExtras() != null) {
            location.getExtras().putInt("didi_gps_source", 14);
        }
        return location;
    }
}
