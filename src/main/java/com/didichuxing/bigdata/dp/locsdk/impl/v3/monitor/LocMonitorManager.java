/*
 * Watches the stream of location fixes for network (NLP) fixes that jump too far, too fast,
 * compared with a reference fix. updateCurrentLocation chooses the reference: the latest GPS fix
 * if one has been seen, otherwise the previous fix. checkNlp turns the distance and time gap
 * between the two into a speed. When that speed reaches the configured maximum and the sample roll
 * passes, trackLocDriftNlp sends one event and stores the current time in SharedPreferences. After
 * that, checks stop for this instance; the constructor reads the stored time so they also stay off
 * for the rest of that calendar day.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.omega.sdk.Omega;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LocMonitorManager {
    private static final String TAG = "LocMonitorManager: ";
    private static final String PREFS_NAME = "locsdk_monitor";
    /**
     * 用来标识，已上报改天的数据
     */
    private static final String PREFS_DRIFT_NLP_OMAGED_TIME = "drift_nlp_omaged_time";
    /**
     * 最近一次定位回调，位置存储
     */
    private DIDILocation mLastKnownlocation;

    private int loc_drift_nlp_max_speed_ms;
    private int loc_drift_nlp_min_gap_time;
    private int loc_drift_nlp_min_gap_dis;
    private boolean mIsDriftNlpAleadyOmaged;
    private Context mContext;
    private final ApolloProxy.LocsdkMonitorParams mMonitorParams;
    /**
     * GPS定位回调，位置存储
     */
    private DIDILocation mLastKnownGpslocation;

    /**
     * Reads the monitor thresholds once. If the stored report time falls on today, checking is
     * disabled from the start.
     */
    public LocMonitorManager(Context context) {
        mContext = context.getApplicationContext();
        mMonitorParams = ApolloProxy.getMonitorSwitchsParams();

        Calendar savedDay = Calendar.getInstance();
        savedDay.setTimeInMillis(getDriftNlpOmagedTime());
        // With no stored time the value is 0, a 1970 date, so checking stays enabled.
        mIsDriftNlpAleadyOmaged = isTheSameday(savedDay, Calendar.getInstance());
        dolog("init p:" + mMonitorParams
                + ", mSavedDay:" + savedDay.get(Calendar.YEAR) + "-" + savedDay.get(Calendar.MONTH) + "-" + savedDay.get(Calendar.DAY_OF_MONTH)
                + ", mIsDriftNlpAleadyOmaged:" + mIsDriftNlpAleadyOmaged);
    }

    /**
     * 更新定位点，并进行后续处理
     *
     * @param newLocation 新定位点
     */
    public void updateCurrentLocation(final DIDILocation newLocation) {
        // Only trackLocDriftNlp sets this flag and nothing clears it, so this instance makes at
        // most one report.
        if (mIsDriftNlpAleadyOmaged) {
            //今天已上报, 不需要再检测
            return;
        }

        if (mMonitorParams == null) {
            return;
        }

        if (newLocation == null) {
            return;
        }

        // A GPS fix is compared only when the previous fix was NLP; an NLP fix is compared with
        // the latest GPS fix, or with the previous fix of any kind if no GPS fix has been seen.
        if (Utils.isGpsLocation(newLocation)) {
            //GPS定位点, 缓存到最新GPS点
            mLastKnownGpslocation = newLocation;
            if (Utils.isNlpLocation(mLastKnownlocation)) {
                //开始比对上一个插入的网络定位点，GPS距离网络定位点，是否存在漂移
                checkNlp(mLastKnownGpslocation, mLastKnownlocation);
            }
        } else if (Utils.isNlpLocation(newLocation)) {
            if (mLastKnownGpslocation != null) {
                checkNlp(mLastKnownGpslocation, newLocation);
            } else if (mLastKnownlocation != null) {
                checkNlp(mLastKnownlocation, newLocation);
            }
        }

        // Updated for every non-null fix that gets past the early returns, whatever its provider.
        mLastKnownlocation = newLocation;
    }

    /**
     * Returns true only when an event was sent. The reference's type picks the GPS or non-GPS
     * thresholds.
     */
    private boolean checkNlp(DIDILocation lastKnownGpslocation, DIDILocation nlpLocation) {
        dolog("checkNlp last:" + lastKnownGpslocation + ", nlp:" + nlpLocation);

        int distance = (int) CoordinateUtils.calcdistance(lastKnownGpslocation.getLongitude(),
                lastKnownGpslocation.getLatitude(),
                nlpLocation.getLongitude(),
                nlpLocation.getLatitude());

        // 参照点是GPS点和非GPS点时，使用不同的阈值
        final int max_speed_ms, min_gap_time, min_gap_dis;
        if (Utils.isGpsLocation(lastKnownGpslocation)) {
            max_speed_ms = mMonitorParams.loc_drift_nlp_max_speed_ms;
            min_gap_time = mMonitorParams.loc_drift_nlp_min_gap_time;
            min_gap_dis = mMonitorParams.loc_drift_nlp_min_gap_dis;
        } else {
            max_speed_ms = mMonitorParams.loc_drift_nlp_max_speed_ms_ngps;
            min_gap_time = mMonitorParams.loc_drift_nlp_min_gap_time_ngps;
            min_gap_dis = mMonitorParams.loc_drift_nlp_min_gap_dis_ngps;
        }
        loc_drift_nlp_max_speed_ms = max_speed_ms;
        loc_drift_nlp_min_gap_time = min_gap_time;
        loc_drift_nlp_min_gap_dis = min_gap_dis;

        int detalTime = (int) Math.abs(lastKnownGpslocation.getTime() - nlpLocation.getTime());
        // Skipped only when both the time gap and the distance are below their minimums; one large
        // value is enough to go on.
        if (detalTime < min_gap_time && distance < min_gap_dis) {
            //都满足达标就不再处理了
            return false;
        }

        float gapTime = detalTime / 1000.0f;
        // Example: 2000 m over a 10000 ms gap gives 10 s and 200 m/s, which counts as drift when
        // the maximum is 100. A zero time gap makes the speed infinite, which also counts as
        // drift.
        float gapTimeSpeed = distance / gapTime;

        //速度低于max_speed_ms的不算漂移
        if (!(gapTimeSpeed < max_speed_ms)) {
            //按比例抽样上报
            if (OmegaUtils.isSampledByPercent(mMonitorParams.loc_drift_nlp_percent)) {
                //便携日志和omega丢点
                //策略命中則上传位置点信息
                dolog("do trackLocDriftNlp, dis:" + distance + ", gapt:" + gapTime + ", speed:" + gapTimeSpeed);
                // Reached only for the sampled share set by loc_drift_nlp_percent; unsampled drift
                // is neither reported nor stops later checks.
                trackLocDriftNlp(lastKnownGpslocation, nlpLocation);
                return true;
            }
        }

        return false;
    }

    private void trackLocDriftNlp(DIDILocation gpsLocation, DIDILocation nlpLocation) {
        final Map<String, Object> map = new HashMap<>();
        map.put("gps_lat", gpsLocation.getLatitude());
        map.put("gps_lng", gpsLocation.getLongitude());
        map.put("gps_time", gpsLocation.getTime());
        map.put("gps_provider", gpsLocation.getProvider());
        map.put("nlp_lat", nlpLocation.getLatitude());
        map.put("nlp_lng", nlpLocation.getLongitude());
        map.put("nlp_time", nlpLocation.getTime());
        map.put("nlp_provider", nlpLocation.getProvider());
        map.put("ddfp", SystemUtil.getIMEI());
        map.put("gps_acc", gpsLocation.getAccuracy());
        final BaseBundle bundle = gpsLocation.getExtra();
        // Stays -1 when the GPS fix has no extra bundle or the bundle lacks the satellite count.
        int numSatellites = -1;
        if (null != bundle) {
            numSatellites = bundle.getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", -1);
        }
        map.put("gps_sate", numSatellites);
        Omega.trackEvent("map_locsdk_monitor_drift_nlp_bt", map);
        dolog("trackLocDriftNlp:" + map);
        // Marks today as reported, both in memory and in preferences, so the constructor of a
        // later instance also skips today.
        onSaveDriftNlpOmagedTime();
    }

    /**
     * Returns 0 when nothing was stored or reading fails.
     */
    public long getDriftNlpOmagedTime() {
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long ret = 0;
        try {
            ret = sharedPreferences.getLong(PREFS_DRIFT_NLP_OMAGED_TIME, 0);
        } catch (Exception e) {
            e.printStackTrace();
            dolog("getDriftNlpOmagedTime e:" + e.getMessage());
        }
        return ret;
    }

    private void onSaveDriftNlpOmagedTime() {
        mIsDriftNlpAleadyOmaged = true;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREFS_DRIFT_NLP_OMAGED_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Compares year and day of year in the calendars' time zone; a null argument gives false.
     */
    private boolean isTheSameday(Calendar date1, Calendar date2) {
        return ((date1 != null && date2 != null) && (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR))
                && (date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR)));
    }

    private void dolog(String s) {
        LogHelper.forceLogBamai(TAG + s);
    }
}
