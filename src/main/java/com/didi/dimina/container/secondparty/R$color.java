/*
 * Holds one color's integer resource identifier, resolved to a color value at run time.
 */
package com.didi.dimina.container.secondparty;

public final class R$color {
    public static final int dimina_color_CD000000 = 2131099809;
}
