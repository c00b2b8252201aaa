/*
 * Builds the compact telemetry strings attached to fused locations and sends log messages to a
 * pluggable sink. Both generate methods fill an ExtendInfo builder from an InternalLocation, plus
 * some extra inputs in the simplified variant. They then serialize the message and Base64-encode
 * it with URL_SAFE and NO_WRAP, which gives a single line that uses '-' and '_' instead of '+' and
 * '/'. Each field is written only when its guard passes; otherwise the builder leaves it unset.
 * Logging goes through the shared static mLogInterface, which must be assigned before toBamai or
 * force2Bamai have any effect.
 */
package com.didi.flp.utils;

import android.location.Location;
import android.util.Base64;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.gnss.GnssShadeIdentifyResult;
import com.didi.flp.protobuff.ExtendInfo;
import com.didi.flp.v2.LocUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;

public class StringUtils {
    /**
     * Shared log sink for the whole process; while it is null, both logging methods drop every
     * message silently.
     */
    public static IBamaiLogInterface mLogInterface;
    /**
     * Builds the pattern from digit, so formatDouble(3.14159, 2) uses "%.2f" and returns "3.14";
     * String.format without a Locale uses the default locale, so the decimal separator may not be
     * a dot.
     */
    public static String formatDouble(double d, int digit) {
        return String.format("%." + digit + "f", d);
    }
    public static String formatFloat(float d, int digit) {
        return String.format("%." + digit + "f", d);
    }

    /**
     * Full variant: an internal_fusion_status of -1 means no fusion status is written, and any
     * other value is copied as is.
     */
    public static String generateExtendString(InternalLocation location, int internal_fusion_status) {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();
        int flpSource = location.getSceneSource4Statistics();
        // This branch wins whenever the scene source is 2 and fusion is allowed, so the later
        // source 1/11/12 case with scene source 2 is reached only when requestAllowFusion returns
        // false.
        if(flpSource == 2 && ApolloProxy.getInstance().requestAllowFusion()) {
            Location gps = location.getNewestGpsPos4Statistics();
            // A GPS time of 0 or less writes none of the GPS fields, including is_fused.
            if(gps.getTime() > 0) {
                builder.gps_ts(gps.getTime());
                builder.longitude(gps.getLongitude());
                builder.latitude(gps.getLatitude());
                builder.altitude(gps.getAltitude());
                builder.speed(gps.getSpeed());
                builder.bearing(gps.getBearing());
                builder.accuracy(gps.getAccuracy());
                // is_fused is true only for flp statistics sources 3, 8, 13, 14, 15 and 16; any
                // other source writes false.
                builder.is_fused(location.getFlpSource4Statistics() == 3 ||
                        location.getFlpSource4Statistics() == 8 || location.getFlpSource4Statistics() == 13 || location.getFlpSource4Statistics() == 15 || location.getFlpSource4Statistics()==16 ||
                location.getFlpSource4Statistics()==14);
            }
        } else if (location.getSource() == 4 || location.getSource() == 7
                || location.getSource() == 5) {
            builder.vdr_or_bad(0);
        } else if(location.getSource() == 6) {
            builder.vdr_or_bad(2);
        } else {
            if ((location.getSource() == 1 || location.getSource() == 12
                    || location.getSource() == 11) && location.getSceneSource4Statistics() == 2) {
                builder.vdr_or_bad(1);
            }
        }

        // A negative VDR bearing or static status leaves the matching fields unset instead of
        // writing a value.
        if(location.getVdrBearing() >= 0) {
            builder.vdr_bearing(location.getVdrBearing());
            builder.vdr_bearing_confidence(location.getVdrBearingConfidence());
        }
        if (location.getStaticStatus() >= 0) {
            builder.is_static(location.getStaticStatus() == 1);
        }

        // Only recall states 0, 2 and 3 carry the measured angle diff; every other state writes
        // the fixed value 361.0f.
        if(location.getVdrRecallState() == 0 || location.getVdrRecallState() == 2 || location.getVdrRecallState() == 3) {
            builder.vdr_angle_change(location.getVdrAngleDiff());
        } else {
            builder.vdr_angle_change(361.0f);
        }

        builder.vdr_angle_change3(location.getVdrAngleDiffThree());

        // Shade identification is fetched from the GnssAssistManager singleton on every call; a
        // null result skips all five gnss_identify fields.
        GnssShadeIdentifyResult gnssShadeIdentifyResult = GnssAssistManager.getInstance().shadeIdentify();
        if (gnssShadeIdentifyResult != null) {
            builder.gnss_identify_base_direnction(gnssShadeIdentifyResult.getBaseDirection());
            builder.gnss_identify_anticlockwise_shade_tag(gnssShadeIdentifyResult.getAnticlockwiseShadeTag());
            builder.gnss_identify_clockwise_shade_tag(gnssShadeIdentifyResult.getClockwiseShadeTag());
            builder.gnss_identify_anticlockwise_snr_avg(gnssShadeIdentifyResult.getAnticlockwiseSnrAvg());
            builder.gnss_identify_clockwise_snr_avg(gnssShadeIdentifyResult.getClockwiseSnrAvg());
        }
        if (internal_fusion_status != -1) {
            builder.fusion_status(internal_fusion_status);
        }

        ExtendInfo extendInfo = builder.build();
        return Base64.encodeToString(extendInfo.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Simplified variant with VDR, elevation, Bluetooth and EKF extras; unlike
     * generateExtendString it has no fusion-permission gate and never writes fusion_status.
     */
    public static String generateSimplifiedExtendString(InternalLocation location, int bridge_slope_status, int tunnel_flag,
                                                        Location oppoLocation,float hdopValue, DidiVDRLocation mDidiVDRLocation, int fixSatelliteNum) {
        ExtendInfo.Builder builder = new ExtendInfo.Builder();
        if(location.getVdrBearing() >= 0) {
            builder.vdr_bearing(location.getVdrBearing());
            builder.vdr_bearing_confidence(location.getVdrBearingConfidence());
        }
        if (location.getStaticStatus() >= 0) {
            builder.is_static(location.getStaticStatus() == 1);
        }

        if(location.getVdrRecallState() == 0 || location.getVdrRecallState() == 2 || location.getVdrRecallState() == 3) {
            builder.vdr_angle_change(location.getVdrAngleDiff());
        } else {
            builder.vdr_angle_change(361.0f);
        }

        if (location.getSource() == 4 || location.getSource() == 7
                || location.getSource() == 5) {
            builder.vdr_or_bad(0);
        } else if(location.getSource() == 6) {
            builder.vdr_or_bad(2);
        }
        // Elevation fields, and nav_slope_status itself, are written only when bridge_slope_status
        // is exactly 1.
        if (bridge_slope_status == 1) {
            builder.nav_slope_status(bridge_slope_status);
            builder.vdr_elevated_stauts(location.getIsElevated());
            builder.vdr_elevated_confidence(location.getEleConfidence());
            builder.vdr_relative_altitude(location.getRelativeAltitude());
        }
        // This source list is the is_fused list of generateExtendString plus source 2;
        // getNewestGpsPos4Statistics is called again for each of the four fields.
        if (location.getFlpSource4Statistics() == 3 || location.getFlpSource4Statistics() == 2 ||
                location.getFlpSource4Statistics() == 8 || location.getFlpSource4Statistics() == 16||location.getFlpSource4Statistics() == 15||
                location.getFlpSource4Statistics() == 14 || location.getFlpSource4Statistics() == 13) {
            //flp 的经度，纬度
            builder.longitude(location.getNewestGpsPos4Statistics().getLongitude());
            builder.latitude(location.getNewestGpsPos4Statistics().getLatitude());
            builder.accuracy(location.getNewestGpsPos4Statistics().getAccuracy());
            builder.bearing(location.getNewestGpsPos4Statistics().getBearing());
        }
        if(location.getSource() == 4 || location.getSource() == 7
        || location.getSource() == 5) {
            builder.confidence_4use(location.getVdrAllSceneConfidence4Use());
        }
        // The three statistics sources are written on every call, unlike most other fields.
        builder.vdr_source_4_statistics(location.getVdrSource4Statistics());
        builder.flp_source_4_statistics(location.getFlpSource4Statistics());
        builder.scene_source_4_statistics(location.getSceneSource4Statistics());

        builder.tunnel_flag(tunnel_flag);
        // Bluetooth fields are filled only for a non-null location that
        // LocUtils.isBluetoothLocation accepts; that location's own time goes into
        // bluetooth_time_2_mobile.
        if(oppoLocation != null && LocUtils.isBluetoothLocation(oppoLocation)) {
            double longitude = oppoLocation.getLongitude();
            double latitude = oppoLocation.getLatitude();
            builder.bluetooth_longitude(longitude);
            builder.bluetooth_latitude(latitude);
            builder.bluetooth_speed(oppoLocation.getSpeed());
            builder.bluetooth_bearing(oppoLocation.getBearing());
            builder.bluetooth_accuracy(oppoLocation.getAccuracy());
            builder.bluetooth_source(LocUtils.getBluetoothLocationSource(oppoLocation));
            builder.bluetooth_time_2_mobile(oppoLocation.getTime());
        }

        // EKF fields need extraVdrPos with a positive pos[0] and pos[1], written out as longitude
        // and latitude. hdop and fixSatelliteNum are written only inside this branch, so they are
        // dropped whenever this condition fails.
        if (mDidiVDRLocation != null && mDidiVDRLocation.extraVdrPos != null && mDidiVDRLocation.extraVdrPos.pos[0] > 0 && mDidiVDRLocation.extraVdrPos.pos[1] > 0) {
            builder.ekf_latitude(mDidiVDRLocation.extraVdrPos.pos[1]);
            builder.ekf_longitude(mDidiVDRLocation.extraVdrPos.pos[0]);
            builder.ekf_gps_accuracy(mDidiVDRLocation.extraVdrPos.ekfGpsAccuracy);
            builder.hdop(hdopValue);
            builder.fix_satellite_number(fixSatelliteNum);
        }

        ExtendInfo extendInfo = builder.build();
        return Base64.encodeToString(extendInfo.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Uses log(), while force2Bamai uses forceLog(); both do nothing until mLogInterface is set.
     */
    public static void toBamai(String msg) {
        if(mLogInterface != null) {
            mLogInterface.log(msg);
        }
    }

    public static void force2Bamai(String msg) {
        if(mLogInterface != null) {
            mLogInterface.forceLog(msg);
        }
    }
}
