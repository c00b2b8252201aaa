// Stand-in for the Omega analytics SDK (com.didichuxing.omega, not served): its settings.
package com.didichuxing.omega.sdk.common;

/** Omega SDK settings. */
public class OmegaConfig {
    public static final String SDK_VERSION = "3.0.0";
}
