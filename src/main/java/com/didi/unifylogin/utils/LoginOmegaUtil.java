package com.didi.unifylogin.utils;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.config.ConfigType;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracking event of the login screens, sent through Omega.
 */
public class LoginOmegaUtil {
    private final String eventId;
    /**
     * Keys are unique: adding a key again replaces its value.
     */
    private final Map<String, Object> attrs = new HashMap<>();

    public LoginOmegaUtil(String eventId) {
        this.eventId = eventId;
    }

    public LoginOmegaUtil(String eventId, AbsThirdPartyLoginBase loginBase) {
        this(eventId);
        if (loginBase != null) {
            // The channel goes in first, so a later add("channel", ...) overrides it.
            attrs.put("channel", loginBase.getChannel());
        }
    }

    public LoginOmegaUtil add(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    /** Adds the control value, or the treatment value in the treatment group. */
    public LoginOmegaUtil addGroupParam(String key, ConfigType type, Object controlValue, Object treatmentValue) {
        // Any type other than TREATMENT, null included, gets the control value.
        attrs.put(key, type == ConfigType.TREATMENT ? treatmentValue : controlValue);
        return this;
    }

    public void send() {
        Omega.trackEvent(eventId, attrs);
    }

    public static void trackEvent(String eventId) {
        new LoginOmegaUtil(eventId).send();
    }

    /** Page name of a third-party channel in tracking. */
    public static String getPageName(String channel) {
        // Never returns null: a null channel gives an empty page name.
        return channel == null ? "" : channel;
    }
}
