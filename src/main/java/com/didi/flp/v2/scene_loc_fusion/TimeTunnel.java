package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;

import java.util.List;
import java.util.Map;

/**
 * Matches GPS fixes to the virtual link that spans their time when a new network position
 * arrives. Times are in seconds.
 */
public class TimeTunnel {
    /**
     * -1, so the newest position of the first non-empty buffer counts as new.
     */
    private long mLastChangeTs = -1;

    /**
     * The newest network position when it is new since the last call, else null.
     */
    public NetLocation checkChange(List<NetLocation> wifiBuffer) {
        if (wifiBuffer == null || wifiBuffer.isEmpty()) {
            return null;
        }
        // The newest entry is taken to be the last one in the list.
        NetLocation newest = wifiBuffer.get(wifiBuffer.size() - 1);
        // Only the time stamp is compared, so another position with the same time is not reported
        // as a change.
        if (newest.getTimeStamp() != mLastChangeTs) {
            mLastChangeTs = newest.getTimeStamp();
            return newest;
        }
        return null;
    }

    /**
     * Each fix inside the time span of a link ending at the new position is matched to it and
     * fused on its projection.
     */
    public void inTimeTunnel(List<GPSInternalWrapper> gpsList, Map<String, VirtualLink> roadNet, NetLocation change) {
        for (VirtualLink link : roadNet.values()) {
            // Reference comparison: only links whose end node is this very object, not an equal
            // copy.
            if (link.eNode != change) {
                continue;
            }
            for (GPSInternalWrapper gps : gpsList) {
                // Inclusive on both ends. When several links match a fix, the last one in the
                // map's iteration order wins.
                if (gps.timeStamp >= link.sNode.getTimeStamp() && gps.timeStamp <= link.eNode.getTimeStamp()) {
                    double[] proj = CoordinateUtils.getGpsProjPoint2Link(gps, link);
                    gps.matchLink = link;
                    // Writes fusion_lon/fused, not the underscore fields, so GPSInternalWrapper's
                    // getters still return the raw fix.
                    gps.fusion_lon = proj[0];
                    gps.fusion_lat = proj[1];
                    gps.fused = true;
                }
            }
        }
    }
}
