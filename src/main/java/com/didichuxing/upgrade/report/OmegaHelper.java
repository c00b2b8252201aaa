/*
 * Gives the upgrade code optional access to an analytics SDK through reflection. The private
 * constructor looks the SDK class up once, and the holder class creates the single instance on
 * first use. Every method does nothing, or returns an empty string, when that lookup failed.
 */
package com.didichuxing.upgrade.report;

import com.didichuxing.upgrade.common.ReflectHelper;

import java.util.Map;

public class OmegaHelper {

    private Class<?> omegaSDK;

    /**
     * A missing SDK class is not fatal: the stack trace is printed and omegaSDK stays null.
     */
    private OmegaHelper() {
        try {
            omegaSDK = Class.forName("com.didichuxing.omega.sdk.init.OmegaSDK");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static OmegaHelper getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        public static final OmegaHelper instance = new OmegaHelper();
    }

    public void trackEvent(String key) {
        if (omegaSDK != null) {
            ReflectHelper.invokeStaticMethod(omegaSDK, "trackEvent", new Class[]{String.class}, new Object[]{key});
        }
    }

    public void trackEvent(String key, Map<String, Object> valMap) {
        if (omegaSDK != null) {
            ReflectHelper.invokeStaticMethod(omegaSDK, "trackEvent", new Class[]{String.class, Map.class}, new Object[]{key, valMap});
        }
    }

    public String getOmegaOid() {
        if (omegaSDK != null) {
            return (String) ReflectHelper.invokeStaticMethod(omegaSDK, "getOmegaId", null, null);
        }
        return "";
    }
}
