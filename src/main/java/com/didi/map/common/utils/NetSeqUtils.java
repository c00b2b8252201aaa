/*
 * Gives outgoing requests a session id and an increasing sequence number. init must run first: it
 * builds the id as the MD5 of MapUtil.getDDFP, the last ten characters of HWSystem.currentTime and
 * a random number, and restarts the counter at 0. Before init, getSessionId returns null and
 * getSeqNumber returns an empty string.
 */
package com.didi.map.common.utils;

import com.didi.hawaii.utils.HWSystem;
import com.didi.hawaii.utils.Md5Util;
import com.didi.map.alpha.adapt.MapUtil;

import java.util.concurrent.atomic.AtomicInteger;

public final class NetSeqUtils {
    private static String sessionId;
    private static AtomicInteger atomicInteger;
    private static boolean isInited;

    public static void init() {
        sessionId = createSessionId();
        atomicInteger = new AtomicInteger(0);
        isInited = true;
    }

    public static boolean isInited() {
        return isInited;
    }

    private static String createSessionId() {
        // MD5(ddfp + 时间戳后10位 + 随机数)
        String ddfp = MapUtil.getDDFP();
        StringBuilder sb = new StringBuilder(ddfp.length() + 20).append(ddfp);
        String timestamp = Long.toString(HWSystem.currentTime());
        int length = timestamp.length();
        sb.append(timestamp.substring(length - 10, length));
        int random = (int) ((Math.random() * 9 + 1) * 1E9);
        sb.append(random);
        return Md5Util.getMD5(sb.toString());
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSeqNumber() {
        if (atomicInteger == null) {
            return "";
        } else {
            // The first call after init returns "1"; incrementAndGet keeps numbers distinct across
            // threads.
            return atomicInteger.incrementAndGet() + "";
        }
    }
}
