/*
 * Stand-in for the remote toggle SDK Apollo (com.didichuxing.apollo.sdk, not served by any registry);
 * owner: services helper. Toggles are local: a toggle answers with the default the caller gives
 * unless a run or test set it with Apollo.putToggle. Nothing is fetched.
 */
package com.didichuxing.apollo.sdk;

import java.util.Map;

/** The parameters of a toggle's experiment. */
public interface IExperiment {

    /** @return the parameter of that name when it has the default's type, else the default */
    <T> T getParam(String name, T defaultValue);

    int getIntParam(String name, int defaultValue);

    String getStringParam(String name, String defaultValue);

    Map<String, Object> getAllParam();
}
