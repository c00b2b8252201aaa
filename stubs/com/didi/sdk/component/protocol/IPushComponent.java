/*
 * Stand-in for the host SDK component protocol (com.didi.sdk.component.protocol, not served by any
 * registry); owner: services helper. Interfaces only.
 */
package com.didi.sdk.component.protocol;

import android.content.Context;

/** A push channel component. */
public interface IPushComponent {
    String getPushType();

    void start(Context context);

    void stop(Context context);
}
