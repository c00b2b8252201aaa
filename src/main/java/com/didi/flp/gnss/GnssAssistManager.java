/*
 * Judges whether the sky on either side of the current planned link direction looks blocked, using
 * satellite signal strength. updateMM and updateSlopeStatus record the latest map-match link and
 * slope-event time. updateGnssStatus turns each GnssStatus into a GnssStatusInfo, averages
 * fix-satellite Cn0 on the clockwise and anticlockwise sides of that direction, and appends the
 * snapshot to the shared GnssStore history. shadeIdentify reads that history and tags each side,
 * first by an absolute gap in the newest averages, otherwise by a falling trend over recent
 * snapshots.
 */
package com.didi.flp.gnss;

import android.location.GnssStatus;
import android.os.SystemClock;

import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.ArrayList;
import java.util.List;

public class GnssAssistManager {

    /**
     * Set by updateSlopeStatus. Both updating and identifying work only within
     * mShadeIdentifyTimeGap of this time, so without slope events they stay idle.
     */
    private long mLastUpdateSlopeStatusTs = 0;
    private VDRLinkInfo mLastMMInfo = null;

    /**
     * These defaults apply when ApolloProxy returns no config: identification off, a 30 s slope
     * window, a 2 s freshness limit, a 5 dB-Hz side gap, a 4 dB-Hz trend drop, a 10 degree
     * direction tolerance and a 1 dB-Hz allowed rise.
     */
    private boolean mIsShadeIdentify = false;
    private long mShadeIdentifyTimeGap = 30000L;
    private long mGnssInfoValidTimeGap = 2 * 1000L;
    private int mGnssAbsoluteThresholdValue = 5;
    private int mGnssRelativeThresholdValue = 4;
    private int mGnssRelativeLineAngle = 10;
    private int mGnssRelativeChangeIntervalValid = 1;
    private long mLastUpdateGnssStatusTime = 0;

    /**
     * The config is read in this order: enable flag, slope window seconds, freshness seconds,
     * absolute gap, trend drop, direction tolerance, allowed rise. The two second values are
     * multiplied by 1000 into milliseconds.
     */
    private GnssAssistManager() {
        int[] config = ApolloProxy.getInstance().getGnssShadeIdentifyConfigure();
        if (config != null) {
            mIsShadeIdentify = config[0] == 1;
            mShadeIdentifyTimeGap = config[1] * 1000L;
            mGnssInfoValidTimeGap = config[2] * 1000L;
            mGnssAbsoluteThresholdValue = config[3];
            mGnssRelativeThresholdValue = config[4];
            mGnssRelativeLineAngle = config[5];
            mGnssRelativeChangeIntervalValid = config[6];
            // When positive, the same slope-window number is also passed to GnssStore as its
            // history count.
            if (config[1] > 0) {
                GnssStore.getInstance().setMaxGnssStatusInfoCount(config[1]);
            }
        }
        StringUtils.force2Bamai("gnss shade identify config: enable = " + mIsShadeIdentify
                + ";mShadeIdentifyTime = " + mShadeIdentifyTimeGap + ";mGnssInfoValidTime = " + mGnssInfoValidTimeGap
                + ";mGnssAbsoluteThresholdValue = " + mGnssAbsoluteThresholdValue + ";mGnssRelativeThresholdValue = " + mGnssRelativeThresholdValue
                + ";mGnssRelativeLineAngle = " + mGnssRelativeLineAngle + ";mGnssRelativeChangeIntervalValid = " + mGnssRelativeChangeIntervalValid + ";");
    }

    public static GnssAssistManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when disabled, outside the slope window, or without a planned link with
     * positive id and direction 0 to 360. It also returns null with empty history, when the newest
     * snapshot is older than mGnssInfoValidTimeGap, or when that snapshot lacks a direction or
     * averages.
     */
    public GnssShadeIdentifyResult shadeIdentify() {
        if (!mIsShadeIdentify) {
            return null;
        }

        if (SystemClock.elapsedRealtime() - mLastUpdateSlopeStatusTs > mShadeIdentifyTimeGap) {
            return null;
        }

        if (mLastMMInfo == null || mLastMMInfo.mPlanLinkID <= 0 || mLastMMInfo.mPlanDirection < 0 || mLastMMInfo.mPlanDirection > 360) {
            StringUtils.force2Bamai("GNSS:" + (mLastMMInfo == null ? "MM is null" : "MM is unvalid"));
            return null;
        }

        List<GnssStatusInfo> gnssInfoList = GnssStore.getInstance().getGnssStatusList();
        if (gnssInfoList == null || gnssInfoList.isEmpty()) {
            StringUtils.force2Bamai("GNSS Status is null");
            return null;
        }

        GnssStatusInfo lastGnssInfo = gnssInfoList.get(gnssInfoList.size() - 1);
        if (SystemClock.elapsedRealtime() - lastGnssInfo.getElapsedRealtime() > mGnssInfoValidTimeGap) {
            StringUtils.force2Bamai("GNSS last data is unvalid");
            return null;
        }

        if (lastGnssInfo.getShadeIdentifyBaseDirection() < 0 || lastGnssInfo.getAnticlockwiseSnrAvg() < 0 || lastGnssInfo.getClockwiseSnrAvg() < 0) {
            StringUtils.force2Bamai("GNSS identify data is unvalid");
            return null;
        }

        GnssShadeIdentifyResult result = new GnssShadeIdentifyResult();
        result.setAnticlockwiseSnrAvg(lastGnssInfo.getAnticlockwiseSnrAvg());
        result.setClockwiseSnrAvg(lastGnssInfo.getClockwiseSnrAvg());
        result.setBaseDirection(lastGnssInfo.getShadeIdentifyBaseDirection());
        // Absolute test: anticlockwise 40 against clockwise 33 differ by 7, which is at least the
        // default 5. So the weaker clockwise side is tagged 1, and the anticlockwise tag stays -1.
        if (Math.abs(result.getAnticlockwiseSnrAvg() - result.getClockwiseSnrAvg()) >= mGnssAbsoluteThresholdValue) {
            if (result.getAnticlockwiseSnrAvg() > result.getClockwiseSnrAvg()) {
                result.setClockwiseShadeTag(1);
            } else {
                result.setAnticlockwiseShadeTag(1);
            }
            return result;
        }

        List<Float> baseDirectionList = new ArrayList<>();
        List<Float> anticlockwiseSnrList = new ArrayList<>();
        List<Float> clockwiseSnrList = new ArrayList<>();
        // Walks from newest to oldest and inserts at index 0, so the lists end up oldest-first.
        // Index 0 holds the snapshot the next older entry is compared with.
        for (int i = gnssInfoList.size() - 1; i >= 0; i--) {
            GnssStatusInfo info = gnssInfoList.get(i);
            float baseDirection = info.getShadeIdentifyBaseDirection();
            float clockwiseSnrAvg = info.getClockwiseSnrAvg();
            float anticlockwiseSnrAvg = info.getAnticlockwiseSnrAvg();
            // The first snapshot without a direction or averages ends the run, so entries older
            // than it are never used.
            if (baseDirection < 0 || clockwiseSnrAvg < 0 || anticlockwiseSnrAvg < 0) {
                break;
            }
            if (!baseDirectionList.isEmpty() && CoordinateUtils.getAbsDiffAngle(baseDirection, baseDirectionList.get(0)) > mGnssRelativeLineAngle) {
                break;
            }
            if (!(baseDirection >= 0)) {
                continue;
            }
            baseDirectionList.add(0, baseDirection);
            clockwiseSnrList.add(0, clockwiseSnrAvg);
            anticlockwiseSnrList.add(0, anticlockwiseSnrAvg);
        }

        if (baseDirectionList.isEmpty()) {
            return result;
        }

        // Each side is tested on its own, so both, one or neither tag can be 1.
        result.setAnticlockwiseShadeTag(isRelativeShade(anticlockwiseSnrList));
        result.setClockwiseShadeTag(isRelativeShade(clockwiseSnrList));
        return result;
    }

    // 判断趋势遮挡
    // 1. 先确定峰值
    // 2. 从峰值到最右边
    // 3. 变化值大于阈值就认为遮挡
    private int isRelativeShade(List<Float> snrList) {
        // Returns -1 for an empty list, 1 for a steady fall after the peak, and 0 otherwise.
        if (snrList == null || snrList.isEmpty()) {
            return -1;
        }

        // The peak is searched among all values but the last, and ties keep the earlier index. A
        // list of two or more values therefore always leaves at least two values from peak to
        // newest.
        float maxSnr = snrList.get(0);
        int rightIndex = 0;
        for (int i = 1; i < snrList.size() - 1; i++) {
            if (snrList.get(i) > maxSnr) {
                maxSnr = snrList.get(i);
                rightIndex = i;
            }
        }
        List<Float> anticlockSnrRightList = snrList.subList(rightIndex, snrList.size());

        if (anticlockSnrRightList.size() < 2) {
            return 0;
        }

        // Example with drop 4 and rise 1: the oldest-first list [30, 34, 33, 31, 29] peaks at 34.
        // It then falls by 5 to 29, and no step rises by more than 1, so the result is 1.
        if (anticlockSnrRightList.get(0) - anticlockSnrRightList.get(anticlockSnrRightList.size() - 1) > mGnssRelativeThresholdValue) {
            // Checks the step into each value except the last. Any rise larger than
            // mGnssRelativeChangeIntervalValid makes the fall unsteady and returns 0.
            for (int i = 1; i < anticlockSnrRightList.size() - 1; i++) {
                if (anticlockSnrRightList.get(i) - anticlockSnrRightList.get(i - 1) > mGnssRelativeChangeIntervalValid) {
                    return 0;
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Every accepted status is stored. Direction and side averages are added only while the slope
     * window is open and a link with positive id is known; otherwise the snapshot keeps its -1
     * fields.
     */
    public void updateGnssStatus(GnssStatus status, long elapsedRealTime) {
        if (!mIsShadeIdentify) {
            StringUtils.force2Bamai("mIsShadeIdentify is false:");
            return;
        }

        // Dropping an equal timestamp keeps one callback from being stored twice.
        if (mLastUpdateGnssStatusTime == elapsedRealTime) {
            StringUtils.force2Bamai("updateGnssStatus time is same" + elapsedRealTime);
            return;
        }

        GnssStatusInfo gnssStatusInfo = new GnssStatusInfo(status, elapsedRealTime);
        if (mIsShadeIdentify && SystemClock.elapsedRealtime() - mLastUpdateSlopeStatusTs <= mShadeIdentifyTimeGap
                && mLastMMInfo != null && mLastMMInfo.mPlanLinkID > 0) {
            // The direction is copied only when it is above 0 and at most 360; otherwise it stays
            // -1 while the averages are still computed.
            if (mLastMMInfo.mPlanDirection > 0 && mLastMMInfo.mPlanDirection <= 360) {
                gnssStatusInfo.setShadeIdentifyBaseDirection(mLastMMInfo.mPlanDirection);
            }
            calculatorSatelliteSnrAvg(gnssStatusInfo);
        }

        GnssStore.getInstance().addGnssStatus(gnssStatusInfo);

        mLastUpdateGnssStatusTime = elapsedRealTime;
    }

    // 计算卫星的snr均值
    private void calculatorSatelliteSnrAvg(GnssStatusInfo gnssStatusInfo) {

        // Splits fix satellites by azimuth into two halves, bounded by the base direction and the
        // angle from CoordinateUtils.addAngle, and keeps a running Cn0 mean for each half.
        float baseDirection = gnssStatusInfo.getShadeIdentifyBaseDirection();
        double symmetryDirection = CoordinateUtils.addAngle(baseDirection, 180);
        float clockwiseAvg = 0;
        float anticlockwiseAvg = 0;
        int clockwiseCount = 0;
        int anticlockwiseCount = 0;
        List<GnssStatusInfo.GnssSatelliteInfo> satellites = gnssStatusInfo.getSatellites();
        for (int i = 0; i < satellites.size(); i++) {
            GnssStatusInfo.GnssSatelliteInfo satellite = satellites.get(i);
            float azimuth = satellite.getAzimuth();
            boolean usedInFix = satellite.isUsedInFix();
            float snr = satellite.getSnr();
            // When the opposite bound is numerically below the base, azimuths in (opposite, base]
            // count anticlockwise and the rest clockwise. Otherwise [base, opposite] counts
            // clockwise. With base 90 and opposite 270, a satellite at 120 is clockwise and one at
            // 300 is anticlockwise.
            if (symmetryDirection < baseDirection) {
                if (azimuth <= baseDirection && azimuth > symmetryDirection) {
                    // 逆时针
                    if (usedInFix) {
                        if (anticlockwiseCount == 0) {
                            anticlockwiseAvg = snr;
                        } else {
                            // Running mean example: a mean of 30 over 2 satellites plus a Cn0 of
                            // 36 gives (60 + 36) / 3 = 32.
                            anticlockwiseAvg = (anticlockwiseAvg * anticlockwiseCount + snr) / (anticlockwiseCount + 1);
                        }
                        anticlockwiseCount++;
                    }
                } else if (usedInFix) {
                    if (clockwiseCount == 0) {
                        clockwiseAvg = snr;
                    } else {
                        clockwiseAvg = (clockwiseAvg * clockwiseCount + snr) / (clockwiseCount + 1);
                    }
                    clockwiseCount++;
                }
            } else {
                if (azimuth >= baseDirection && azimuth <= symmetryDirection) {
                    // 顺时针
                    if (usedInFix) {
                        if (clockwiseCount == 0) {
                            clockwiseAvg = snr;
                        } else {
                            clockwiseAvg = (clockwiseAvg * clockwiseCount + snr) / (clockwiseCount + 1);
                        }
                        clockwiseCount++;
                    }
                } else if (usedInFix) {
                    if (anticlockwiseCount == 0) {
                        anticlockwiseAvg = snr;
                    } else {
                        anticlockwiseAvg = (anticlockwiseAvg * anticlockwiseCount + snr) / (anticlockwiseCount + 1);
                    }
                    anticlockwiseCount++;
                }
            }
        }

        // A side with no fix satellites keeps 0, which is not negative and so passes the checks in
        // shadeIdentify.
        gnssStatusInfo.setAnticlockwiseSnrAvg(anticlockwiseAvg);
        gnssStatusInfo.setClockwiseSnrAvg(clockwiseAvg);
    }

    /**
     * Only the call time is recorded. It opens the window in which updates and identification run.
     */
    public void updateSlopeStatus(int slopeStatus) {
        mLastUpdateSlopeStatusTs = SystemClock.elapsedRealtime();
    }

    public void updateMM(VDRLinkInfo mmInfo) {
        mLastMMInfo = mmInfo;
    }

    /**
     * Resets the shared history, both timestamps and the link, so identification waits for new
     * slope and link updates.
     */
    public void clear() {
        GnssStore.getInstance().clear();
        mLastUpdateGnssStatusTime = 0;
        mLastUpdateSlopeStatusTs = 0;
        mLastMMInfo = null;
    }

    private static class InstanceHolder {
        private static final GnssAssistManager INSTANCE = new GnssAssistManager();
    }
}
