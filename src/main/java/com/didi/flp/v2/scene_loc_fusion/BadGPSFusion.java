/*
 * Map-matches a stream of GPS fixes to roads and produces a fused position and match flags for
 * each fix. updateGps wraps a fix with its VDR data and adds an entry to a short heading history.
 * fuseLoc then appends that wrapper to a time-windowed buffer and runs two matchers on it.
 * calc_virtual_link_fused matches against a virtual road net that updateNetLocation builds from
 * network locations, and calcFusedLoc matches against real links returned by FishboneQuery.
 * calcFusedLoc scores candidates with HMM observation and transition costs, picks the lowest
 * Viterbi value, can veto the match with heading checks, then smooths the output and may lock the
 * bearing to the link. All state lives in one lazily created instance, and fuseLoc works on
 * whatever wrapper the latest updateGps call created.
 */
package com.didi.flp.v2.scene_loc_fusion;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Point2Link;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.MapValueComparator;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.FishboneQuery;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bad gps fusion
 * read the bad gps and get the fusion location
 */
public class BadGPSFusion {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile BadGPSFusion mInstance = null;
    private GPSInternalWrapper mLastFuseGps;                // The last gps
    /**
     * Sliding window of recent fixes, oldest first. fuseLoc appends to it and removeGPSPointOutTs
     * drops entries more than 300 older than the newest; both matchers read earlier entries by
     * index.
     */
    private List<GPSInternalWrapper> mFuseGpsBuffer;    // The gps buffer
    private VirtualRoadNetMaker mVirtualRoadNetMaker;   // Virtual link maker
    /**
     * Replaced wholesale on each updateNetLocation call with the maker's current net, keyed by
     * virtual link id; the id chosen from the Viterbi values is looked up here.
     */
    private Map<String, VirtualLink> mVirtualRoadNet;   // The virtual link net
    /**
     * Also replaced on each updateNetLocation. calc_virtual_link_fused only matches when this
     * holds more than one entry, and calcFusedLoc passes the entries less than 60 older than the
     * fix into its observation cost.
     */
    private List<NetLocation> mPolymericWifiBuffer;     // The new wifi point buffer

    private TimeTunnel mTimeTunnel;

    /**
     * Position of the previous updateGps fix, used to derive a travel direction for the heading
     * history; the zero start value counts as no previous fix.
     */
    private double lastGPSLon = 0;
    private double lastGPSLat = 0;


    /**
     * Candidate links of the previous calcFusedLoc query, paired with the current set in
     * HMMProbability.calcTransProbability; null until the first query returns links.
     */
    private LinkBrief[] mLastLinkBriefs = null;
    private volatile Handler mWorkHandler;
    private MapValueComparator mMapComparator = null;

    /**
     * VDR angle changes collected since fixOutputBearing set its bearing lock; their sum is added
     * to the locked direction.
     */
    private List<Float> mFixVdrChanges = null;
    /**
     * Locked bearing taken from a confidently matched link, or -1 when no lock is active;
     * mLastFixConf and mLastFixTs hold that lock's observation cost and timestamp.
     */
    private float mFixDirection = -1;
    private float mLastFixConf = -1;
    private long mLastFixTs = -1;
    /**
     * Counts the changes appended to mFixVdrChanges; both are reset together.
     */
    private int mVdrChangeCnt = 0;

    /**
     * The copy-on-write lists and the concurrent map give iterators that tolerate concurrent
     * changes, so a clear posted through postClearHistory does not raise a
     * ConcurrentModificationException inside the fusion loops.
     */
    private BadGPSFusion() {
        mFuseGpsBuffer = new CopyOnWriteArrayList<>();
        mVirtualRoadNetMaker = new VirtualRoadNetMaker();
        mVirtualRoadNet = new ConcurrentHashMap<>();
        mPolymericWifiBuffer = new CopyOnWriteArrayList<>();
        mTimeTunnel = new TimeTunnel();
        mMapComparator = new MapValueComparator();
        mFixVdrChanges = new ArrayList<>();

        mNoFusionInfoList = new ArrayList<>();
    }

    /**
     * The unsynchronized null test avoids locking once the instance exists; the second test inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static BadGPSFusion getInstance() {
        if (mInstance == null) {
            synchronized (BadGPSFusion.class) {
                if (mInstance == null) {
                    mInstance = new BadGPSFusion();
                }
            }
        }
        return mInstance;
    }

    /**
     * Fuse the gps with the back virtual link
     */
    public GPSInternalWrapper fuseLoc() {
        // If mLastFuseGps is null, return
        if (mLastFuseGps == null) {
            StringUtils.toBamai("[FLP] --> BadGpsFusion：mLastFuseGps is null");
            return null;
        }

        // locDirection is the heading from the previous buffered fix to this one; with an empty
        // buffer, or when computeLocAngle returns -1, the reported GPS bearing is used instead.
        if (mFuseGpsBuffer != null) {
            if (mFuseGpsBuffer.size() == 0) {
                mLastFuseGps.locDirection = mLastFuseGps.bearing;
            } else {
                GPSInternalWrapper lastt_gps =  mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 1);
                mLastFuseGps.locDirection = (float)CoordinateUtils.computeLocAngle(lastt_gps.lon, lastt_gps.lat,
                        mLastFuseGps.lon, mLastFuseGps.lat);
                if (mLastFuseGps.locDirection == -1) {
                    mLastFuseGps.locDirection = mLastFuseGps.bearing;
                }
            }
            // Clears projections and observation costs on the fix that becomes third-newest after
            // the append, so only the two newest fixes keep them. Those two are exactly what
            // calcFusedLoc reads for transitions, and getMatchLinkInfo returns null for every
            // cleared fix.
            if (mFuseGpsBuffer.size() > 1) {
                mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 2).point2Links = null;
                mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 2).obsMatrix_ = null;
            }
            // Must come before the trim and both matchers: removeGPSPointOutTs measures age
            // against this fix, and both matchers treat the last buffer entry as the fix being
            // processed.
            mFuseGpsBuffer.add(mLastFuseGps);
            removeGPSPointOutTs(mLastFuseGps.timeStamp);
            // Calculate virtual link fused result using this gps point
            calc_virtual_link_fused(mLastFuseGps);
            // Runs after the virtual-link pass. It writes only the underscore fields on the same
            // wrapper, so fused, fusion_lon and fusion_lat keep the values the virtual pass set.
            calcFusedLoc(mLastFuseGps);

            // When the real-link pass fused the fix, the statistics source is remapped: 1 becomes
            // 3, 11 becomes 13, and any other value becomes 14. Unfused fixes keep their value.
            if (mLastFuseGps.fused_) {
                if (mLastFuseGps.flpSource4Statistics == 1) {
                    mLastFuseGps.flpSource4Statistics = 3;
                } else if (mLastFuseGps.flpSource4Statistics == 11) {
                    mLastFuseGps.flpSource4Statistics = 13;
                } else {
                    mLastFuseGps.flpSource4Statistics = 14;
                }
            }
        }

        // Returns the same object that sits in the buffer, so later fuseLoc calls still modify it,
        // for example by clearing its point2Links.
        return mLastFuseGps;
    }

    /**
     * Update the NetLocation info, to to the links making
     * @param location
     */
    public void updateNetLocation(NetLocation location) {
        // A null location is ignored, and the current virtual net stays in place.
        if (location != null) {
            // Divides the timestamp by 1000 on the caller's own object, so passing the same
            // NetLocation twice divides it twice. The result is compared directly with GPS wrapper
            // timestamps in both matchers.
            location.setTimeStamp(location.getTimeStamp() / 1000L);
            mVirtualRoadNetMaker.makeLinks(location, mFuseGpsBuffer);
            // The net and the wifi buffer are swapped for the maker's objects only after makeLinks
            // has seen the current GPS buffer.
            mVirtualRoadNet = mVirtualRoadNetMaker.getVirtualRoadNet();
            mPolymericWifiBuffer = mVirtualRoadNetMaker.getNewWifiPointBuffer();
        }
    }

    private NoFusionListener mListener = null;
    public void setNoFusionListener(NoFusionListener listener) {
        mListener = listener;
    }

    /**
     * While no handler is set, postClearHistory does nothing.
     */
    public void setWorkHandler(Handler workHandler) {
        mWorkHandler = workHandler;
    }

    private void updateLastLonLat(double nowLon, double nowLat) {
        lastGPSLon = nowLon;
        lastGPSLat = nowLat;
    }

    /**
     * Builds one heading-history entry per fix for the vetoes in calcFusedLoc. The history is
     * cleared, and the current entry is dropped, when the VDR change is above 360 or when more
     * than 2 has passed since the last entry. Example: entries at 10, 11 and 12, then a fix at 15
     * (gap 3), empties the list, and a fix at 16 becomes the first new entry.
     */
    private void updateGPS4NoFusion(GPSInternalWrapper gps) {
        if (mNoFusionInfoList != null) {
            NoFusionInfo info = new NoFusionInfo();
            info.setTs(gps.timeStamp);
            // A previous fix counts only if both of its coordinates are positive. Without one, or
            // when computeLocAngle returns a negative angle, the GPS bearing stands in for the
            // travel direction.
            if (lastGPSLon > 0 && lastGPSLat > 0) {
                float locAngle = (float) CoordinateUtils.computeLocAngle(lastGPSLon, lastGPSLat,
                        gps.lon, gps.lat);
                if (locAngle < 0) {
                    info.setLocDirection(gps.bearing);
                } else {
                    info.setLocDirection(locAngle);
                }
            } else {
                info.setLocDirection(gps.bearing);
            }
            info.setGpsBearing(gps.bearing);
            float vdrAngle = gps.vdrAngleChange;
            // A valid VDR change is required for the entry to be kept at all; the turn sums in
            // calcFusedLoc depend on every stored entry having one.
            if (vdrAngle <= 360) {
                info.setVdrAngleChange(vdrAngle);
                if (mNoFusionInfoList.size() <= 0) {
                    mNoFusionInfoList.add(info);
                } else {
                    if (gps.timeStamp - mNoFusionInfoList.get(mNoFusionInfoList.size() - 1).getTs() > 2) {
                        clearAllAngleList();
                    } else {
                        mNoFusionInfoList.add(info);
                    }
                }
            } else {
                clearAllAngleList();
            }

            // The age trim runs on every call, including after a clear. It keeps entries at most
            // 15 older than this fix.
            removeCacheOutTs(gps.timeStamp);
        }
    }

    private long mLastUpdateAngleChangeTs = 0;
    /**
     * Must be called before fuseLoc for each new fix. The history entry is built against the
     * previous fix's coordinates, and only afterwards is this fix stored as the previous one.
     */
    public void updateGps(Location gps, DidiVDRLocation vdr, long timestamp) {
        mLastFuseGps = new GPSInternalWrapper(gps, vdr, timestamp);
        updateGPS4NoFusion(mLastFuseGps);
        updateLastLonLat(gps.getLongitude(), gps.getLatitude());
    }

    /**
     * Its explicit null initializer runs before the constructor body, so the list the constructor
     * assigns is the one that is kept.
     */
    private List<NoFusionInfo> mNoFusionInfoList = null;
    private void clearAllAngleList() {
        if (mNoFusionInfoList != null) {
            mNoFusionInfoList.clear();
        }
    }

    /**
     * 缓存窗口滑动，清空15s以前的缓存
     */
    private void removeCacheOutTs(long ts) {
        // Collects first and removes afterwards, because removing from the ArrayList while
        // iterating over it would throw ConcurrentModificationException. The strict comparison
        // keeps an entry that is exactly 15 old.
        List<NoFusionInfo> outBuffer = new ArrayList<>();
        for (NoFusionInfo tmpInfo : mNoFusionInfoList) {
            if (ts - tmpInfo.getTs() > 15) {
                outBuffer.add(tmpInfo);
            }
        }
        mNoFusionInfoList.removeAll(outBuffer);
    }


    /**
     * Empties only the GPS buffer; the heading history, bearing lock, previous link set and
     * virtual net keep their state.
     */
    public void clearHistory() {
        if (mFuseGpsBuffer != null && mFuseGpsBuffer.size() > 0) {
            mFuseGpsBuffer.clear();
        }
    }

    /**
     * Runs the clear on the work handler's thread rather than the caller's, after any work already
     * queued there.
     */
    public void postClearHistory() {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearHistory();
                }
            });
        }
    }


    /**
     * Remove the gps point which the timestamp out of the 300s
     * @param nowTs
     */
    private void removeGPSPointOutTs(long nowTs) {
        // Same collect-then-remove pattern as removeCacheOutTs; a fix exactly 300 older than nowTs
        // is kept.
        List<GPSInternalWrapper> needRemoveGpsList = new ArrayList<>();
        for (GPSInternalWrapper tmp : mFuseGpsBuffer) {
            long interval = nowTs - tmp.timeStamp;
            if (interval > 300) {
                needRemoveGpsList.add(tmp);
            }
        }

        mFuseGpsBuffer.removeAll(needRemoveGpsList);
    }

    /**
     * Matches the newest buffered fix to real road links and writes fused_, fusion_lon_,
     * fusion_lat_, matchLink_ and the distance and angle statistics on it. Per-link observation
     * costs come from calcObsProbWifi, transition costs to the previous fix's top candidates are
     * built here, and calcViterbiWifi combines them. Lower values are better throughout: the
     * minimum Viterbi value wins, and a high observation cost rejects the match.
     */
    private void calcFusedLoc(GPSInternalWrapper gps) {
        // The buffer is empty when the first point input come
        if (mFuseGpsBuffer.size() <= 0) {
            StringUtils.toBamai("[FLP] --> BadGpsFusion：no buffer gps");
            return;
        }

        // The index of the last point
        int index = mFuseGpsBuffer.size() - 1;
        // A null boundary, or a query that returns no links, leaves the fix at its raw position
        // and skips all scoring, so the next fix finds no observation costs here to build
        // transitions from.
        int[] recBoundary = CoordinateUtils.genRecBoundary(gps.lon, gps.lat, 200, "gcj");
        if (recBoundary == null) {
            mFuseGpsBuffer.get(index).fusion_lon_ = gps.lon;
            mFuseGpsBuffer.get(index).fusion_lat_ = gps.lat;
            return;
        }
        FishboneQuery fishboneQuery = new FishboneQuery();
        LinkBrief[] linkBriefs = fishboneQuery.queryForResult(recBoundary[0], recBoundary[1],
                recBoundary[2], recBoundary[3], 100L);
        if (linkBriefs == null || linkBriefs.length <= 0) {
            mFuseGpsBuffer.get(index).fusion_lon_ = gps.lon;
            mFuseGpsBuffer.get(index).fusion_lat_ = gps.lat;
            if (linkBriefs != null) {
                StringUtils.toBamai("flp core link brief count is zero :");
            } else {
                StringUtils.toBamai("flp core link brief is null:");
            }
            return;
        }
        Point2Link tmpPoint2Link;
        // When called from fuseLoc this is the same object as gps, because the newest fix was just
        // appended and the window trim never removes it.
        GPSInternalWrapper lastGps = mFuseGpsBuffer.get(index);

        // Keeps wifi points less than 60 older than the fix, newest first; for a fix at 1000,
        // points at 950 and 990 are kept and a point at 940 is not.
        List<NetLocation> recent_wifi_buffer = new ArrayList<>();
        for (int i=mPolymericWifiBuffer.size() - 1; i>=0; i--) {
            if (gps.timeStamp - mPolymericWifiBuffer.get(i).getTimeStamp() < 60) {
                recent_wifi_buffer.add(mPolymericWifiBuffer.get(i));
            }
        }


        List<Float> gpsPoint2LinkDists = new ArrayList<>();
        List<Float> lineDirections = new ArrayList<>();
        List<Float> verticalDistList = new ArrayList<>();
        int plan_count = 0;
        for (int i=0;i<linkBriefs.length;i++) {    // Calculate the distance between the gps and all candidate link
            // Kind 1024 or kind 65536 marks a link as a main or side road.
            if (linkBriefs[i].kind == 1024 || linkBriefs[i].kind == 65536) {
                lastGps.isContainMainSideRoad = true;
            }
            // Each candidate's projection is stored by link id, so the transition step and the
            // vetoes can look it up later; only perpendicular projections feed verticalDistList.
            tmpPoint2Link = CoordinateUtils.calcPoint2LinkInfo2(linkBriefs[i], lastGps);
            if (!tmpPoint2Link.notVertical) {
                verticalDistList.add(tmpPoint2Link.minDistGps);
            }
            gpsPoint2LinkDists.add(tmpPoint2Link.minDistGps);
            lineDirections.add(tmpPoint2Link.lineDirection);
            if (linkBriefs[i].isRoutePlan) {
                plan_count ++;
            }
            lastGps.point2Links.put(linkBriefs[i].linkId, tmpPoint2Link);
        }

        if (verticalDistList.size() > 0) {
            Collections.sort(verticalDistList);
            // Percentiles are taken by truncated index into the sorted list. With 5 values the
            // 50th percentile is element 2 and the 80th is element 4; with a single value both are
            // that value.
            lastGps.verticalDist50 = verticalDistList.get((int)(verticalDistList.size() * 0.5));
        }
        if (gpsPoint2LinkDists.size() > 0) {
            Collections.sort(gpsPoint2LinkDists);
            List<Float> angleList = new ArrayList<>();
            // Angle percentiles are computed only for a positive bearing, so a zero bearing leaves
            // angleDiffs50 and angleDiffs80 unchanged.
            if (lastGps.bearing > 0) {
                for (Float dir : lineDirections) {
                    angleList.add((float)CoordinateUtils.getAbsDiffAngle(lastGps.bearing, dir));
                }
            }

            lastGps.dists50 = gpsPoint2LinkDists.get((int)(gpsPoint2LinkDists.size() * 0.5));
            lastGps.dists80 = gpsPoint2LinkDists.get((int)(gpsPoint2LinkDists.size() * 0.8));

            if (angleList.size() > 0) {
                Collections.sort(angleList);
                lastGps.angleDiffs50 = angleList.get((int) (angleList.size() * 0.5));
                lastGps.angleDiffs80 = angleList.get((int) (angleList.size() * 0.8));
            }

            // Share of candidates on the planned route; for example, 3 of 12 links gives 0.25.
            lastGps.planCount = (float)plan_count / (float)linkBriefs.length;
        }


        // For the first buffered fix the reported GPS speed is used. Otherwise speed is the
        // distance to the previous fix over the time gap, with the gap floored at 1, so 30 over a
        // gap of 0 gives 30.
        float cur_speed = lastGps.speed;
        if (index >= 1) {
            long tsDelta = lastGps.timeStamp - mFuseGpsBuffer.get(index-1).timeStamp;
            if (tsDelta < 1) {
                tsDelta = 1;
            }
            cur_speed = (float)CoordinateUtils.calcdistance(lastGps.lon, lastGps.lat,
                    mFuseGpsBuffer.get(index-1).lon, mFuseGpsBuffer.get(index-1).lat) / tsDelta;
        }

        GPSInternalWrapper lastLocationGps = null;

        if (index >= 1) {
            lastLocationGps = mFuseGpsBuffer.get(index-1);
        }
        if (lastGps.point2Links != null) {
            for (int i=0;i<linkBriefs.length;i++) {
                if (lastGps.point2Links.containsKey(linkBriefs[i].linkId)) {
                    // For the first buffered fix, lastLocationGps is still null when it is handed
                    // to calcObsProbWifi.
                    float probability = HMMProbability.calcObsProbWifi(lastLocationGps, lastGps,
                            lastGps.point2Links.get(linkBriefs[i].linkId), recent_wifi_buffer,
                            linkBriefs[i], cur_speed);
                    // A negative result leaves the link out of obsMatrix_, so it cannot take part
                    // in the Viterbi step or the transition step.
                    if (probability < 0) {
                        continue;
                    }
                    // Clamped to 10. Any link whose cost reaches this value would also be rejected
                    // by the 1.5 cut-off if it won.
                    if (probability > 10) {
                        probability = 10;
                    }
                    lastGps.obsMatrix_.put(linkBriefs[i].linkId, probability);
                }
            }
        }

        // Get the base transition probability condition
        if (mLastLinkBriefs == null) {
            // On the first query only the link set is remembered, and no transition entries are
            // built.
            mLastLinkBriefs = linkBriefs.clone();
        } else {
            if (lastLocationGps != null) {
                float angleDiff = (float) CoordinateUtils.getAbsDiffAngle(lastLocationGps.bearing, lastGps.bearing);
                float disDelta = (float)CoordinateUtils.calcdistance(lastLocationGps.lon, lastLocationGps.lat,
                        lastGps.lon, lastGps.lat);
                // 361 marks that no usable VDR turn exists, and the angle-free distance cost is
                // then used. If both fixes have a change of at most 360, their sum is the expected
                // turn; if only the current one does, it alone is used.
                float angleDelta = 361.0f;

                if (lastLocationGps.vdrAngleChange <= 360 && lastGps.vdrAngleChange <= 360) {
                    angleDelta = lastLocationGps.vdrAngleChange + lastGps.vdrAngleChange;
                } else if (lastGps.vdrAngleChange <= 360) {
                    angleDelta = lastGps.vdrAngleChange;
                }

                long[] lastMatrixId, nowMatrixId = null;
                if (lastGps.obsMatrix_ != null && lastGps.obsMatrix_.size() > 0) {
                    // Keeps at most the first five ids in mMapComparator order: 8 candidates give
                    // 5 ids and 3 give 3. The previous fix's ids below are chosen the same way.
                    nowMatrixId = new long[lastGps.obsMatrix_.size() > 5 ? 5 : lastGps.obsMatrix_.size()];
                    List<Map.Entry<Long, Float>> matrix = new ArrayList<>(lastGps.obsMatrix_.entrySet());
                    Collections.sort(matrix, mMapComparator);
                    int i = 0;
                    for (Map.Entry<Long, Float> entry : matrix) {
                        nowMatrixId[i++] = entry.getKey();
                        if (i >= nowMatrixId.length) {
                            break;
                        }
                    }
                } else {
                    nowMatrixId = null;
                }

                // Relies on the previous fix still holding obsMatrix_ and point2Links, which
                // fuseLoc clears only from the third-newest fix back.
                if (lastLocationGps.obsMatrix_ != null && lastLocationGps.obsMatrix_.size() > 0) {
                    lastMatrixId = new long[lastLocationGps.obsMatrix_.size() > 5 ? 5 : lastLocationGps.obsMatrix_.size()];
                    List<Map.Entry<Long, Float>> matrix = new ArrayList<>(lastLocationGps.obsMatrix_.entrySet());
                    Collections.sort(matrix, mMapComparator);
                    int i = 0;
                    for (Map.Entry<Long, Float> entry : matrix) {
                        lastMatrixId[i++] = entry.getKey();
                        if (i >= lastMatrixId.length) {
                            break;
                        }
                    }
                } else {
                    lastMatrixId = null;
                }
                if (lastMatrixId != null && nowMatrixId != null) {
                    // The result is indexed as [previous candidate][current candidate], matching
                    // the j and k loops below.
                    int[][] baseTransProbability = HMMProbability.calcTransProbability(mLastLinkBriefs, linkBriefs, lastMatrixId, nowMatrixId);
                    if (baseTransProbability != null) {
                        for (int k=0;k<nowMatrixId.length;k++) {
                            long curLinkId = nowMatrixId[k];
                            Point2Link curPoint2Link = lastGps.point2Links.get(curLinkId);
                            if (curPoint2Link != null) {
                                // Along-link offset of the projection, truncated to an int.
                                int nowDisTotal = (int) (curPoint2Link.distOfClosedIndex + curPoint2Link.distFraction);
                                for (int j=0;j<lastMatrixId.length;j++) {
                                    long lastLinkId = lastMatrixId[j];
                                    Point2Link lastPoint2Link = lastLocationGps.point2Links.get(lastLinkId);
                                    if (lastPoint2Link != null) {
                                        int lastDisTotal = (int) (lastPoint2Link.distOfClosedIndex + lastPoint2Link.distFraction);
                                        // Compares the link-based value with the straight gap
                                        // between the two fixes. Example: base 100, previous
                                        // offset 30, current offset 10 and a gap of 80 give |100 -
                                        // 30 + 10 - 80| = 0.
                                        int deltaDisDelta = Math.abs((int)(baseTransProbability[j][k] - lastDisTotal + nowDisTotal - disDelta));
                                        Map<Long, Float> tmpVirtualLinkTrans = lastGps.transMatrix_.get(curLinkId);
                                        if (tmpVirtualLinkTrans == null) {
                                            tmpVirtualLinkTrans = new HashMap<>();
                                        }
                                        float anglePb;
                                        // Without a VDR turn the cost depends on distance alone; a
                                        // mismatch of 220 costs 2.0.
                                        if (angleDelta > 360) {
                                            tmpVirtualLinkTrans.put(lastLinkId, (float) (deltaDisDelta / 110.0));
                                        } else {
                                            // The angle term is 1 when the turn between the two
                                            // links equals the VDR turn, and it decays by e for
                                            // every 10 of disagreement.
                                            anglePb = (float) Math.exp(-Math.abs(CoordinateUtils.subAngle(lastPoint2Link.lineDirection, curPoint2Link.lineDirection) - angleDelta) / 10.0);
                                            float distProbability = (float) Math.exp(-Math.abs((deltaDisDelta / 110.0)));
                                            // The cost is -ln of a 70/30 blend. No distance
                                            // mismatch with a matching turn gives -ln(1) = 0; a
                                            // mismatch of 110 with an angle term near 0 gives
                                            // -ln(0.7·e^-1) ≈ 1.36.
                                            float probability = (float) -Math.log(distProbability * 0.7 + 0.3 * anglePb);
                                            tmpVirtualLinkTrans.put(lastLinkId, probability);
                                        }

                                        lastGps.transMatrix_.put(curLinkId, tmpVirtualLinkTrans);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            mLastLinkBriefs = null;
            // The current set becomes the previous set for the next call, even when no previous
            // fix was available for transitions.
            mLastLinkBriefs = linkBriefs.clone();
        }

        HMMProbability.calcViterbiWifi(lastLocationGps, lastGps);
        Long bestLinkId = null;
        float bestCost = Float.MAX_VALUE;
        // The lowest viterbi_ value wins; when values tie, the first entry in map iteration order
        // is kept.
        for(Map.Entry<Long ,Float> entry : lastGps.viterbi_.entrySet()) {
            if (entry.getValue() < bestCost) {
                bestCost = entry.getValue();
                bestLinkId = entry.getKey();
            }
        }
        Long fusionLinkId = bestLinkId;
        if (bestLinkId != null) {
            // The checks below use the winner's observation cost, not its Viterbi value.
            double bestObs = lastGps.obsMatrix_.get(bestLinkId);
            // Above 1.5 the match is dropped without notifying the listener; only the three
            // heading vetoes below call onCanNotFusion.
            if (bestObs > 1.5) {
                StringUtils.toBamai("[FLP] --> BadGpsFusion：pb cut off");
                fusionLinkId = null;
            } else {
                Point2Link target_point = lastGps.point2Links.get(bestLinkId);
                if (mNoFusionInfoList != null && mNoFusionInfoList.size() > 0) {
                    float tmp_angle_sum = 0;
                    int indexAngle = 0;
                    // Walks the heading history from newest back, adding VDR turns until more than
                    // 40 has built up and the buffer holds at least that many fixes. Only that
                    // first qualifying depth is examined, and then the loop stops.
                    for (int i=mNoFusionInfoList.size() - 1;i>=0;i--) {
                        tmp_angle_sum += mNoFusionInfoList.get(i).getVdrAngleChange();
                        indexAngle ++;
                        if (tmp_angle_sum > 40 && mFuseGpsBuffer.size() >= indexAngle) {
                            // Examines the fix the same number of places back in the buffer.
                            // getMatchLinkInfo gives null for fixes whose projections were already
                            // cleared, and then no veto happens.
                            Point2Link matchLinkInfo =  getMatchLinkInfo(mFuseGpsBuffer.get(mFuseGpsBuffer.size() - indexAngle));
                            if (matchLinkInfo != null) {
                                // After a turn of more than 40, an earlier matched link and the
                                // candidate pointing within 20 of each other vetoes fusion. The
                                // difference is a plain subtraction, so directions 355 and 5 count
                                // as 350 apart.
                                if (Math.abs(matchLinkInfo.lineDirection - target_point.lineDirection) < 20) {
                                    Map<String, Object> event_map = new HashMap<>();
                                    event_map.put("vdr_sum", String.valueOf(tmp_angle_sum));
                                    event_map.put("vdr_point_count", String.valueOf(indexAngle));
                                    event_map.put("link_turn_direction", String.valueOf(matchLinkInfo.lineDirection));
                                    event_map.put("link_match_direction", String.valueOf(target_point.lineDirection));
                                    Omega.trackEvent("no_fusion_by_link_direction", event_map);
                                    fusionLinkId = null;
                                    StringUtils.toBamai("[FLP] --> BadGpsFusion：no_fusion_by_link_direction:" +
                                            tmp_angle_sum + "," + indexAngle + "," + matchLinkInfo.lineDirection + "," +
                                                target_point.lineDirection);
                                }
                            }

                            break;
                        }
                    }
                }

                // Needs at least nine history entries and a match that no earlier check vetoed.
                if (fusionLinkId != null && mNoFusionInfoList != null && mNoFusionInfoList.size() > 8) {
                    float vdr_angle_sum = 0;
                    float condition_angle_sum = 0;
                    float direction_angle_sum = 0;

                    // Over each adjacent pair of entries, sums the newer entry's VDR turn, the
                    // change in GPS bearing and the change in travel direction; nine entries give
                    // eight pairs.
                    for (int i=mNoFusionInfoList.size() - 2;i>=0;i--) {
                        NoFusionInfo cur = mNoFusionInfoList.get(i);
                        NoFusionInfo next = mNoFusionInfoList.get(i + 1);
                        vdr_angle_sum += next.getVdrAngleChange();
                        condition_angle_sum += CoordinateUtils.subAngle(cur.getGpsBearing(), next.getGpsBearing());
                        direction_angle_sum += CoordinateUtils.subAngle(cur.getLocDirection(), next.getLocDirection());
                    }
                    // When both GPS-derived sums agree with the VDR sum within 10, a candidate
                    // more than 20 off the bearing and more than 15 from the fix is vetoed.
                    if (Math.abs(vdr_angle_sum - condition_angle_sum) < 10 &&
                            Math.abs(vdr_angle_sum - direction_angle_sum) < 10 &&
                            CoordinateUtils.getAbsDiffAngle(target_point.lineDirection, lastGps.bearing) > 20 &&
                            target_point.minDistGps > 15) {
                        Map<String, Object> event_map = new HashMap<>();
                        event_map.put("vdr_sum", String.valueOf(vdr_angle_sum));
                        event_map.put("loc_sum", String.valueOf(direction_angle_sum));
                        event_map.put("bearing_sum", String.valueOf(condition_angle_sum));
                        event_map.put("bearing", String.valueOf(lastGps.bearing));
                        event_map.put("line_direction", String.valueOf(target_point.lineDirection));
                        event_map.put("min_dist", String.valueOf(target_point.minDistGps));
                        Omega.trackEvent("no_fusion_by_vdr_angle", event_map);
                        fusionLinkId = null;
                        StringUtils.toBamai("[FLP] --> BadGpsFusion：no_fusion_by_vdr_angle:" +
                                vdr_angle_sum + "," + direction_angle_sum + "," + condition_angle_sum + "," +
                                lastGps.bearing + "," + target_point.lineDirection + "," + target_point.minDistGps);
                    }
                }

                // Runs only while the heading history is empty, for example after an invalid VDR
                // change or a gap of more than 2.
                if (fusionLinkId != null && (mNoFusionInfoList == null || mNoFusionInfoList.isEmpty())) {
                    float mx_gps_bearing = Float.MIN_VALUE;
                    float mi_gps_bearing = Float.MAX_VALUE;
                    int count = 0;
                    int count_point = 0;
                    // Examines at most 7 adjacent pairs from the newest back. A pair counts when
                    // the bearing exceeds 3, lies more than 40 off the link, and changed by less
                    // than 10 from the earlier fix.
                    for (int i=mFuseGpsBuffer.size() - 1;i>=1;i--) {
                        if (count_point >= 7) {
                            break;
                        }
                        GPSInternalWrapper cur_gps = mFuseGpsBuffer.get(i);
                        GPSInternalWrapper pre_gps = mFuseGpsBuffer.get(i - 1);
                        if (cur_gps.bearing > 3 &&
                                CoordinateUtils.getAbsDiffAngle(target_point.lineDirection, cur_gps.bearing) > 40 &&
                                Math.abs(cur_gps.bearing - pre_gps.bearing) < 10) {
                            mx_gps_bearing = Math.max(mx_gps_bearing, cur_gps.bearing);
                            mi_gps_bearing = Math.min(mi_gps_bearing, cur_gps.bearing);
                            count ++;
                        }
                        count_point ++;
                    }

                    // Needs 6 or 7 counted pairs, so a steady bearing that disagrees with the
                    // candidate across nearly the whole window vetoes it.
                    if (count > 5) {
                        Map<String, Object> event_map = new HashMap<>();
                        event_map.put("max_gps_bearing", String.valueOf(mx_gps_bearing));
                        event_map.put("min_gps_bearing", String.valueOf(mi_gps_bearing));
                        event_map.put("link_match_direction", String.valueOf(target_point.lineDirection));
                        Omega.trackEvent("no_fusion_by_gps_bearing", event_map);
                        fusionLinkId = null;
                        StringUtils.toBamai("[FLP] --> BadGpsFusion：no_fusion_by_gps_bearing:" +
                                mx_gps_bearing + "," + mi_gps_bearing + "," + target_point.lineDirection);
                    }
                }


                if (fusionLinkId == null) {
                    if (mListener != null) {
                        mListener.onCanNotFusion();
                    } else {
                        StringUtils.toBamai("[FLP] --> no fusion listener is null");
                    }
                }
            }

            // Applies whether or not the match was vetoed: this fix's viterbi_ becomes the very
            // same map object as its obsMatrix_.
            if (bestObs < 0.1) {
                // The link is definite, the best path result is depend on the viterbi result
                lastGps.viterbi_ = lastGps.obsMatrix_;
            }

        }

        if (fusionLinkId != null) {
            lastGps.fused_ = true;
            Point2Link target_point = lastGps.point2Links.get(fusionLinkId);

            // Reset gps loc accuracy for fusioned gps
            if (lastGps.obsMatrix_.get(fusionLinkId) < 0.2 && lastGps.accuracy > 20) {
                // The accuracy is less than 20 meter for fusion loc
                lastGps.accuracy = 20;
            }

            // Snapping happens only when the fix lies farther from the link than retainDist; a
            // nearer fix keeps its raw position and is reported as unfused.
            if (target_point.minDistGps > lastGps.retainDist) {
                lastGps.fusion_lon_ = target_point.closeProjLon;
                lastGps.fusion_lat_ = target_point.closeProjLat;
            } else {
                lastGps.fusion_lon_ = gps.lon;
                lastGps.fusion_lat_ = gps.lat;
                lastGps.fused_ = false;
            }
        }
        // Covers a missing winner, the 1.5 cut-off and every veto.
        if (fusionLinkId == null) {
            lastGps.fusion_lon_ = gps.lon;
            lastGps.fusion_lat_ = gps.lat;
            lastGps.fused_ = false;
        }

        try {
            // smooth_ reads the fused_ flag and fusion coordinates set above, so it must run after
            // them.
            smooth_(index, lastGps, cur_speed);
            // The bearing logic uses the Viterbi winner even when fusion was vetoed.
            if (bestLinkId != null) {
                fixOutputBearing(lastGps, lastGps.point2Links.get(bestLinkId),
                        lastGps.obsMatrix_.get(bestLinkId));
            }
            // matchLink_ is null for unfused fixes, and later getMatchLinkInfo calls depend on it.
            // If smooth_ or fixOutputBearing throws, this line and the next are skipped and the
            // exception is only logged.
            lastGps.matchLink_ = fusionLinkId;
            mFuseGpsBuffer.set(mFuseGpsBuffer.size() - 1, lastGps);
        } catch (Exception e) {
            StringUtils.toBamai("[FLP] --> BadGpsFusion.calcFusedLoc() exception:" + e.getMessage());
        }

    }

    /**
     * Maintains a bearing lock. A confident match (observation cost at most 0.1) fixes the bearing
     * to the link direction, and later fixes report that direction plus the VDR turns collected
     * since. The lock ends 60 after it was set unless renewed, or on a VDR change above 360.
     * Example: a lock at 90 set at time 100, followed by fixes at 101 and 102 with turns 5 and 10,
     * reports 95 and then 105.
     */
    private void fixOutputBearing(GPSInternalWrapper gps, Point2Link point2Link, float observe_probability) {
        // A weak match (cost above 4) raises accuracy values below 20 up to 20.
        if (observe_probability > 4 && gps.accuracy < 20) {
            gps.accuracy = 20;
        }
        if (observe_probability <= 0.1) {
            // A new lock replaces the old one when none exists, when the old one is more than 30
            // old, or when the new cost is lower.
            if (mFixDirection < 0 ||
                    (mFixDirection >= 0 &&
                            (gps.timeStamp - mLastFixTs > 30 || observe_probability < mLastFixConf))) {
                mFixDirection = (float) point2Link.lineDirection;
                mLastFixConf = observe_probability;
                mLastFixTs = gps.timeStamp;
                mFixVdrChanges.clear();

                gps.bearing = mFixDirection;
                mVdrChangeCnt = 0;
            }
        }

        // With no lock, mLastFixTs is -1, so this branch also runs for large timestamps and simply
        // resets state that is already clear.
        if (gps.timeStamp - mLastFixTs > 60) {
            mFixDirection = -1;
            mLastFixConf = -1;
            mLastFixTs = -1;
            mFixVdrChanges.clear();
            mVdrChangeCnt = 0;
        } else if (gps.timeStamp - mLastFixTs > 0 && mFixDirection >= 0) {
            if (gps.vdrAngleChange <= 360) {
                mFixVdrChanges.add(gps.vdrAngleChange);
                mVdrChangeCnt++;
            } else {
                mFixDirection = -1;
                mLastFixConf = -1;
                mLastFixTs = -1;
                mFixVdrChanges.clear();
                mVdrChangeCnt = 0;
            }
            if (mFixDirection >= 0 && mFixVdrChanges.size() == mVdrChangeCnt) {
                float angle_sum = 0.f;
                for (Float it : mFixVdrChanges) {
                    angle_sum += it;
                }

                gps.bearing = (float)CoordinateUtils.addAngle(mFixDirection, angle_sum);
            }
        }
    }


    /**
     * Calculate the back virtual link fused result
     */
    private void calc_virtual_link_fused(GPSInternalWrapper lastGps) {
        // Matches the newest fix to the virtual road net and writes fused, fusion_lon, fusion_lat,
        // matchLink and smoothLink on it. Unless TimeTunnel reports a change, it builds
        // transitions from links near the previous fix and observations from links near this one,
        // then runs calcViterbi. The lowest-cost link then passes through a chain of rules; each
        // rule may clear fused, and one may set it again, so their order decides the result.
        int index = mFuseGpsBuffer.size() - 1;
        List<GPSInternalWrapper> lastGpsList = mFuseGpsBuffer;
        NetLocation changeLocation;
        // Make Transmission probability and Observe probability for last point of the gps sequence
        if (mPolymericWifiBuffer.size() > 1) {
            // The newest buffer entry, which is the same wrapper fuseLoc passed in.
            GPSInternalWrapper lastGps1 = lastGpsList.get(lastGpsList.size() - 1);
            changeLocation = mTimeTunnel.checkChange(mPolymericWifiBuffer);
            // On a change, TimeTunnel does the matching; otherwise at least two buffered fixes are
            // needed.
            if (changeLocation != null && mVirtualRoadNet.size() > 0) {
                // Make the match links for gps
                mTimeTunnel.inTimeTunnel(lastGpsList, mVirtualRoadNet, changeLocation);
            } else if (index >= 1) {
                GPSInternalWrapper lastLocationGps = mFuseGpsBuffer.get(index-1);
                Map<String, VirtualLink> next = new HashMap<>();
                Map<String, VirtualLink> curLinks = new HashMap<>();
                Set<Map.Entry<String, VirtualLink>> curEntrys = mVirtualRoadNet.entrySet();
                for (Map.Entry<String, VirtualLink> entry : curEntrys) {
                    // Links stamped from 0 up to 60 before the previous fix become transition
                    // sources; links within 60 on either side of this fix become candidates.
                    if (lastLocationGps != null && lastLocationGps.timeStamp - entry.getValue().timeStamp < 60 &&
                            lastLocationGps.timeStamp - entry.getValue().timeStamp >= 0) {
                        next.put(entry.getKey(), entry.getValue());
                    }
                    if (Math.abs(lastGps.timeStamp - entry.getValue().timeStamp) < 60) {
                        curLinks.put(entry.getKey(), entry.getValue());
                    }
                }

                if (next.size() > 0 && curLinks.size() > 0) {
                    HMMProbability.calcTransProbability(lastGpsList, next, curLinks, index);
                } else {
                    // Without sources or candidates, the wrapper's transitions are emptied before
                    // observations and Viterbi run.
                    lastGps1.transMatrix.clear();
                }
                HMMProbability.calcObsProbability(lastGpsList, curLinks, index);
                HMMProbability.calcViterbi(lastGpsList, index);
            }

            float bestCost = Float.MAX_VALUE;
            String linkId = "";
            for(Map.Entry<String ,Float> entry : lastGps1.viterbi.entrySet()) {
                if (entry.getValue() < bestCost) {
                    bestCost = entry.getValue();
                    linkId = entry.getKey();
                }
            }
            // linkId stays empty only when viterbi holds no entries.
            if (linkId.isEmpty()) {
                StringUtils.toBamai("[FLP] --> BadGpsFusion：no matched linkId");
                // No matched link at this situation
                lastGps1.fused = false;
                lastGps1.fusion_lon = lastGps1.lon;
                lastGps1.fusion_lat = lastGps1.lat;
            } else {
                lastGps1.matchLink = mVirtualRoadNet.get(linkId);
                double[] projPoint = CoordinateUtils.getGpsProjPoint2Link(lastGps1, mVirtualRoadNet.get(linkId));

                if (projPoint[0] == lastGps1.lon && projPoint[1] == lastGps1.lat) {
                    // The gps point have no projection point
                    lastGps1.fused = false;
                } else {
                    lastGps1.fused = true;
                    lastGps1.smoothLink = mVirtualRoadNet.get(linkId);
                }

                VirtualLink lastLastMatchLink = null;
                GPSInternalWrapper lastLocationGps = null;
                if (index >= 1) {  // If 2 points
                    lastLocationGps = lastGpsList.get(lastGpsList.size() - 2);
                    lastLastMatchLink = lastLocationGps.matchLink;
                    if (lastLocationGps.matchLink != null &&
                        lastLocationGps.viterbi.containsKey(lastLocationGps.matchLink.linkId) &&
                        lastGps1.viterbi.containsKey(linkId)) {
                        // Viterbi cost rises too much against the previous matched link
                        float angleDelta = (lastGps1.viterbi.get(linkId) -
                                lastLocationGps.viterbi.get(lastLocationGps.matchLink.linkId));
                        if (angleDelta > 1) {
                            lastGps1.fused = false;
                        }
                    }
                }
                if (lastGps1.obsMatrix.containsKey(linkId)) {
                    // An observation cost above 0.5 clears fused.
                    if (lastGps1.obsMatrix.get(linkId) > 0.5) {
                        lastGps1.fused = false;
                    }
                }
                if (lastLocationGps != null && lastLastMatchLink != null) {
                    // Projects this fix onto its own matched link, the same link projPoint came
                    // from.
                    double[] lastLastMatchLinkProjPoint = CoordinateUtils.getGpsProjPoint2Link(lastGps1, lastGps1.matchLink);
                    double gpsAdditionDistance = CoordinateUtils.calcdistance(lastLocationGps.lon, lastLocationGps.lat,
                            lastLastMatchLinkProjPoint[0], lastLastMatchLinkProjPoint[1]);
                    double gpsDistance = CoordinateUtils.calcdistance(lastGps1.lon, lastGps1.lat, lastLocationGps.lon, lastLocationGps.lat);

                    // A fix that moved at most 40 from the previous one, while its projection lies
                    // 70 or more from that previous fix, is rejected on the same link. It is also
                    // rejected, with movement strictly under 40, when it switches to a link whose
                    // start-node timestamp matches.
                    if (gpsDistance <= 40 && gpsAdditionDistance >= 70 &&
                            lastGps1.matchLink.linkId.equals(lastLocationGps.matchLink.linkId)) {
                        lastGps1.fused = false;
                    }
                    if (gpsDistance < 40 && gpsAdditionDistance >= 70 &&
                            !lastGps1.matchLink.linkId.equals(lastLocationGps.matchLink.linkId) &&
                            lastGps1.matchLink.sNode.getTimeStamp() == lastLocationGps.matchLink.sNode.getTimeStamp()) {
                        lastGps1.fused = false;
                    }
                }

                // The gps bearing is almost the same to the matched link direction
                double angleDiff = CoordinateUtils.getAbsDiffAngle(lastGps1.matchLink.direction, lastGps1.bearing);
                // This rule can set fused again after the checks above cleared it: heading within
                // 20 of the link, speed above 3 and observation cost below 0.7. The checks after
                // it can still clear it.
                if (angleDiff < 20 && lastGps1.speed > 3 &&
                        lastGps1.obsMatrix.get(lastGps1.matchLink.linkId) < 0.7) {
                    lastGps1.fused = true;
                }

                // Check validity of the matched link
                long timestamp = lastGps1.matchLink.eNode.tsIsValid() ?
                        lastGps1.matchLink.eNode.getTimeStamp() : lastGps1.matchLink.sNode.getTimeStamp();
                // Uses the end node's timestamp when it is valid, otherwise the start node's. A
                // link more than 45 older than the fix with an observation cost above 0.3 is
                // rejected.
                if (lastGps1.timeStamp - timestamp > 45) {
                    if (lastGps1.obsMatrix.get(lastGps1.matchLink.linkId) > 0.3) {
                        lastGps1.fused = false;
                    }
                }

                // Not fuse to the NetLocation
                NetLocation wifiLocation = mPolymericWifiBuffer.get(mPolymericWifiBuffer.size() - 1);
                // Finds the buffered fix within 120 back that lies nearest the newest network
                // location. If that fix is more than 80 older than this one, fused is cleared.
                // minIdx starts at index, whose own time difference of 0 always qualifies.
                double minDis = Double.MAX_VALUE;
                int minIdx = index;
                for (int i=index;i>=0;i--) {
                    // Locate the gps point less distance to the NetLocation point
                    if (lastGps1.timeStamp - mFuseGpsBuffer.get(i).timeStamp <= 120) {
                        double tmpDis = CoordinateUtils.calcdistance(wifiLocation.getLon(),
                                wifiLocation.getLat(), mFuseGpsBuffer.get(i).lon, mFuseGpsBuffer.get(i).lat);
                        if (tmpDis < minDis) {
                            minDis = tmpDis;
                            minIdx = i;
                        }
                    }
                }
                if (lastGps1.timeStamp - mFuseGpsBuffer.get(minIdx).timeStamp > 80) {
                    lastGps1.fused = false;
                }

                // The matched link is delay much
                int delay_num = 0;
                // Counts earlier fixes, newest back until one is not newer than this link's
                // timestamp, whose matched link carries a later timestamp. More than 5 such fixes
                // clear fused.
                if (index > 1) {
                    for (int i=index - 1;i>=0;i--) {
                        if (mFuseGpsBuffer.get(i).timeStamp - timestamp <= 0) {
                            break;
                        }
                        if (mFuseGpsBuffer.get(i).matchLink != null &&
                                !mFuseGpsBuffer.get(i).matchLink.linkId.equals("")) {
                            long ts = mFuseGpsBuffer.get(i).matchLink.eNode.tsIsValid() ?
                                    mFuseGpsBuffer.get(i).matchLink.eNode.getTimeStamp() :
                                    mFuseGpsBuffer.get(i).matchLink.sNode.getTimeStamp();
                            if (ts > timestamp) {
                                delay_num ++;
                            }
                        }

                    }
                }
                if (delay_num > 5) {
                    // Delay much for matched link
                    lastGps1.fused = false;
                    StringUtils.toBamai("[FLP] --> BadGpsFusion：virtual link late");
                }

                // From the fourth fix on and above speed 2, a direction change of more than 100
                // between the last raw step and the step to the projection clears fused, if the
                // projection lies more than 40 from the previous fused point.
                if (index > 2 && lastGps1.speed > 2) {
                    double angleA = CoordinateUtils.computeLocAngle(lastGpsList.get(index-2).lon, lastGpsList.get(index-2).lat,
                            lastGpsList.get(index-1).lon, lastGpsList.get(index-1).lat);
                    double angleB = CoordinateUtils.computeLocAngle(lastGpsList.get(index-1).lon, lastGpsList.get(index-1).lat,
                            projPoint[0], projPoint[1]);
                    double projDist = CoordinateUtils.calcdistance(lastGpsList.get(index-1).fusion_lon,
                            lastGpsList.get(index-1).fusion_lat, projPoint[0], projPoint[1]);
                    if (angleA > 0 && angleB > 0 && projDist > 40 &&
                            CoordinateUtils.getAbsDiffAngle(angleA, angleB) > 100) {
                        lastGps1.fused = false;
                        StringUtils.toBamai("[FLP] --> BadGpsFusion：pos angle change much");
                    }
                }

                // The first buffered fix has no predecessor, so it takes the projection or the raw
                // position directly.
                if (lastLocationGps != null) {
                    smooth(lastGps1, lastLocationGps, projPoint);
                } else {
                    lastGps1.fusion_lon = lastGps1.fused ? projPoint[0] : lastGps1.lon;
                    lastGps1.fusion_lat = lastGps1.fused ? projPoint[1] : lastGps1.lat;
                }
            }

            // Runs for every outcome, including no match: a fused position within 20 of the raw
            // fix is discarded.
            double projDist = CoordinateUtils.calcdistance(lastGps1.lon, lastGps1.lat,
                    lastGps1.fusion_lon, lastGps1.fusion_lat);
            if (projDist < 20.0) {
                // The project point is to close to the gps point
                lastGps1.fused = false;
                lastGps1.fusion_lon = lastGps1.lon;
                lastGps1.fusion_lat = lastGps1.lat;
            }

            mFuseGpsBuffer.set(index, lastGps1);
        } else {
            // With fewer than two network locations, the virtual pass only copies the raw
            // position.
            mFuseGpsBuffer.get(index).fusion_lon = lastGps.lon;
            mFuseGpsBuffer.get(index).fusion_lat = lastGps.lat;
        }

    }

    /**
     * lastLoc must be non-null here. The caller does not call this method when the buffer holds
     * one point.
     */
    private void smooth(GPSInternalWrapper lastGps, GPSInternalWrapper lastLoc, double[] projPoint) {
        // Adjusts the virtual-pass coordinates. A fused fix starts at its projection and may be
        // pulled back toward the raw fix or toward the previous output. An unfused fix can carry
        // the previous offset forward through a countdown: a fused predecessor sets it to 4 (far
        // moves) or 3 (near moves), and each following unfused fix decrements it.
        VirtualLink matchLink = lastGps.matchLink;
        VirtualLink lastMatchLink = lastLoc.matchLink;

        if (lastGps.fused) {
            lastGps.fusion_lon = projPoint[0];
            lastGps.fusion_lat = projPoint[1];
            // Only when both fixes are fused on the same link.
            if (lastLoc.fused && matchLink.linkId.equals(lastMatchLink.linkId)) {
                // Same link for two consecutive point
                double lastGpsDis = CoordinateUtils.calcdistance(lastLoc.lon, lastLoc.lat, lastLoc.fusion_lon, lastLoc.fusion_lat);
                double curGpsDis = CoordinateUtils.calcdistance(lastGps.lon, lastGps.lat, lastGps.fusion_lon, lastGps.fusion_lat);
                double curAngleDelta = CoordinateUtils.getAbsDiffAngle(matchLink.direction, lastGps.bearing);
                double lastAngleDelta = CoordinateUtils.getAbsDiffAngle(lastMatchLink.direction, lastLoc.bearing);
                // A growing offset with a worse observation than before moves only part way, with
                // ratio 0.5 + 0.5·previous/current; offsets of 20 and 40 give 0.75 of the way from
                // the raw fix to the projection.
                if (curGpsDis > lastGpsDis && lastLoc.obsMatrix.get(matchLink.linkId) <
                        lastGps.obsMatrix.get(matchLink.linkId)) {
                    double ratio = (lastGpsDis / curGpsDis) * 0.5 + 0.5;
                    lastGps.fusion_lon = lastGps.lon + (lastGps.fusion_lon - lastGps.lon) * ratio;
                    lastGps.fusion_lat = lastGps.lat + (lastGps.fusion_lat - lastGps.lat) * ratio;
                } else if (curAngleDelta - lastAngleDelta > 10 && curAngleDelta > 40 && (lastGps.speed < 3 && lastGps.speed > 1)) {
                    // At speeds between 1 and 3, with the heading error more than 40 and more than
                    // 10 worse than before, the output sits 80% of the way from the raw fix to the
                    // previous output.
                    lastGps.fusion_lon = lastGps.lon + (lastLoc.fusion_lon - lastGps.lon) * 0.8;
                    lastGps.fusion_lat = lastGps.lat + (lastLoc.fusion_lat - lastGps.lat) * 0.8;
                }
            }
        } else {
            double angle = CoordinateUtils.computeLocAngle(lastLoc.lon, lastLoc.lat, lastGps.lon, lastGps.lat);
            double dis = CoordinateUtils.calcdistance(lastLoc.lon, lastLoc.lat, lastGps.lon, lastGps.lat);
            // Beyond 60 of movement, the output is the previous output shifted by the raw
            // displacement; between 30 and 60 nothing changes.
            if (dis > 60) {
                double dlon, dlat;
                // A negative angle from computeLocAngle falls back to the bearing.
                if (angle < 0) {
                    angle = lastGps.bearing;
                    dlon = dis * Math.sin(Math.toRadians(angle));
                    dlat = dis * Math.cos(Math.toRadians(angle));
                } else {
                    dlon = dis * Math.sin(Math.toRadians(angle));
                    dlat = dis * Math.cos(Math.toRadians(angle));
                }

                double[] d = CoordinateUtils.xy2Lonlat(lastLoc.fusion_lon, lastLoc.fusion_lat, dlon, dlat);
                // Applied only after a fused predecessor or while its countdown is above 0;
                // otherwise the fusion coordinates stay as they were.
                if (lastLoc.fused) {
                    lastGps.smoothCount = 4;
                    lastGps.fusion_lon = d[0];
                    lastGps.fusion_lat = d[1];
                } else if (lastLoc.smoothCount > 0) {
                    lastGps.smoothCount = lastLoc.smoothCount - (int)1;
                    lastGps.fusion_lon = d[0];
                    lastGps.fusion_lat = d[1];
                }
            } else if (dis < 30) {
                // Within 30 of movement, blends from the raw fix toward the previous output. The
                // weight uses this fix's smoothCount before the reassignment below, so a value of
                // 2 lands halfway.
                double disLon = lastGps.lon + (lastGps.smoothCount/4.0) * (lastLoc.fusion_lon - lastGps.lon);
                double disLat = lastGps.lat + (lastGps.smoothCount/4.0) * (lastLoc.fusion_lat - lastGps.lat);
                if (lastLoc.fused) {
                    lastGps.smoothCount = 3;
                    lastGps.fusion_lon = disLon;
                    lastGps.fusion_lat = disLat;
                } else {
                    if (lastLoc.smoothCount > 0) {
                        lastGps.smoothCount = lastLoc.smoothCount - (int)1;
                        lastGps.fusion_lon = disLon;
                        lastGps.fusion_lat = disLat;
                    }
                }
            }

            // A zero coordinate is treated as unset and replaced by the raw position.
            if (lastGps.fusion_lon == 0 || lastGps.fusion_lat == 0) {
                lastGps.fusion_lon = lastGps.lon;
                lastGps.fusion_lat = lastGps.lat;
            }
        }
    }

    /**
     * Post-processes the real-link pass output. With a predecessor, a standalone or stationary fix
     * follows the previous output by the raw displacement. Otherwise a fused offset larger than
     * retainDist is shortened by retainDist, an unfused fix after a fused one in the last four is
     * relocated to previous output plus raw step, and a newly fused fix far from the previous raw
     * fix is pulled halfway back. For the first fix, only its own offset is shortened or halved.
     */
    private void smooth_(int index, GPSInternalWrapper lastGps, float speed) {
        float dis = (float)CoordinateUtils.calcdistance(lastGps.lon, lastGps.lat,
                lastGps.fusion_lon_, lastGps.fusion_lat_);
        if (index >= 1) {
            GPSInternalWrapper lastLoc = mFuseGpsBuffer.get(index - 1);
            if (lastGps.standalone || lastGps.speed <= 0.1) {
                lastGps.smoothCount_ = 0;
                // An offset under 1 after an unfused predecessor leaves the output at the raw fix;
                // otherwise it becomes the previous output plus the raw displacement.
                if (dis < 1 && !lastLoc.fused_) {
                    lastGps.fusion_lon_ = lastGps.lon;
                    lastGps.fusion_lat_ = lastGps.lat;
                } else {
                    float interval_dis = (float)CoordinateUtils.calcdistance(lastLoc.lon, lastLoc.lat,
                            lastGps.lon, lastGps.lat);
                    float angle = (float)CoordinateUtils.computeLocAngle(lastLoc.lon, lastLoc.lat,
                            lastGps.lon, lastGps.lat);
                    if (angle < 0) {
                        lastGps.fusion_lon_ = lastLoc.fusion_lon_;
                        lastGps.fusion_lat_ = lastLoc.fusion_lat_;
                    }

                    float dlon = interval_dis * (float)Math.sin(Math.toRadians(angle));
                    float dlat = interval_dis * (float)Math.cos(Math.toRadians(angle));
                    double[] d = CoordinateUtils.xy2Lonlat(lastLoc.fusion_lon_, lastLoc.fusion_lat_, dlon, dlat);
                    lastGps.fusion_lon_ = d[0];
                    lastGps.fusion_lat_ = d[1];
                }
                return;
            }

            // Shortens the offset by retainDist along its own direction; an offset of 30 with
            // retainDist 10 ends 20 from the raw fix.
            if (dis > lastGps.retainDist) {
                float angle = (float)CoordinateUtils.computeLocAngle(lastGps.lon, lastGps.lat,
                        lastGps.fusion_lon_, lastGps.fusion_lat_);
                if (angle < 0) {
                    // A negative angle returns early and skips the window logic below.
                    return;
                }
                dis = dis - lastGps.retainDist;
                float dlon = dis * (float)Math.sin(Math.toRadians(angle));
                float dlat = dis * (float)Math.cos(Math.toRadians(angle));
                double[] d = CoordinateUtils.xy2Lonlat(lastGps.lon, lastGps.lat, dlon, dlat);
                lastGps.fusion_lon_ = d[0];
                lastGps.fusion_lat_ = d[1];
            }
            // True if any of up to four preceding fixes was fused.
            boolean shdSmoothCondition1 = lastLoc.fused_ || (index >= 2 && mFuseGpsBuffer.get(index - 2).fused_) ||
                    (index >= 3 && mFuseGpsBuffer.get(index - 3).fused_) ||
                    (index >= 4 && mFuseGpsBuffer.get(index - 4).fused_);

            if (!lastGps.fused_ && shdSmoothCondition1) {
                // Fusioned gps point in the sliding windows, reloc to the last gps project points + delta step
                float angle = (float)CoordinateUtils.computeLocAngle(lastLoc.lon, lastLoc.lat,
                        lastGps.lon, lastGps.lat);

                float disA = (float)CoordinateUtils.calcdistance(lastLoc.lon, lastLoc.lat, lastGps.lon, lastGps.lat);

                float dlon = disA * (float)Math.sin(Math.toRadians(angle));
                float dlat = disA * (float)Math.cos(Math.toRadians(angle));
                double[] d = CoordinateUtils.xy2Lonlat(lastLoc.fusion_lon_, lastLoc.fusion_lat_, dlon, dlat);
                lastGps.fusion_lon_ = d[0];
                lastGps.fusion_lat_ = d[1];
                lastGps.isRestrain = true;
            } else if (lastGps.fused_ && !mFuseGpsBuffer.get(index - 1).fused_) {
                float distance2 = (float) CoordinateUtils.calcdistance(mFuseGpsBuffer.get(index - 1).lon,
                        mFuseGpsBuffer.get(index - 1).lat, lastGps.fusion_lon_, lastGps.fusion_lat_);
                // If the new fused position lies more than 70 from the previous raw fix, the
                // output is averaged with the raw fix.
                if (distance2 > 70) {
                    lastGps.fusion_lon_ = lastGps.fusion_lon_ * 0.5 + lastGps.lon * 0.5;
                    lastGps.fusion_lat_ = lastGps.fusion_lat_ * 0.5 + lastGps.lat * 0.5;
                }
            }
        } else if (lastGps.fused_) {
            if (dis > lastGps.retainDist) {
                float angle = (float)CoordinateUtils.computeLocAngle(lastGps.lon, lastGps.lat,
                        lastGps.fusion_lon_, lastGps.fusion_lat_);
                if (angle < 0) {
                    return;
                }
                float moveDis = dis - lastGps.retainDist;
                float dlon = moveDis * (float)Math.sin(Math.toRadians(angle));
                float dlat = moveDis * (float)Math.cos(Math.toRadians(angle));
                double[] d = CoordinateUtils.xy2Lonlat(lastGps.lon, lastGps.lat, dlon, dlat);
                lastGps.fusion_lon_ = d[0];
                lastGps.fusion_lat_ = d[1];
            }
            // Uses the offset measured before the shortening: 100 with retainDist 10 first becomes
            // 90, then averaging with the raw fix leaves 45.
            if (dis > 70) {
                lastGps.fusion_lon_ = lastGps.fusion_lon_ * 0.5 + lastGps.lon * 0.5;
                lastGps.fusion_lat_ = lastGps.fusion_lat_ * 0.5 + lastGps.lat * 0.5;
            }
        }
    }

    /**
     * Returns the real-link projection of the fix's match, or null when the fix has no match or
     * fuseLoc has already cleared its projections.
     */
    private Point2Link getMatchLinkInfo(GPSInternalWrapper gps) {
        if (gps != null && gps.point2Links != null && gps.matchLink_ != null) {
            return gps.point2Links.get(gps.matchLink_);
        }

        return null;
    }

}
