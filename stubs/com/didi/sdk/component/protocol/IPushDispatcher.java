/*
 * Stand-in for the host SDK component protocol (com.didi.sdk.component.protocol, not served by any
 * registry); owner: services helper. Interfaces only.
 */
package com.didi.sdk.component.protocol;

import android.content.Context;

/** Hands the messages of the push channels to the app's subscribers. */
public interface IPushDispatcher {

    /** A unified message of the own long connection (serialized UnifyReq). */
    void dispatchUnify(Context context, byte[] unifyReq);

    /**
     * A vendor-channel message: passThrough for a data message, clicked when the user tapped its
     * notification.
     */
    void dispatchExternal(Context context, String pushType, String title, String content, String body,
                          boolean passThrough, boolean clicked);
}
