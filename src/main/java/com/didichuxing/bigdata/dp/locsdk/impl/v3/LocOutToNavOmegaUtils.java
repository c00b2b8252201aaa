/*
 * Static counters, a delay map and timestamps shared for sampling location output to navigation
 * and for Omega reporting.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import java.util.HashMap;

public class LocOutToNavOmegaUtils {
    public static final String OG_LOC_OUTPUT_TO_NAV = "pub_loc_output_to_nav_bt";
    public static final long LOC_OUTPUT_TO_NAV_DELAY_TIME = 1500;  //定义一个时长超过此值，即认为导航处获取location间隔过长了
    public static int locOutputTotalCount;  //统计一定时间内，loc输出给导航的总次数
    public static HashMap<Long, Long> delayInfoMap = new HashMap<>();
    public static final long OG_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000;  //定义omega日志上报的采样频率
    public static long lastLocOutputTime;
    public static long lastOmegaUploadTime;

    /**
     * Clears only the count and the delay map; both timestamps keep their values.
     */
    public static void resetLocOutInfo() {
        locOutputTotalCount = 0;
        delayInfoMap.clear();
    }
}
