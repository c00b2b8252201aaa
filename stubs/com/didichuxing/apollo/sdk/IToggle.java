/*
 * Stand-in for the remote toggle SDK Apollo (com.didichuxing.apollo.sdk, not served by any registry);
 * owner: services helper. Toggles are local: a toggle answers with the default the caller gives
 * unless a run or test set it with Apollo.putToggle. Nothing is fetched.
 */
package com.didichuxing.apollo.sdk;

/** A toggle: whether it is on, and its experiment. */
public interface IToggle {

    String getName();

    boolean allow();

    IExperiment getExperiment();
}
