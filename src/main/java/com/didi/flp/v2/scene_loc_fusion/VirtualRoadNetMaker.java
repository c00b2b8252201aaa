package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Links between consecutive network positions of the last minutes, used where no road data is
 * known. Times are in seconds.
 */
public class VirtualRoadNetMaker {
    private static final long KEEP_SECONDS = 120;

    private final List<NetLocation> mWifiPoints = new ArrayList<>();
    private final Map<String, VirtualLink> mRoadNet = new ConcurrentHashMap<>();

    public synchronized void makeLinks(NetLocation location, List<GPSInternalWrapper> gpsBuffer) {
        if (location == null) {
            return;
        }
        mWifiPoints.add(location);
        long now = location.getTimeStamp();
        // Pruning from the front assumes points are added in time order. With now = 1000, a point
        // at 870 is dropped and one at 880 is kept, since exactly 120 s stays.
        while (!mWifiPoints.isEmpty() && now - mWifiPoints.get(0).getTimeStamp() > KEEP_SECONDS) {
            mWifiPoints.remove(0);
        }
        // Iterates over a copy of the keys, so removing entries does not disturb the loop.
        for (String key : new ArrayList<>(mRoadNet.keySet())) {
            VirtualLink link = mRoadNet.get(key);
            // A link's age comes from its timeStamp, which is normally its end node's time.
            if (link != null && now - link.timeStamp > KEEP_SECONDS) {
                mRoadNet.remove(key);
            }
        }
        // Each call adds at most one link, from the last two points. Older links stay until they
        // age out.
        if (mWifiPoints.size() >= 2) {
            NetLocation s = mWifiPoints.get(mWifiPoints.size() - 2);
            NetLocation e = mWifiPoints.get(mWifiPoints.size() - 1);
            double direction = CoordinateUtils.computeLocAngle(s.getLon(), s.getLat(), e.getLon(), e.getLat());
            // Coincident points have no direction (-1), so no link is made.
            if (direction >= 0) {
                // The id is made from both times, so the same pair again replaces its link.
                String id = s.getTimeStamp() + "_" + e.getTimeStamp();
                mRoadNet.put(id, new VirtualLink(id, s, e, direction));
            }
        }
    }

    public synchronized Map<String, VirtualLink> getVirtualRoadNet() {
        // A new map holding the same link objects. TimeTunnel's == check on eNode can still match
        // the buffered NetLocation.
        return new ConcurrentHashMap<>(mRoadNet);
    }

    public synchronized List<NetLocation> getNewWifiPointBuffer() {
        // A shallow copy: the NetLocation objects are shared with this buffer.
        return new CopyOnWriteArrayList<>(mWifiPoints);
    }
}
