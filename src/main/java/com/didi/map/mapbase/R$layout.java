/*
 * Gives the integer identifiers of the three bubble layouts: accident, alive jam and block.
 */
package com.didi.map.mapbase;

public final class R$layout {
    public static final int bubble_accident_layout = 2131558458;
    public static final int bubble_alive_jam_layout = 2131558459;
    public static final int bubble_block_layout = 2131558460;
}
