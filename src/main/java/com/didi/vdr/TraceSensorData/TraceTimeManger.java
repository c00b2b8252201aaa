/*
 * Tracks how many milliseconds of data collection have built up on the current calendar day,
 * persisting that total in default shared preferences under a key made from the date. The single
 * shared instance is meant to run init, then start, then repeated canTrace checks, then stop;
 * canTrace and stop add the wall-clock time since the last start or update to the total.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收集数据时长管理器，在收集数据的过程中需要不断监测收集了多长时间。
 */
public class TraceTimeManger {
    private final String TRACE_STR = "vdr_trace_date:";
    private final SharedPreferences mPreferences;
    private final SharedPreferences.Editor mEditor;
    private final Context mContext;

    private long mStartTime;
    private long mTracedTime;
    /**
     * 最大收集时长，单位为毫秒，一天最大收集数据时长为两小时
     */
    private long mMaxTraceTime = 2 * 60 * 60 * 1000; // 2hour

    private String mDate = null;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");

    private static TraceTimeManger MANGER;

    private TraceTimeManger(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = mPreferences.edit();
    }

    static TraceTimeManger getInstance(Context context) {
        if (null == MANGER) {
            synchronized (TraceTimeManger.class) {
                if (null == MANGER) {
                    MANGER = new TraceTimeManger(context);
                }
            }
        }
        return MANGER;
    }

    void setMaxTraceTimeOneDay(long maxTime) {
        if (maxTime < 0) {
            return;
        }
        mMaxTraceTime = maxTime;
    }

    void init() {
        mDate = mFormatter.format(new Date());
        final String key = TRACE_STR + mDate;
        if (!mPreferences.contains(key)) {
            // A missing key for today clears the whole default preference file, dropping earlier
            // days' totals; the clear takes effect with the next apply in stop.
            mEditor.clear();
        } else {
            mTracedTime = mPreferences.getLong(key, 0);
        }
    }

    void start() {
        mStartTime = System.currentTimeMillis();
    }

    void stop() {
        updateTracedTime();
        final String key = TRACE_STR + mDate;
        mEditor.putLong(key, mTracedTime).apply();
    }

    void updateTracedTime() {
        final long now = System.currentTimeMillis();
        // Start at 1000 and update at 61000 adds 60000; moving mStartTime forward keeps later
        // calls from counting that span twice.
        mTracedTime += now - mStartTime;
        mStartTime = now;
    }

    boolean canTrace() {
        updateTracedTime();
        return mTracedTime <= mMaxTraceTime;
    }

}
