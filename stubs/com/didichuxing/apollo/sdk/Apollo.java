/*
 * Stand-in for the remote toggle SDK Apollo (com.didichuxing.apollo.sdk, not served by any registry);
 * owner: services helper. Toggles are local: a toggle answers with the default the caller gives
 * unless a run or test set it with Apollo.putToggle. Nothing is fetched.
 */
package com.didichuxing.apollo.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Apollo {

    private static final Map<String, IToggle> sToggles = new ConcurrentHashMap<>();

    private Apollo() {
    }

    /** @return the toggle set for name, else an off toggle with no parameters */
    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    /** @return the toggle set for name, else a toggle whose allow() is allowDefault */
    public static IToggle getToggle(String name, boolean allowDefault) {
        IToggle toggle = name == null ? null : sToggles.get(name);
        return toggle != null ? toggle : newToggle(name, allowDefault, null);
    }

    /** Sets a toggle, as the remote configuration would. */
    public static void putToggle(String name, boolean allow, Map<String, Object> params) {
        sToggles.put(name, newToggle(name, allow, params));
    }

    public static void clearToggles() {
        sToggles.clear();
    }

    private static IToggle newToggle(final String name, final boolean allow, Map<String, Object> params) {
        final IExperiment experiment = new EmptyExperiment(params);
        return new IToggle() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean allow() {
                return allow;
            }

            @Override
            public IExperiment getExperiment() {
                return experiment;
            }
        };
    }
}
