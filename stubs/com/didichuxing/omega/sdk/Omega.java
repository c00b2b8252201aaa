// Stand-in for the Omega analytics SDK (com.didichuxing.omega, not served): sends nothing; keeps the
// context it was started with and the events tracked since, for callers and tests to read back.
package com.didichuxing.omega.sdk;

import android.content.Context;

import com.didichuxing.omega.sdk.common.record.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Analytics facade: init, uid source, and tracked events. */
public class Omega {

    /** Gives the user id sent with events. */
    public interface IGetUid {
        String getUid();
    }

    private static volatile Context sContext;
    private static volatile IGetUid sGetUid;
    private static final List<Event> sTrackedEvents = new ArrayList<>();

    public static void init(Context context) {
        sContext = context;
    }

    /** The context of the last init, or null before any. */
    public static Context getContext() {
        return sContext;
    }

    public static void setGetUid(IGetUid getUid) {
        sGetUid = getUid;
    }

    public static IGetUid getGetUid() {
        return sGetUid;
    }

    public static String getOmegaId() {
        return "";
    }

    public static Event newEvent(String eventId) {
        return new Event(eventId);
    }

    public static void trackEvent(String eventId) {
        trackEvent(new Event(eventId));
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        trackEvent(eventId, null, attrs);
    }

    public static void trackEvent(String eventId, String eventLabel, Map<String, ?> attrs) {
        Event event = new Event(eventId);
        if (eventLabel != null) {
            event.putAttr("label", eventLabel);
        }
        if (attrs != null) {
            event.putAllAttrs(attrs);
        }
        trackEvent(event);
    }

    public static void trackEvent(Event event) {
        synchronized (sTrackedEvents) {
            sTrackedEvents.add(event);
        }
    }

    /** The events tracked so far, oldest first. */
    public static List<Event> getTrackedEvents() {
        synchronized (sTrackedEvents) {
            return new ArrayList<>(sTrackedEvents);
        }
    }
}
