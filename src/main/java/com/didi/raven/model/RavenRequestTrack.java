/*
 * Each instance times one request from the moment it is built. track then adds one record map to a
 * list that all instances share for the whole process, and getTracked returns a copy of that list.
 */
package com.didi.raven.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次网络请求的跟踪记录：地址与请求体，track 时补上应用 id、trace id 与应答。
 * 记录保存在进程内（{@link #getTracked()}），不上报。
 */
public class RavenRequestTrack {

    /**
     * Wrapped as a synchronized list so that track calls from different threads can add records
     * safely. Nothing removes records, so the list only grows.
     */
    private static final List<Map<String, Object>> sTracked = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private final String mUrl;

    private final Map<String, Object> mRequest;

    /**
     * Set when the object is built, so cost is the milliseconds from construction to the track
     * call.
     */
    private final long mStartTime = System.currentTimeMillis();

    public RavenRequestTrack(String url, Map<String, Object> request) {
        mUrl = url;
        mRequest = request;
    }

    /**
     * @param appId    应用 id
     * @param traceId  应答头的 trace id（没有时为 ""）
     * @param response 应答 JSON 的内容，没有时为 null
     * @param type     记录类型
     */
    public void track(String appId, String traceId, Map<String, Object> response, int type) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("app_id", appId);
        record.put("url", mUrl);
        record.put("trace_id", traceId);
        record.put("request", mRequest);
        record.put("response", response);
        record.put("type", type);
        record.put("cost", System.currentTimeMillis() - mStartTime);
        // Every call adds a new record, so calling track twice for one request stores two records.
        sTracked.add(record);
    }

    /** @return 已跟踪的记录，最早的在前 */
    public static List<Map<String, Object>> getTracked() {
        // Copying iterates over the list, and a synchronized list needs its own lock held for
        // that; without it, a concurrent add could throw during the copy.
        synchronized (sTracked) {
            return new ArrayList<>(sTracked);
        }
    }
}
