/*
 * Keeps a running per-day total of collected traces in private shared preferences, storing day and
 * count as one string so that a new day restarts the total.
 */
package com.telvevan.common.tracesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrefsUtils {

    /**
     * Uses the default time zone, so the day rolls over at local midnight.
     */
    private static final SimpleDateFormat FORMAT_DATE =
            new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * 写入每天采集的条数，返回当天累计条数
     */
    public static long addTraceCountToday(Context context, int count) {
        String dayStr = FORMAT_DATE.format(new Date());
        SharedPreferences prefs = context.getSharedPreferences(
                "trace_sdk_pref", Context.MODE_PRIVATE);
        String key = "trace_count_today";
        // 格式: 日期(yyyyMMdd)+count
        String countStr = prefs.getString(key, "");
        // A value of eight characters or fewer counts as no record; with the saved day followed by
        // 12, adding 3 on that day stores and returns 15, on any other day 3.
        String savedDayStr = countStr.length() > 8 ? countStr.substring(0, 8) : "";
        long savedCountLong = countStr.length() > 8 ? parseLongNoException(countStr.substring(8)) : 0;
        savedCountLong = TextUtils.equals(dayStr, savedDayStr) ? savedCountLong + count : count;
        countStr = dayStr + savedCountLong;
        prefs.edit().putString(key, countStr).apply();
        return savedCountLong;
    }

    /**
     * 转换为long，失败返回0
     */
    private static long parseLongNoException(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }
}
