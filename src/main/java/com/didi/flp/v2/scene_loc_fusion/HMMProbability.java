/*
 * Scores candidate roads for hidden-Markov map matching as negative-log costs, where a smaller
 * value means a likelier road. In one path, calcObsProbWifi turns a GPS point and a link into a
 * feature vector for a native model, the array calcTransProbability asks native code for
 * transitions, and calcViterbiWifi combines costs keyed by long IDs. In the other path,
 * calcObsProbability fills obsMatrix for one list index, the list calcTransProbability fills
 * transMatrix and calcViterbi adds the previous index's viterbi scores. Those matrices must
 * therefore exist for an index before calcViterbi runs on it.
 */
package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Point2Link;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v2.JniUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HMMProbability {
	/** calculate observation probability based on wifi network locaton, gps features and the name-review score,
	 * using the native prediction model.
	 */
	public static float calcObsProbWifi(GPSInternalWrapper lastWrapper, GPSInternalWrapper wrapper, Point2Link p2l, List<NetLocation> netLocs,
										LinkBrief link, float nameReviewScore) {

		// A cost of 10 is the fallback for a missing projection, a distance over 400, a native
		// failure or a negative prediction; it equals -ln p for p of about 4.5e-5, which makes the
		// link nearly impossible.
		if (p2l == null)
			return 10.f;

		if (p2l.minDistGps > 400)
			return 10.f;

		boolean isTunnel = false;
		boolean isBridge = false;

		// check if is bridge or tunnel
		if (link.kind == 65536) {
			isTunnel = true;
		}
		if (link.kind == 1024) {
			isBridge = true;
		}

		float forward2Way = 0.f;

		// forward2Way is computed only for a non-perpendicular closest point on a link with at
		// least two shape points. If closeIndex is 0, point 0 is the head and point 1 the
		// neighbour, with sign +1. Otherwise the last two points are used, with sign -1.
		if (p2l.notVertical && link.geoPreLinkCnt >= 2) {
			int geoPreIdx = 1;
			int closeIdx = p2l.closeIndex;
			int direction = 1;

			if (closeIdx != 0) {
				geoPreIdx = link.geoPreLinkCnt - 2;
				closeIdx = link.geoPreLinkCnt - 1;
				direction = -1;
			}

			double Lon_h = link.geoPreLink[closeIdx].lon;
			double Lat_h = link.geoPreLink[closeIdx].lat;

			// Shape points are stored in Mercator and are converted so that bearings and distances
			// are measured in the same lon/lat space as the wrapper.
			double[] Lon_h_gcj = CoordinateUtils.transMercator2LonLat(Lon_h, Lat_h);

			double Lon_f = link.geoPreLink[geoPreIdx].lon;
			double Lat_f = link.geoPreLink[geoPreIdx].lat;

			double[] Lon_f_gcj = CoordinateUtils.transMercator2LonLat(Lon_f, Lat_f);

			double edgeBearing = CoordinateUtils.computeLocAngle(Lon_f_gcj[0], Lon_f_gcj[1], Lon_h_gcj[0], Lon_h_gcj[1]);
			double gpsBearing = CoordinateUtils.computeLocAngle(Lon_h_gcj[0], Lon_h_gcj[1], wrapper.lon, wrapper.lat);

			edgeBearing = CoordinateUtils.getAbsDiffAngle((float) gpsBearing, (float) edgeBearing);

			float dist = (float) CoordinateUtils.calcdistance(Lon_h_gcj[0], Lon_h_gcj[1], wrapper.lon, wrapper.lat);
			// This is the head-to-GPS distance projected onto the edge direction: 20 at 60 degrees
			// gives 10, signed +10 or -10 by the end used.
			forward2Way = direction * (float) Math.abs(dist * Math.cos(Math.toRadians(edgeBearing)));
		}

		// Distance is scaled by 30, so a point 60 away scores 2.
		float distScore = (float) (p2l.minDistGps / 30.0);
		float angleScore = (float) CoordinateUtils.getAbsDiffAngle(wrapper.bearing, p2l.lineDirection);

		float weightedDistScore = distScore;
		// Only when moving faster than 1.39 with a valid bearing is the score multiplied by (1 +
		// angle in radians) cubed: at 57.3 degrees the factor is 8, turning 2 into 16.
		if (wrapper.speed > 1.39d && wrapper.bearing >= 0) {
			weightedDistScore = (float) (distScore * Math.pow((1.f + Math.toRadians(angleScore)), 3));
		}

		float notVerticalScore = weightedDistScore;
		// Subtracting ln 0.8 adds about 0.223 when the closest point is not a perpendicular
		// projection.
		if (p2l.minDistGps > 0 && p2l.notVertical) {
			notVerticalScore = (float) (weightedDistScore - Math.log(0.8));
		}

		float isClosePointNotVertical = p2l.notVertical ? 1.f : 0.f;

		// Here and in the features below, -1 marks a value that could not be computed because its
		// input was missing or non-positive.
		float diffBearingLinkDir = -1;
		if (wrapper.vdrAngle >= 0 && p2l.lineDirection >= 0) {
			diffBearingLinkDir = (float) CoordinateUtils.getAbsDiffAngle(wrapper.vdrAngle, p2l.lineDirection);
		}

		float diffLocDirLinkDir = -1;
		if (wrapper.locDirection > 0) {
			diffLocDirLinkDir = (float) CoordinateUtils.getAbsDiffAngle(wrapper.locDirection, p2l.lineDirection);
		}

		float dist50Ratio = -1;
		// This ratio compares the road distance with the point's dists50; for example 30 over 15
		// gives 2.
		if (wrapper.dists50 > 0) {
			dist50Ratio = (float) (p2l.minDistGps / wrapper.dists50);
		}

		float dist80Ratio = -1;
		if (wrapper.dists80 > 0) {
			dist80Ratio = (float) (p2l.minDistGps / wrapper.dists80);
		}

		float verticalDist50Ratio = -1;
		if (wrapper.verticalDist50 > 0) {
			verticalDist50Ratio = (float) (p2l.minDistGps / wrapper.verticalDist50);
		}

		// match link feature
		float matchLinkDiffAngle = -1;
		float locDiffMML = -1;
		float locProjLink = -1;

		// Match-link features stay -1 when the wrapper has no matched link.
		if (wrapper.matchLink != null) {
			if (wrapper.matchLink.direction >= 0 && p2l.lineDirection >= 0)
				matchLinkDiffAngle = (float) CoordinateUtils.getAbsDiffAngle(wrapper.matchLink.direction, p2l.lineDirection);

			locDiffMML = (float) CoordinateUtils.getAbsDiffAngle(wrapper.bearing, wrapper.matchLink.direction);
			locProjLink = (float) CoordinateUtils.calcdistance(p2l.closeProjLon, p2l.closeProjLat, wrapper.fusion_lon, wrapper.fusion_lat);
		}

		// compute the moving direction
		float moveDir = -1;
		float locDiffBearDir = -1;
		// The movement bearing runs from the second network location toward the first and needs at
		// least two entries; netLocs itself is dereferenced, so it must not be null.
		if (netLocs.size() > 1) {
			int gps_n = 1;
			int gps_n_0 = 0;
			moveDir = (float) CoordinateUtils.computeLocAngle(netLocs.get(gps_n).getLon(), netLocs.get(gps_n).getLat(), netLocs.get(gps_n_0).getLon(), netLocs.get(gps_n_0).getLat());
			if (moveDir >= 0 && p2l.lineDirection >= 0) {
				locDiffBearDir = (float) CoordinateUtils.getAbsDiffAngle(moveDir, p2l.lineDirection);
			}
		}

		// dist from the first network location to the close proj point
		float dist2Proj = -1;
		// angle diff between locAngle and the link direction
		float locDiffProjAngle = -1;
		// angle from the first network location to the close proj point
		float locAngle = -1;
		// angle from the first network location to the gps point
		float projStateCoordAngle = -1;
		// time stamp diff
		float diffTimestamp = -1;
		// dist from the first network location to the gps point
		float distGps = -1;
		// The features in this block are all measured from the first network location; with an
		// empty list they all stay -1.
		if (netLocs.size() > 0) {
			dist2Proj = (float) CoordinateUtils.calcdistance(netLocs.get(0).getLon(), netLocs.get(0).getLat(), p2l.closeProjLon, p2l.closeProjLat);
			locAngle = (float) CoordinateUtils.computeLocAngle(netLocs.get(0).getLon(), netLocs.get(0).getLat(), p2l.closeProjLon, p2l.closeProjLat);
			if (locAngle >= 0)
				locDiffProjAngle = (float) CoordinateUtils.getAbsDiffAngle(locAngle, p2l.lineDirection);
			projStateCoordAngle = (float) CoordinateUtils.computeLocAngle(netLocs.get(0).getLon(), netLocs.get(0).getLat(), wrapper.lon, wrapper.lat);
			distGps = (float) CoordinateUtils.calcdistance(netLocs.get(0).getLon(), netLocs.get(0).getLat(), wrapper.lon, wrapper.lat);
			diffTimestamp = Math.abs(wrapper.timeStamp - netLocs.get(0).getTimeStamp());
		}

		boolean isPlan = link.isRoutePlan;
		float isRoutePlan = 0.f;
		if (isPlan) {
			isRoutePlan = 1.f;
		}

		float isMainSideRode = 0.f;
		if (wrapper.isContainMainSideRoad)
			isMainSideRode = 1.f;

		// construct the float vector for ml
		float[] featsVector = {wrapper.speed,
				wrapper.locDirection, wrapper.isVdrAngle, p2l.lineDirection, p2l.minDistGps, angleScore, isClosePointNotVertical,
				distScore, weightedDistScore, notVerticalScore, locProjLink, matchLinkDiffAngle, locDiffMML, moveDir, dist2Proj, locAngle,
				projStateCoordAngle, locDiffBearDir, wrapper.dists50, wrapper.dists80, wrapper.angleDiffs50, wrapper.angleDiffs80,
				diffBearingLinkDir, diffLocDirLinkDir, dist50Ratio, dist80Ratio, locDiffProjAngle, isRoutePlan, nameReviewScore,
				isMainSideRode, forward2Way, wrapper.verticalDist50, verticalDist50Ratio, isTunnel ? 1f : 0f, isBridge ? 1f : 0f, distGps, diffTimestamp
		};
		float tmp = -1.f;

		// The native model receives the 37 features in the fixed order above, so adding, removing
		// or reordering entries changes what it sees. Any Throwable from the call, including a
		// link error, yields the fallback cost.
		try {
			tmp = JniUtils.predictObs(featsVector);
		} catch (Throwable t) {
			return 10.f;
		}

		// A prediction p becomes the cost -ln p; for example 0.5 gives 0.693, and 0 gives positive
		// infinity.
		if (tmp >= 0.f)
			return (float) (-Math.log(tmp));

		return 10.f;
	}

	public static int[][] calcTransProbability(LinkBrief[] lastLinks, LinkBrief[] currentLinks, long[] lastEsitmatedRoadIDs, long[] currentEsitmatedRoadIDs) {
		// Concatenates the last links followed by the current links into one array for the native
		// call.
		LinkBrief[] links = new LinkBrief[lastLinks.length + currentLinks.length];
		System.arraycopy(lastLinks, 0, links, 0, lastLinks.length);
		System.arraycopy(currentLinks, 0, links, lastLinks.length, currentLinks.length);
		int[][] result = null;
		try {
			// The result stays null when either ID array is null or the native call throws.
			if (lastEsitmatedRoadIDs != null && currentEsitmatedRoadIDs != null)
				result = JniUtils.calcTransProbability(links, lastEsitmatedRoadIDs, currentEsitmatedRoadIDs);
		} catch (Throwable t) {
		}
		return result;
	}

	public static void calcViterbiWifi(GPSInternalWrapper lastWrapper, GPSInternalWrapper wrapper) {
		// With no transitions, viterbi_ becomes the very same map object as obsMatrix_, not a
		// copy.
		if (wrapper.transMatrix_ == null)
			wrapper.viterbi_ = wrapper.obsMatrix_;
		else if (wrapper.transMatrix_.size() == 0)
			wrapper.viterbi_ = wrapper.obsMatrix_;
		else {
			// For each current ID, takes the smallest previous viterbi_ plus transition cost over
			// predecessors that lastWrapper scored. For example, {A:1.0, B:2.0} with transitions
			// {A:0.5, B:0.1} gives 1.5. An ID with no matched predecessor gets no entry.
			for (Map.Entry entry : wrapper.transMatrix_.entrySet()) {
				Float viterbi = Float.MAX_VALUE;
				for (Map.Entry entry_middle : ((Map<Long, Float>) entry.getValue()).entrySet()) {
					if (lastWrapper != null && lastWrapper.viterbi_ != null) {
						if (lastWrapper.viterbi_.containsKey(entry_middle.getKey())) {
							Float score = lastWrapper.viterbi_.get(entry_middle.getKey()) + (Float) entry_middle.getValue();
							if (score < viterbi)
								viterbi = score;
						}
					}
				}
				if (viterbi != Float.MAX_VALUE) {
					// obsMatrix_ must hold every ID that appears as a key of transMatrix_, because
					// the value is unboxed here.
					viterbi += (float) wrapper.obsMatrix_.get(entry.getKey());
					wrapper.viterbi_.put((Long) entry.getKey(), viterbi);
				}
			}
		}
	}

	/**
	 * An index past the end of the list is ignored.
	 */
	public static void calcObsProbability(List<GPSInternalWrapper> wrappers, Map<String, VirtualLink> outRoadMap, int index){
		if(index >= wrappers.size())
			return;
		// latest earlier point moving faster than 2, or 0 if none
		int lastIndex = 0;
		for (int idx = index - 1; idx>=0; --idx){
			if(wrappers.get(idx).speed > 2){
				lastIndex = idx;
				break;
			}
		}

		GPSInternalWrapper wrapper = wrappers.get(index);
		// Roads already present in obsMatrix are skipped, so repeated calls with a growing road
		// map only score new roads.
		if(wrapper.obsMatrix == null)
			wrapper.obsMatrix = new ConcurrentHashMap<>();

		for (Map.Entry<String, VirtualLink> entry : outRoadMap.entrySet()){
			if(wrapper.obsMatrix.containsKey(entry.getKey()))
				continue;
			String roadID = entry.getKey();
			VirtualLink outRoad = entry.getValue();
			double []proj = CoordinateUtils.calaProjCoord(outRoad.sNode.getLon(), outRoad.sNode.getLat(), outRoad.eNode.getLon(), outRoad.eNode.getLat(), wrapper.lon, wrapper.lat);
			double proj2Gps = CoordinateUtils.calcdistance(proj[0], proj[1], wrapper.lon, wrapper.lat);

			// A projection that does not fall perpendicularly onto the road scales the distance
			// term by 0.8.
			double coff = 1;
			boolean isVerticalProj = CoordinateUtils.isVerticalProjection(wrapper, outRoad);
			if(!isVerticalProj)
				coff = 0.8;
			double locAngle = 0;
			if(wrappers.size()>1){
				// This reads index - 1 when the point moves faster than 2 and has a predecessor.
				// Index 0 uses lastIndex instead.
				if(index > 0 && wrappers.get(index).speed > 2)
					locAngle = CoordinateUtils.computeLocAngle(wrappers.get(index - 1).lon, wrappers.get(index - 1).lat, wrappers.get(index).lon, wrappers.get(index).lat);
				else
					locAngle = CoordinateUtils.computeLocAngle(wrappers.get(lastIndex).lon, wrappers.get(lastIndex).lat, wrappers.get(index).lon, wrappers.get(index).lat);
			}
			else
				locAngle = wrappers.get(index).bearing;
			// A negative angle from computeLocAngle falls back to the point's own bearing.
			if(locAngle<0)
				locAngle = wrappers.get(index).bearing;

			double deteDirLoc = CoordinateUtils.getAbsDiffAngle(outRoad.direction, locAngle);
			double deteDirBearing = CoordinateUtils.getAbsDiffAngle(outRoad.direction, wrapper.bearing);

			// Speed is mapped onto 0 to 2 and capped above 10. It shifts the 0.4 heading weight
			// from the location-angle term toward the bearing term and also sets the exponent. At
			// speed 0 the exponent is 0, so the first heading term is the constant 0.4·e^-0.1 ≈
			// 0.362 and the best possible value is about 0.962.
			double speed = wrapper.speed > 10?2:wrapper.speed/5.;
			double prob = coff*Math.exp(-0.1*proj2Gps/120)*0.6+(1-speed/2)*Math.exp(-0.1*Math.pow(deteDirLoc/5,speed))*0.4+
					speed/2*Math.exp(-0.1*Math.pow(deteDirBearing/5,speed))*0.4;
			// The three weights 0.6, 0.4 and 0.4 are split by speed so that at most 1 is reached;
			// a perfectly aligned road at zero distance with speed 5 sums to 1 and costs 0.
			prob = -Math.log(prob);
			wrapper.obsMatrix.put(roadID,(float)prob);
		}
		wrappers.set(index, wrapper);
	}

	public static void calcTransProbability(List<GPSInternalWrapper> wrappers, Map<String, VirtualLink> lastOutRoadMap,
											Map<String, VirtualLink> outRoadMap, int index){
		if(index >= wrappers.size())
			return;
		// The wrapper at index both stores the transition matrix and is the point projected onto
		// the previous road and the current road.
		GPSInternalWrapper lastWrapper = wrappers.get(index);

		if(lastWrapper.transMatrix == null)
			lastWrapper.transMatrix = new ConcurrentHashMap<>();
		// The outer key is the previous road and the inner key is the current road; pairs already
		// present are not recomputed.
		for (Map.Entry entry_0 : lastOutRoadMap.entrySet()) {
			VirtualLink lastOutRoad = (VirtualLink) entry_0.getValue();
			if (!lastWrapper.transMatrix.containsKey(entry_0.getKey()))
				lastWrapper.transMatrix.put((String) entry_0.getKey(), new ConcurrentHashMap<>());
			for (Map.Entry entry_1 : outRoadMap.entrySet()) {
				if(lastWrapper.transMatrix.get(entry_0.getKey()).containsKey(entry_1.getKey()))
					continue;
				VirtualLink outRoad = (VirtualLink)entry_1.getValue();
				Map<String,Float> item_map = lastWrapper.transMatrix.get(entry_0.getKey());

				if(((String)entry_1.getKey()).equals(entry_0.getKey())){
					item_map.put( (String)entry_1.getKey(),0f);
					lastWrapper.transMatrix.put((String)entry_0.getKey(), item_map);
				}

				double []lastProj = CoordinateUtils.calcProjLine(lastOutRoad.sNode.getLon(), lastOutRoad.sNode.getLat(), lastOutRoad.eNode.getLon(), lastOutRoad.eNode.getLat(), lastWrapper.lon, lastWrapper.lat);
				double []outProj = CoordinateUtils.calcProjLine(outRoad.sNode.getLon(), outRoad.sNode.getLat(), outRoad.eNode.getLon(), outRoad.eNode.getLat(), lastWrapper.lon, lastWrapper.lat);
				double proj2Proj = CoordinateUtils.calcdistance(lastProj[0], lastProj[1], outProj[0], outProj[1]);

				double diffBearindDir = Math.abs(CoordinateUtils.getAbsDiffAngle(lastWrapper.locDirection, lastOutRoad.direction)-CoordinateUtils.getAbsDiffAngle(lastWrapper.locDirection, outRoad.direction));
				// Projection distance decays over 100, so 100 apart gives e^-1 ≈ 0.368;
				// heading-difference mismatch decays over 80.
				double l0 = Math.exp(-1*proj2Proj/100);
				double l1 = Math.exp(-1*diffBearindDir/80);
				// Each road's timestamp comes from its start node if valid, else its end node. A
				// non-negative gap gives q0 = 1, while a negative gap decays as e^(gap/3), so -3
				// gives about 0.368.
				long lastEndTimeStamp = lastOutRoad.sNode.tsIsValid()?lastOutRoad.sNode.getTimeStamp():lastOutRoad.eNode.getTimeStamp();
				long currentStartTimeStamp = outRoad.sNode.tsIsValid()?outRoad.sNode.getTimeStamp():outRoad.eNode.getTimeStamp();
				long timeGap = currentStartTimeStamp-lastEndTimeStamp;
				float q0 = timeGap>=0?1:(float)Math.exp(timeGap/3.0);
				// Weights 0.3, 0.2 and 0.5 sum to 1, so the probability is at most 1 and the
				// stored cost is never negative.
				double prob = 0.3*l0+0.2*l1+0.5*q0;
				prob = -Math.log(prob);
				item_map.put((String)entry_1.getKey(),(float)prob);
				lastWrapper.transMatrix.put((String) entry_0.getKey(), item_map);
			}
		}
		wrappers.set(index, lastWrapper);
	}

	public static void calcViterbi(List<GPSInternalWrapper> wrappers, int index){
		if(index >= wrappers.size())
			return;
		// A viterbi map already present is kept, so scores computed earlier for this index
		// survive.
		if(wrappers.get(index).viterbi == null)
			wrappers.get(index).viterbi = new ConcurrentHashMap<>();
		int lastIndex = index -1;
		// With a single wrapper, viterbi becomes the obsMatrix map object itself.
		if(wrappers.size()<=1){
			wrappers.get(index).viterbi = wrappers.get(index).obsMatrix;
			return;
		}
		// Missing or empty transitions, or an empty previous viterbi, also fall back to the
		// observation costs.
		if(wrappers.get(index).transMatrix == null || wrappers.get(lastIndex).viterbi == null ||
				wrappers.get(index).transMatrix.size()<=0 || wrappers.get(lastIndex).viterbi.size()<=0){
			wrappers.get(index).viterbi = wrappers.get(index).obsMatrix;
			return;
		}
		// Each unscored road gets the minimum, over previous roads with a transition to it, of
		// previous viterbi plus transition plus observation. For example, 0.4 + 0.2 + 0.3 gives
		// 0.9. A road with no such predecessor is stored as Float.MAX_VALUE, unlike
		// calcViterbiWifi, which omits it.
		for (Map.Entry entry : wrappers.get(index).obsMatrix.entrySet()){
			if(wrappers.get(index).viterbi.containsKey(entry.getKey()))
				continue;
			float score = Float.MAX_VALUE;
			for(Map.Entry<String, Float> middle_entry : wrappers.get(lastIndex).viterbi.entrySet()){
				if(!wrappers.get(index).transMatrix.containsKey(middle_entry.getKey()) ||
						!wrappers.get(index).transMatrix.get(middle_entry.getKey()).containsKey(entry.getKey())){
					continue;
				}
				score = Math.min(score, middle_entry.getValue()+wrappers.get(index).transMatrix.get(middle_entry.getKey()).get(entry.getKey())+(Float)entry.getValue());
			}
			wrappers.get(index).viterbi.put((String)entry.getKey(),score);
		}
	}
}
