/*
 * Keeps one process-wide parameter map, filled through ParamCombiner. initParameter must run
 * first; before that, getParam returns the map still empty.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ParameterHelper {
    private static boolean hasInit = false;
    private static volatile ParameterHelper instance;
    private ParamCombiner paramCombiner = new ParamCombiner();
    private Map<String, String> params = new HashMap<>();

    public static ParameterHelper getInstance() {
        if (instance == null) {
            synchronized (ParameterHelper.class) {
                if (instance == null) {
                    instance = new ParameterHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live shared map, not a copy, so the immediately value of 1 or 0 stays until the
     * next call overwrites it.
     */
    public Map<String, String> getParam(boolean immediately) {
        if (hasInit && this.params != null) {
            this.params.put("immediately", immediately ? "1" : "0");
        }
        return this.params;
    }

    /**
     * Device and user keys are gathered only once, while custom keys are merged again on every
     * call so later config changes reach the map.
     */
    public void initParameter(Context context) {
        if (!hasInit) {
            this.paramCombiner.combineUserInfo(context, this.params);
            this.paramCombiner.combineSystemInfo(context, this.params);
        }
        this.paramCombiner.combineCustomInfo(this.params);
        hasInit = true;
    }
}
