// Stand-in for the Omega analytics SDK (com.didichuxing.omega, not served): one analytics event.
package com.didichuxing.omega.sdk.common.record;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event id with its attributes. */
public class Event {
    private final String mEventId;
    private final Map<String, Object> mAttrs = new LinkedHashMap<>();

    public Event(String eventId) {
        mEventId = eventId;
    }

    public String getEventId() {
        return mEventId;
    }

    public void putAttr(String key, Object value) {
        mAttrs.put(key, value);
    }

    public void putAllAttrs(Map<String, ?> attrs) {
        mAttrs.putAll(attrs);
    }

    public Map<String, Object> getAllAttrs() {
        return mAttrs;
    }

    @Override
    public String toString() {
        return mEventId + " " + mAttrs;
    }
}
