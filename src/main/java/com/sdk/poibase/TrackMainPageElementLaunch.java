/*
 * Collects first-seen map and pin timing points into one shared map and reports them once as a
 * single analytics event. A lazily built, synchronized singleton holds the map. Each track method
 * stores its values only if its key is still absent, so later calls are ignored. uploadTrack fills
 * every missing timing key with -1, then sends the event only on its first run.
 */
package com.sdk.poibase;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * 代码功能：打点启动时间间隔
 */
public class TrackMainPageElementLaunch {
    /**
     * Lazily created in getInstance; one instance means the upload happens at most once per
     * process.
     */
    private static TrackMainPageElementLaunch instance;
    /**
     * Set after the first event is sent; later uploadTrack calls still fill defaults but send
     * nothing.
     */
    private boolean mHasUploaded = false;

    private TrackMainPageElementLaunch() {
         model = new HashMap<>();
    }

    /**
     * Synchronized so two threads can't each create an instance and split the recorded data.
     */
    public static synchronized TrackMainPageElementLaunch getInstance() {
        if (instance == null) {
            instance = new TrackMainPageElementLaunch();
        }
        return instance;
    }

    /**
     * Only the lng key is checked, so, for example, after trackPinRequest(116.4, 39.9, 1000) a
     * later call with (117, 40, 2000) changes nothing.
     */
    public synchronized void trackPinRequest(double lng, double lat, long time) {
        if (model.get("pin_request_lng") == null) {
            model.put("pin_request_lng", lng);
            model.put("pin_request_lat", lat);
            model.put("pin_request_time", time);
        }
    }

    public synchronized void trackPinResponse(double lng, double lat, int state, long time) {
        if (model.get("pin_response_lng") == null) {
            model.put("pin_response_lng", lng);
            model.put("pin_response_lat", lat);
            model.put("pin_response_state", state);
            model.put("pin_response_time", time);
        }
    }

    /**
     * The three pin result methods store coordinates without a time, and uploadTrack gives them no
     * default.
     */
    public synchronized void trackPinSuccessResult1(double lng, double lat) {
        if (model.get("pin_result_lat1") == null) {
            model.put("pin_result_lat1", lat);
            model.put("pin_result_lng1", lng);
        }
    }

    public synchronized void trackPinSuccessResult2(double lng, double lat) {
        if (model.get("pin_result_lat2") == null) {
            model.put("pin_result_lat2", lat);
            model.put("pin_result_lng2", lng);
        }
    }

    public synchronized void trackPinSuccessResult3(double lng, double lat) {
        if (model.get("pin_result_lat3") == null) {
            model.put("pin_result_lat3", lat);
            model.put("pin_result_lng3", lng);
        }
    }

    /**
     * Records the first annotation update and then uploads at once, so this call ends collection;
     * data tracked after it is never sent.
     */
    public synchronized void trackAnnotationUpdate(double lng, double lat, long time) {
        if (model.get("annotation_update_lng") == null) {
            model.put("annotation_update_lng", lng);
            model.put("annotation_update_lat", lat);
            model.put("annotation_update_time", time);
        }
        uploadTrack();
    }

    public synchronized void uploadTrack() {
        // Absent timings become the Integer -1, while recorded times are stored as Long, so
        // readers must handle both numeric types.
        if (model.get("map_create_time") == null) {
            model.put("map_create_time", -1);
        }

        if (model.get("map_initialize_time") == null) {
            model.put("map_initialize_time", -1);
        }

        if (model.get("loc_first_show_time") == null) {
            model.put("loc_first_show_time", -1);
        }

        if (model.get("map_show_time") == null) {
            model.put("map_show_time", -1);
        }

        if (model.get("pin_request_time") == null) {
            model.put("pin_request_time", -1);
        }

        if (model.get("pin_response_time") == null) {
            model.put("pin_response_time", -1);
        }

        if (model.get("annotation_update_time") == null) {
            model.put("annotation_update_time", -1);
        }
        if (model.get("add_productid_time") == null) {
            model.put("add_productid_time", -1);
        }
        if (model.get("loc_first_err_time") == null) {
            model.put("loc_first_err_time", -1);
        }
        if (model.get("internal_map_initialized_time") == null) {
            model.put("internal_map_initialized_time", -1);
        }


        // The whole map is copied into the event, including the -1 defaults set above.
        if (!mHasUploaded) {
            Event event = Omega.newEvent("map_element_show_time");
            event.putAllAttrs(model);
            Omega.trackEvent(event);
            mHasUploaded = true;
        }

    }

    /**
     * Built in the constructor; all access goes through synchronized methods.
     */
    private Map<String, Object> model;


}
