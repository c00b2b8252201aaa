// Stand-in for the native dead-reckoning engine (VDR: sensor fusion, attitude, elevated-road and
// TCN models), which is not part of this build. It computes nothing: it keeps the data fed to it,
// and the position, attitude and speed it hands back are those of the last GPS fix given.
// Owner: helper "location".
package com.didi.vdr.v2p;

import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.EKFVdrPosition;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;

public class VDRUtils {
    /** Version reported by init. */
    public static final float VERSION = 2.0f;

    private static volatile GPSData sLastGps;
    private static volatile FLPPosition sLastFlp;
    private static volatile VDRLinkInfo sLastLinkInfo;
    private static volatile float[] sLastAcc;
    private static volatile float[] sLastGyro;
    private static volatile float[] sLastMag;
    private static volatile float[] sLastPressure;
    private static volatile String sPhoneType;
    private static volatile String sModelPath;
    private static volatile int sTunnelStatus = -1;
    private static volatile int sSlopeStatus = -1;
    private static volatile float sSpeedLowLimit;
    private static volatile float sSpeedHighLimit;
    private static volatile int sAoeVersion;
    private static volatile long sCurUs;
    private static volatile long sCurGpsMs;
    private static volatile long sLastGpsLocalTime;

    public static float initDiDiVDR(String phoneType, String modelPath, boolean debug) {
        sPhoneType = phoneType;
        sModelPath = modelPath;
        return VERSION;
    }

    public static void releaseDiDiVDR() {
        sLastGps = null;
        sLastFlp = null;
    }

    public static void setTimeManagerType(int type) { }

    public static void setTimeManagerCurUS(long us) { sCurUs = us; }

    public static void setTimeManagerCurGPSMS(long ms) { sCurGpsMs = ms; }

    public static void setModelPath(String path) { }

    public static void setTcnXgbPath(String path) { }

    public static void setTcnDnnPath(String path) { }

    public static void setTCNModelPath(String path) { }

    public static void setAoeVersion(int version) { sAoeVersion = version; }

    public static void setPhoneModelCustomParams(long[] params) { }

    public static void setSpeedLimit(float low, float high, float percent, int enable) {
        sSpeedLowLimit = low;
        sSpeedHighLimit = high;
    }

    public static void setTunnelStatus(int status) { sTunnelStatus = status; }

    public static void setSlopeStatus(int status) { sSlopeStatus = status; }

    public static void setMMInfo(VDRLinkInfo info) { sLastLinkInfo = info; }

    public static void printSDKLog(String log) { }

    public static void handleSensorException() { }

    public static void updateGps(GPSData gps) {
        sLastGps = gps;
        sLastGpsLocalTime = System.currentTimeMillis();
    }

    public static void updateFLP(FLPPosition flp) { sLastFlp = flp; }

    public static void updateAcceleration(float[] data) { sLastAcc = data; }

    public static void updateGyroscope(float[] data) { sLastGyro = data; }

    public static void updateMag(float[] data) { sLastMag = data; }

    public static void updatePressure(float[] data) { sLastPressure = data; }

    /** The last GPS position; no TCN values (-1). */
    public static VDRPosition getPosition(int channel) {
        GPSData gps = sLastGps;
        VDRPosition pos = new VDRPosition();
        pos.mTCNYaw = -1;
        pos.mTCNSpeed = -1;
        if (gps != null) {
            pos.mLon = gps.mLon;
            pos.mLat = gps.mLat;
            pos.mAltitude = gps.mAltitude;
            pos.mHorizontalAccuracy = gps.mAccuracy;
            pos.mLonLatSrc = 1;
            pos.mAltitudeSrc = 1;
        }
        return pos;
    }

    /** Yaw is the last GPS bearing. */
    public static CarAttitude getCarAttitude(int channel, int lonLatSrc) {
        GPSData gps = sLastGps;
        CarAttitude attitude = new CarAttitude();
        if (gps != null) {
            attitude.mYaw = gps.mBearing;
            attitude.mYawVDR = gps.mBearing;
            attitude.mYawSrc = 1;
        }
        return attitude;
    }

    /** The last GPS speed. */
    public static Speed getSpeed(int lonLatSrc) {
        GPSData gps = sLastGps;
        Speed speed = new Speed();
        if (gps != null) {
            speed.mSpeed = gps.mSpeed;
            speed.mSrc = 1;
        }
        return speed;
    }

    /** 1 while a GPS fix has been given, else 0. */
    public static int getVDRStatus() { return sLastGps != null ? 1 : 0; }

    public static int getCarState() { return 0; }

    public static float getCarStateConfidence() { return 0f; }

    public static int getPhoneState() { return 0; }

    public static float getPhoneStateConfidence() { return 0f; }

    public static long getTimeGapForLastGpsUpdate() {
        return sLastGps == null ? -1 : System.currentTimeMillis() - sLastGpsLocalTime;
    }

    public static int getStaticStatus() { return -1; }

    public static float getRelativeDiffAngle(int channel) { return 0f; }

    public static int getRecallState() { return -1; }

    public static VDRElevatedRoadDecRes getElevatedRoadDetectionResult() {
        VDRElevatedRoadDecRes res = new VDRElevatedRoadDecRes();
        res.isElevated = sSlopeStatus == 1 ? 1 : 0;
        return res;
    }

    public static EKFVdrPosition getEKFPostion() {
        GPSData gps = sLastGps;
        EKFVdrPosition pos = new EKFVdrPosition();
        if (gps != null) {
            pos.mLon = gps.mLon;
            pos.mLat = gps.mLat;
            pos.mGpsAccuracy = gps.mAccuracy;
        }
        return pos;
    }
}
