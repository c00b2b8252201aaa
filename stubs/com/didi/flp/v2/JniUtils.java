// Stand-in for the native fused-location engine of the FLP (fusion, GPS quality models, tunnel
// map, road query, Bluetooth fixes), which is not part of this build. It computes nothing: it
// keeps what it is fed, and the fused location it hands back is the last GPS fix given to it,
// unchanged. Owner: helper "location".
package com.didi.flp.v2;

import android.location.Location;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.List;
import java.util.Map;

public class JniUtils {
    private static volatile boolean sStarted;
    private static volatile Location sLastGps;
    private static volatile long sLastGpsElapsedRealtime;
    private static volatile DidiVDRLocation sLastVdr;
    private static volatile NetLocation sLastNet;
    private static volatile VDRLinkInfo sLastLinkInfo;
    private static volatile GeoPoint[] sTunnelGeoPoints;
    private static volatile int sTunnelFlag = -1;
    private static volatile int sTunnelFlagFrom;
    private static volatile boolean sSaveRawSensor;
    private static volatile Map<String, String> sInertialConfig;

    public static boolean initModel(String path) { return true; }

    public static boolean initObsModel(String path) { return true; }

    public static void freeModel() { }

    public static void startFlp() { sStarted = true; }

    public static void stopFlp() {
        sStarted = false;
        sLastGps = null;
        sLastVdr = null;
    }

    public static void forceNotFusionOnBadGps() { }

    public static void updateGps(Location location, long elapsedRealtimeNanos) {
        sLastGps = location == null ? null : new Location(location);
        sLastGpsElapsedRealtime = elapsedRealtimeNanos;
    }

    public static void lostGps() { }

    public static void updateVDRLocation(DidiVDRLocation location) { sLastVdr = location; }

    public static void updateNetLocation(NetLocation location) { sLastNet = location; }

    public static void updateMM(VDRLinkInfo linkInfo) { sLastLinkInfo = linkInfo; }

    public static void updateTunnelStatusAndSource(int flag, int fromFlag) {
        sTunnelFlag = flag;
        sTunnelFlagFrom = fromFlag;
    }

    public static void setTunnelGeoPoints(GeoPoint[] geoPoints) { sTunnelGeoPoints = geoPoints; }

    public static void setInertialConfig(boolean saveRawSensor, Map<String, String> config) {
        sSaveRawSensor = saveRawSensor;
        sInertialConfig = config;
    }

    /** The last GPS fix given, as it was (elapsed time in ms). */
    public static InternalLocation getFuseLocation() {
        Location gps = sLastGps;
        if (gps == null) {
            return null;
        }
        return InternalLocation.fromGps(gps, sLastGpsElapsedRealtime / 1000000L);
    }

    public static boolean isJump4Gps(Location location, long elapsedRealtimeNanos) { return false; }

    public static boolean inContinuousTunnel() { return false; }

    public static boolean inTunnelByFlpEstimate() { return false; }

    /** Unknown distance, outside any tunnel. */
    public static Pos2TunnelDistResult mapPos2TunnelDist(Location location) {
        return new Pos2TunnelDistResult(-1, true);
    }

    /** The tunnel distances of the last map-matching info given. */
    public static TunnelInfo getTunnelInfo() {
        VDRLinkInfo info = sLastLinkInfo;
        return info == null ? new TunnelInfo(0, 0) : new TunnelInfo(info.mTunnelDistance, info.mTraveledTunnelDistance);
    }

    public static boolean useBtLoc(List<Location> bluetoothLocations) { return false; }

    /** The newest Bluetooth fix, as it was. */
    public static Location getRelativeBtLocation(List<Location> bluetoothLocations, FLPLocation lastFlp) {
        return bluetoothLocations == null || bluetoothLocations.isEmpty() ? null
                : new Location(bluetoothLocations.get(bluetoothLocations.size() - 1));
    }

    /** No road data: no links. */
    public static LinkBrief[] queryLinkByRec(int minX, int minY, int maxX, int maxY) {
        return new LinkBrief[0];
    }

    /** No observation model: unknown (-1). */
    public static float predictObs(float[] features) { return -1f; }

    /** No transition model. */
    public static int[][] calcTransProbability(LinkBrief[] links, long[] lastIds, long[] currentIds) {
        return null;
    }
}
