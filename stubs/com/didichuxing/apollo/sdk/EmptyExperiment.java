/*
 * Stand-in for the remote toggle SDK Apollo (com.didichuxing.apollo.sdk, not served by any registry);
 * owner: services helper. Toggles are local: a toggle answers with the default the caller gives
 * unless a run or test set it with Apollo.putToggle. Nothing is fetched.
 */
package com.didichuxing.apollo.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An experiment with the parameters it was given (none by default). */
public class EmptyExperiment implements IExperiment {

    /** Read by name through reflection by some callers. */
    protected final Map<String, Object> mParamMap;

    public EmptyExperiment() {
        this(null);
    }

    public EmptyExperiment(Map<String, Object> params) {
        mParamMap = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getParam(String name, T defaultValue) {
        Object value = mParamMap.get(name);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    @Override
    public int getIntParam(String name, int defaultValue) {
        Object value = mParamMap.get(name);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    @Override
    public String getStringParam(String name, String defaultValue) {
        Object value = mParamMap.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Override
    public Map<String, Object> getAllParam() {
        return Collections.unmodifiableMap(mParamMap);
    }
}
