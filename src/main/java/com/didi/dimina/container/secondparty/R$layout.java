/*
 * Holds integer identifiers for two layout resources, which are used to inflate view hierarchies.
 */
package com.didi.dimina.container.secondparty;

public final class R$layout {
    public static final int dimina_card_activity_take_photo = 2131558528;
    public static final int dimina_scan_activity = 2131558559;
}
