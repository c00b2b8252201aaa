/*
 * Holds the integer resource ID of a single layout.
 */
package com.garmetro.dimina;

public final class R$layout {
    public static final int dimina_env_modify_layout = 2131558538;
}
