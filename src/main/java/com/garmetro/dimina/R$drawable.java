/*
 * Holds integer resource IDs for two drawables.
 */
package com.garmetro.dimina;

public final class R$drawable {
    public static final int ic_launcher = 2131231222;
    public static final int toast_background = 2131231634;
}
