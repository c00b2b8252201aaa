/*
 * Holds the integer resource ID of a single string.
 */
package com.garmetro.dimina;

public final class R$string {
    public static final int dimina_env_name = 2131820737;
}
