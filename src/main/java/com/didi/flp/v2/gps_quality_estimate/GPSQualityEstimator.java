/*
 * Keeps one shared instance holding a buffer of GPS fixes and a buffer of network locations. Each
 * network location passed to updateNetworkLocation is wrapped, appended and trimmed to the newest
 * 150 entries. calcWifiFeatures then annotates the newest entry with its distance and projection
 * to the closest route-plan link near it. forceChangeQuality zeroes the output quality of the
 * newest GPS entry, and clear empties both buffers and the judge counter.
 */
package com.didi.flp.v2.gps_quality_estimate;

import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.LocationWithQuality;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.QualityNL;
import com.didi.flp.data_structure.WifiMinDistWrapper;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.FishboneQuery;

import java.util.concurrent.CopyOnWriteArrayList;

public class GPSQualityEstimator {

	/**
	 * Copy-on-write lists let readers iterate while entries are appended, but every add, set or
	 * remove copies the whole backing array.
	 */
	private CopyOnWriteArrayList<LocationWithQuality> mGPSBuffer;
	private CopyOnWriteArrayList<QualityNL> mNLBuffer;
	private int qualityJudgeCount;
	/**
	 * Upper bound on the network-location buffer, enforced after each append.
	 */
	private final long mDefaultWindowSize = 150;

	public GPSQualityEstimator() {
		qualityJudgeCount = 0;
		mGPSBuffer = new CopyOnWriteArrayList<LocationWithQuality>();
		mNLBuffer = new CopyOnWriteArrayList<QualityNL>();
	}

	/**
	 * Holder idiom: the JVM creates sInstance only when getInstance first touches this class, and
	 * class initialization makes that creation happen once.
	 */
	private static class InstanceHolder {
		static final GPSQualityEstimator sInstance = new GPSQualityEstimator();
	}

	public static GPSQualityEstimator getInstance() {
		return InstanceHolder.sInstance;
	}

	/**
	 * Sets the output quality of the latest buffered GPS location to 0.
	 */
	public void forceChangeQuality() {
		CopyOnWriteArrayList<LocationWithQuality> gpsBuffer = mGPSBuffer;
		if (gpsBuffer != null && gpsBuffer.size() > 0) {
			LocationWithQuality loc = gpsBuffer.get(gpsBuffer.size() - 1);
			loc.qualityOut = 0;
			gpsBuffer.set(gpsBuffer.size() - 1, loc);
		}
	}

    /**
     * Clears the GPS and network location buffers and resets the judge counter.
     */
	public void clear() {
		mGPSBuffer.clear();
		mNLBuffer.clear();
		qualityJudgeCount = 0;
	}

	public void updateNetworkLocation(NetLocation nl) {
		mNLBuffer.add(new QualityNL(nl));
		// Removes from the front until the size is back to 150, so a buffer at 151 drops only its
		// oldest entry.
		while (mNLBuffer.size() > mDefaultWindowSize) {
			mNLBuffer.remove(0);
		}

		calcWifiFeatures();
	}

	private void calcWifiFeatures() {
		try {
			if (mNLBuffer.size() <= 0) {
				return;
			}

			QualityNL lastPoint = mNLBuffer.get(mNLBuffer.size() - 1);

			// Builds a rectangle of size 50 around the newest point in gcj coordinates, and the
			// map query below receives its four bounds; a null result skips the link search but
			// the entry is still written back.
			int[] boundary = CoordinateUtils.genRecBoundary(lastPoint.lon, lastPoint.lat, 50, "gcj");

			if (boundary != null) {
				FishboneQuery fq = new FishboneQuery();
				LinkBrief[] links = fq.queryForResult(boundary[0], boundary[1], boundary[2], boundary[3], 100L);

				if (links != null && links.length > 0) {
					for (LinkBrief link : links) {
						// Only route-plan links count toward the minimum distance; others are
						// skipped.
						if (!link.isRoutePlan) {
							continue;
						}
						WifiMinDistWrapper distWrapper = CoordinateUtils.calcPoint2LinkDist(lastPoint.lon, lastPoint.lat, link);
						// A value of -1 means no distance has been found yet, so the first
						// route-plan link is always taken and later ones replace it only when
						// strictly closer, which keeps the earlier link on a tie.
						if (lastPoint.minDistPlanLinks == -1 || (lastPoint.minDistPlanLinks != -1 && distWrapper.dist < lastPoint.minDistPlanLinks)) {
							lastPoint.minDistPlanLinks = distWrapper.dist;
							lastPoint.startProj = distWrapper.startPorj;
							lastPoint.endProj = distWrapper.endProj;
							lastPoint.projLon = distWrapper.projLon;
							lastPoint.projLat = distWrapper.projLat;
						}

					}
				}
			}

			// Writes the annotated entry back into the last slot of the list.
			mNLBuffer.set(mNLBuffer.size() - 1, lastPoint);

		} catch (Exception e) {
			StringUtils.force2Bamai("[FLP] --> GPSQualityEstimator.calcWifiFeatures(): " + e.toString());
		}
	}

}
