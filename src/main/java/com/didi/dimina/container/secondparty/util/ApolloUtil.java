/*
 * Reads a named remote switch's "allow" value from the host's Apollo service, answering false when
 * the container has no config yet.
 */
package com.didi.dimina.container.secondparty.util;

import com.didi.dimina.container.Dimina;

/**
 * The container's remote switches, read through the host's ApolloService.
 */
public class ApolloUtil {
    public static boolean getApolloAllow(String toggle) {
        if (Dimina.getConfig() == null) {
            return false;
        }
        Boolean allow = Dimina.getConfig().getAdapterConfig().getApolloService().getApolloValue(toggle, "allow", Boolean.FALSE);
        // The default is already false; the null check also covers a service that returns null.
        return allow != null && allow;
    }
}
