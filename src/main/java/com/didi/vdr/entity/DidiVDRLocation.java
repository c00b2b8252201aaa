package com.didi.vdr.entity;

import java.util.Locale;

/**
 * A dead-reckoning result: position pos[lon, lat, alt] with accuracies posa[h, v] and sources
 * poss, attitude a[yaw, pitch, roll] with confidences ac and sources as, phone attitude phoa,
 * speed s, source src (1 GPS, 2 VDR, 5 ESKF) and the timestamps.
 */
public class DidiVDRLocation {
    public double[] pos = new double[3];
    public float[] posa = new float[2];
    public int[] poss = new int[2];
    public float[] a = new float[3];
    public float[] ac = new float[3];
    public int[] as = new int[3];
    public float[] phoa = new float[3];
    public float[] phoac = new float[3];
    public float s;
    public float sc;
    public int ss;
    public int cs;
    public float csc;
    public int ps;
    public float psc;
    /** ms since the last GPS update */
    public long tg;
    public long ts;
    public long ts_elapsed_realtime;
    public long localTime;
    public float v;
    public int src;
    public int eskfSrc;
    /**
     * These fields start at -1 to mark them unset until the engine fills them.
     */
    public float vdr_bearing = -1;
    public float vdr_bearing_confidence = -1;
    public int staticStatus = -1;
    public float vdr_angle_diff = -1;
    public int vdr_recall_state = -1;
    public float confidence4Use;
    public float ekfGpsAccuracy;
    public int vdrErrorCode;
    public int fusionStatus;
    public int slopeStatus = -1;
    public float slopeStatusConfidence = -1;
    public float relativeAltitude = -1;
    /** the EKF position that goes with this result */
    public DidiVDRLocation extraVdrPos;

    /** A usable result: a position and a known source. */
    public boolean isEffective() {
        return isPosValid() && src > 0;
    }

    public boolean isPosValid() {
        // Accepts longitude in (0, 180] and latitude in (0, 90]. For example, 116.4, 39.9 passes,
        // while a fresh object's 0, 0 fails.
        return pos[0] > 0 && pos[1] > 0 && pos[0] <= 180 && pos[1] <= 90;
    }

    public String getCSV() {
        // Locale.ENGLISH keeps the decimal point a dot, so commas only separate the columns: ts,
        // lon, lat, alt, horizontal accuracy, yaw, speed, src.
        return String.format(Locale.ENGLISH, "%d,%.6f,%.6f,%.1f,%.1f,%.1f,%.2f,%d",
                ts, pos[0], pos[1], pos[2], posa[0], a[0], s, src);
    }

    public String toJson() {
        // acc is posa[0] and yaw is a[0]. Locale.ENGLISH keeps the decimal points valid in JSON.
        return String.format(Locale.ENGLISH,
                "{\"ts\":%d,\"lon\":%.6f,\"lat\":%.6f,\"alt\":%.1f,\"acc\":%.1f,\"yaw\":%.1f,\"spd\":%.2f,\"src\":%d,\"v\":%.1f}",
                ts, pos[0], pos[1], pos[2], posa[0], a[0], s, src, v);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
