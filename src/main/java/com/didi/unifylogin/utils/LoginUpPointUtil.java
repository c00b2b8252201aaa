/*
 * Sends user-action tracking events through Omega from one shared instance.
 */
package com.didi.unifylogin.utils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of user actions (clicks, shows) of the login screens.
 */
public class LoginUpPointUtil {
    private static final LoginUpPointUtil instance = new LoginUpPointUtil();

    public static LoginUpPointUtil getInstance() {
        return instance;
    }

    public void trackEvent(String type, String eventId, Map<String, Object> params) {
        // A copy is made, so the caller's map is never changed.
        Map<String, Object> attrs = params == null ? new HashMap<>() : new HashMap<>(params);
        // This overwrites any "type" key already in params.
        attrs.put("type", type);
        Omega.trackEvent(eventId, attrs);
    }
}
